/*
 * Stand-in for the Facebook SDK (sign-in is not rebuilt here): one local account signs in at once.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/** The local account's token; trackers hear every change of the current one. */
public class AccessToken {
    private static AccessToken current;
    static final List<AccessTokenTracker> trackers = new ArrayList<AccessTokenTracker>();

    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        if (old != token) {
            for (AccessTokenTracker tracker : new ArrayList<AccessTokenTracker>(trackers)) {
                tracker.onCurrentAccessTokenChanged(old, token);
            }
        }
    }
}
