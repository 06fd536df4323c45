/*
 * Adds no fields or methods, so it carries only what ModelResponse holds.
 */
package com.quavaTra.response;

public class CommentResponse extends ModelResponse {
}
