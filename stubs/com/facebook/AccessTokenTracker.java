/*
 * Stand-in for the Facebook SDK (sign-in is not rebuilt here): one local account signs in at once.
 */
package com.facebook;

/** Tracks from its creation on. */
public abstract class AccessTokenTracker {
    public AccessTokenTracker() {
        AccessToken.trackers.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);
}
