package net.branolin.mutawa.activities;

import android.content.Intent;
import android.os.Bundle;

import net.branolin.mutawa.MutawaApplication;
import net.branolin.mutawa.dao.DataStorage;
import net.branolin.mutawa.gui.TabGroupActivity;

public class UpcomingTabGroupActivity extends TabGroupActivity {

	private DataStorage dataStorage;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dataStorage = ((MutawaApplication) getApplication()).getDataStorage();
	}

	public void onResume() {
		super.onResume();
		startChildActivity("UpcomingActivity", new Intent(this,
				UpcomingActivity.class));
		// An application to the current event was started before sign-in and the user has now
		// signed in: UpcomingDetails, on top of the list (which does not load while the flag is
		// set), completes it and clears the flag itself. Before sign-in it would only send the
		// user back to the CV tab.
		if (dataStorage.isNeedContribute() && dataStorage.isLogined()) {
			startChildActivity("UpcomingDetails", new Intent(this,
					UpcomingDetails.class));
		}
	}

}
