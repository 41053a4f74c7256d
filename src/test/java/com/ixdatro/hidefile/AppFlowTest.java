/*
 * Runs the app's lock flows under Robolectric: first launch, setting and checking the password,
 * changing it from Setting, and locking when the app is left. No screen starts another for real.
 * Each step reads the intent the previous activity asked to start and builds the next activity
 * from it, which is how next, locker and type chain the screens. register runs the whole first-use
 * path and leaves a stored password for the steps that follow.
 */
package com.ixdatro.hidefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J1 first launch, J2 password set, J3 unlock, J12 password change, J14 lock on return. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

	/**
	 * getNextStartedActivity consumes the intent it returns. A missing start fails with a clear
	 * message rather than a NullPointerException later.
	 */
	static Intent next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started", i);
		return i;
	}

	static Locker locker(Intent i) {
		return Robolectric.buildActivity(Locker.class, i).setup().get();
	}

	/**
	 * Fills both fields even in check mode; Locker ignores the hidden confirm field there.
	 */
	static void type(Activity locker, String password, String confirm) {
		((EditText) locker.findViewById(R.id.password)).setText(password);
		((EditText) locker.findViewById(R.id.confirm_password)).setText(confirm);
		locker.findViewById(R.id.button_ok).performClick();
	}

	/** A new user's path: LaunchFirst, Start, Locker with the password set the first time. */
	static Intent register(String password) {
		LaunchFirst first = Robolectric.buildActivity(LaunchFirst.class).setup().get();
		first.findViewById(R.id.button_start).performClick();
		Locker locker = locker(next(first));
		type(locker, password, password);
		return next(locker);
	}

	@Test
	public void firstLaunchShowsStartThenLaterLaunchesGoStraightToLocker() {
		LaunchFirst first = Robolectric.buildActivity(LaunchFirst.class).setup().get();
		assertFalse(first.isFinishing());
		first.findViewById(R.id.button_start).performClick();
		assertEquals(Locker.class.getName(), next(first).getComponent().getClassName());

		LaunchFirst again = Robolectric.buildActivity(LaunchFirst.class).setup().get();
		assertTrue(again.isFinishing());
		assertEquals(Locker.class.getName(), next(again).getComponent().getClassName());
	}

	@Test
	public void firstPasswordMustBeTypedTwiceAlikeAndNotEmpty() {
		// With no intent and no stored password, Locker opens in register mode.
		Locker locker = Robolectric.buildActivity(Locker.class).setup().get();
		type(locker, "", "");
		assertEquals("Type the same password twice, not empty", ShadowToast.getTextOfLatestToast());
		type(locker, "1234", "1243");
		assertFalse(locker.isFinishing());
		// A mismatch keeps Locker open and starts nothing.
		assertEquals(null, shadowOf(locker).getNextStartedActivity());
		type(locker, "1234", "1234");
		assertEquals(HelperActivity.class.getName(), next(locker).getComponent().getClassName());
		assertTrue(locker.isFinishing());
	}

	@Test
	public void unlockRefusesWrongPasswordAndOpensBothPages() throws Exception {
		register("1234");
		// An empty intent carries no "Type" extra, and register has stored a password, so this
		// Locker checks rather than sets.
		Locker locker = locker(new Intent());
		type(locker, "9999", "");
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) locker.findViewById(R.id.password)).getText().toString());
		assertEquals(null, shadowOf(locker).getNextStartedActivity());

		type(locker, "1234", "");
		final HelperActivity helper = Robolectric.buildActivity(HelperActivity.class, next(locker))
				.setup().get();
		// HelperActivity's start of MainActivity can come after setup, so the test waits for it.
		// peek leaves the intent in place for next to take.
		Steps.idleUntil(() -> shadowOf(helper).peekNextStartedActivity() != null);
		Intent main = next(helper);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		MainActivity pages = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		ViewPager pager = (ViewPager) pages.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertNotNull(pages.findViewById(R.id.listView1));
		assertNotNull(pages.findViewById(R.id.grid_view));
		// The helper stays alive beneath MainActivity.
		assertFalse(helper.isFinishing());
	}

	@Test
	public void settingsChangePasswordReplacesIt() {
		register("1234");
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		ListView prefs = setting.getListView();
		// Item 0 of Setting's list asks for a password change; its intent is fed straight to
		// Locker.
		prefs.performItemClick(null, 0, 0);
		Intent change = next(setting);
		Locker locker = locker(change);
		type(locker, "5678", "5678");
		assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
		assertTrue(locker.isFinishing());
		// A change ends by finishing, without opening the pages.
		assertEquals(null, shadowOf(locker).getNextStartedActivity());

		Locker unlock = locker(new Intent());
		type(unlock, "1234", "");
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		type(unlock, "5678", "");
		assertEquals(HelperActivity.class.getName(), next(unlock).getComponent().getClassName());
	}

	@Test
	public void leavingTheAppAndComingBackShowsLocker() {
		ActivityController<HelperActivity> helper = Robolectric.buildActivity(HelperActivity.class).setup();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Stopping MainActivity with ignoreLock at 0 and without finishing stores show_locker. Its
		// resume then finishes it, and the helper's restart opens Locker.
		helper.pause().stop();
		main.pause().stop();
		main.restart().start().resume();
		assertTrue(main.get().isFinishing());
		helper.restart();
		assertEquals(Locker.class.getName(), next(helper.get()).getComponent().getClassName());
	}

	@Test
	public void comingBackFromTheImageViewerDoesNotLockNorDoesExitingWithBack() throws Exception {
		Steps.image(Steps.storage(), "photo.png");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Steps.tap((ListView) main.get().findViewById(R.id.listView1), "photo.png");
		Intent viewer = next(main.get());
		main.pause().stop();
		// Hands back the viewer's result before the resume, as returning from it would.
		shadowOf(main.get()).receiveResult(viewer, Activity.RESULT_CANCELED, null);
		main.restart().start().resume();
		assertFalse(main.get().isFinishing());

		main.get().onBackPressed();
		main.pause().stop();
		// The default of true makes this fail if the key was never written, so the flag must be
		// stored as false.
		assertFalse(main.get().getSharedPreferences("app_preference", 0).getBoolean("show_locker", true));
	}
}
