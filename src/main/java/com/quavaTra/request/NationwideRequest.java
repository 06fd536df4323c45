/*
 * Requests "address/getNationwideInfo" for a device identified by imei, together with an
 * isFirstInitApp flag kept as a string. Both are set through setters, and setParams reads them
 * only when it runs, so the setters must be called before it. The response arrives as a plain
 * BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class NationwideRequest extends BaseRequest<BaseResponse> {
    private String imei;

    private String isFirstInitApp;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    @Override
    public String getApiMethodName() {
        return "address/getNationwideInfo";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String , Object> setParams()
    {
        map.put("imei", imei);
        map.put("isFirstInitApp", isFirstInitApp);
        return map;
    }

    public String getIsFirstInitApp() {
        return isFirstInitApp;
    }

    public void setIsFirstInitApp(String isFirstInitApp) {
        this.isFirstInitApp = isFirstInitApp;
    }
}
