// Local stand-in for the Facebook SDK's com.facebook.CallbackManager (not the SDK). It holds the
// login callback that LoginManager.registerCallback puts in it. The stand-in login answers that
// callback itself (no login screen is started), so onActivityResult has nothing to deliver.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {

    /** Set by LoginManager.registerCallback; the last registration wins, as in the SDK. */
    public FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Returns false: no result of a started login screen is ever pending here. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
