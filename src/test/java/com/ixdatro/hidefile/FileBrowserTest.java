/*
 * Drives the browser page of MainActivity over storage built in files(). That storage holds a
 * folder Docs with two text files, a 12 KB note.txt, data.qqq of an unknown type and an image.
 * Rows are found and read by file name through Steps. The tests check listing order, row text,
 * moving in and out of folders with back, opening files, search, and locking a selection.
 */
package com.ixdatro.hidefile;

import static com.ixdatro.hidefile.Steps.file;
import static com.ixdatro.hidefile.Steps.names;
import static com.ixdatro.hidefile.Steps.storage;
import static com.ixdatro.hidefile.Steps.tap;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** J4 browse, J5 open a file, J6 search, J7 lock: the browser page of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {

	File photo;
	MainActivity main;
	ListView list;

	/**
	 * Runs before each test, so every test starts with the same tree and a new MainActivity.
	 */
	@Before
	public void files() throws Exception {
		file(new File(storage(), "Docs"), "a.txt", 10);
		file(new File(storage(), "Docs"), "b.txt", 10);
		file(storage(), "note.txt", 12 * 1024);
		file(storage(), "data.qqq", 10);
		photo = Steps.image(storage(), "photo.png");
		main = Steps.main();
		list = (ListView) main.findViewById(R.id.listView1);
	}

	@Test
	public void browseShowsRowsEntersFoldersAndBackGoesUpThenExits() throws Exception {
		assertEquals(asList("Docs", "data.qqq", "note.txt", "photo.png"), names(list));
		// A file row shows its size: 12 × 1024 bytes is 12KB. A folder row shows its item count,
		// here 2.
		assertEquals("note.txt | 12KB", Steps.row(list, "note.txt"));
		assertEquals("Docs | 2 Items", Steps.row(list, "Docs"));
		// app.apk is added after the list was built but appears on entering Docs, so a folder is
		// read when it is entered.
		Steps.apk(new File(storage(), "Docs"));
		tap(list, "Docs");
		assertEquals(asList("a.txt", "app.apk", "b.txt"), names(list));
		main.onBackPressed();
		assertEquals(asList("Docs", "data.qqq", "note.txt", "photo.png"), names(list));
		assertFalse(main.isFinishing());
		// A second back at the storage root exits.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void bothPagesWorkAgainAfterARotation() {
		// recreate stands for a rotation. The pages must still respond through the fragments that
		// PagesAdapter.instantiateItem takes over.
		main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		list = (ListView) main.findViewById(R.id.listView1);
		tap(list, "Docs");
		assertEquals(asList("a.txt", "b.txt"), names(list));
		main.onBackPressed();
		assertEquals(asList("Docs", "data.qqq", "note.txt", "photo.png"), names(list));
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		Steps.idle();
		// The locked page's grid has four tiles.
		assertEquals(4, ((GridView) main.findViewById(R.id.grid_view)).getAdapter().getCount());
	}

	@Test
	public void sizesCountInKilobytesThenMegabytesThenGigabytes() throws Exception {
		file(storage(), "tiny.bin", 1);
		file(storage(), "one.bin", 1024 * 1024);
		// The L suffix keeps the arithmetic in long. 3 × 1024³ is 3221225472, which does not fit
		// in an int.
		file(storage(), "five.bin", 5L * 1024 * 1024 + 1);
		file(storage(), "three.bin", 3L * 1024 * 1024 * 1024 + 1);
		main = Steps.main();
		list = (ListView) main.findViewById(R.id.listView1);
		// 1 byte shows as 0KB. Exactly 1 MiB stays 1024KB, and the unit only moves up above it: 5
		// MiB + 1 shows as 5MB and 3 GiB + 1 as 3GB.
		assertEquals("tiny.bin | 0KB", Steps.row(list, "tiny.bin"));
		assertEquals("one.bin | 1024KB", Steps.row(list, "one.bin"));
		assertEquals("five.bin | 5MB", Steps.row(list, "five.bin"));
		assertEquals("three.bin | 3GB", Steps.row(list, "three.bin"));
	}

	@Test
	public void openFileShowsImagesViewsKnownTypesAndRefusesTheRest() {
		tap(list, "photo.png");
		Intent viewer = shadowOf(main).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(asList(photo.getPath()), viewer.getStringArrayListExtra("image_list"));
		assertEquals(0, viewer.getIntExtra("pos", -1));
		assertEquals("filebrowser", viewer.getStringExtra("from_where"));

		tap(list, "note.txt");
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		assertEquals(Uri.fromFile(new File(storage(), "note.txt")), view.getData());

		// From here Robolectric starts only activities that some app resolves, so the same tap now
		// shows the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(list, "note.txt");
		assertEquals("No app can open this file", ShadowToast.getTextOfLatestToast());

		tap(list, "data.qqq");
		assertEquals("Unsupported File", ShadowToast.getTextOfLatestToast());
		tap(list, "Docs");
		assertEquals(asList("a.txt", "b.txt"), names(list));
	}

	MenuItem search() {
		return shadowOf(main).getOptionsMenu().findItem(R.id.item_search);
	}

	@Test
	public void searchFiltersByNameAndClosingShowsAllAgain() {
		search().expandActionView();
		((EditText) search().getActionView()).setText("NOTE");
		// "NOTE" matches note.txt, so the search ignores case.
		assertEquals(asList("note.txt"), names(list));
		search().collapseActionView();
		assertEquals(asList("Docs", "data.qqq", "note.txt", "photo.png"), names(list));
	}

	@Test
	public void lockMovesTheSelectionIntoFolderLock() throws Exception {
		shadowOf(main).clickMenuItem(R.id.item_lock);
		assertEquals("Select at least one item", ShadowToast.getTextOfLatestToast());

		// A long press starts selecting, and later taps toggle rows instead of opening them.
		// photo.png is tapped twice and ends unselected, and Docs is selected rather than entered,
		// so only note.txt and Docs move.
		Steps.longPress(list, "note.txt");
		tap(list, "photo.png");
		tap(list, "Docs");
		tap(list, "photo.png");
		shadowOf(main).clickMenuItem(R.id.item_lock);
		// The move finishes later, so the test waits until the list shrinks to two rows.
		Steps.idleUntil(() -> names(list).size() == 2);
		assertEquals(asList("data.qqq", "photo.png"), names(list));
		assertTrue(new File(Steps.locked(), "note.txt").isFile());
		assertTrue(new File(Steps.locked(), "Docs/a.txt").isFile());
		// Docs moves whole, contents and all.
		assertFalse(new File(storage(), "Docs").exists());
	}

	@Test
	public void aSelectionMadeWhileSearchingStaysWithItsFile() throws Exception {
		search().expandActionView();
		((EditText) search().getActionView()).setText("png");
		// photo.png is row 0 of the filtered list but row 3 of the full one. Locking it after
		// closing the search shows the selection follows the file, not the row.
		Steps.longPress(list, "photo.png");
		search().collapseActionView();
		assertEquals(4, names(list).size());
		shadowOf(main).clickMenuItem(R.id.item_lock);
		Steps.idleUntil(() -> names(list).size() == 3);
		assertEquals(asList("Docs", "data.qqq", "note.txt"), names(list));
		assertTrue(new File(Steps.locked(), "photo.png").isFile());
	}
}
