/*
 * Builds the activity with Robolectric and walks its options menu, checking each screen by a view
 * id that only that screen's layout has. The open helper is also used by the other test classes to
 * reach a screen.
 */
package com.calritia.rapidresponse;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.Window;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** Starts the app and opens each of its screens from the options menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Taps the options-menu item with this title, as the user would. */
	static void open(MainActivity activity, String title) {
		// A fresh menu is filled through onCreatePanelMenu, which calls
		// MainActivity.onCreateOptionsMenu for the options panel.
		Menu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().equals(title)) {
				// This routes the item to onOptionsItemSelected. Idling the looper runs the
				// fragment commit, which is asynchronous, so the new screen's views exist once
				// this returns.
				activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// An unknown title fails the test instead of silently doing nothing.
		throw new AssertionError("no menu item " + title);
	}

	@Test
	public void startsOnHomeAndOpensEachScreenFromTheMenu() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The panic button being present proves Home is shown at launch.
		assertNotNull(activity.findViewById(R.id.panicButton));

		open(activity, "Settings");
		assertNotNull(activity.findViewById(R.id.btnsubmit));
		assertNotNull(activity.findViewById(R.id.contact_three));

		open(activity, "Contact Us");
		assertNotNull(activity.findViewById(R.id.emailcontent));

		open(activity, "Home");
		assertNotNull(activity.findViewById(R.id.panicButton));
	}
}
