package com.quavaTra.response;

/**
 * Reply of the club article list; the screen reads nothing from it yet.
 */
public class ArticleListResponse extends ModelResponse {
}
