package com.quavaTra.response;

/**
 * Outer reply of every request: {"status":1,"params":"<inner JSON text>"}. With status 0 the
 * server may give an errorCode.
 */
public class BaseResponse implements Response {
	private Integer status = 0;
	private String params;
	private String errorCode;
	private String body;

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
