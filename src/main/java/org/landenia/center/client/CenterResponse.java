/*
 * Holds one answer of the center: the success flag, a message, and the data object that callers
 * read with getString, getIntValue or getJSONArray.
 */
package org.landenia.center.client;

import com.alibaba.fastjson.JSONObject;

public class CenterResponse {

	private boolean success;

	private String message;

	private JSONObject data;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

}
