// Local stand-in for the Facebook SDK's com.facebook.AccessToken (not the SDK): the token of the
// stand-in account that LoginManager signs in. It lives in memory for the process (no disk).
package com.facebook;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String token, String userId, Set<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    /** The stand-in login grants every permission asked for, so none is declined. */
    public Set<String> getDeclinedPermissions() {
        return Collections.<String>emptySet();
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + userId + ", permissions=" + permissions + "}";
    }
}
