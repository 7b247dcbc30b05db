package net.branolin.mutawa;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import backend.BackendServer;

import net.branolin.mutawa.dao.DataStorage;
import net.branolin.mutawa.gui.TabGroupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the server replacement on a free loopback port, points the app's URLs at it through the
 * JVM's proxy settings, and starts the app from its launcher screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected BackendServer server;
	protected PausedExecutorService background;
	protected ActivityController<MutawaActivity> mainController;
	protected MutawaActivity main;

	@Before
	public void startServer() throws Exception {
		server = BackendServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	@After
	public void stopServer() {
		background.shutdownNow();
		server.stop();
	}

	/** Saves a login in the preferences, as LoginActivity does with remember me. */
	protected void saveLogin(String email, String password) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("logined", "true").putString("email", email)
				.putString("password", password).putString("sassion", "saved-session").commit();
	}

	protected MutawaActivity startApp() throws InterruptedException {
		return startApp(true);
	}

	/** The splash screen, ended by a touch or by its time, then the main screen it opens. */
	protected MutawaActivity startApp(boolean touch) throws InterruptedException {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		if (touch) {
			splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		}
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull("the splash opened no screen", next);
		return startMain(next);
	}

	protected MutawaActivity startMain(Intent intent) {
		mainController = Robolectric.buildActivity(MutawaActivity.class, intent).setup();
		main = mainController.get();
		settle();
		return main;
	}

	/** An intent for the running main screen (singleTask), as the host hands it on. */
	protected void deliverToMain(Intent intent) {
		mainController.newIntent(intent);
		settle();
	}

	/** Runs the background tasks and the main looper until both are quiet. */
	protected void settle() {
		for (int i = 0; i < 50; i++) {
			int ran = background.runAll();
			shadowOf(Looper.getMainLooper()).idle();
			if (ran == 0 && !background.hasQueuedTasks()) {
				return;
			}
		}
	}

	protected DataStorage dataStorage() {
		return ((MutawaApplication) RuntimeEnvironment.getApplication()).getDataStorage();
	}

	protected TabGroupActivity group() {
		return (TabGroupActivity) main.getCurrentActivity();
	}

	/** The screen shown in the current tab. */
	protected Activity screen() {
		return group().getLocalActivityManager().getCurrentActivity();
	}

	protected Activity tab(int index) {
		main.getTabHost().setCurrentTab(index);
		settle();
		return screen();
	}

	protected void click(View view) {
		view.performClick();
		settle();
	}

	protected void clickRow(ListView list, int position) {
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		settle();
	}

	/** Clicks the button of this id in the popup menu (ButtonDialog) last shown. */
	protected void clickInPopup(int id) {
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id));
	}

	/** The device's Back key, which reaches the screen shown in the current tab. */
	protected void back() {
		screen().onBackPressed();
		settle();
	}
}
