/*
 * Wraps one Facebook client for the given app id. The activity is used for authorization and the
 * context for logout. forseLogin starts authorization, and its listener passes the outcome to the
 * static listeners in SessionEvents.
 */
package net.branolin.mutawa.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * Holds the Facebook object of a sign-in screen. forseLogin() authorizes with the given
 * permissions, and the outcome goes out through SessionEvents.
 */
public class FacebookConnector {
	private static final String TAG = "FacebookConnector";

	private final Facebook facebook;
	private final Activity activity;
	private final Context context;
	private final String[] permissions;

	public FacebookConnector(String appId, Activity activity, Context context, String[] permissions) {
		this.facebook = new Facebook(appId);
		this.activity = activity;
		this.context = context;
		this.permissions = permissions;
	}

	public Facebook getFacebook() {
		return facebook;
	}

	public void forseLogin() {
		// Only two callbacks are overridden here: completion reports success and a Facebook error
		// reports failure with its message.
		facebook.authorize(activity, permissions, new Facebook.DialogListener() {

			@Override
			public void onComplete(Bundle values) {
				SessionEvents.onLoginSuccess();
			}

			@Override
			public void onFacebookError(FacebookError e) {
				SessionEvents.onLoginError(e.getMessage());
			}
		});
	}

	public void logout() {
		try {
			// Facebook.logout declares checked exceptions; any failure is logged and swallowed, so
			// callers get no sign that it failed.
			facebook.logout(context);
		} catch (Exception e) {
			Log.e(TAG, "logout error", e);
		}
	}
}
