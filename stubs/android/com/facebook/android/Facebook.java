/*
 * A plain stand-in for the old Facebook Android SDK's Facebook class, not the real one: a sign-in
 * service that does no network. authorize() completes at once with the access token that the
 * system property "facebook.accessToken" gives, and fails when that property is not set.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {

	public static final String TOKEN_PROPERTY = "facebook.accessToken";

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);
	}

	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		String token = System.getProperty(TOKEN_PROPERTY);
		if (token == null || token.length() == 0) {
			listener.onFacebookError(new FacebookError("no access token for app " + appId));
			return;
		}
		setAccessToken(token);
		Bundle values = new Bundle();
		values.putString("access_token", token);
		listener.onComplete(values);
	}

	/** Nothing to do: authorize() has already completed. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	/** Clears the session; returns "true" as the old SDK's answer did. */
	public String logout(Context context) {
		accessToken = null;
		return "true";
	}
}
