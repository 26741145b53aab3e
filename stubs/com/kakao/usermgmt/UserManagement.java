/*
 * Stand-in for the Kakao SDK (sign-in is not rebuilt here): one local account signs in at once.
 */
package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.ErrorCode;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

/**
 * The local account's profile: its nickname and e-mail come from the system properties
 * kakao.nickname and kakao.email.
 */
public class UserManagement {
    private static final UserManagement INSTANCE = new UserManagement();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static UserManagement getInstance() {
        return INSTANCE;
    }

    public void requestMe(final MeResponseCallback callback) {
        final boolean opened = Session.getCurrentSession().isOpened();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (opened) {
                    callback.onSuccess(new UserProfile(
                            System.getProperty("kakao.nickname", "카카오사용자"),
                            System.getProperty("kakao.email", "kakao.user@example.com")));
                } else {
                    callback.onSessionClosed(new ErrorResult(ErrorCode.SESSION_CLOSED_CODE.getErrorCode(), "session closed"));
                }
            }
        });
    }

    public void requestLogout(final LogoutResponseCallback callback) {
        Session.getCurrentSession().close();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleteLogout();
            }
        });
    }
}
