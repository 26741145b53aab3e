/*
 * Stand-in for the Kakao SDK (sign-in is not rebuilt here): one local account signs in at once.
 */
package com.kakao.usermgmt.callback;

import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.response.model.UserProfile;

public abstract class MeResponseCallback {
    public abstract void onFailure(ErrorResult errorResult);

    public abstract void onNotSignedUp();

    public abstract void onSessionClosed(ErrorResult errorResult);

    public abstract void onSuccess(UserProfile userProfile);
}
