/*
 * Sends a request's text parameters by POST through WebUtils, parses the JSON reply into the
 * response class the request names, and stores the raw reply text on the result. The five execute
 * methods differ only in the URL they build, whether files are attached, and the timeouts passed
 * to WebUtils. Each call runs the network request on the calling thread and lets IOException reach
 * the caller.
 */
package com.quavaTra.common;

import android.content.Context;

import com.quavaTra.parse.ObjectJsonParser;
import com.quavaTra.request.BaseRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.util.FileItem;
import com.quavaTra.util.WebUtils;

import java.io.IOException;
import java.util.Map;

public class Client {
    private Context context;
    private FileCache fileCache;

    public Client(Context context, FileCache fileCache) {
        this.context = context;
        this.fileCache = fileCache;
    }

    public <T extends BaseResponse> T execute(BaseRequest<T> request) throws IOException {
        ObjectJsonParser<T> parser = new ObjectJsonParser<T>(request.getResponseClass());
        // The URL is the server URL with the API method name appended, and both timeouts passed to
        // WebUtils are 5000.
        String json = WebUtils.doPost(request.getServerUrl() + request.getApiMethodName(), request.getTextParams(), 5000, 5000);
        T rs = parser.parse(json);
        // Keeps the whole reply text beside the parsed fields, so callers can still read it later.
        rs.setBody(json);
        return rs;
    }

    /**
     * Same as execute above, but the caller chooses one value that is used for both timeouts.
     */
    public <T extends BaseResponse> T execute(BaseRequest<T> request,int timeOut) throws IOException {
        ObjectJsonParser<T> parser = new ObjectJsonParser<T>(request.getResponseClass());
        String json = WebUtils.doPost(request.getServerUrl() + request.getApiMethodName(), request.getTextParams(), timeOut, timeOut);
        T rs = parser.parse(json);
        rs.setBody(json);
        return rs;
    }

    public <T extends BaseResponse> T executePost(BaseRequest<T> request) throws IOException {
        ObjectJsonParser<T> parser = new ObjectJsonParser<T>(request.getResponseClass());
        // Posts to the server URL alone; unlike execute, no method name is appended.
        String json = WebUtils.doPost(request.getServerUrl(), request.getTextParams(), 5000, 5000);
        T rs = parser.parse(json);
        rs.setBody(json);
        return rs;
    }

    public <T extends BaseResponse> T executePostWithParams(BaseRequest<T> request, Map<String, FileItem> fileParams) throws IOException {
        ObjectJsonParser<T> parser = new ObjectJsonParser<T>(request.getResponseClass());
        // Sends the files as well as the text, with 120000 for both timeouts.
        String json = WebUtils.doPost(request.getServerUrl(), request.getTextParams(), fileParams, 120000, 120000);
        T rs = parser.parse(json);
        rs.setBody(json);
        return rs;
    }
    
    public <T extends BaseResponse> T executePostWithParams1(BaseRequest<T> request, Map<String, FileItem> fileParams) throws IOException {
    	ObjectJsonParser<T> parser = new ObjectJsonParser<T>(request.getResponseClass());
    	// Drops the last 9 characters of the server URL and appends the method name; a
    	// 30-character server URL keeps its first 21. A server URL shorter than 9 characters
    	// throws StringIndexOutOfBoundsException.
    	String server_pic_host=request.getServerUrl().substring(0,request.getServerUrl().length()-9);
    	String json = WebUtils.doPost(server_pic_host + request.getApiMethodName(), request.getTextParams(), fileParams, 120000, 120000);
    	T rs = parser.parse(json);
    	rs.setBody(json);
    	return rs;
}
}
