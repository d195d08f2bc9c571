/*
 * Holds an app name and package name pair and serializes it to a JSON object under the keys
 * app_name and package_name.
 */
package com.lge.tonentalkfree.voicenotification.preference;

import org.json.JSONObject;

public class AppsBean {
	private String appName = "";
	private String packageName = "";

	/**
	 * A null argument leaves the field at its empty-string default, so toJson never sees a null
	 * value.
	 */
	public AppsBean(String appName, String packageName) {
		if (appName != null) {
			this.appName = appName;
		}

		if (packageName != null) {
			this.packageName = packageName;
		}
	}

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("app_name", appName);
			jsonObject.put("package_name", packageName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
}
