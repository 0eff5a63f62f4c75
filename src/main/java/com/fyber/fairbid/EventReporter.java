/*
 * Turns an event's data map into JSON and posts it to the event server, running the request on the
 * sender's executor service. sendEvent drives the path: toJson converts the data, a header
 * carrying the event type id is built, and postEvent wraps and sends the body. Nested maps and
 * collections are converted recursively. A conversion failure is logged and nothing is posted.
 */
package com.fyber.fairbid;

import androidx.annotation.NonNull;

import com.fyber.fairbid.http.connection.HttpClient;
import com.fyber.fairbid.http.requests.JsonPostBodyProvider;
import com.fyber.fairbid.http.responses.ResponseHandler;
import com.fyber.fairbid.internal.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts events to JSON and posts them to the event server.
 */
public final class EventReporter {

    public final TrackerContext sender;

    public EventReporter(TrackerContext sender) {
        this.sender = sender;
    }

    /**
     * Send a new event to the event server.
     *
     * @param event The event to send
     * @param responseHandler The response handler to be invoked
     */
    public <T> void sendEvent(Event event, ResponseHandler<T> responseHandler) {
        try {
            JSONObject json = toJson(event.getData());
            // The header value is the type id as a decimal string, so id 7 is sent as "7".
            Map<String, String> headers = Collections.singletonMap("X-FairBid-EventId",
                    Integer.toString(event.type.id));
            postEvent(json, responseHandler, headers);

        } catch (JSONException e) {
            // The event is dropped here, and responseHandler is not invoked.
            Logger.warn("Sending events failed on attaching data: " +
                    e.getMessage());
        }
    }

    @NonNull
    public final JSONObject toJson(@NonNull Map<String, ?> data) throws JSONException {
        JSONObject body = new JSONObject();
        for (Map.Entry<String, ?> entry : data.entrySet()) {
            body.put(entry.getKey(), toJsonValue(entry.getValue()));
        }
        return body;
    }

    /**
     * Null becomes JSONObject.NULL so the key still appears in the output. Maps become objects and
     * collections become arrays in iteration order, so a list [1, null] becomes [1,null]. Any
     * other value is passed as-is to JSONObject.
     */
    public final Object toJsonValue(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        } else if (value instanceof Map) {
            //noinspection unchecked
            return toJson((Map<String, ?>) value);
        } else if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object o : (Collection<?>) value) {
                array.put(toJsonValue(o));
            }
            return array;
        } else {
            return value;
        }
    }

    public final <T> void postEvent(final JSONObject toPost, @NonNull ResponseHandler<T> responseHandler,
                                    @NonNull final Map<String, String> customHeaders) {
        JSONObject jsonObject = new JSONObject();
        JSONArray events = new JSONArray();
        // Each request carries exactly one event, giving a body of the form {"events":[toPost]}.
        events.put(toPost);
        try {
            jsonObject.put("events", events);
        } catch (JSONException e) {
            Logger.warn("Sending events failed: " + e.getMessage());
        }

        HttpClient.createHttpConnectionBuilder("https://events.example/event")
                .withPostBodyProvider(new JsonPostBodyProvider(jsonObject))
                .withHeaders(customHeaders)
                .withResponseHandler(responseHandler)
                .build()
                .trigger(sender.executorService);
    }
}
