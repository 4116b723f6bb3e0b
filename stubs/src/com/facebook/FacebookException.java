// Local stand-in for the Facebook SDK's com.facebook.FacebookException (not the SDK): the error
// handed to FacebookCallback.onError.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
