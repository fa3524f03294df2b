/*
 * Shows one screen at a time as a fragment that fills the activity's content view. onCreate puts
 * Home there on a fresh start, and each menu item id swaps in a new fragment of the matching kind.
 */
package com.calritia.rapidresponse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The launcher: shows Home_fragment, and its options menu puts Home, Settings or Contact Us in
 * place of the screen shown.
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped when the activity is restored, because the fragment manager brings back the
		// screen that was shown, and adding Home again would put a second fragment over it.
		if (savedInstanceState == null) {
			show(new Home_fragment());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1–3 are the cases matched in onOptionsItemSelected.
		menu.add(0, 1, 0, "Home");
		menu.add(0, 2, 0, "Settings");
		menu.add(0, 3, 0, "Contact Us");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			show(new Home_fragment());
			return true;
		case 2:
			show(new Setting_fragment());
			return true;
		case 3:
			show(new ContactUs_fragment());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void show(Fragment fragment) {
		// Each call builds a new fragment instance that replaces the current one.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}
}
