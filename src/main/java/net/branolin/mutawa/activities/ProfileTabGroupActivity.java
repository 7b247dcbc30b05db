/*
 * Each resume of this tab restarts ProfileActivity under its id and drops any screens stacked
 * above it.
 */
package net.branolin.mutawa.activities;

import android.content.Intent;

import net.branolin.mutawa.gui.TabGroupActivity;

public class ProfileTabGroupActivity extends TabGroupActivity {

	public void onResume() {
		super.onResume();
		startChildActivity("ProfileActivity", new Intent(this, ProfileActivity.class));
	}

}
