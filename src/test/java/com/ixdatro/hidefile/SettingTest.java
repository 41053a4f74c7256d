/*
 * Robolectric tests of the settings screen. Each test first opens the main activity, moves its
 * pager to page 1, clicks the folder-setting menu item and builds Setting from the intent that
 * click started. Tests then click preference rows by list position and check dialog fields,
 * toasts, key handling and the launched store intent.
 */
package com.ixdatro.hidefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J12 settings, opened from the locked folder's menu: recovery mail and rate. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	Setting setting;

	@Before
	public void open() {
		MainActivity main = Steps.main();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		// Runs the queued main-looper work so the page change has taken effect before the menu
		// click.
		Steps.idle();
		shadowOf(main).clickMenuItem(R.id.button_folder_setting);
		Intent i = shadowOf(main).getNextStartedActivity();
		setting = Robolectric.buildActivity(Setting.class, i).setup().get();
	}

	void click(int preference) {
		ListView prefs = setting.getListView();
		// Position and id are both the row index; no row view is passed.
		prefs.performItemClick(null, preference, preference);
		Steps.idle();
	}

	EditText mailDialog() {
		click(1);
		// Reads the latest alert dialog, so calling this again after ok() returns the field of the
		// newly opened dialog.
		return (EditText) Steps.dialog().findViewById(R.id.editText_mail);
	}

	@Test
	public void recoveryMailIsStoredOnlyWhenValid() {
		EditText mail = mailDialog();
		assertEquals("Not Set", mail.getText().toString());
		mail.setText("me@mail.org");
		Steps.ok();
		mail = mailDialog();
		assertEquals("me@mail.org", mail.getText().toString());
		mail.setText("me-at-mail");
		Steps.ok();
		// An invalid address only raises a toast; the next line checks that the stored address is
		// unchanged.
		assertEquals("Not a valid mail address", ShadowToast.getTextOfLatestToast());
		assertEquals("me@mail.org", mailDialog().getText().toString());
	}

	@Test
	public void onlyTheBackKeyLeavesTheSettings() {
		setting.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(setting.isFinishing());
		setting.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(setting.isFinishing());
	}

	@Test
	public void rateOpensTheStorePageOrSaysThereIsNoStore() {
		click(2);
		Intent store = shadowOf(setting).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=com.ixdatro.hidefile"), store.getData());
		// With activity checking on, starting an intent that nothing resolves fails, so the second
		// rate click takes the no-store path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(2);
		assertEquals("No app store could be opened", ShadowToast.getTextOfLatestToast());
	}
}
