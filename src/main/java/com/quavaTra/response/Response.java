package com.quavaTra.response;

/**
 * A reply of the server, as a request names its class.
 */
public interface Response {
}
