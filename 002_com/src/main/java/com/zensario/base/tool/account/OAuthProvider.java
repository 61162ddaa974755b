package com.zensario.base.tool.account;

/**
 * Providers available for OAuth logins
 */
public enum  OAuthProvider {
    /**
     * Stored in the session under OAUTH_TYPE; its name starts the referrer of new accounts.
     */
    RABBITZ, GOOGLE, FACEBOOK, NAVER
}
