/*
 * Stand-in for the Kakao SDK (sign-in is not rebuilt here): one local account signs in at once.
 */
package com.kakao.auth;

public enum ErrorCode {
    CLIENT_ERROR_CODE(-777),
    SESSION_CLOSED_CODE(-401);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    public static ErrorCode valueOf(int code) {
        for (ErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        return CLIENT_ERROR_CODE;
    }
}
