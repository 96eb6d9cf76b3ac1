package com.obrenor.services.discoverAPI;

/**
 * Process-wide settings of the Discovery API: scheme, host and api key, set once at start-up.
 * Every Discovery request lives under the path "discovery/v2".
 */
public class DiscoveryApiConfiguration {

	private static final String PATH = "discovery/v2";

	private static String hostName;
	private static String scheme;
	private static String apiKey;

	private DiscoveryApiConfiguration() {
	}

	public static void init(String aHostName, String aScheme, String aApiKey) {
		hostName = aHostName;
		scheme = aScheme;
		apiKey = aApiKey;
	}

	public static String getScheme() {
		return scheme;
	}

	public static String getHostName() {
		return hostName;
	}

	public static String getPath() {
		return PATH;
	}

	public static String getApiKey() {
		return apiKey;
	}
}
