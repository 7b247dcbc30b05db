/*
 * Each time this tab resumes, SigninActivity is started anew as its first screen and any screens
 * above it are closed.
 */
package net.branolin.mutawa.activities;

import android.content.Intent;

import net.branolin.mutawa.gui.TabGroupActivity;

public class CvTabGroupActivity extends TabGroupActivity {

	public void onResume() {
		super.onResume();
		startChildActivity("SigninActivity", new Intent(this, SigninActivity.class));
	}

}
