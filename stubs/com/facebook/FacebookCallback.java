/*
 * Stand-in for the Facebook SDK (sign-in is not rebuilt here): one local account signs in at once.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
