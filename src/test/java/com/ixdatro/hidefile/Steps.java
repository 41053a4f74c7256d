package com.ixdatro.hidefile;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared steps of the tests: files on the test's storage, taps on lists and dialogs, waits. */
final class Steps {

	static File storage() {
		return Environment.getExternalStorageDirectory();
	}

	static File locked() {
		return new File(storage(), ".FolderLock");
	}

	/** A file of the given size in dir, made with its folders. */
	static File file(File dir, String name, long bytes) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		RandomAccessFile r = new RandomAccessFile(f, "rw");
		r.setLength(bytes);
		r.close();
		return f;
	}

	/** A small real PNG picture. */
	static File image(File dir, String name) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** app.apk in dir: an app archive whose launcher icon is a vector drawable. */
	static void apk(File dir) throws Exception {
		Files.copy(Steps.class.getResourceAsStream("/vector_icon.apk"), new File(dir, "app.apk").toPath());
	}

	static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper while background work (AsyncTask, image loading) goes on. */
	static void idleUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			idle();
			Thread.sleep(10);
		}
		idle();
	}

	/** The names an AdapterView shows, sorted. */
	static List<String> names(AdapterView<?> list) {
		List<String> names = new ArrayList<String>();
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			names.add(((FileDetails) a.getItem(i)).getfile_name());
		}
		Collections.sort(names);
		return names;
	}

	static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((FileDetails) list.getAdapter().getItem(i)).getfile_name().equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	static void tap(ListView list, String name) {
		int p = position(list, name);
		list.performItemClick(null, p, p);
		idle();
	}

	static void longPress(ListView list, String name) {
		int p = position(list, name);
		list.getOnItemLongClickListener().onItemLongClick(list, null, p, p);
		idle();
	}

	/** The row's texts: name, size, date. */
	static String row(ListView list, String name) {
		android.view.View v = list.getAdapter().getView(position(list, name), null, list);
		return ((TextView) v.findViewById(R.id.textView1)).getText() + " | "
				+ ((TextView) v.findViewById(R.id.item_size)).getText();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String title() {
		return shadowOf(dialog()).getTitle().toString();
	}

	/** The items of the latest list dialog. */
	static List<String> items() {
		List<String> items = new ArrayList<String>();
		for (CharSequence c : shadowOf(dialog()).getItems()) {
			items.add(c.toString());
		}
		return items;
	}

	static void ok() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}
}
