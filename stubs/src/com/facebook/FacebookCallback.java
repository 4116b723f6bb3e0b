// Local stand-in for the Facebook SDK's com.facebook.FacebookCallback (not the SDK): the result
// callback of login and sharing.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
