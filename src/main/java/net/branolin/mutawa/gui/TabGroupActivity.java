package net.branolin.mutawa.gui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.ArrayList;

/**
 * A tab's content: an ActivityGroup that shows one child activity at a time and keeps the ids of
 * the children opened in it as a back stack.
 */
public class TabGroupActivity extends ActivityGroup {

	private final ArrayList<String> idList = new ArrayList<String>();

	/**
	 * Starts the child under this id (CLEAR_TOP, so a child already started under it is made
	 * anew) and shows its window. When the id is already in the stack, the children opened after
	 * it are closed first, so the stack holds each id once.
	 */
	public void startChildActivity(String id, Intent intent) {
		LocalActivityManager manager = getLocalActivityManager();
		int index = idList.indexOf(id);
		if (index >= 0) {
			while (idList.size() > index + 1) {
				manager.destroyActivity(idList.remove(idList.size() - 1), true);
			}
			idList.remove(index);
		}
		Window window = manager.startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (window != null) {
			idList.add(id);
			setContentView(window.getDecorView());
		}
	}

	/**
	 * Closes the current child and shows the previous one again, started anew with its intent.
	 * At the first child the group itself finishes.
	 */
	@Override
	public void onBackPressed() {
		int last = idList.size() - 1;
		if (last < 1) {
			finish();
			return;
		}
		LocalActivityManager manager = getLocalActivityManager();
		manager.destroyActivity(idList.remove(last), true);
		String id = idList.get(last - 1);
		Intent intent = manager.getActivity(id).getIntent();
		Window window = manager.startActivity(id, intent);
		setContentView(window.getDecorView());
	}

	/** A child's finish(), as the device's Back key ends it, goes back in the stack. */
	@Override
	public void finishFromChild(Activity child) {
		onBackPressed();
	}
}
