/*
 * Turns the "data.payload" string of a push message into a Bundle of known fields.
 * parseNotificationMessage splits the payload into key="value" pairs and looks up each key in
 * PushNotificationEnum. It stores non-empty values under the matching bundle key and drops unknown
 * keys and malformed pairs. An empty or missing payload gives an empty Bundle.
 */
package com.dranotix.mobile.android.library.dataservices;

import android.os.Bundle;

import com.dranotix.common.TmUtil;

import timber.log.Timber;

public class PushNotificationHelper {

	public static String MESSAGE_BUNDLE_KEY = "data.payload";
	public static String ANDROID_O_TM_NOTIFICATION_CHANNEL = "tm_notif_channel_01";
	public static String MESSAGE_BUNDLE_VALUE_PREFIX = ":";

	public static Bundle parseNotificationMessage(Bundle pushMessage) {
		Bundle bundle = new Bundle();

		// The payload is a list of key="value" pairs separated by ",
		// Known keys are copied into the bundle under their bundle key

		String messageValue = pushMessage.getString(MESSAGE_BUNDLE_KEY);
		Timber.i("gcm PushNotificationHelper.parseNotificationMessage() messageValue received");
		if (!TmUtil.isEmpty(messageValue)) {
			// Splitting on the quote-comma separator leaves a closing quote only on the last pair.
			// Example: alert_text="Hi",path="a/b" gives alert_text="Hi and path="a/b".
			String[] tokens = messageValue.split("\",");

			for (String token : tokens) {
				Timber.i("gcm PushNotificationHelper.parseNotificationMessage() token received");

				// Exactly two parts are required, so a value that itself contains =" splits into
				// three parts and the pair is skipped.
				String[] keyValue = token.split("=\"");

				if (keyValue != null && keyValue.length == 2) {
					String key = keyValue[0];
					// Every quote is removed, including any inside the value, not just the
					// trailing one.
					String value = keyValue[1].replace("\"", "");

					Timber.d("gcm PushNotificationHelper.parseNotificationMessage() key=" + key);

					PushNotificationEnum pushNotificationEnum = PushNotificationEnum.getPushNotificationEnum(key);
					// A key repeated later in the payload overwrites the earlier value under the
					// same bundle key.
					if (pushNotificationEnum != null && !TmUtil.isEmpty(value)) {
						Timber.d("gcm PushNotificationHelper.parseNotificationMessage() bundle key=" + pushNotificationEnum.getBundleKey());
						bundle.putString(pushNotificationEnum.getBundleKey(), value);
					}
				}
			}
		}
		return bundle;
	}

	/**
	 * Each constant pairs the bundle key the app reads with the payload tag the value arrives
	 * under.
	 */
	public enum PushNotificationEnum {
		PUSH_NOTIFICATION_ALERT_TEXT("BUNDLE_KEY_ALERT_TEXT", "alert_text"),
		PUSH_NOTIFICATION_EVENT_ID("BUNDLE_KEY_EVENT_ID", "event_tap_id"),
		PUSH_NOTIFICATION_PATH("BUNDLE_KEY_PATH", "path"),
		PUSH_NOTIFICATION_TRACKING_CODE("BUNDLE_KEY_TRACKING_CODE", "tracking_code"),
		SERVICE_TOKEN_REQUEST_ID("BUNDLE_KEY_SERVICE_TOKEN_REQUEST_ID", "id"),
		SERVICE_TOKEN("BUNDLE_KEY_SERVICE_TOKEN", "service_token"),
		SERVICE_TOKEN_TTL("BUNDLE_KEY_SERVICE_TOKEN_TTL", "ttl");

		String bundlekey;
		String tag;

		PushNotificationEnum(String bundlekey, String tag) {
			this.bundlekey = bundlekey;
			this.tag = tag;
		}

		/**
		 * Tests the constants in declaration order and returns the first whose tag matches
		 * ignoring case, so PATH maps to PUSH_NOTIFICATION_PATH. It returns null when nothing
		 * matches, including for a null tagName.
		 */
		public static PushNotificationEnum getPushNotificationEnum(String tagName) {
			PushNotificationEnum pnEnum = null;
			if (PUSH_NOTIFICATION_ALERT_TEXT.isTagEqual(tagName)) {
				pnEnum = PUSH_NOTIFICATION_ALERT_TEXT;
			} else if (PUSH_NOTIFICATION_EVENT_ID.isTagEqual(tagName)) {
				pnEnum = PUSH_NOTIFICATION_EVENT_ID;
			} else if (PUSH_NOTIFICATION_PATH.isTagEqual(tagName)) {
				pnEnum = PUSH_NOTIFICATION_PATH;
			} else if (PUSH_NOTIFICATION_TRACKING_CODE.isTagEqual(tagName)) {
				pnEnum = PUSH_NOTIFICATION_TRACKING_CODE;
			} else if (SERVICE_TOKEN_REQUEST_ID.isTagEqual(tagName)) {
				pnEnum = SERVICE_TOKEN_REQUEST_ID;
			} else if (SERVICE_TOKEN.isTagEqual(tagName)) {
				pnEnum = SERVICE_TOKEN;
			} else if (SERVICE_TOKEN_TTL.isTagEqual(tagName)) {
				pnEnum = SERVICE_TOKEN_TTL;
			}
			return pnEnum;
		}

		public String getBundleKey() {
			return bundlekey;
		}

		public String getTag() {
			return tag;
		}

		public boolean isTagEqual(String tagValue) {
			return tag.equalsIgnoreCase(tagValue);
		}
	}

}
