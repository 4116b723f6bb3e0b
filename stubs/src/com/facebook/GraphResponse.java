// Local stand-in for the Facebook SDK's com.facebook.GraphResponse (not the SDK): the answer of a
// stand-in GraphRequest.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject object;

    public GraphResponse(JSONObject object) {
        this.object = object;
    }

    public JSONObject getJSONObject() {
        return object;
    }
}
