/*
 * Starts the app with or without a saved login and checks the tab labels, the session values held
 * by dataStorage(), and the first screen shown. tabLabels reads each tab indicator's text and is
 * shared with other tests.
 */
package net.branolin.mutawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TabWidget;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.branolin.mutawa.activities.InstitutionsActivity;

import org.junit.Test;

public class StartTest extends AppTestCase {

	static List<String> tabLabels(MutawaActivity main) {
		TabWidget tabs = main.getTabHost().getTabWidget();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// Each indicator's label is found by its text view id.
			TextView label = (TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tabIndicatorTextView);
			labels.add(label.getText().toString());
		}
		return labels;
	}

	@Test
	public void loggedOutStartShowsFourTabs() throws Exception {
		startApp();

		assertEquals(AccountTest.LOGGED_OUT_TABS, tabLabels(main));
		assertSame(main, dataStorage().getMainTabActivity());
		assertFalse(dataStorage().isLogined());
		// With no saved language the data storage reports "2".
		assertEquals("2", dataStorage().getLang());
		assertTrue(screen() instanceof InstitutionsActivity);
	}

	@Test
	public void savedLoginRestoresFiveTabsAndTheSession() throws Exception {
		saveLogin("layla@example.com", "secret1");

		startApp();

		assertEquals(AccountTest.LOGGED_IN_TABS, tabLabels(main));
		assertTrue(dataStorage().isLogined());
		assertFalse(dataStorage().isLoginedFb());
		assertEquals("layla@example.com", dataStorage().getEmail());
		assertEquals("secret1", dataStorage().getPassword());
		// The remembered session token is restored along with the credentials.
		assertEquals("saved-session", dataStorage().getSessionToken());
	}
}
