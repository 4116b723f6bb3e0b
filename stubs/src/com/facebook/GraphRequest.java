// Local stand-in for the Facebook SDK's com.facebook.GraphRequest (not the SDK). Only the "me"
// request: executeAsync answers, on the main thread, the signed-in stand-in account as JSON
// (id from the token; name, e-mail, gender from the system properties facebook.stub.name,
// facebook.stub.email, facebook.stub.gender). Asked-for fields ("fields" parameter) are kept,
// default id and name; the e-mail comes only with the "email" permission, as on Facebook.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject me = token == null ? null : me();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(me, new GraphResponse(me));
                }
            }
        });
    }

    private JSONObject me() {
        String fields = parameters.getString("fields", "id,name");
        List<String> asked = Arrays.asList(fields.replace(" ", "").split(","));
        String name = System.getProperty("facebook.stub.name", "Dana Stand-in");
        String email = System.getProperty("facebook.stub.email", "dana.standin@example.com");
        JSONObject object = new JSONObject();
        try {
            object.put("id", token.getUserId());
            if (asked.contains("name")) {
                object.put("name", name);
            }
            if (asked.contains("first_name")) {
                object.put("first_name", name.split(" ")[0]);
            }
            if (asked.contains("email") && token.getPermissions().contains("email") && !email.isEmpty()) {
                object.put("email", email);
            }
            if (asked.contains("gender")) {
                object.put("gender", System.getProperty("facebook.stub.gender", "female"));
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return object;
    }
}
