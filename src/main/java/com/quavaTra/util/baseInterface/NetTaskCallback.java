/*
 * Receives a request's BaseResponse, which NetworkTask passes as null on failure.
 */
package com.quavaTra.util.baseInterface;

import com.quavaTra.response.BaseResponse;

public interface NetTaskCallback {
    void netCallback(BaseResponse response);
}
