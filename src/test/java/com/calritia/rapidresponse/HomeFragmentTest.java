/*
 * Drives the Home screen's panic button through Robolectric, with geocoding and SMS replaced by
 * the two shadow classes below, and checks what gets texted and which toasts appear. setUp stores
 * three numbers in the "localdb" preferences, gives GPS a last fix and turns Wi-Fi on. Each test
 * then changes one condition and presses the button. The shadows' static fields are state shared
 * across tests, so setUp resets them before the activity is built.
 */
package com.calritia.rapidresponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The panic button on the Home screen that MainActivity shows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HomeFragmentTest.TestGeocoder.class, HomeFragmentTest.RecordingSmsManager.class})
public class HomeFragmentTest {

	/** Stands in for the phone's geocoding service: answers with the addresses a test sets, after as many empty answers. */
	@Implements(Geocoder.class)
	public static class TestGeocoder {
		/**
		 * setUp fills this with one address of two lines.
		 */
		static List<Address> addresses;
		static int emptyAnswers;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Post-decrement: with emptyAnswers 2, the calls return empty, empty, then the
			// addresses. The counter then goes negative, and every later call still gets the
			// addresses.
			return emptyAnswers-- > 0 ? new ArrayList<Address>() : addresses;
		}
	}

	/** Stands in for the phone's SMS service: keeps the number and text of every message sent, or refuses them all. */
	@Implements(android.telephony.gsm.SmsManager.class)
	public static class RecordingSmsManager {
		/**
		 * Each entry is "number: text", in the order the messages were sent.
		 */
		static List<String> sent;
		static boolean refuse;

		@Implementation
		protected void sendTextMessage(String to, String from, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
			// When set, every send throws, so a test can see how a failed send is reported.
			if (refuse) throw new SecurityException("SMS refused");
			sent.add(to + ": " + text);
		}
	}

	MainActivity activity;
	LocationManager locationManager;
	WifiManager wifi;

	@Before
	public void setUp() {
		Address address = new Address(Locale.US);
		address.setAddressLine(0, "12 High St");
		address.setAddressLine(1, "Springfield");
		// Copied into an ArrayList because one test clears it in place.
		TestGeocoder.addresses = new ArrayList<>(Arrays.asList(address));
		// The shadows' statics outlive each test, so they are reset here before the activity is
		// created.
		TestGeocoder.emptyAnswers = 0;
		RecordingSmsManager.sent = new ArrayList<>();
		RecordingSmsManager.refuse = false;

		activity = Robolectric.setupActivity(MainActivity.class);
		// Keys "1", "2" and "3" are the three number slots that Settings fills, and these numbers
		// become the recipients, in that order.
		activity.getSharedPreferences("localdb", Context.MODE_PRIVATE).edit()
				.putString("1", "5551").putString("2", "5552").putString("3", "5553").commit();
		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Gives GPS a last known fix so a location is at hand without waiting for an update.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(51.5));
		wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
	}

	// Only latitude varies between fixes, and the location-update toasts echo it.
	private static Location fix(double latitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(-0.1);
		return location;
	}

	// Checks that the confirmation dialog is showing, then clicks the chosen button. Idling the
	// main looper runs posted work, such as toasts, before the caller asserts.
	private void pressPanicButtonAndAnswer(int button) {
		activity.findViewById(R.id.panicButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Emergency Status!!!", shadowOf(dialog).getTitle());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void yesTextsTheAddressToAllThreeNumbers() {
		pressPanicButtonAndAnswer(AlertDialog.BUTTON_POSITIVE);

		// Must match exactly, spelling included: the two address lines are joined with a space
		// after "Location:".
		String message = "Messege:Help me I'm in trouble...\nLocation:12 High St Springfield\nVia:Rapid Response";
		assertEquals(Arrays.asList("5551: " + message, "5552: " + message, "5553: " + message), RecordingSmsManager.sent);
		assertTrue(ShadowToast.showedToast("Message Send."));
	}

	@Test
	public void withWifiOffTurnsWifiOnThenSends() {
		// Turned off before the press. The test expects it back on afterwards and all three texts
		// still sent.
		wifi.setWifiEnabled(false);

		pressPanicButtonAndAnswer(AlertDialog.BUTTON_POSITIVE);

		assertTrue(wifi.isWifiEnabled());
		assertEquals(3, RecordingSmsManager.sent.size());
	}

	@Test
	public void looksTheAddressUpAgainWhileWaitingForIt() {
		// The first two lookups come back empty, yet all three texts still go out. The second
		// round repeats this with Wi-Fi off, bringing the total to 3 + 3 = 6.
		TestGeocoder.emptyAnswers = 2;
		pressPanicButtonAndAnswer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(3, RecordingSmsManager.sent.size());

		wifi.setWifiEnabled(false);
		TestGeocoder.emptyAnswers = 2;
		pressPanicButtonAndAnswer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(6, RecordingSmsManager.sent.size());
	}

	@Test
	public void aRefusedTextIsNotReportedAsSent() {
		RecordingSmsManager.refuse = true;

		pressPanicButtonAndAnswer(AlertDialog.BUTTON_POSITIVE);

		assertTrue(ShadowToast.showedToast("Message Sending faild, please try again."));
		assertFalse(ShadowToast.showedToast("Message Send."));
	}

	@Test
	public void sendsNothingWithoutConfirmationAllNumbersGpsOrAnAddress() {
		// The negative button closes the dialog and sends nothing.
		pressPanicButtonAndAnswer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Emptying slot 3 blocks sending, with a toast.
		activity.getSharedPreferences("localdb", Context.MODE_PRIVATE).edit().remove("3").commit();
		pressPanicButtonAndAnswer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Please Add All Number First", ShadowToast.getTextOfLatestToast());

		activity.getSharedPreferences("localdb", Context.MODE_PRIVATE).edit().putString("3", "5553").commit();
		// With GPS off, the press opens the system location settings instead of sending.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		pressPanicButtonAndAnswer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// An empty list makes every lookup fail: first the wait toast, then the error toast.
		TestGeocoder.addresses.clear();
		pressPanicButtonAndAnswer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(ShadowToast.showedToast("Getting location please wait"));
		assertEquals("Error:Can't get your location try again.", ShadowToast.getTextOfLatestToast());

		// None of the four presses above sent a text.
		assertTrue(RecordingSmsManager.sent.isEmpty());
	}

	@Test
	public void locationUpdatesShowToastsWhileHomeIsShown() {
		// An update's toast ends with its latitude, while disabling the provider gives the same
		// text with no number.
		shadowOf(locationManager).simulateLocation(fix(48.8));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("changes Location48.8", ShadowToast.getTextOfLatestToast());

		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("changes Location", ShadowToast.getTextOfLatestToast());

		// Once Settings has replaced Home, updates show no toast. The earlier toasts are reset
		// first, so a null here means this update showed none.
		MainActivityTest.open(activity, "Settings");
		ShadowToast.reset();
		shadowOf(locationManager).simulateLocation(fix(40.0));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
	}
}
