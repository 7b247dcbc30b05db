/*
 * Receives the C2DM registration broadcast and, off the main thread, sends its registration id
 * with the session token saved under "sassion" to the server.
 */
package net.branolin.mutawa.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import net.branolin.mutawa.dao.ServerDao;

/**
 * Hands the registration id that C2DM answers MutawaActivity's REGISTER request with, and the
 * saved session, to the server.
 */
public class C2DMRegistrationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String registrationId = intent.getStringExtra("registration_id");
        // Other broadcasts, and REGISTRATION answers without a registration id, return here
        // without any server call.
        if (!"com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction()) || registrationId == null) {
            return;
        }
        // The session is read from the preferences that MutawaActivity restores at login; when
        // none is saved it is "" and is still sent.
        final String sessionToken = PreferenceManager.getDefaultSharedPreferences(context).getString("sassion", "");
        // onReceive runs on the main thread, so the network call goes to an AsyncTask, and its
        // result is ignored.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ServerDao.registerPushToken(sessionToken, registrationId);
                return null;
            }
        }.execute();
    }
}
