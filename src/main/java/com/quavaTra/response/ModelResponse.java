package com.quavaTra.response;

import java.io.Serializable;

/**
 * Inner reply (the params text): status 1 is success; otherwise errorCode and errorMessage say
 * why. The data fields are in the subclasses.
 */
public class ModelResponse implements Serializable {
	private Integer status;
	private Integer errorCode;
	protected String errorMessage;
	private String succeedMessage;

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getSucceedMessage() {
		return succeedMessage;
	}
}
