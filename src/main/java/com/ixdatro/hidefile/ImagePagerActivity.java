/*
 * Shows image files passed in through the intent as swipeable full-screen pages, and lets the user
 * lock, restore, delete, share or slideshow the current one. The adapter and every action share
 * one path list. Lock, restore and delete take the pager's current item as their index, change the
 * file on disk, remove that entry, then call notifyDataSetChanged so the pager rebuilds its pages.
 * Lock and restore run as AsyncTasks that rename the file or, if that fails, copy and delete it.
 * onStop sets show_locker in shared preferences unless exitFlag marks a deliberate exit.
 */
package com.ixdatro.hidefile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Full screen image viewer with lock/restore, delete, share and slideshow.
 */
public class ImagePagerActivity extends Activity {

	ImageButton restore;
	ImageButton delete;
	ImageButton share;
	ImageButton forward;
	ImageButton backward;
	ImageButton Slideplay;
	// pagerPosition is used to get the current position of ViewPager
	int pagerPosition;
	// Full paths of the images shown in the pager
	ArrayList<String> image_path;

	ViewPager pager;
	/**
	 * Bundle key under which onSaveInstanceState stores the current page and onCreate reads it
	 * back.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";

	public ImageLoader imageLoader;
	DisplayImageOptions options;
	int currentRotation = 0;
	/**
	 * Holds the last page inflated by instantiateItem; each new page overwrites it.
	 */
	View imageLayout;
	ImageLoaderConfiguration config;

	int selectedIndex = 0;
	/**
	 * Destination picked in the directory chooser, empty until then; Restore_Folder moves the file
	 * here and the next chooser opens at it.
	 */
	String m_chosenDir = "";
	// Follow from_where from where this activities called
	String from_where;
	LinearLayout ltop;
	LinearLayout ltop_line;
	LinearLayout lbottom;
	LinearLayout lbottom_line;
	/**
	 * true while the top and bottom bars are hidden; ImageToggleListener flips it on each tap of
	 * an image.
	 */
	boolean layout_state;
	/**
	 * Slideshow state: 0 stopped, 1 running; SlideshowClickListener toggles it and
	 * SlideshowRunnable resets it to 0 at the last image.
	 */
	int state = 0;
	/**
	 * Created when the slideshow starts; stays null until then, which is why each exit path checks
	 * it before removing callbacks.
	 */
	Handler handler;
	Runnable runnable;
	/**
	 * Index the slideshow is showing; it starts at the page where play was pressed.
	 */
	int slidepos;

	/**
	 * Set to 1 before a deliberate exit (back or share) so onStop does not set show_locker.
	 */
	int exitFlag = 0;

	ImagePagerAdapter pageradapter;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		exitFlag = 1;
		// Stops any pending slideshow tick so the runnable does not move the pager after the
		// activity finishes.
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// this is triggered on ALL key presses
		// just check for back:

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Repeats the back cleanup for the back key: marks a deliberate exit and stops the
			// slideshow before finishing.
			exitFlag = 1;
			if (handler != null) {
				handler.removeCallbacks(runnable);
			}
			finish();
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_pic);
		// The adapter is built on this same list object, so removing entries from image_path later
		// also lowers the adapter's page count.
		image_path = getIntent().getStringArrayListExtra("image_list");
		// Here you have specify position of ViewPager from where it has to
		// start
		pagerPosition = getIntent().getIntExtra("pos", 0);
		from_where = getIntent().getStringExtra("from_where");
		pageradapter = new ImagePagerAdapter(image_path);
		pager = (ViewPager) findViewById(R.id.pager);
		// A saved position from onSaveInstanceState overrides the intent's pos extra, so
		// recreation keeps the current page.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		ltop = (LinearLayout) findViewById(R.id.lid);
		lbottom = (LinearLayout) findViewById(R.id.lid1);
		ltop_line = (LinearLayout) findViewById(R.id.ltop);
		lbottom_line = (LinearLayout) findViewById(R.id.ltop1);

		Slideplay = (ImageButton) findViewById(R.id.slideplay);
		Slideplay.setImageResource(R.drawable.play_icon);
		// The layout of this page contains five buttons "delete","backward"
		// "forward" "share" "restore"
		restore = (ImageButton) findViewById(R.id.button_restore);
		delete = (ImageButton) findViewById(R.id.button_delete);
		share = (ImageButton) findViewById(R.id.button_share);
		forward = (ImageButton) findViewById(R.id.button_forword);
		backward = (ImageButton) findViewById(R.id.button_previous);
		// from_where must be present in the intent, since contains is called on it directly; when
		// it mentions filebrowser the same button runs LockFile, otherwise it opens the restore
		// flow.
		if (from_where.contains("filebrowser")) {
			restore.setImageResource(R.drawable.ic_lock);
		} else {
			restore.setImageResource(R.drawable.ic_lock_open);
		}
		// It initialize universalImageLoader
		InitializeUil();

		restore.setOnClickListener(new RestoreClickListener());
		delete.setOnClickListener(new DeleteClickListener());
		share.setOnClickListener(new ShareClickListener());
		forward.setOnClickListener(new ForwardClickListener());
		backward.setOnClickListener(new BackwardClickListener());
		Slideplay.setOnClickListener(new SlideshowClickListener());
		// setting adapter to ViewPager
		pager.setAdapter(pageradapter);
		// The adapter is set first so the pager has pages to move to.
		pager.setCurrentItem(pagerPosition);
	}

	/**
	 * Builds one page per path, each a touch image view with a loading spinner, filled
	 * asynchronously through imageLoader.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<String> images;
		private LayoutInflater inflater;

		ImagePagerAdapter(ArrayList<String> images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		// for updating dataset of adapter
		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes notifyDataSetChanged destroy and re-create all
			// live pages, so after a removal the pages at and after the removed index show their
			// new paths.
			return POSITION_NONE;
		}

		// for deleting images from ViewPager
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// Reads the shared list, so the count drops as soon as an action removes an entry.
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {

			// Inflated without attaching, because the pager adds the view itself at the end of
			// this method.
			imageLayout = inflater.inflate(R.layout.item_pager_image, view,
					false);
			// For setting rotation of Bitmap
			currentRotation = 0;

			TouchImageView imageView = (TouchImageView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			// new image toggle listener to handle when click on image
			imageView.setOnClickListener(new ImageToggleListener());

			// Load the image from local storage
			imageLoader.displayImage("file://" + image_path.get(position),

					imageView, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							String message = null;
							switch (failReason.getType()) {
							case IO_ERROR:
								message = getResources().getString(
										R.string.Input_Output_error);
								break;
							case DECODING_ERROR:
								message = getResources().getString(
										R.string.decoded);
								break;
							case NETWORK_DENIED:
								message = getResources().getString(
										R.string.denied);
								break;
							case OUT_OF_MEMORY:
								message = getResources().getString(
										R.string.memory);
								break;
							case UNKNOWN:
								message = getResources().getString(
										R.string.unknown);
								break;
							default:
								break;
							}
							// The spinner is hidden here and in onLoadingComplete, so a finished
							// load, failed or not, clears it.
							Toast.makeText(ImagePagerActivity.this, message,
									Toast.LENGTH_SHORT).show();

							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

							spinner.setVisibility(View.GONE);

						}

					});

			((ViewPager) view).addView(imageLayout, 0);
			// The page view itself is the key object, which isViewFromObject matches with equals.
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// The adapter keeps no state of its own; the current position is saved by the activity
			// instead.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		// Show or hide the top and bottom bars
		class ImageToggleListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				// Bars are made INVISIBLE rather than GONE, so they keep their space and the page
				// layout does not reflow when they toggle.
				if (layout_state) {
					ltop.setVisibility(View.VISIBLE);
					ltop_line.setVisibility(View.VISIBLE);
					lbottom.setVisibility(View.VISIBLE);
					lbottom_line.setVisibility(View.VISIBLE);
					layout_state = false;
				} else {
					ltop.setVisibility(View.INVISIBLE);
					ltop_line.setVisibility(View.INVISIBLE);
					lbottom.setVisibility(View.INVISIBLE);
					lbottom_line.setVisibility(View.INVISIBLE);
					layout_state = true;

				}
			}
		}

	}

	// Here in this AsyncTask file restore to selected directory by user
	class Restore_Folder extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		Boolean sucess;
		int current_pos;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(ImagePagerActivity.this);
			pd.setMessage(getResources().getString(R.string.Restoring_Folders));
			pd.setIndeterminate(true);
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The index is captured here and reused in onPostExecute, so the entry removed from
			// the list is the one that was moved.
			current_pos = pager.getCurrentItem();
			File file_to_move = new File(image_path.get(current_pos));
			File newFile = new File(m_chosenDir, file_to_move.getName());

			// renameTo fails, for example, when the target is on another storage volume;
			// copyDirectory then copies and deletes the source instead.
			boolean state = file_to_move.renameTo(newFile);
			if (!state) {
				try {
					copyDirectory(file_to_move, newFile);
					state = true;
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			// Update the MediaStore with the restored file
			new MyMediaScanner(ImagePagerActivity.this, newFile, null);

			sucess = state;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The list is only changed while the dialog is still up; on success the moved path is
			// removed and the pages rebuilt.
			if (pd.isShowing()) {
				pd.dismiss();
				if (sucess) {
					image_path.remove(current_pos);
					pageradapter.notifyDataSetChanged();
				}
				System.out.println("stststs");
				System.out.println("Rename Succedd>>>>>>>>>>" + sucess);
			}
		}

	}

	// Starts or stops the slideshow
	class SlideshowClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The first tap starts the show: it remembers the current page and schedules the first
			// advance two seconds later.
			if (state == 0) {
				Toast.makeText(ImagePagerActivity.this,
						getResources().getString(R.string.slideplay_started),
						Toast.LENGTH_SHORT).show();
				state = 1;
				Slideplay.setImageResource(R.drawable.stop_icon);
				slidepos = pager.getCurrentItem();
				handler = new Handler();
				runnable = new SlideshowRunnable();
				handler.postDelayed(runnable, 2000);
			} else {
				if (handler != null) {
					Toast.makeText(ImagePagerActivity.this,
							getResources().getString(R.string.slideplay_stopped),
							Toast.LENGTH_SHORT).show();
					handler.removeCallbacks(runnable);
					Slideplay.setImageResource(R.drawable.play_icon);
					state = 0;
				}

			}
		}

		class SlideshowRunnable implements Runnable {
			@Override
			public void run() {
				// Each tick advances one page and re-posts itself until the last index, then stops
				// and resets the button. With three images started at page 0, the ticks show pages
				// 1 and 2, and the third tick ends the show.
				if (slidepos < image_path.size() - 1) {
					slidepos++;
					pager.setCurrentItem(slidepos);
					pagerPosition = slidepos;
					handler.postDelayed(this, 2000);
				} else {
					if (handler != null) {
						Toast.makeText(
								ImagePagerActivity.this,
								getResources().getString(
										R.string.slideplay_stopped),
								Toast.LENGTH_SHORT).show();
						handler.removeCallbacks(runnable);
						Slideplay.setImageResource(R.drawable.play_icon);
						state = 0;
					}

				}

			}
		}
	}

	// An async task that moves the current file into the hidden .FolderLock
	// directory
	private class LockFile extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		int current_pos;
		boolean success;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(ImagePagerActivity.this);
			pd.setTitle(getResources().getString(R.string.Lock_File));
			pd.setMessage(getResources().getString(R.string.Locking_please_wait));
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			int currentapiVersion = android.os.Build.VERSION.SDK_INT;

			File MainDirectory;

			// .FolderLock goes under the SECONDARY_STORAGE path when that variable is set and the
			// path is writable, otherwise under primary external storage.
			if (System.getenv("SECONDARY_STORAGE") == null) {
				MainDirectory = new File(Environment
						.getExternalStorageDirectory() + "/.FolderLock");
			} else {
				if (new File(System.getenv("SECONDARY_STORAGE")).canWrite()) {
					MainDirectory = new File(System.getenv("SECONDARY_STORAGE")
							+ "/.FolderLock");
				} else {
					MainDirectory = new File(Environment
							.getExternalStorageDirectory() + "/.FolderLock");
				}

			}

			// Created, with any missing parents, on the first lock.
			if (!MainDirectory.exists()) {
				System.out.println("directory created>>>>>>"
						+ MainDirectory.mkdirs());
			}

			current_pos = pager.getCurrentItem();
			File file_to_move = new File(image_path.get(current_pos));
			File newFile = new File(MainDirectory, file_to_move.getName());

			// The same rename-then-copy fallback as Restore_Folder.
			success = file_to_move.renameTo(newFile);
			if (!success)

			{
				try {
					copyDirectory(file_to_move, newFile);
					success = true;
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			// JELLY_BEAN_MR2 is API 18 and KITKAT is 19, so exactly one of the two broadcasts is
			// sent: API 19 and up rescan the old path the file left, while older versions get a
			// remount broadcast for the whole external storage.
			if (currentapiVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				ImagePagerActivity.this
						.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
										.fromFile(file_to_move)));
			}

			if (currentapiVersion < Build.VERSION_CODES.KITKAT) {
				ImagePagerActivity.this.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
								+ Environment.getExternalStorageDirectory())));
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// As in Restore_Folder, the path is only removed while the dialog is still showing and
			// the move succeeded.
			if (pd.isShowing()) {
				pd.dismiss();
				if (success) {
					image_path.remove(current_pos);
					pageradapter.notifyDataSetChanged();
				}
			}
		}

	}

	// Moves all contents from source to target, deleting the source
	public void copyDirectory(File sourceLocation, File targetLocation)
			throws IOException {
		// Recurses depth first: directories are recreated at the target and filled child by child,
		// and files are streamed across in 1 KB chunks. Each source is deleted after its contents
		// are copied, so a directory is already empty when its own delete runs.
		if (sourceLocation.isDirectory()) {
			if (!targetLocation.exists() && !targetLocation.mkdirs()) {
				throw new IOException("Cannot create dir "
						+ targetLocation.getAbsolutePath());
			}
			String[] children = sourceLocation.list();
			for (int i = 0; i < children.length; i++) {
				copyDirectory(new File(sourceLocation, children[i]), new File(
						targetLocation, children[i]));
			}
		} else {
			// make sure the directory we plan to copy into exists
			File directory = targetLocation.getParentFile();
			// getParentFile is null for a bare file name, and then no directory is created.
			if (directory != null && !directory.exists() && !directory.mkdirs()) {
				throw new IOException("Cannot create dir "
						+ directory.getAbsolutePath());
			}
			InputStream in = new FileInputStream(sourceLocation);
			OutputStream out = new FileOutputStream(targetLocation);
			// Copy the bits from instream to outstream
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		}
		// Deleting the source here turns the copy into a move.
		sourceLocation.delete();

	}

	// It handle onClick of forward button
	class ForwardClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Starts from the pager's live position, so swipes made since the last press count.
			int current_pos = pager.getCurrentItem();
			if (current_pos < image_path.size()) {
				current_pos++;
				pager.setCurrentItem(current_pos);
				pagerPosition = current_pos;

			}
		}

	}

	// Loading universalimageloader
	private void InitializeUil() {
		// Destroying the shared singleton first lets init apply this configuration even if the
		// loader was set up earlier.
		ImageLoader.getInstance().destroy();
		imageLoader = ImageLoader.getInstance();
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory; the
		// stub, empty and failure cases all show the app icon.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon)
				.showImageForEmptyUri(R.drawable.icon)
				.showImageOnFail(R.drawable.icon).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).resetViewBeforeLoading(true)
				.build();
		// One loader thread. These options become the defaults, which is what displayImage in
		// instantiateItem uses, since it passes none.
		config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.MAX_PRIORITY).threadPoolSize(1)
				.defaultDisplayImageOptions(options).build();
		imageLoader.init(config);

	}

	// It handle onClick of restore button
	class RestoreClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Nothing to act on once every image has been removed; share and delete use the same
			// guard.
			if (image_path.isEmpty()) {
				return;
			}

			if (from_where.contains("filebrowser")) {
				new LockFile().execute();
			} else {
				AlertDialog.Builder alert1 = new AlertDialog.Builder(
						ImagePagerActivity.this);
				alert1.setTitle(getResources().getString(R.string.Confirm));
				alert1.setMessage(getResources().getString(R.string.unhide_message));
				alert1.setPositiveButton(
						getResources().getString(R.string.ok),
						new ConfirmRestoreListener());
				alert1.setNegativeButton(
						getResources().getString(R.string.Cancel),
						new CancelRestoreListener());
				alert1.create().show();
			}
		}

		class CancelRestoreListener implements DialogInterface.OnClickListener {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();

			}

		}

		class ConfirmRestoreListener implements DialogInterface.OnClickListener {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				DirectoryChooserDialog directoryChooserDialog = new DirectoryChooserDialog(
						ImagePagerActivity.this, new ChosenDirListener());
				directoryChooserDialog.setNewFolderEnabled(false);
				// Opens at the last chosen directory, empty the first time, with folder creation
				// turned off.
				directoryChooserDialog.chooseDirectory(m_chosenDir);

			}

			class ChosenDirListener implements
					DirectoryChooserDialog.ChosenDirectoryListener {
				@Override
				public void onChosenDir(String chosenDir) {
					m_chosenDir = chosenDir;
					// Restore only starts when the chosen directory is writable; otherwise the
					// user is told to change the location.
					if (new File(m_chosenDir).canWrite()) {

						Toast.makeText(ImagePagerActivity.this,
								"Restored to: " + chosenDir, Toast.LENGTH_LONG)
								.show();

						new Restore_Folder().execute();
					} else {
						Toast.makeText(
								ImagePagerActivity.this,
								getResources().getString(
										R.string.change_loc),
								Toast.LENGTH_LONG).show();
					}

				}
			}
		}

	}

	class BackwardClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int current_pos = pager.getCurrentItem();
			// Stops at the first page.
			if (current_pos > 0) {
				current_pos--;
				pager.setCurrentItem(current_pos);
				pagerPosition = current_pos;
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// A stop without a deliberate exit, such as leaving through home, sets show_locker in
		// app_preference; back and share set exitFlag first and skip this.
		if (exitFlag == 0) {
			SharedPreferences s = getSharedPreferences("app_preference", MODE_PRIVATE);
			s.edit().putBoolean("show_locker", true).commit();
		}
	}

	class ShareClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (image_path.isEmpty()) {
				return;
			}
			int current_pos = pager.getCurrentItem();
			File f = new File(image_path.get(current_pos));
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			Uri screenshotUri = Uri.fromFile(f);
			sharingIntent.setType("image/*");
			sharingIntent.putExtra(Intent.EXTRA_TEXT,
					"Body text of the new status");
			// The image is passed as a file URI under a generic image type.
			sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
			startActivity(Intent.createChooser(sharingIntent,
					"Share image using"));
			// Marks a deliberate exit so onStop, which may run while the chooser or target app is
			// in front, does not set show_locker.
			exitFlag = 1;
		}

	}

	// Asks for confirmation and deletes the current image
	class DeleteClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (image_path.isEmpty()) {
				return;
			}

			AlertDialog.Builder alert1 = new AlertDialog.Builder(
					ImagePagerActivity.this);
			alert1.setTitle(getResources().getString(R.string.Confirm));
			alert1.setMessage(getResources().getString(R.string.delete_message));
			alert1.setPositiveButton(getResources().getString(R.string.ok),
					new ConfirmDeleteListener());
			alert1.setNegativeButton(getResources().getString(R.string.Cancel),
					new CancelDeleteListener());
			alert1.create().show();
		}

		// It handle positive button of delete
		class ConfirmDeleteListener implements DialogInterface.OnClickListener {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The current item is read twice, and nothing between the two reads changes it, so
				// the deleted file and the removed entry match.
				File file = new File(
						image_path.get(pager.getCurrentItem()));
				file.delete();
				image_path.remove(pager.getCurrentItem());
				pageradapter.notifyDataSetChanged();
			}
		}

		// It handle negative button of delete
		class CancelDeleteListener implements DialogInterface.OnClickListener {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();

			}

		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate as the starting page.
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

}
