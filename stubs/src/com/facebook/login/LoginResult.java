// Local stand-in for the Facebook SDK's com.facebook.login.LoginResult (not the SDK): what a
// stand-in login answers, the new access token.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
