/*
 * Exercises MainActivity's locked page over a folder filled in files(): two images, a video, an
 * mp3, a pdf, a .qqq of unknown type, an apk and a folder Album. It also adds an empty storage
 * folder Target as a restore destination. The grid shows four category tiles. A tile swaps the
 * grid for a list, and back steps out of folders and lists before it exits. The tests check the
 * counts, opening files, restoring through the folder chooser, and deleting.
 */
package com.ixdatro.hidefile;

import static com.ixdatro.hidefile.Steps.file;
import static com.ixdatro.hidefile.Steps.locked;
import static com.ixdatro.hidefile.Steps.names;
import static com.ixdatro.hidefile.Steps.storage;
import static com.ixdatro.hidefile.Steps.tap;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** J8 the locked folder's grid and lists, J9 open, J10 restore, J11 delete: MainActivity's second page. */
@RunWith(RobolectricTestRunner.class)
public class LockedFolderTest {

	MainActivity main;
	GridView grid;
	ListView list;

	@Before
	public void files() throws Exception {
		Steps.image(locked(), "a.png");
		file(locked(), "b.jpg", 10);
		file(locked(), "movie.mp4", 10);
		file(locked(), "song.mp3", 1);
		file(locked(), "doc.pdf", 10);
		file(locked(), "notes.qqq", 10);
		Steps.apk(locked());
		file(new File(locked(), "Album"), "x.png", 10);
		// Album holds a subfolder as well as x.png.
		new File(locked(), "Album/inner").mkdirs();
		new File(storage(), "Target").mkdirs();
		main = Steps.main();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		Steps.idle();
		grid = (GridView) main.findViewById(R.id.grid_view);
		list = (ListView) main.findViewById(R.id.list_view);
	}

	List<String> tiles() {
		List<String> tiles = new ArrayList<String>();
		// Builds the first four tiles straight from the adapter, without laying out the grid.
		for (int i = 0; i < 4; i++) {
			View tile = grid.getAdapter().getView(i, null, grid);
			tiles.add(((TextView) tile.findViewById(R.id.grid_text)).getText().toString());
		}
		return tiles;
	}

	void tile(int position) {
		grid.performItemClick(null, position, position);
		Steps.idle();
	}

	@Test
	public void gridCountsEachCategoryAndEachTileListsIt() {
		// Pictures counts only a.png and b.jpg, not Album/x.png. Others counts the four files that
		// are not a picture, a video or a folder.
		assertEquals(asList("Pictures (2)", "Videos (1)", "All Folders (1)", "Others (4)"), tiles());
		tile(0);
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(asList("a.png", "b.jpg"), names(list));
		main.onBackPressed();
		assertEquals(View.VISIBLE, grid.getVisibility());
		tile(1);
		assertEquals(asList("movie.mp4"), names(list));
		main.onBackPressed();
		tile(3);
		assertEquals(asList("app.apk", "doc.pdf", "notes.qqq", "song.mp3"), names(list));
		// A 1-byte file shows as 0KB.
		assertEquals("song.mp3 | 0KB", Steps.row(list, "song.mp3"));
		main.onBackPressed();
		tile(2);
		assertEquals(asList("Album"), names(list));
		tap(list, "Album");
		assertEquals(asList("inner", "x.png"), names(list));
		main.onBackPressed();
		assertEquals(asList("Album"), names(list));
		// Back leaves the folder, then the list, and only at the grid does a further back exit.
		main.onBackPressed();
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void countsFollowALockOnTheBrowserPage() throws Exception {
		Steps.image(storage(), "new.png");
		// MainActivity is rebuilt so the browser lists new.png.
		main = Steps.main();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		ListView browser = (ListView) main.findViewById(R.id.listView1);
		Steps.longPress(browser, "new.png");
		shadowOf(main).clickMenuItem(R.id.item_lock);
		Steps.idleUntil(() -> !names(browser).contains("new.png"));
		pager.setCurrentItem(1);
		Steps.idle();
		grid = (GridView) main.findViewById(R.id.grid_view);
		// After the lock, the Pictures count rises from 2 to 3.
		assertEquals("Pictures (3)", tiles().get(0));
	}

	@Test
	public void openLockedFileShowsImagesViewsKnownTypesAndRefusesTheRest() {
		tile(0);
		tap(list, "b.jpg");
		Intent viewer = shadowOf(main).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("lockedfolder", viewer.getStringExtra("from_where"));
		List<String> images = viewer.getStringArrayListExtra("image_list");
		assertEquals(new File(locked(), "b.jpg").getPath(), images.get(viewer.getIntExtra("pos", -1)));
		// The viewer gets only the list's two pictures, and pos points at b.jpg.
		assertEquals(2, images.size());
		main.onBackPressed();
		tile(3);
		tap(list, "notes.qqq");
		assertEquals("Unsupported File", ShadowToast.getTextOfLatestToast());
		tap(list, "doc.pdf");
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
	}

	@Test
	public void restoreMovesTheSelectionToTheChosenFolder() throws Exception {
		shadowOf(main).clickMenuItem(R.id.button_folder_restore);
		assertEquals("Select at least one item", ShadowToast.getTextOfLatestToast());
		tile(0);
		Steps.longPress(list, "a.png");
		shadowOf(main).clickMenuItem(R.id.button_folder_restore);
		Steps.ok();
		// The chooser opens on the storage root, where Target is the only non-hidden folder listed
		// after "..".
		assertEquals(asList("..", "Target"), Steps.items());
		// Picking Target opens a new chooser on it; the next ok confirms Target.
		shadowOf(Steps.dialog()).clickOnItem(1);
		Steps.idle();
		Steps.ok();
		Steps.idleUntil(() -> names(list).size() == 1);
		assertEquals(asList("b.jpg"), names(list));
		assertTrue(new File(storage(), "Target/a.png").isFile());
		assertFalse(new File(locked(), "a.png").exists());
	}

	@Test
	public void restoreToAFolderThatCannotBeWrittenMovesNothing() throws Exception {
		tile(0);
		Steps.longPress(list, "a.png");
		shadowOf(main).clickMenuItem(R.id.button_folder_restore);
		Steps.ok();
		shadowOf(Steps.dialog()).clickOnItem(1);
		Steps.idle();
		// Target is removed after it was chosen but before OK, while the chooser still holds its
		// path.
		new File(storage(), "Target").delete();
		Steps.ok();
		Steps.idleUntil(() -> false);
		assertEquals("That folder can't be written: choose another", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(locked(), "a.png").isFile());
		// Nothing moved, so the list still shows both pictures.
		assertEquals(asList("a.png", "b.jpg"), names(list));
	}

	@Test
	public void deleteRemovesTheSelectionAfterConfirm() throws Exception {
		tile(3);
		shadowOf(main).clickMenuItem(R.id.button_folder_delete);
		assertEquals("Select at least one item", ShadowToast.getTextOfLatestToast());
		// The long press selects song.mp3, the tap adds notes.qqq, and delete asks for
		// confirmation first.
		Steps.longPress(list, "song.mp3");
		tap(list, "notes.qqq");
		shadowOf(main).clickMenuItem(R.id.button_folder_delete);
		Steps.ok();
		Steps.idleUntil(() -> names(list).size() == 2);
		assertEquals(asList("app.apk", "doc.pdf"), names(list));
		assertFalse(new File(locked(), "song.mp3").exists());
		assertFalse(new File(locked(), "notes.qqq").exists());
	}
}
