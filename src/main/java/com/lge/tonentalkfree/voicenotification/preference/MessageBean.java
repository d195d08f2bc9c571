/*
 * Pairs an app name with a message text and converts between that pair and a JSON object keyed
 * app_name and message.
 */
package com.lge.tonentalkfree.voicenotification.preference;

import org.json.JSONObject;

public class MessageBean {
	public String appName;
	public String message;

	/**
	 * On malformed JSON or a missing key, the exception is only printed; appName may already be
	 * set while message stays null.
	 */
	public MessageBean(String json) {
		try {
			JSONObject jObject = new JSONObject(json);
			appName = jObject.getString("app_name");
			message = jObject.getString("message");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null arguments are stored as given; unlike AppsBean, no empty-string substitution is done.
	 */
	public MessageBean(String appName, String message) {
		this.appName = appName;
		this.message = message;
	}

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("app_name", appName);
			jsonObject.put("message", message);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

}
