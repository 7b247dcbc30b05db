/*
 * Hosts the institutions tab and chooses, on each resume, which child screen to start:
 * InstitutionDetails when a DataStorage flag asks to come back to an institution, otherwise the
 * list.
 */
package net.branolin.mutawa.activities;

import android.content.Intent;
import android.os.Bundle;

import net.branolin.mutawa.MutawaApplication;
import net.branolin.mutawa.dao.DataStorage;
import net.branolin.mutawa.gui.TabGroupActivity;

public class InstitutionsTabGroupActivity extends TabGroupActivity {

	private DataStorage dataStorage;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dataStorage = ((MutawaApplication) getApplication()).getDataStorage();
	}

	public void onResume() {
		super.onResume();
		if (dataStorage.isNeedComeBackToInstitution()) {
			// The flag is cleared before the child starts, so the return to the details screen
			// happens once and later resumes show the list.
			dataStorage.setNeedComeBackToInstitution(false);
			startChildActivity("InstitutionDetails", new Intent(this,
					InstitutionDetails.class));
		} else {
			startChildActivity("InstitutionsActivity", new Intent(this,
					InstitutionsActivity.class));
		}
	}

}
