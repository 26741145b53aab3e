/*
 * Stand-in for the Facebook SDK (sign-in is not rebuilt here): one local account signs in at once.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** False for every result: this stand-in starts no activity. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
