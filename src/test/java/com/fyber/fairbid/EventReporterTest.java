/*
 * Checks end to end that EventReporter posts an event. A local HTTP server records the event-id
 * header and the body, the handler records its result, and a URL handler factory reroutes https
 * requests to that server.
 */
package com.fyber.fairbid;

import static org.junit.Assert.assertArrayEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class EventReporterTest {

    @Test
    public void sendEventPostsWrappedDataWithIdHeader() throws Exception {
        String[] seen = new String[3];
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/event", exchange -> {
            seen[0] = exchange.getRequestHeaders().getFirst("X-FairBid-EventId");
            seen[1] = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            // Length -1 sends no body, so the handler gets an empty string and seen[2] becomes
            // just "202".
            exchange.sendResponseHeaders(202, -1);
            exchange.close();
        });
        server.start();
        // Returning null leaves other protocols, including the http URL opened inside, to the
        // default handlers. The factory can be set only once per JVM.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null
                : new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL url) throws java.io.IOException {
                        return new URL("http://127.0.0.1:" + server.getAddress().getPort()
                                + url.getFile()).openConnection();
                    }
                });
        ExecutorService executor = Executors.newSingleThreadExecutor();
        new EventReporter(new TrackerContext(executor)).sendEvent(new Event(new Event.Type(7),
                Collections.singletonMap("list", Arrays.asList(1,
                        Collections.singletonMap("map", null)))),
                (statusCode, body) -> seen[2] = statusCode + body);
        // Awaiting termination lets the queued post finish before the server stops and seen is
        // checked.
        executor.shutdown();
        executor.awaitTermination(10, TimeUnit.SECONDS);
        server.stop(0);
        assertArrayEquals(new String[] {"7", "{\"events\":[{\"list\":[1,{\"map\":null}]}]}",
                "202"}, seen);
    }
}
