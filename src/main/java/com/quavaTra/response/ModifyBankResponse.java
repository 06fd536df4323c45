/*
 * Adds no fields, so only the inherited ModelResponse data is available.
 */
package com.quavaTra.response;

public class ModifyBankResponse extends ModelResponse {

    public ModifyBankResponse() {

    }

}
