/*
 * Each time this tab resumes, AboutActivity is started anew under its id and any screens opened
 * above it are closed.
 */
package net.branolin.mutawa.activities;

import android.content.Intent;

import net.branolin.mutawa.gui.TabGroupActivity;

public class AboutTabGroupActivity extends TabGroupActivity {

	public void onResume() {
		super.onResume();
		startChildActivity("AboutActivity", new Intent(this, AboutActivity.class));
	}

}
