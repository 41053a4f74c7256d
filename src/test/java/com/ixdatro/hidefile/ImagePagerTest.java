/*
 * Checks the image viewer as the browser and the locked folder open it. open() puts three images
 * in storage or the locked folder, taps a.png on that page and builds the viewer from the intent
 * the tap started. shown and shownWidth find the page on screen and read its bitmap. click and
 * tapImage press a control and let the main looper settle. The tests cover paging, the bars, the
 * slideshow, share, delete, lock and restore.
 */
package com.ixdatro.hidefile;

import static com.ixdatro.hidefile.Steps.locked;
import static com.ixdatro.hidefile.Steps.storage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** J13 the image viewer, opened from the browser and from the locked folder as they open it. */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerTest {

	ImagePagerActivity viewer;
	ViewPager pager;
	List<String> images;

	/** Opens the viewer on image a.png as the browser (page 0) or the locked folder (page 1) does. */
	void open(int page) throws Exception {
		// The images go into whichever folder the chosen page lists.
		File dir = page == 0 ? storage() : locked();
		for (String name : new String[] { "a.png", "b.png", "c.png" }) {
			Steps.image(dir, name);
		}
		MainActivity main = Steps.main();
		ListView list = (ListView) main.findViewById(page == 0 ? R.id.listView1 : R.id.list_view);
		// On the locked page, tile 0 (Pictures) must open its list before a.png can be tapped.
		if (page == 1) {
			((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
			((GridView) main.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
		}
		Steps.tap(list, "a.png");
		Intent i = shadowOf(main).getNextStartedActivity();
		images = i.getStringArrayListExtra("image_list");
		viewer = Robolectric.buildActivity(ImagePagerActivity.class, i).setup().get();
		pager = (ViewPager) viewer.findViewById(R.id.pager);
		// Two presses of previous leave the pager on item 0, where the tests start.
		click(R.id.button_previous);
		click(R.id.button_previous);
	}

	void click(int button) {
		viewer.findViewById(button).performClick();
		Steps.idle();
	}

	View shown() {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The pager keeps neighbouring pages laid out too. The one on screen is the page whose
			// left edge equals the scroll offset.
			if (page.getLeft() == pager.getScrollX()) {
				return page.findViewById(R.id.image);
			}
		}
		throw new AssertionError("no page shown");
	}

	/** The width of the bitmap shown: 8 once the file's image has replaced the stub. */
	int shownWidth() {
		Drawable d = ((ImageView) shown()).getDrawable();
		// Returns -1 while no bitmap is set.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	void tapImage() {
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at the same point make a single tap.
		shown().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shown().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		Steps.idle();
	}

	@Test
	public void pagesLoadTheirImagesButtonsPageAndATapTogglesTheBars() throws Exception {
		open(0);
		assertEquals(0, pager.getCurrentItem());
		// The image loads after setup, so the test waits for the 8-pixel bitmap.
		Steps.idleUntil(() -> shownWidth() == 8);
		assertEquals(8, shownWidth());
		click(R.id.button_forword);
		click(R.id.button_forword);
		assertEquals(2, pager.getCurrentItem());
		click(R.id.button_forword);
		// Forward at the last page stays on page 2.
		assertEquals(2, pager.getCurrentItem());
		click(R.id.button_previous);
		assertEquals(1, pager.getCurrentItem());

		tapImage();
		// The first tap hides the bars and the second shows them again.
		assertEquals(View.INVISIBLE, viewer.findViewById(R.id.lid).getVisibility());
		assertEquals(View.INVISIBLE, viewer.findViewById(R.id.lid1).getVisibility());
		tapImage();
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.lid).getVisibility());
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.ltop1).getVisibility());
	}

	@Test
	public void slideshowStartsAdvancesAndStops() throws Exception {
		open(0);
		click(R.id.slideplay);
		assertEquals("Slideshow started", ShadowToast.getTextOfLatestToast());
		// After 2 s the slideshow has moved one page. After it stops, 4 more seconds leave the
		// pager on page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, pager.getCurrentItem());
		click(R.id.slideplay);
		assertEquals("Slideshow stopped", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void shareOffersTheShownImage() throws Exception {
		open(0);
		click(R.id.button_forword);
		click(R.id.button_share);
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// One forward press shows images[1], and that is the file shared.
		assertEquals(Uri.fromFile(new File(images.get(1))), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void deleteAndLockTakeTheShownImage() throws Exception {
		open(0);
		File first = new File(images.get(0));
		File second = new File(images.get(1));
		click(R.id.button_delete);
		Steps.ok();
		assertFalse(first.exists());
		// Deleting the first image leaves 2 pages, with the second image shown.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(second.getPath(), images.get(pager.getCurrentItem()));
		// A folder with the image's name in the locked folder blocks the lock, so the count stays
		// at 2 and the file stays.
		File inTheWay = new File(locked(), second.getName());
		inTheWay.mkdirs();
		click(R.id.button_restore);
		Steps.idleUntil(() -> !Steps.dialog().isShowing());
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(second.isFile());
		inTheWay.delete();
		click(R.id.button_restore);
		// Once the blocker is removed, the lock succeeds and one page remains.
		Steps.idleUntil(() -> pager.getAdapter().getCount() == 1);
		assertFalse(second.exists());
		assertTrue(new File(locked(), second.getName()).isFile());

		click(R.id.button_delete);
		Steps.ok();
		assertEquals(0, pager.getAdapter().getCount());
		// With no images left, share, delete and restore do nothing and the count stays at 0.
		click(R.id.button_share);
		click(R.id.button_delete);
		click(R.id.button_restore);
		assertEquals(0, pager.getAdapter().getCount());
	}

	@Test
	public void restoreMovesTheShownImageToTheChosenFolder() throws Exception {
		// Restore from the locked folder goes through two dialogs. The second is a folder chooser
		// titled with the storage root, and a folder there with the image's name blocks the move,
		// so all 3 pages stay.
		open(1);
		File first = new File(images.get(0));
		File inTheWay = new File(storage(), first.getName());
		inTheWay.mkdirs();
		click(R.id.button_restore);
		Steps.ok();
		Steps.ok();
		Steps.idleUntil(() -> !Steps.dialog().isShowing());
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(first.isFile());
		inTheWay.delete();
		click(R.id.button_restore);
		Steps.ok();
		assertEquals(storage().getPath(), Steps.title());
		Steps.ok();
		// With the blocker gone, the move succeeds and 2 pages remain.
		Steps.idleUntil(() -> pager.getAdapter().getCount() == 2);
		assertFalse(first.exists());
		assertTrue(new File(storage(), first.getName()).isFile());
	}
}
