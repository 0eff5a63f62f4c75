/*
 * Wraps a JSON object and serializes it anew on each getBody call, so later changes to the object
 * are sent.
 */
package com.fyber.fairbid.http.requests;

import org.json.JSONObject;

public final class JsonPostBodyProvider {

    private final JSONObject json;

    public JsonPostBodyProvider(JSONObject json) {
        this.json = json;
    }

    public String getBody() {
        return json.toString();
    }
}
