// Local stand-in for the Facebook SDK's com.facebook.login.LoginManager (not the SDK). There is no
// login screen: logInWith*Permissions signs in one local account (id from the system property
// facebook.stub.id), grants the permissions asked for (added to those of a token the account
// already holds), makes it the current AccessToken and then, on the main thread, answers the
// callback registered through registerCallback with onSuccess, as Facebook does after its screen.
// logOut clears the token.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {

    private static LoginManager instance;
    private static int tokens;

    private CallbackManager callbackManager;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.loginCallback = callback;
        this.callbackManager = callbackManager;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Collection<String> permissions) {
        String userId = System.getProperty("facebook.stub.id", "100000000000001");
        Set<String> granted = new HashSet<String>(permissions);
        AccessToken old = AccessToken.getCurrentAccessToken();
        if (old != null && old.getUserId().equals(userId)) {
            granted.addAll(old.getPermissions());
        }
        final AccessToken token = new AccessToken("stand-in-token-" + (++tokens), userId, granted);
        AccessToken.setCurrentAccessToken(token);
        // Posted, so a callback registered just after the login call (as the app does) is answered.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callbackManager != null && callbackManager.loginCallback != null) {
                    callbackManager.loginCallback.onSuccess(new LoginResult(token));
                }
            }
        });
    }
}
