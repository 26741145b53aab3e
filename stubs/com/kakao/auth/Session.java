/*
 * Stand-in for the Kakao SDK (sign-in is not rebuilt here): one local account signs in at once.
 */
package com.kakao.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The session of the local account. It stays open in the app's storage until logout, so the next
 * start opens it again without asking.
 */
public class Session {
    private static final String PREFS = "kakao_session";
    private static final String KEY_OPEN = "open";

    private static Session current;

    private final List<ISessionCallback> callbacks = new ArrayList<ISessionCallback>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized Session getCurrentSession() {
        if (current == null) {
            current = new Session();
        }
        return current;
    }

    static synchronized void reset() {
        current = null;
    }

    private SharedPreferences prefs() {
        return KakaoSDK.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isOpened() {
        return prefs().getBoolean(KEY_OPEN, false);
    }

    public void close() {
        prefs().edit().putBoolean(KEY_OPEN, false).commit();
    }

    public void addCallback(ISessionCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    /** Opens a kept session again: true, and the callbacks hear it, when one is kept. */
    public boolean checkAndImplicitOpen() {
        if (!isOpened()) {
            return false;
        }
        announceOpened();
        return true;
    }

    /** This session starts no activity, so no result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Signs the local account in at once. */
    public void open(AuthType authType, Activity activity) {
        prefs().edit().putBoolean(KEY_OPEN, true).commit();
        announceOpened();
    }

    private void announceOpened() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ISessionCallback callback : new ArrayList<ISessionCallback>(callbacks)) {
                    callback.onSessionOpened();
                }
            }
        });
    }
}
