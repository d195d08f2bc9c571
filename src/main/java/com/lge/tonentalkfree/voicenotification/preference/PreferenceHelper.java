/*
 * Singleton on top of the base preference store that reads and writes the voice-notification
 * settings: TTS on/off, voice count and speed, Bluetooth notification and read flags, and per-app
 * lists. Recent messages are kept as one JSON array string under tts_words_queue_v3, newest first
 * and capped at ten, with enqueueMessage rewriting the whole array and zeroing tts_queue_index
 * each time. initDefaultApps seeds the vibrate and read app lists from a resource array plus the
 * default SMS app, but only while the first-run flag is unset.
 */
package com.lge.tonentalkfree.voicenotification.preference;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreferenceHelper extends BasePreferenceHelper {
	private static PreferenceHelper instance;
	private Context context;

	private PreferenceHelper(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The first caller's Context is kept for the singleton's lifetime; later calls ignore their
	 * argument.
	 */
	public static synchronized PreferenceHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceHelper(context);
		}
		return instance;
	}

	private void resetQueueIndex() {
		saveInt("tts_queue_index", 0);
	}

	/**
	 * Returns an empty list when nothing is stored; on a parse error, it keeps the entries parsed
	 * before the failure.
	 */
	private ArrayList<MessageBean> loadMessageQueue() {
		ArrayList<MessageBean> messageBeans = new ArrayList<MessageBean>();
		String waitingMessageJson = loadString("tts_words_queue_v3");
		if (TextUtils.isEmpty(waitingMessageJson)) {
			return messageBeans;
		}
		try {
			JSONArray jsonArray = new JSONArray(waitingMessageJson);
			for (int i = 0, size = jsonArray.length(); i < size; i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.getJSONObject(i);
				// Each object is round-tripped through a string because MessageBean only parses
				// from a String.
				MessageBean bean = new MessageBean(jsonObject.toString());
				messageBeans.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return messageBeans;
	}

	/**
	 * Defaults come from integer resources when the user has never chosen a value.
	 */
	public int getVoiceCount() {
		return loadInt("voice_count", context.getResources().getInteger(R.integer.vibration_once_value));
	}

	public int getVoiceSpeed() {
		return loadInt("voice_speed", context.getResources().getInteger(R.integer.speed_normal_value));
	}

	public boolean isTtsStatus() {
		return loadBoolean("tts_status", true);
	}
	
	public boolean isBtReadCondition() {
        return loadBoolean("bt_read_condition", false);
    }
	
	/**
	 * Reads and clears the flag in one call, so it returns true only the first time after the
	 * preference is absent and false on every later call.
	 */
	public boolean isFirstAppSetting(){
	    boolean isFirst = loadBoolean("is_first_app_setting", true);
	    saveBoolean("is_first_app_setting", false);
	    return isFirst ;
	}

	public boolean isBtNotificationOn() {
		return loadBoolean("bt_notification_on_off", false);
	}
	
	public boolean isReadAllowed(){
	    return true;
	}
	
	public boolean isReduceVolumeWhenMusicPlaying(){
		return loadBoolean("reduce_volume_when_music_playing",false);
	}
	
	public boolean isNotifyAllowed(){
	    return true;
	}
	
	public void enqueueMessage(final String appName, final String message) {
		ArrayList<MessageBean> messages = loadMessageQueue();
		// With ten or more stored entries the last, oldest one is dropped before the new one is
		// put in front; with ten stored, one is removed, leaving nine plus the new one, ten in
		// all.
		if (messages.size() >= 10) {
			messages.remove(messages.size() - 1);
		}
		MessageBean bean = new MessageBean(appName, message);
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(bean.toJson());
		for (MessageBean item : messages) {
			jsonArray.put(item.toJson());
		}
		saveString("tts_words_queue_v3", jsonArray.toString());
		resetQueueIndex();
	}

	public void setBtNotificationOn(boolean isOn) {
		saveBoolean("bt_notification_on_off", isOn);
	}

	public void setBtReadOn(boolean isOn) {
		saveBoolean("bt_read_on_off", isOn);
	}
	
	public void saveBtReadApps(ArrayList<AppsBean> btApps) {
        JSONArray jsonArray = new JSONArray();
        for (AppsBean appsBean : btApps) {
            jsonArray.put(appsBean.toJson());
        }
        saveString("bt_read_apps", jsonArray.toString());
    }
	
	public void setTtsStatus(boolean isOn) {
		saveBoolean("tts_status", isOn);
	}

	public void saveBtVibrateApps(ArrayList<AppsBean> btApps) {
		JSONArray jsonArray = new JSONArray();
		for (AppsBean appsBean : btApps) {
			jsonArray.put(appsBean.toJson());
		}
		saveString("bt_vibrate_apps", jsonArray.toString());
	}

	public void setVoiceCount(int voiceStatus) {
		saveInt("voice_count", voiceStatus);
	}

	public void setVoiceSpeed(int voiceSpeed) {
		saveInt("voice_speed", voiceSpeed);
	}
	
	public void initDefaultApps() {
        if (isFirstAppSetting()) {
            ArrayList<AppsBean> btApps = new ArrayList<AppsBean>();
            String[] packages = context.getResources().getStringArray(R.array.default_enable_notification_package_names);
            for (String pkg : packages) {
                // The name field is filled with the string "true", not an app label.
                btApps.add(new AppsBean(String.valueOf(true), pkg));
            }
            // Settings.Secure.getString returns null when the setting is absent; AppsBean then
            // stores an empty package name.
            btApps.add(new AppsBean(String.valueOf(true), Settings.Secure.getString(context.getContentResolver(), "sms_default_application")));
            PreferenceHelper.getInstance(context.getApplicationContext()).saveBtVibrateApps(btApps);
            PreferenceHelper.getInstance(context).saveBtReadApps(btApps);
        }
    }
}
