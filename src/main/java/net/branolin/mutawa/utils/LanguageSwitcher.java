/*
 * Switches the app between two language codes by storing the choice under the "lang" preference
 * and restarting. switchLang maps a button's id to switchToEn or switchToAr. Each of those saves
 * the code, schedules MutawaActivity to start about one second later through AlarmManager, and
 * ends the process. setTypeface separately walks a view tree, applying a typeface and
 * Farsi.Convert to every text view.
 */
package net.branolin.mutawa.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.branolin.mutawa.MutawaActivity;
import net.branolin.mutawa.R;

public class LanguageSwitcher {

	private static LanguageSwitcher instance;
	
	/**
	 * Lazily creates one shared instance; every other member is static and does not use it.
	 */
	public static LanguageSwitcher getInstance() {
		if (instance == null) {
			instance = new LanguageSwitcher();
		}
		
		return instance;
	}
	
	/**
	 * v must be a Button or the cast throws; ids other than the two language buttons do nothing.
	 */
	public static void switchLang(View v, Activity context) {
		Button b = (Button)v;
		int bId = b.getId();
		switch (bId) {
		case R.id.en:
			switchToEn(context);
			break;
		case R.id.ar:
			switchToAr(context);
			break;

		default:
			break;
		}
	}

	/**
	 * commit writes synchronously, so the new code is stored before System.exit ends the process.
	 * The RTC alarm fires on wall-clock time, 1000 ms from now, and starts MutawaActivity through
	 * a PendingIntent with request code 0.
	 */
	public static void switchToEn(Activity context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(
				context.getApplicationContext());
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("lang", "en");
		edit.commit();
		
		Intent mStartActivity = new Intent(context.getApplicationContext(), MutawaActivity.class);
		int mPendingIntentId = 0;
		PendingIntent mPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), mPendingIntentId, mStartActivity,
		                         0);
		AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
		System.exit(1);
	}

	/**
	 * Same sequence as switchToEn, storing "ar" as the code.
	 */
	public static void switchToAr(Activity context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(
				context.getApplicationContext());
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("lang", "ar");
		edit.commit();
		
		Intent mStartActivity = new Intent(context.getApplicationContext(), MutawaActivity.class);
		int mPendingIntentId = 0;
		PendingIntent mPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), mPendingIntentId, mStartActivity,
		                         0);
		AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
		System.exit(1);
	}
	
	/**
	 * Recurses depth-first into nested groups. Every TextView, including subclasses such as
	 * EditText, gets the typeface and has its current text reshaped in place. A null root does
	 * nothing.
	 */
	public static void setTypeface(ViewGroup root, Typeface tf) {
        if (root == null) {
            return;
        }

        final int children = root.getChildCount();
        for (int i=0; i<children; i++) {
            View view = root.getChildAt(i);
            if(view instanceof ViewGroup){
                setTypeface((ViewGroup) view, tf);
            }
            if (view instanceof TextView) {
                    TextView textView = (TextView)view;
                    textView.setTypeface(tf);
                    textView.setText(Farsi.Convert(textView.getText().toString()));
            } else if (view instanceof Button) {
                Button button = (Button) view;
                button.setTypeface(tf);
                button.setText(Farsi.Convert(button.getText().toString()));
            }
        }
    }
}
