package net.branolin.mutawa;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start: the server replacement, then the app from its launcher screen on its host
 * (Robolectric); prints what the screen shows. Not part of the test run (no "Test" in its name).
 */
public class Start extends AppTestCase {

	@Test
	public void run() throws Exception {
		startApp(false);
		System.out.println("Tabs: " + StartTest.tabLabels(main));
		System.out.println("Tab " + main.getTabHost().getCurrentTab() + ", " + screen().getClass().getSimpleName() + ":");
		print(screen().getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ListView) {
			Adapter adapter = ((ListView) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				print(adapter.getView(i, null, (ViewGroup) view));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
