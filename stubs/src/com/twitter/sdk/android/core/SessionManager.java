// Local stand-in for Twitter Kit's com.twitter.sdk.android.core.SessionManager (not the SDK): keeps
// the active session in memory for the process.
package com.twitter.sdk.android.core;

public class SessionManager<T extends Session> {

    private T activeSession;

    public synchronized T getActiveSession() {
        return activeSession;
    }

    public synchronized void setActiveSession(T session) {
        activeSession = session;
    }

    public synchronized void clearActiveSession() {
        activeSession = null;
    }
}
