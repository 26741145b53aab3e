/*
 * Stand-in for the Kakao SDK (sign-in is not rebuilt here): one local account signs in at once.
 */
package com.kakao.auth;

public enum AuthType {
    KAKAO_TALK
}
