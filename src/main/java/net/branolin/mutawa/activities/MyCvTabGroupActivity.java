/*
 * Each resume brings this tab back to a newly started MyCvActivity and closes any screens opened
 * above it.
 */
package net.branolin.mutawa.activities;

import android.content.Intent;

import net.branolin.mutawa.gui.TabGroupActivity;

public class MyCvTabGroupActivity extends TabGroupActivity {

	public void onResume() {
		super.onResume();
		startChildActivity("MyCvActivity", new Intent(this, MyCvActivity.class));
	}

}
