/*
 * Declares the callback that receives a response's status code and body text.
 */
package com.fyber.fairbid.http.responses;

/**
 * Takes the status code and body text of the server's response.
 */
public interface ResponseHandler<T> {

    T process(int statusCode, String body);
}
