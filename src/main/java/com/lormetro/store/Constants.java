/*
 * Holds the server endpoint strings, all built by setBaseUrl from one base, so changing the base
 * updates every URL together.
 */
package com.lormetro.store;

/**
 * Server addresses. All derive from BASE_URL, which comes from the system property
 * lormetro.server (default http://localhost:8080/); setBaseUrl recomputes every one.
 */
public class Constants {

	public static String BASE_URL;
	public static String commUrl;
	public static String campUrl;
	public static String rewardGet;
	public static String deleteInterest;
	public static String profilePicUrls;
	public static String redeemimgurl;
	public static String lockFrequency;
	public static String feedbackLocation;
	public static String sendReferral;
	public static String Dayservices;
	public static String locCancel;
	public static String contactUsUrls;
	public static String competitionUrl;
	public static String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	static {
		// Runs once at class load; setBaseUrl can switch servers later.
		setBaseUrl(System.getProperty("lormetro.server", "http://localhost:8080/"));
	}

	public static void setBaseUrl(String base) {
		// A missing trailing slash is added: base "host:9000" becomes "host:9000/", and commUrl
		// becomes "host:9000/api/".
		BASE_URL = base.endsWith("/") ? base : base + "/";
		commUrl = BASE_URL + "api/";
		campUrl = BASE_URL + "api/campaign";
		rewardGet = commUrl + "Redemptions/";
		deleteInterest = commUrl + "Userinterests/delete";
		profilePicUrls = BASE_URL + "upload/";
		redeemimgurl = BASE_URL + "static/rewards/";
		lockFrequency = commUrl + "Lockfrequency/";
		feedbackLocation = commUrl + "Feedbacklocation/";
		sendReferral = commUrl + "Referrals/";
		Dayservices = commUrl + "Dayservices/";
		locCancel = commUrl + "Locationcancel/";
		// Ends in a query parameter, so callers append the description text directly.
		contactUsUrls = BASE_URL + "api/contactus?description=";
		competitionUrl = commUrl + "Competitions/";
	}
}
