package com.obrenor.services.uwd;

/**
 * Process-wide settings of the UWD host: its host name and the api key (uid) sent with every
 * request. Markets without UWD (international) set isInternationalNoUwd, and their requests go
 * to the TAP host instead.
 */
public class UWDConfiguration {

	private static String hostname;
	private static String uid;
	private static boolean internationalNoUwd = false;

	private UWDConfiguration() {
	}

	public static void init(String aHostname, String aUid) {
		hostname = aHostname;
		uid = aUid;
	}

	public static String getHostname() {
		return hostname;
	}

	public static String getUid() {
		return uid;
	}

	public static boolean isInternationalNoUwd() {
		return internationalNoUwd;
	}

	public static void setIsInternationalNoUwd(boolean value) {
		internationalNoUwd = value;
	}
}
