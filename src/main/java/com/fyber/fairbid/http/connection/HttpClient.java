/*
 * Sends a one-shot JSON POST request. The builder collects the url, body provider, headers and
 * response handler, and build returns a Connection whose trigger runs the post on a given
 * executor. The post sends the body as UTF-8 with a JSON content type plus the extra headers, then
 * passes the status code and response text to the handler. Any IOException is only logged, so the
 * caller gets no error back.
 */
package com.fyber.fairbid.http.connection;

import com.fyber.fairbid.http.requests.JsonPostBodyProvider;
import com.fyber.fairbid.http.responses.ResponseHandler;
import com.fyber.fairbid.internal.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Posts a JSON body to a url and hands the server's response to a response handler.
 */
public final class HttpClient {

    public static Builder createHttpConnectionBuilder(String url) {
        return new Builder(url);
    }

    public static final class Builder {

        private final String url;
        private JsonPostBodyProvider postBodyProvider;
        private Map<String, String> headers;
        private ResponseHandler<?> responseHandler;

        private Builder(String url) {
            this.url = url;
        }

        public Builder withPostBodyProvider(JsonPostBodyProvider postBodyProvider) {
            this.postBodyProvider = postBodyProvider;
            return this;
        }

        public Builder withHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder withResponseHandler(ResponseHandler<?> responseHandler) {
            this.responseHandler = responseHandler;
            return this;
        }

        public Connection build() {
            return new Connection();
        }

        public final class Connection {

            public void trigger(ExecutorService executorService) {
                // Connection is an inner class, so Builder.this::post reads the builder's fields
                // when the task runs, not when trigger is called. Setters called on the same
                // builder before the task starts still change the request.
                executorService.execute(Builder.this::post);
            }
        }

        private void post() {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                // Headers, body provider and handler must all be set before the task runs. The map
                // is applied after the default, so a Content-Type entry in it replaces the JSON
                // one.
                headers.forEach(connection::setRequestProperty);
                connection.getOutputStream()
                        .write(postBodyProvider.getBody().getBytes(StandardCharsets.UTF_8));
                // HttpURLConnection.getInputStream throws IOException for status codes of 400 and
                // above. The handler is therefore called only for lower codes, and error responses
                // are just logged.
                responseHandler.process(connection.getResponseCode(), new String(
                        connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                Logger.warn("Request failed: " + e.getMessage());
            }
        }
    }
}
