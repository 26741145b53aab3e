/*
 * Stand-in for the Kakao SDK (sign-in is not rebuilt here): one local account signs in at once.
 */
package com.kakao.auth;

import android.content.Context;

/** What the app hands the SDK at start: its application context. */
public abstract class KakaoAdapter {
    public abstract Context getApplicationContext();
}
