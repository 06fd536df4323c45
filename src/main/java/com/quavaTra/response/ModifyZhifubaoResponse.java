/*
 * Adds no fields, so it offers only what ModelResponse itself holds.
 */
package com.quavaTra.response;

public class ModifyZhifubaoResponse extends ModelResponse {

    public ModifyZhifubaoResponse() {
    }

}
