// Local stand-in for Twitter Kit's com.twitter.sdk.android.core.Callback (not the SDK): the result
// callback of the stand-in's authorization and API calls, answered on the main thread.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
