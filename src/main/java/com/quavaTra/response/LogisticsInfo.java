package com.quavaTra.response;

import java.io.Serializable;

/**
 * One line of an order's logistics trace (logisticsDetail of the order detail reply).
 */
public class LogisticsInfo implements Serializable {

	private String operateTime;
	private String content;

	public String getOperateTime() {
		return operateTime;
	}

	public String getContent() {
		return content;
	}
}
