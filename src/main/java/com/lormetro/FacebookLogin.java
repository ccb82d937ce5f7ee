/*
 * Signs a user in through the Facebook SDK and registers that user with the app's backend.
 * loginToFacebook either reuses an already open active session or opens a new one with read
 * permissions. Both paths fetch the /me user, copy id, email, name, gender, picture URL, birthday
 * and derived age into static fields on LormetroUIbuilder, then call getIntoProfile.
 * getIntoProfile adds a random password, a device identifier, the app version and a geocoded
 * country to a JSON body and hands it to LormetroApi. State passes between the steps only through
 * those static fields and SharePrefs, so getIntoProfile must run after the fields are filled.
 */
package com.lormetro;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.lormetro.api.LormetroApi;
import com.lormetro.store.Constants;
import com.lormetro.store.SharePrefs;
import com.lormetro.utils.LormetroUtility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Static helpers only; nothing here is instantiated, and the two fields below are shared by every
 * call.
 */
public class FacebookLogin {

	/**
	 * Holds the last status callback built by loginToFacebook; each call replaces it.
	 */
	static Session.StatusCallback mCallback;
	/**
	 * The session last opened or reused by loginToFacebook, also installed as the SDK's active
	 * session.
	 */
	static Session mFacebookSession;

	public static void loginToFacebook(final Context ctx) {

		List<String> permissions = new ArrayList<String>();
		permissions.add("email");
		permissions.add("user_birthday");
		permissions.add("publish_actions");

		Log.d("s", "IN LOGIN00000000");
		// The SDK calls this on each session state change, so every call that sees an open session
		// issues its own /me request below.
		mCallback = new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state,
					Exception exception) {
				try {
					if (session.isOpened()) {
						LormetroUtility.getLoadingDialog(ctx);
						Log.d("s2", "SUCCES " + session.toString());

					}
					if (exception != null) {
						Log.d("s3", exception.toString());
						LormetroUtility.dismissProgressDialog(ctx);
						LormetroUIbuilder.facebookBtn.setClickable(true);
						// A cancelled login still dismisses the dialog and re-enables the button
						// but shows no alert; both inner branches show the same message.
						if (!exception.toString().contains(
								"Log in attempt aborted")) {
							if (state.toString().contains(
									"CLOSED_LOGIN_FAILED")) {
								LormetroUtility
										.showAlertGen(ctx,
												"Login failed. Please try again.");
							} else {
								LormetroUtility
										.showAlertGen(ctx,
												"Login failed. Please try again.");
							}
						}
					}

					Log.d("s", "state:" + state.toString());

					// Re-enabled after every state change, so the buttons are clickable again
					// whether the login opened, failed or is still in progress.
					LormetroUIbuilder.facebookBtn.setClickable(true);
					LormetroUIbuilder.loginBtn.setClickable(true);

				} catch (Exception e) {
					Log.d("sCatch", "state:" + state.toString());
					e.printStackTrace();
				}

				if (session.isOpened()) {
					Log.e("session.opened", "sessionopen");
					// make request to the /me API
					try {
						Request.executeMeRequestAsync(session,
								new Request.GraphUserCallback() {

									// callback after Graph API response with
									// user object
									@Override
									public void onCompleted(GraphUser user,
											Response response) {
										try {
											Log.e("response",
													response.toString());
										} catch (Exception e) {
											e.printStackTrace();
										}
										// A null user means the /me request returned nothing
										// usable; the else branch clears the token so the next
										// attempt starts from a fresh login.
										if (user != null) {
											LormetroUIbuilder.facebookid = user
													.getId();
											// The id is persisted only on this login path; the
											// reused-session path below sets the static field but
											// does not store it.
											new SharePrefs(ctx).putInSP(
													"facebookid", user.getId());
											try {
												LormetroUIbuilder.emailfb = user
														.getProperty("email")
														.toString();
											} catch (Exception e) {
												LormetroUIbuilder.emailfb = "";
												e.printStackTrace();
											}
											try {
												LormetroUIbuilder.namefb = user
														.getName();
											} catch (Exception e) {
												try {
													LormetroUIbuilder.namefb = user
															.getUsername();
												} catch (Exception e1) {
													e1.printStackTrace();
												}
												e.printStackTrace();
											} finally {
												// Runs even if both getName and getUsername fail, in
												// which case namefb keeps its earlier value. Base64
												// flag 0 is DEFAULT, which inserts line breaks and
												// ends the encoded name with a newline.
												LormetroUIbuilder.namefb = Base64
														.encodeToString(
																LormetroUIbuilder.namefb
																		.getBytes(),
																0);
											}
											try {
												LormetroUIbuilder.genderfb = user
														.getProperty("gender")
														.toString();
											} catch (Exception e) {
												// A missing gender property makes getProperty return
												// null, so toString throws and the value falls back
												// to "male".
												LormetroUIbuilder.genderfb = "male";

												e.printStackTrace();
											}
											LormetroUIbuilder.profilepicfb = "https://graph.facebook.com/"
													+ LormetroUIbuilder.facebookid
													+ "/picture?width=200&height=200";
											try {
												LormetroUIbuilder.birthday = user
														.getBirthday();
											} catch (Exception e1) {
												// The literal string "null" marks a missing birthday
												// and is checked below alongside a real null.
												LormetroUIbuilder.birthday = "null";
												e1.printStackTrace();
											}
											new SharePrefs(ctx)
													.putInSP(
															"userImg",
															LormetroUIbuilder.profilepicfb);
											Log.e("birthday",
													String.valueOf(LormetroUIbuilder.birthday)
															+ LormetroUIbuilder.emailfb
															+ LormetroUIbuilder.genderfb
															+ LormetroUIbuilder.namefb
															+ LormetroUIbuilder.facebookid);
											try {
												Log.e("FBPIC", String
														.valueOf(LormetroUIbuilder.profilepicfb));
											} catch (Exception e) {
												e.printStackTrace();
											}
											Session.getActiveSession();

											// With no birthday the age defaults to 13.
											if (LormetroUIbuilder.birthday == null) {
												LormetroUIbuilder.agefb = 13;
											} else if (LormetroUIbuilder.birthday
													.equals("null")) {
												LormetroUIbuilder.agefb = 13;
											} else {
												Calendar cal = Calendar
														.getInstance();
												int y = cal
														.get(Calendar.YEAR);

												// Takes characters 6 to 9, the year in the
												// MM/DD/YYYY form, and subtracts it from the current
												// year, ignoring month and day. A birthday shorter
												// than 10 characters throws here, and that exception
												// is not caught in this callback, so getIntoProfile
												// is skipped.
												String birthYear = LormetroUIbuilder.birthday
														.substring(6, 10);

												LormetroUIbuilder.agefb = y
														- Integer
																.parseInt(birthYear);
											}
											// getIntoProfile already dismisses the progress dialog
											// before sending, so the dismiss after it repeats that
											// step.
											getIntoProfile(ctx);
											LormetroUtility
													.dismissProgressDialog(ctx);

										} else {
											if (Session.getActiveSession() != null)
												Session.getActiveSession()
														.closeAndClearTokenInformation();
											LormetroUtility
													.dismissProgressDialog(ctx);
											LormetroUIbuilder.facebookBtn
													.setClickable(true);
											LormetroUtility
													.showAlertGen(ctx,
															"Login failed. Please try again.");
										}

									}
								});

					} catch (Exception e) {
						// Any failure while starting the request clears the token and resets both
						// buttons so the user can retry.
						Session session1 = Session.getActiveSession();
						if (session1 != null) {
							session1.closeAndClearTokenInformation();
						}
						LormetroUIbuilder.facebookBtn.setClickable(true);
						LormetroUIbuilder.loginBtn.setClickable(true);
						LormetroUtility.showAlertGen(ctx,
								"Login failed. Please try again.");
						e.printStackTrace();
					}

				}

			}
		};
		// start Facebook Login
		Session.OpenRequest request = new Session.OpenRequest((Activity) ctx);
		// Only email and user_birthday are requested here; the email and birthday reads in the
		// callbacks depend on these being granted.
		request.setPermissions(Arrays.asList("email", "user_birthday"));
		request.setCallback(mCallback);

		mFacebookSession = Session.getActiveSession();

		// An already open session skips the login UI and goes straight to the /me request, without
		// waiting for mCallback.
		if (mFacebookSession != null && mFacebookSession.isOpened()) {
			Log.e("session.opened", "sessionopen");
			// make request to the /me API
			Request.executeMeRequestAsync(mFacebookSession,
					new Request.GraphUserCallback() {

						// callback after Graph API response with
						// user object
						@Override
						public void onCompleted(GraphUser user, Response response) {
							try {
								Log.e("response", response.toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (user != null) {
								LormetroUIbuilder.facebookid = user.getId();
								try {
									LormetroUIbuilder.emailfb = user
											.getProperty("email").toString();
								} catch (Exception e) {
									LormetroUIbuilder.emailfb = "";
									e.printStackTrace();
								}
								try {
									LormetroUIbuilder.namefb = user.getName();
								} catch (Exception e) {
									try {
										LormetroUIbuilder.namefb = user
												.getUsername();
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									e.printStackTrace();
								}
								LormetroUIbuilder.namefb = Base64
										.encodeToString(
												LormetroUIbuilder.namefb
														.getBytes(), 0);
								// Unlike the callback path, gender is read without a fallback, so
								// a missing gender throws out of this callback before
								// getIntoProfile runs.
								LormetroUIbuilder.genderfb = user.getProperty(
										"gender").toString();
								LormetroUIbuilder.profilepicfb = "https://graph.facebook.com/"
										+ LormetroUIbuilder.facebookid
										+ "/picture?width=200&height=200";
								try {
									LormetroUIbuilder.birthday = user
											.getBirthday();
								} catch (Exception e1) {
									LormetroUIbuilder.birthday = "null";
									e1.printStackTrace();
								}
								new SharePrefs(ctx).putInSP("userImg",
										LormetroUIbuilder.profilepicfb);
								Log.e("birthday", String
										.valueOf(LormetroUIbuilder.birthday)
										+ LormetroUIbuilder.emailfb
										+ LormetroUIbuilder.genderfb
										+ LormetroUIbuilder.namefb
										+ LormetroUIbuilder.facebookid);
								try {
									Log.e("FBPIC",
											String.valueOf(LormetroUIbuilder.profilepicfb));
								} catch (Exception e) {
									e.printStackTrace();
								}
								Session.getActiveSession();

								if (LormetroUIbuilder.birthday == null) {
									LormetroUIbuilder.agefb = 13;
								} else if (LormetroUIbuilder.birthday
										.equals("null")) {
									LormetroUIbuilder.agefb = 13;
								} else {
									Calendar cal = Calendar.getInstance();
									int y = cal.get(Calendar.YEAR);

									String birthYear = LormetroUIbuilder.birthday
											.substring(6, 10);

									LormetroUIbuilder.agefb = y
											- Integer.parseInt(birthYear);

								}

								// This path does not dismiss the progress dialog itself;
								// getIntoProfile does it before the network call.
								Toast.makeText(ctx,
										"FACEBOOK LOGIN SUCCESS2",
										Toast.LENGTH_LONG).show();

								getIntoProfile(ctx);

							} else {
								if (Session.getActiveSession() != null)
									Session.getActiveSession()
											.closeAndClearTokenInformation();
								LormetroUtility.dismissProgressDialog(ctx);
								LormetroUIbuilder.facebookBtn.setClickable(true);
								LormetroUtility.showAlertGen(ctx,
										"Login failed. Please try again.");
							}
						}
					});

		} else {

			// not logged in
			mFacebookSession = new Session(ctx);
			// Opening shows the Facebook login; its result arrives through mCallback, which then
			// runs the /me request.
			mFacebookSession.openForRead(request);

		}

		// Runs on both branches, so the reused or new session becomes the SDK's active session.
		Session.setActiveSession(mFacebookSession);

	}


	
	/**
	 * ctx must be an Activity that also implements LocationListener. If it does not, the casts
	 * throw, the catch sets the country to "South Africa", and the request is still sent.
	 */
	public static void getIntoProfile(Context ctx) {

		// A generated password is sent, because a Facebook user types none.
		String passwordrandom = LormetroUtility.getRandomString();

		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);

		String imei;
		if (telephonyManager != null) {
			try {
				// Uses the device id when there is one, otherwise the Wi-Fi MAC address with the
				// colons removed. Either value is stored under "imei" with putInSPKAlive; if both
				// lookups fail, the stored value from an earlier run is what gets sent.
				if (telephonyManager.getDeviceId() != null) {

					imei = telephonyManager.getDeviceId();
					new SharePrefs(ctx).putInSPKAlive("imei", imei);
				} else {

					WifiManager wm = (WifiManager) ctx
							.getSystemService(Context.WIFI_SERVICE);
					String address = wm.getConnectionInfo().getMacAddress()
							.replace(":", "");
					imei = address;
					new SharePrefs(ctx).putInSPKAlive("imei", imei);

				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		// accumulate on a new key simply sets it; any JSON failure jumps to the empty catch at the
		// end, and the request is still sent with only the keys added so far.
		JSONObject jobject = new JSONObject();
		try {
			jobject.accumulate("vcUserName", LormetroUIbuilder.namefb);
			jobject.accumulate("iFacebookId", LormetroUIbuilder.facebookid);
			jobject.accumulate("vcPassword", passwordrandom);
			jobject.accumulate("vcEmail", LormetroUIbuilder.emailfb);
			// Age is sent as a string.
			jobject.accumulate("iAge", String.valueOf(LormetroUIbuilder.agefb));
			jobject.accumulate("vcImage", LormetroUIbuilder.profilepicfb);
			jobject.accumulate("iMobile", "");
			jobject.accumulate("vcGender", LormetroUIbuilder.genderfb);
			jobject.accumulate("iIMEI",
					new SharePrefs(ctx).getFromSPKAlive("imei"));
			String versionName = "";
			try {
				versionName = ctx.getPackageManager().getPackageInfo(
						ctx.getPackageName(), 0).versionName;
				new SharePrefs(ctx).putInSP("appVersion", versionName);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			// Read back from prefs, so when the package lookup fails, the version stored by an
			// earlier run is sent.
			jobject.accumulate("vcActivation",
					new SharePrefs(ctx).getFromSP("appVersion"));

			try {
				LormetroUIbuilder.locationManager = (LocationManager) ctx
						.getSystemService(Context.LOCATION_SERVICE);

				// Registering for updates just before reading the last known network location. If
				// that location is null, latitude and longitude keep whatever values
				// LormetroUIbuilder held before.
				LormetroUIbuilder.locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0, 0,
						(LocationListener) ctx);
				Location location = LormetroUIbuilder.locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

				if (location != null) {
					LormetroUIbuilder.latitude = location.getLatitude();
					LormetroUIbuilder.longitude = location.getLongitude();
				}

				LormetroUIbuilder.geocoder = new Geocoder(ctx, Locale
						.getDefault());
				System.out.println("LOCATION SERVICE ENABLED: "
						+ LormetroUtility.isLocationEnabled(ctx));
				// Only the first address is used. An empty list leaves the country unchanged, so
				// vcCountry sends the last stored "userCountry".
				List<Address> addresses = LormetroUIbuilder.geocoder
						.getFromLocation(LormetroUIbuilder.latitude,
								LormetroUIbuilder.longitude, 1);
				if (addresses != null && addresses.size() > 0) {
					Address returnedAddress = addresses.get(0);
					StringBuilder strReturnedAddress = new StringBuilder(
							"Address:\n");

					strReturnedAddress.append(returnedAddress.getLocality())
							.append("\n");

					LormetroUIbuilder.address = returnedAddress.getLocality();
					LormetroUIbuilder.fbcountry = null;
					// A null, "null" or empty country name becomes "South Africa", and so does
					// "india" in any letter case; every other name is stored as returned.
					if (returnedAddress.getCountryName() != null
							&& !returnedAddress.getCountryName()
									.equals("null")
							&& !returnedAddress.getCountryName().equals("")) {
						LormetroUIbuilder.fbcountry = returnedAddress
								.getCountryName();
						new SharePrefs(ctx).putInSP("userCountry",
								LormetroUIbuilder.fbcountry);

						if (LormetroUIbuilder.fbcountry
								.equalsIgnoreCase("india")) {
							LormetroUIbuilder.fbcountry = "South Africa";
							new SharePrefs(ctx).putInSP("userCountry",
									LormetroUIbuilder.fbcountry);
						}
					} else {
						LormetroUIbuilder.fbcountry = "South Africa";
						new SharePrefs(ctx).putInSP("userCountry",
								LormetroUIbuilder.fbcountry);

					}
					LormetroUIbuilder.nearestCity = returnedAddress
							.getLocality();

					// A missing or empty locality is stored as "unknown".
					if (LormetroUIbuilder.nearestCity != null
							&& !LormetroUIbuilder.nearestCity.equals("")) {
						new SharePrefs(ctx).putInSP("nearestCity",
								LormetroUIbuilder.nearestCity);
					} else {
						new SharePrefs(ctx).putInSP("nearestCity", "unknown");
					}
					System.out.println("ADDRESS" + returnedAddress + " CITY: "
							+ new SharePrefs(ctx).getFromSP("nearestCity"));

					LormetroUIbuilder.COUNTRYCODE = returnedAddress
							.getCountryCode();

					// The stored value is whatever GetCountryZipCode returns for the two-letter
					// country code, not the code itself.
					new SharePrefs(ctx).putInSP(
							"countrycode",
							LormetroUtility.GetCountryZipCode(ctx,
									LormetroUIbuilder.COUNTRYCODE));

				}

			} catch (IOException e11) {

				// Both a geocoder IOException and any other failure in this block fall back to
				// "South Africa".
				LormetroUIbuilder.fbcountry = "South Africa";
				new SharePrefs(ctx).putInSP("userCountry",
						LormetroUIbuilder.fbcountry);
				e11.printStackTrace();
			} catch (Exception e) {
				LormetroUIbuilder.fbcountry = "South Africa";
				new SharePrefs(ctx).putInSP("userCountry",
						LormetroUIbuilder.fbcountry);
				e.printStackTrace();
			} finally {
				// Listener updates are always removed here, whether or not geocoding succeeded.
				if (Geocoder.isPresent()) {
					LormetroUIbuilder.geocoder = null;
				}
				try {
					LormetroUIbuilder.locationManager
							.removeUpdates((LocationListener) ctx);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Taken from prefs rather than fbcountry, so a run where nothing was geocoded sends
			// the last stored country.
			jobject.accumulate("vcCountry",
					new SharePrefs(ctx).getFromSP("userCountry"));

		} catch (Exception e) {
		}
		// only the field names are logged; the body holds the generated password
		System.out.println("2REQ1: " + jobject.names());
		// The dialog is dismissed before the request starts, not when it completes.
		LormetroUtility.dismissProgressDialog(ctx);

		try {

			// The JSON body is posted to the Users/ path under Constants.commUrl. Encoding or
			// execution failures are only logged, so the caller gets no signal that registration
			// did not start.
			new LormetroApi(Constants.commUrl + "Users/",
					2, new StringEntity(jobject.toString()),
					ctx, true).execute();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				// Updates are removed again in case the location block above did not reach its own
				// removal.
				LormetroUIbuilder.locationManager
						.removeUpdates((LocationListener) ctx);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
