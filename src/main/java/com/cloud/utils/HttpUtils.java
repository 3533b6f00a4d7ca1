/*
 * Sends GET requests or JSON POST requests through one shared HttpClient. Both public methods
 * build a request and pass it to send, which adds a 5-second response timeout and blocks the
 * calling thread until an answer arrives or the timeout is hit.
 */
package com.cloud.utils;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Notices to the IM server: a failure is logged, not thrown.
 */
public class HttpUtils {

    private static final Logger logger = LoggerFactory.getLogger(HttpUtils.class);

    /**
     * The client is shared so that connections can be reused. This limit covers only connecting,
     * while send's timeout covers waiting for the response.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();

    public static void sendGet(String url) {
        // URI.create throws IllegalArgumentException on a malformed url before send's catch runs,
        // so that error does reach the caller.
        send(HttpRequest.newBuilder(URI.create(url)).GET());
    }

    public static void sendPost(String url, String json) {
        send(HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(json)));
    }

    private static void send(HttpRequest.Builder request) {
        HttpRequest built = request.timeout(Duration.ofSeconds(5)).build();
        try {
            HttpResponse<String> response = CLIENT.send(built, HttpResponse.BodyHandlers.ofString());
            // Only 200 counts as success. A 201 or 204 is logged as a warning too.
            if (response.statusCode() != 200) {
                logger.warn("{} answered {}", built.uri(), response.statusCode());
            }
        } catch (Exception e) {
            // e.toString keeps the exception's type and message but drops the stack trace.
            logger.error("{} failed: {}", built.uri(), e.toString());
        }
    }
}
