/*
 * Shared set-up for the Robolectric tests. start() must run before any activity is built, so that
 * every request from the app and from twitter4j reaches the in-process server. signIn() chains a
 * launch with the app's own sign-in request, and waitFor() is the polling loop both use. The
 * server lives in a static field, so one instance and its in-memory data serve every test in the
 * class loader, and changes one test makes are seen by the next.
 */
package com.lormetro;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lormetro.api.LormetroApi;
import com.lormetro.store.Constants;

import org.apache.http.entity.StringEntity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub server once per class loader and points the app (and twitter4j) at it; gives the test's networks
 * the type names a phone's carry, which Utils.haveNetworkConnection reads.
 */
public class TestServer {

	/**
	 * Null until the first start(); later calls reuse it.
	 */
	public static StubServer server;

	public static StubServer start() throws Exception {
		if (server == null) {
			// Port 0 lets the system pick a free port, which baseUrl then reports.
			server = StubServer.start(0);
			System.setProperty("lormetro.server", server.baseUrl());
			com.lormetro.store.Constants.setBaseUrl(server.baseUrl());
			String twitter = server.baseUrl() + "twitter/";
			System.setProperty("twitter4j.oauth.requestTokenURL", twitter + "oauth/request_token");
			System.setProperty("twitter4j.oauth.authorizationURL", twitter + "oauth/authorize");
			System.setProperty("twitter4j.oauth.accessTokenURL", twitter + "oauth/access_token");
			System.setProperty("twitter4j.restBaseURL", twitter + "1.1/");
			// twitter4j reads these once per class loader: read them now, before another sandbox's server changes them
			twitter4j.conf.ConfigurationContext.getInstance();
		}
		// Outside the null check, so every call relabels the networks of the current test's
		// application, not only the first call.
		for (NetworkInfo ni : ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
			ReflectionHelpers.setField(ni, "mTypeName", ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		return server;
	}

	/** Launches the app and signs in with code 3 as ui/Login sends it; returns once its handler has opened a page. */
	public static ActivityController<LormetroUIbuilder> signIn(String email, String password) throws Exception {
		ActivityController<LormetroUIbuilder> controller = Robolectric.buildActivity(LormetroUIbuilder.class).setup();
		waitFor(() -> LormetroUIbuilder.interestimages.size() == 8);
		String filter = "[{\"property\":\"vcUserEmail\",\"value\":\"" + email + "\",\"operator\":\"=\"},{\"property\":\"vcPassword\",\"value\":\"" + password + "\",\"operator\":\"=\"},"
				+ "{\"property\":\"iIMEI\",\"value\":\"0\",\"operator\":\"=\"},{\"property\":\"iStatus\",\"value\":\"1\",\"operator\":\"=\"}]";
		new LormetroApi(Constants.commUrl + "Users/", 3, new StringEntity(filter), controller.get(), true).execute();
		waitFor(() -> "points".equals(LormetroUIbuilder.whereWeAre) || "profile".equals(LormetroUIbuilder.whereWeAre));
		return controller;
	}

	/** Idles the main looper until the condition holds (background AsyncTask parts run on their own threads). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of idling plus a 20 ms sleep, about ten seconds. On timeout it
		// returns without failing and leaves the caller's assertions to report it.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more idle, so results posted by the last background step are handled even when the
		// condition already held at the first check.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
