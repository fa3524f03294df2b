/*
 * Reaches each screen through MainActivityTest.open, then fills fields and clicks buttons as a
 * user would. The Settings screen keeps up to three contacts in the "localdb" preferences. Names
 * are stored under "a", "b" and "c", and numbers under "1", "2" and "3", so a full list is six
 * entries. Adding fills the slots in order and is refused for an empty field, a repeated number or
 * a fourth contact, while deleting clears them all. Contact Us starts an ACTION_SEND intent with
 * the typed text, or only shows a toast when nothing is typed.
 */
package com.calritia.rapidresponse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Settings and Contact Us screens, opened from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndContactUsTest {

	MainActivity activity;
	/**
	 * The same preferences file that the Settings screen writes, read directly to check what was
	 * stored.
	 */
	SharedPreferences localdb;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(MainActivity.class);
		localdb = activity.getSharedPreferences("localdb", Context.MODE_PRIVATE);
	}

	/**
	 * Also works for the EditText fields, since EditText extends TextView.
	 */
	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Assumes the Settings screen is showing, because it fills the name and number fields and then
	 * clicks submit.
	 */
	private void add(String name, String number) {
		((EditText) activity.findViewById(R.id.txt_name)).setText(name);
		((EditText) activity.findViewById(R.id.txt_number)).setText(number);
		activity.findViewById(R.id.btnsubmit).performClick();
	}

	@Test
	public void addFillsTheSlotsInOrderAndTheLabelsShowThem() {
		MainActivityTest.open(activity, "Settings");
		add("Ann", "5551");
		assertEquals("Added.", ShadowToast.getTextOfLatestToast());
		// A successful add clears both fields.
		assertEquals("", text(R.id.txt_name));
		assertEquals("", text(R.id.txt_number));
		add("Bob", "5552");
		add("Cy", "5553");

		// Opening Settings again makes a new fragment, so the labels shown are read back from what
		// was stored.
		MainActivityTest.open(activity, "Settings");
		assertEquals("Ann 5551 Bob 5552 Cy 5553", text(R.id.name_one) + " " + text(R.id.contact_one) + " "
				+ text(R.id.name_two) + " " + text(R.id.contact_two) + " " + text(R.id.name_three) + " " + text(R.id.contact_three));
		// The third contact's name is stored under "c" and its number under "3".
		assertEquals("Cy", localdb.getString("c", null));
		assertEquals("5553", localdb.getString("3", null));
	}

	@Test
	public void addRefusesEmptyFieldsDuplicatesAndAFourthContact() {
		MainActivityTest.open(activity, "Settings");
		add("Ann", "");
		assertEquals("Fields are empty.", ShadowToast.getTextOfLatestToast());
		add("Ann", "5551");
		// A repeated number is refused whatever the name. The later check against the second
		// slot's number shows that every stored slot is compared.
		add("Bob", "5551");
		assertEquals("Number already exist.", ShadowToast.getTextOfLatestToast());
		add("Bob", "5552");
		add("Cy", "5552");
		assertEquals("Number already exist.", ShadowToast.getTextOfLatestToast());
		add("Cy", "5553");
		// Three slots are full, so a fourth add is refused.
		add("Dee", "5554");
		assertEquals("You can add only three contacts.", ShadowToast.getTextOfLatestToast());

		// Three names plus three numbers make six entries, so none of the refused adds stored
		// anything.
		assertEquals(6, localdb.getAll().size());
		assertEquals("Bob", localdb.getString("b", null));
		assertEquals("5553", localdb.getString("3", null));
	}

	@Test
	public void deleteRemovesEveryContactAndResetsTheLabels() {
		MainActivityTest.open(activity, "Settings");
		add("Ann", "5551");
		// Delete removes every stored entry and puts the placeholder labels back.
		activity.findViewById(R.id.btndelete).performClick();

		assertEquals(0, localdb.getAll().size());
		assertEquals("Name:", text(R.id.name_one));
		assertEquals("Contact:", text(R.id.contact_one));
	}

	@Test
	public void sendMailStartsAMailWithTheTypedText() {
		MainActivityTest.open(activity, "Contact Us");
		((EditText) activity.findViewById(R.id.emailcontent)).setText("The button works");
		activity.findViewById(R.id.btnsendemail).performClick();

		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The recipient array and the subject are fixed; only the body comes from the typed text.
		assertArrayEquals(new String[] {"support@rapidresponse.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("I hate you", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("The button works", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void sendMailWithNothingWrittenOnlyShowsAToast() {
		MainActivityTest.open(activity, "Contact Us");
		activity.findViewById(R.id.btnsendemail).performClick();

		assertEquals("Please write something first", ShadowToast.getTextOfLatestToast());
		// No intent was started, so the mail app is never opened for an empty message.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
