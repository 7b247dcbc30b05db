package net.branolin.mutawa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import java.util.Date;

import net.branolin.mutawa.dao.DataStorage;

public class SplashScreenActivity extends Activity {
	private DataStorage dataStorage;
	
	// Set the splash time that best suits your needs
	protected volatile boolean _active = true;
	protected int _splashTime = 3000;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Work with DataStorage
		dataStorage = ((MutawaApplication) getApplication()).getDataStorage();

		setContentView(R.layout.splash);

		// Splash screen thread
		Thread splashTread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					// Polls every 100 ms for up to _splashTime (3000 ms gives 30 checks). A touch
					// clears _active and ends the wait early.
					while (_active && (waited < _splashTime)) {
						sleep(100);
						if (_active) {
							waited += 100;
						}
					}
				} catch (InterruptedException e) {
					// Returning here still runs the finally block, so an interrupt also closes the
					// splash and opens MutawaActivity.
					return;
				} finally {
					finish();
					
					Date date = new Date();
					Date expDate = new Date(112, 5, 15); 
					startActivity(new Intent(SplashScreenActivity.this, MutawaActivity.class));
				}
			}
		};

		// Start splash thread
		splashTread.start();
	}

	/**
	 * Processes splash screen touch events.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Only a press ends the wait, but returning true consumes every touch event.
			_active = false;
		}
		return true;
	}

	/**
	 * Called when the main {@link Window} of the activity is attached to the
	 * window manager.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Sets the window format of the current activity.
		Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);
	}
}
