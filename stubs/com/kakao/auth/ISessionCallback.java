/*
 * Stand-in for the Kakao SDK (sign-in is not rebuilt here): one local account signs in at once.
 */
package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

public interface ISessionCallback {
    void onSessionOpened();

    void onSessionOpenFailed(KakaoException exception);
}
