/*
 * Stand-in for the Kakao SDK (sign-in is not rebuilt here): one local account signs in at once.
 */
package com.kakao.auth;

import android.content.Context;

public final class KakaoSDK {
    private static KakaoAdapter adapter;

    private KakaoSDK() {
    }

    /** Each start of the app begins a new current session, read from the app's own storage. */
    public static void init(KakaoAdapter kakaoAdapter) {
        adapter = kakaoAdapter;
        Session.reset();
    }

    static Context getContext() {
        return adapter.getApplicationContext();
    }
}
