/*
 * Stand-in for the Facebook SDK (sign-in is not rebuilt here): one local account signs in at once.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
