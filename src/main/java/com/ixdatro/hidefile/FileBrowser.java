/*
 * Lists the entries of a storage directory in a Fragment, opens tapped files by their MIME type
 * and moves long-press-marked entries into a hidden ".FolderLock" directory. onActivityCreated
 * picks a root path and calls chooseDirectory, which fills m_subdirs and the parallel click_state
 * list through getDirectories. updateDirectory later clears and refills those same list objects,
 * then hands them to the adapter. Video thumbnails are filled in by a background task after each
 * listing. Locking runs in another task that reloads the listing when it ends. m_dir tracks the
 * current path, and updateFileBrowser walks it back up until the root is reached.
 */
package com.ixdatro.hidefile;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("ValidFragment")
public class FileBrowser extends Fragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private EditText editsearch;
	/**
	 * True means a tap opens a file or enters a folder. A long press sets it false to enter
	 * selection mode, where taps toggle marks. It returns to true when the last mark is cleared or
	 * after locking.
	 */
	boolean open_on_click = true;
	/**
	 * Current directory path; onItemClick appends the tapped name before it knows whether the
	 * entry is a file, and restores the parent for files.
	 */
	private String m_dir = "";
	private String m_sdcardDirectory = "";
	/**
	 * Entries shown in the list; index i here matches index i in click_state.
	 */
	private List<FileDetails> m_subdirs = null;
	public static boolean lock_file = false;

	/**
	 * Fresh all-false list built by each getDirectories call, one slot per non-hidden entry.
	 * chooseDirectory adopts this object as click_state, while updateDirectory copies its values
	 * into the existing click_state.
	 */
	private List<Boolean> click_state_refer;
	private List<Boolean> click_state;
	/**
	 * Both are rebuilt on every listing: video_file holds video entries still waiting for
	 * thumbnails, image_file holds image paths passed to the image pager.
	 */
	private List<FileDetails> video_file;
	private ArrayList<String> image_file;

	MimeTypeMap myMime;
	ListView lv;
	FilemanageAdapter manageAdapter;
	CreateVideoThumb videothumb;
	MenuItem menuSearch;
	public Context m_context;
	int version;
	File file;

	/**
	 * Public no-argument constructor that the fragment framework uses to recreate the fragment;
	 * m_context is filled in onActivityCreated.
	 */
	public FileBrowser() {
	}

	public FileBrowser(Context c) {
		m_context = c;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.activity_file_browser, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Replaces any context passed to the other constructor, so from here on the hosting
		// activity is used.
		m_context = getActivity();

		setHasOptionsMenu(true);

		InitializeView(getView());

		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {

		}
		myMime = MimeTypeMap.getSingleton();
		// When SECONDARY_STORAGE is set and writable, the root is the grandparent of primary
		// storage, e.g. /storage/emulated/0 gives /storage; otherwise it is the primary storage
		// path itself.
		try {
			if (System.getenv("SECONDARY_STORAGE") == null) {
				m_sdcardDirectory = Environment.getExternalStorageDirectory()
						.getPath();
			} else {
				File f = new File(System.getenv("SECONDARY_STORAGE"));
				if (f.canWrite()) {
					m_sdcardDirectory = Environment
							.getExternalStorageDirectory()
							.getParentFile()
							.getParent();
				} else {
					m_sdcardDirectory = Environment
							.getExternalStorageDirectory().getPath();
				}
			}
			// Canonical form lets the equals test in updateFileBrowser match the canonical m_dir
			// that chooseDirectory stores; on IOException the uncanonicalized path is kept.
			m_sdcardDirectory = new File(m_sdcardDirectory).getCanonicalPath();
		} catch (final IOException ioe) {
		}

		version = android.os.Build.VERSION.SDK_INT;

		// Must run before the adapter is built, because it sets the m_subdirs and click_state
		// objects the adapter receives.
		chooseDirectory(m_sdcardDirectory);

		manageAdapter = new FilemanageAdapter(m_context, m_subdirs, click_state);
		lv.setAdapter(manageAdapter);
		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// When LockedFolder has raised unlock_file, reload the listing once and clear the flag.
		if (LockedFolder.unlock_file) {
			LockedFolder.unlock_file = false;
			updateDirectory();
		}
		// Clearing first keeps items from piling up when the menu is created again.
		menu.clear();

		inflater.inflate(R.menu.file_browser, menu);

		// The search item's action view is an EditText; every edit goes through SearchTextWatcher
		// into the adapter filter.
		editsearch = (EditText) menu.findItem(R.id.item_search).getActionView();

		editsearch.addTextChangedListener(textWatcher);

		menuSearch = menu.findItem(R.id.item_search);

		menuSearch.setOnActionExpandListener(new SearchExpandListener());

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.item_lock:
			// Locking needs at least one marked entry; otherwise only a toast is shown.
			if (!click_state.contains(true)) {
				Toast.makeText(m_context,
						getResources().getString(R.string.Select_atleast_one),
						Toast.LENGTH_SHORT).show();
			} else {
				lock_file = true;
				new LockFile().execute();
			}

			break;
		default:
			break;
		}
		return true;
	}

	private void InitializeView(View view) {
		lv = (ListView) view.findViewById(R.id.listView1);
	}

	public void chooseDirectory(String dir) {
		File dirFile = new File(dir);
		// A missing path or a non-directory falls back to the root. If canonicalization fails, the
		// method returns and leaves all prior state untouched.
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			dir = m_sdcardDirectory;
		}

		try {
			dir = new File(dir).getCanonicalPath();
		} catch (final IOException ioe) {
			return;
		}

		m_dir = dir;
		m_subdirs = getDirectories(dir);
		// click_state now is the same object as click_state_refer; the next getDirectories call
		// replaces click_state_refer, so the two then part.
		click_state = click_state_refer;

	}

	private void updateDirectory() {

		// Clears before getDirectories runs, then refills the same objects. The lists stay in step
		// as long as getDirectories builds a new click_state_refer before the copy on the
		// following line.
		m_subdirs.clear();
		click_state.clear();

		m_subdirs.addAll(getDirectories(m_dir));
		click_state.addAll(click_state_refer);

		manageAdapter.UpdateMainDirectory_Copy(m_subdirs);
		manageAdapter.UpdateCheckState_Copy(click_state);
		manageAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds one FileDetails per non-hidden entry in listing order, with the icon chosen from the
	 * extension's MIME type. As side effects it resets video_file, image_file and
	 * click_state_refer. A missing or unreadable directory yields an empty list.
	 */
	public List<FileDetails> getDirectories(String dir) {
		List<FileDetails> dirs = new ArrayList<FileDetails>();

		video_file = new ArrayList<FileDetails>();
		image_file = new ArrayList<String>();

		click_state_refer = new ArrayList<Boolean>();

		final File dirFile = new File(dir);

		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return dirs;
		}

		final File[] f = dirFile.listFiles();

		if (f == null) {
			return dirs;
		}

		for (File file : f) {

			// Hidden entries get neither a row nor a mark slot, which keeps click_state aligned
			// with dirs.
			if (!file.isHidden()) {
				click_state_refer.add(false);
				if (file.isFile()) {
					String mimeType = null;

					// fileExt keeps the dot, so substring(1) strips it for MimeTypeMap, e.g.
					// "/a/Photo.JPG" gives ".jpg" then "jpg".
					String ext = fileExt(file.toString());

					if (ext != null) {
						mimeType = myMime.getMimeTypeFromExtension(ext
								.substring(1));
					}

					// With no known MIME type the entry keeps a null type, which onItemClick
					// reports as unsupported.
					if (mimeType == null) {

						dirs.add(new FileDetails(mimeType, BitmapFactory
								.decodeResource(m_context.getResources(),
										R.drawable.ic_file), file.getName(),
								null, file.getPath(), getSize(file.length()),
								new SimpleDateFormat("MMM d, yyyy HH:mm")
										.format(new Date(file.lastModified()))));

					} else if (mimeType.contains("image")) {

						// Image rows carry no bitmap and store the path in the thumbnail field;
						// the path also goes into image_file for the pager.
						FileDetails fd = new FileDetails(mimeType, null,
								file.getName(), file.getPath(), file.getPath(),
								getSize(file.length()),
								new SimpleDateFormat("MMM d, yyyy HH:mm")
										.format(new Date(file.lastModified())));

						image_file.add(file.getPath());
						dirs.add(fd);

					} else if (mimeType.contains("video")) {

						// Video rows start without a bitmap; CreateVideoThumb sets it later on
						// this same object, which is why it is also kept in video_file.
						FileDetails fd = new FileDetails(mimeType, null,
								file.getName(), null, file.getPath(),
								getSize(file.length()),
								new SimpleDateFormat("MMM d, yyyy HH:mm")
										.format(new Date(file.lastModified())));

						dirs.add(fd);

						video_file.add(fd);

					} else if (mimeType.contains("audio")) {
						dirs.add(new FileDetails(mimeType, BitmapFactory
								.decodeResource(m_context.getResources(),
										R.drawable.music_icon1), file.getName(),
								null, file.getPath(), getSize(file.length()),
								new SimpleDateFormat("MMM d, yyyy HH:mm")
										.format(new Date(file.lastModified()))));

					} else if (mimeType.contains("application")) {

						// Any "application" type reaches here, not only APKs; getAppIcon returns
						// null for anything that is not a package archive, so those entries get
						// the fallback drawable.
						Bitmap b = getAppIcon(file);

						if (b != null) {
							dirs.add(new FileDetails(mimeType, b,
									file.getName(), null, file.getPath(),
									getSize(file.length()),
									new SimpleDateFormat("MMM d, yyyy HH:mm")
											.format(new Date(file
													.lastModified()))));
						} else {
							dirs.add(new FileDetails(mimeType, BitmapFactory
									.decodeResource(m_context.getResources(),
											R.drawable.music_icon1), file
									.getName(), null, file.getPath(),
									getSize(file.length()),
									new SimpleDateFormat("MMM d, yyyy HH:mm")
											.format(new Date(file
													.lastModified()))));
						}

					} else {
						dirs.add(new FileDetails(mimeType, BitmapFactory
								.decodeResource(m_context.getResources(),
										R.drawable.ic_file), file.getName(),
								null, file.getPath(), getSize(file.length()),
								new SimpleDateFormat("MMM d, yyyy HH:mm")
										.format(new Date(file.lastModified()))));
					}
				} else {// Not a File
					// A folder shows how many entries it holds, hidden ones included; if listFiles
					// returns null the count stays at "0 Items".
					int length = 0;
					if (file.listFiles() != null) {
						length = file.listFiles().length;
					}
					dirs.add(new FileDetails("folder", BitmapFactory
							.decodeResource(m_context.getResources(),
									R.drawable.folder), file.getName(), null,
							file.getPath(), String.valueOf(length) + " Items",
							new SimpleDateFormat("MMM d, yyyy HH:mm")
									.format(new Date(file.lastModified()))));
				}
			}
		}

		if (video_file.size() > 0) {

			// Cancels any task from an earlier listing before starting one for this listing's
			// videos.
			if (videothumb != null) {
				videothumb.cancel(true);
			}
			videothumb = new CreateVideoThumb();
			videothumb.execute();
		}

		return dirs;
	}

	/**
	 * Turns a byte count into a whole-number string, truncating rather than rounding, and moves to
	 * the next unit only above 1024. Example: 5,000,000 bytes gives 4882.8 KB, then 4.77 MB, so
	 * "4MB". 500 bytes gives "0KB".
	 */
	private String getSize(double size) {
		String totalsize = "";
		double kilobytes = (size / 1024);
		double megabytes;

		if (kilobytes > 1024) {
			megabytes = (kilobytes / 1024);
			if (megabytes > 1024) {

				totalsize += String.valueOf(megabytes / 1024).split("\\.")[0]
						+ "GB";
			} else {
				totalsize += String.valueOf(megabytes).split("\\.")[0] + "MB";

			}
		} else {
			totalsize += String.valueOf((int) kilobytes).split("\\.")[0] + "KB";

		}

		return totalsize;

	}

	/**
	 * Sets a micro thumbnail on each video entry in turn and publishes progress after each one, so
	 * the adapter redraws on the UI thread as thumbnails arrive.
	 */
	private class CreateVideoThumb extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			for (FileDetails fd : video_file) {

				fd.setBm_thumb(ThumbnailUtils.createVideoThumbnail(
						fd.getFile_path(), MediaStore.Video.Thumbnails.MICRO_KIND));

				publishProgress();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);

			if (manageAdapter != null) {
				manageAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Looks up the media store id of the file by matching its DATA column, then asks for the micro
	 * thumbnail. Any exception, including an empty cursor, yields null.
	 */
	private Bitmap getVideoThumb(File videoFile) {
		Bitmap video_thumbnails = null;
		try {
			String[] projection = { MediaStore.Video.Media._ID };
			ContentResolver cr = m_context.getContentResolver();
			Uri videoUri = MediaStore.Video.Media.getContentUri("external");

			Cursor c = cr.query(videoUri, projection,
					MediaStore.Video.Media.DATA + " LIKE ?",
					new String[] { videoFile.getPath() }, null);
			c.moveToFirst();
			int columnIndex = c.getColumnIndex(MediaStore.Video.Media._ID);
			long videoId = c.getLong(columnIndex);

			cr = m_context.getContentResolver();
			video_thumbnails = MediaStore.Video.Thumbnails.getThumbnail(cr,
					videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);

			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return video_thumbnails;
	}

	/**
	 * Parses the file as a package archive and returns null when it is not one. Pointing sourceDir
	 * and publicSourceDir at the file lets loadIcon read resources from the archive itself. Icons
	 * that are not BitmapDrawables also give null.
	 */
	private Bitmap getAppIcon(File apkFile) {
		PackageInfo packageInfo = m_context.getPackageManager()
				.getPackageArchiveInfo(apkFile.getPath(),
						PackageManager.GET_ACTIVITIES);

		if (packageInfo == null) {
			return null;
		}

		ApplicationInfo appInfo = packageInfo.applicationInfo;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			appInfo.sourceDir = apkFile.getPath();
			appInfo.publicSourceDir = apkFile.getPath();
		}

		Drawable icon = appInfo.loadIcon(m_context.getPackageManager());
		return icon instanceof BitmapDrawable ? ((BitmapDrawable) icon).getBitmap() : null;
	}

	/**
	 * Cuts anything after "?", takes the text from the last ".", trims it at "%" or "/", then
	 * lowercases it. "/sd/x.tar.GZ" gives ".gz", "/sd/dir.v2/readme" gives ".v2", and a path with
	 * no dot gives null.
	 */
	private String fileExt(String url) {
		if (url.indexOf("?") > -1) {
			url = url.substring(0, url.indexOf("?"));
		}
		if (url.lastIndexOf(".") == -1) {
			return null;
		} else {
			String ext = url.substring(url.lastIndexOf("."));
			if (ext.indexOf("%") > -1) {
				ext = ext.substring(0, ext.indexOf("%"));
			}
			if (ext.indexOf("/") > -1) {
				ext = ext.substring(0, ext.indexOf("/"));
			}
			return ext.toLowerCase();

		}
	}

	/**
	 * Recursively renames every item of oldRootDir into newRootDir, deleting a same-named target
	 * file first. Once result turns false, the short-circuit tests skip every later rename and
	 * recursion. Returns false if the old directory cannot be listed.
	 */
	public boolean directoryMove(File oldRootDir, File newRootDir) {
		boolean result = true;

		/* See if the new root directory exists, and create it if it not */
		if (!newRootDir.exists()) {
			result = newRootDir.mkdirs();
		}

		if (result) {
			/*
			 * The root new directory exists. Look at each item in the old root
			 * directory.
			 */
			File[] fileArray = oldRootDir.listFiles();
			if (fileArray == null) {
				return false;
			}
			for (File f : fileArray) {
				/*
				 * If the current item is a directory, and this function returns
				 * false at some point, return false.
				 */

				if (f.isDirectory()) {
					File newDir = new File(newRootDir, f.getName());
					if (result && directoryMove(f, newDir)) {
						result = true;
					} else {
						result = false;
					}
				} else {
					File newFile = new File(newRootDir, f.getName());
					if (newFile.exists()) {
						if (result && newFile.delete()) {
							result = true;
						} else {
							result = false;
						}
					}
					if (result && (f.renameTo(newFile))) {
						result = true;
					} else {
						result = false;
					}

					// Above API 18, each moved file's old path is sent to the media scanner so its
					// entry can be refreshed.
					if (version > Build.VERSION_CODES.JELLY_BEAN_MR2) {
						m_context.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
										.fromFile(f)));
					}
				}

			}
			// Removes the old directory; this only succeeds once it has been emptied.
			oldRootDir.delete();
		}

		return result;
	}

	/**
	 * Moves rather than copies, since each source file is deleted after its bytes are written. It
	 * works for a single file or a tree, and throws IOException when a directory cannot be created
	 * or read.
	 */
	public void copyDirectory(File sourceLocation, File targetLocation)
			throws IOException {

		if (sourceLocation.isDirectory()) {
			if (!targetLocation.exists() && !targetLocation.mkdirs()) {
				throw new IOException("Cannot create dir "
						+ targetLocation.getAbsolutePath());
			}

			String[] children = sourceLocation.list();
			if (children == null) {
				throw new IOException("Cannot read dir "
						+ sourceLocation.getAbsolutePath());
			}
			for (int i = 0; i < children.length; i++) {
				copyDirectory(new File(sourceLocation, children[i]), new File(
						targetLocation, children[i]));
			}
		} else {

			// make sure the target's parent directory exists
			File directory = targetLocation.getParentFile();
			if (directory != null && !directory.exists() && !directory.mkdirs()) {
				throw new IOException("Cannot create dir "
						+ directory.getAbsolutePath());
			}

			InputStream in = new FileInputStream(sourceLocation);
			OutputStream out = new FileOutputStream(targetLocation);

			// Copy the bits from input stream to output stream
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream, so the loop stops there.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();

			sourceLocation.delete();
			if (version > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				m_context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.fromFile(sourceLocation)));
			}
		}

		// For a directory this runs after its children are gone, so the emptied directory is
		// removed too.
		sourceLocation.delete();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {

		if (open_on_click) {

			String name = m_subdirs.get(position).getfile_name();
			String mime_type = m_subdirs.get(position).getMime_type();
			// For files the path is reset to the parent after launching; for folders
			// updateDirectory lists the new path.
			m_dir += "/" + name;
			File f = new File(m_dir);

			if (f.isFile()) {

				if (mime_type != null) {

					// show_locker and ignoreLock are raised while another activity shows the file,
					// and onActivityResult lowers them again.
					SharedPreferences pref = m_context
							.getSharedPreferences(
									"app_preference",
									Context.MODE_PRIVATE);

					pref.edit().putBoolean("show_locker", true).commit();

					if (mime_type.contains("image")) {
						MainActivity.ignoreLock = 1;
						Intent i = new Intent(m_context,
								ImagePagerActivity.class);
						i.putStringArrayListExtra("image_list", image_file);
						// The index is looked up in image_file, which holds only images, so it can
						// differ from the list position.
						i.putExtra("pos", image_file.indexOf(m_subdirs.get(
								position).getFile_path()));
						i.putExtra("from_where", "filebrowser");
						// Request code 7 makes onActivityResult reload the listing when the pager
						// returns.
						startActivityForResult(i, 7);
						m_dir = new File(m_dir).getParent();
					} else {
						Intent newIntent = new Intent(Intent.ACTION_VIEW);
						newIntent.setDataAndType(Uri.fromFile(f), m_subdirs
								.get(position).getMime_type());

						try {
							MainActivity.ignoreLock = 1;
							startActivityForResult(newIntent, 1);

						} catch (ActivityNotFoundException e) {
							Toast.makeText(
									m_context,
									getResources().getString(R.string.no_handler),
									Toast.LENGTH_LONG).show();

						}

						m_dir = new File(m_dir).getParent();
					}
				} else {
					Toast.makeText(m_context, "Unsupported File", Toast.LENGTH_LONG).show();
					m_dir = new File(m_dir).getParent();
				}

			} else {
				// A folder was tapped, so list its contents at the extended path.
				updateDirectory();
			}
		} else {

			// In selection mode a tap flips the mark, and clearing the last mark leaves selection
			// mode.
			if (click_state.get(position)) {
				click_state.set(position, false);
			} else {
				click_state.set(position, true);
			}

			manageAdapter.UpdateCheckState_Copy(click_state);
			manageAdapter.notifyDataSetChanged();

			if (!click_state.contains(true)) {
				open_on_click = true;
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The codes match the two startActivityForResult calls in onItemClick. Both reset
		// show_locker and ignoreLock, and 7 also reloads the listing.
		switch (requestCode) {
		case 1:
			SharedPreferences pref = m_context.getSharedPreferences(
					"app_preference", Context.MODE_PRIVATE);

			pref.edit().putBoolean("show_locker", false).commit();

			MainActivity.ignoreLock = 0;
			break;
		case 7:
			SharedPreferences pref1 = m_context.getSharedPreferences(
					"app_preference", Context.MODE_PRIVATE);

			pref1.edit().putBoolean("show_locker", false).commit();

			lock_file = true;
			updateDirectory();
			MainActivity.ignoreLock = 0;
			break;

		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// A long press always marks the entry rather than toggling it, and switches taps into
		// selection mode.
		open_on_click = false;
		click_state.set(position, true);

		manageAdapter.UpdateCheckState_Copy(click_state);
		manageAdapter.notifyDataSetChanged();
		return true;
	}

	class SearchExpandListener implements MenuItem.OnActionExpandListener {

		@Override
		public boolean onMenuItemActionCollapse(MenuItem item) {
			// Emptying the text fires the watcher, which filters with "".
			editsearch.setText("");
			editsearch.clearFocus();
			return true;
		}

		@Override
		public boolean onMenuItemActionExpand(MenuItem item) {
			editsearch.requestFocus();
			((InputMethodManager) m_context
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			return true;
		}

	}

	class SearchTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

			// The query is lowercased with the default locale before the adapter filters on it.
			String query = editsearch.getText().toString().toLowerCase(Locale.getDefault());
			manageAdapter.filter(query);

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

	/**
	 * Initialized at construction, before onCreateOptionsMenu attaches it.
	 */
	private TextWatcher textWatcher = new SearchTextWatcher();

	/**
	 * Shows a progress dialog, moves each marked entry into the hidden directory in the
	 * background, then dismisses the dialog and reloads.
	 */
	private class LockFile extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(m_context);
			pd.setTitle(getResources().getString(R.string.Lock_File));
			pd.setMessage(getResources().getString(R.string.Locking_please_wait));
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			File mainDirectory;

			// The target is chosen like the root: the writable SECONDARY_STORAGE path, else
			// primary storage, with a ".FolderLock" subdirectory.
			if (System.getenv("SECONDARY_STORAGE") == null) {
				final String name = Environment.getExternalStorageDirectory()
						+ "/.FolderLock";
				mainDirectory = new File(name);
			} else {
				File f = new File(System.getenv("SECONDARY_STORAGE"));
				if (f.canWrite()) {
					final String name = System.getenv("SECONDARY_STORAGE")
							+ "/.FolderLock";
					mainDirectory = new File(name);
				} else {
					final String name = Environment
							.getExternalStorageDirectory() + "/.FolderLock";
					mainDirectory = new File(name);
				}
			}

			if (!mainDirectory.exists()) {
				boolean state = mainDirectory.mkdirs();
				System.out.println("directory created>>>>>>" + state);
			}

			// Pairs click_state and m_subdirs by index, so neither list may change while the task
			// runs.
			for (int i = 0; i < click_state.size(); i++) {
				if (click_state.get(i)) {
					boolean state;
					File file_to_move = new File(m_subdirs.get(i)
							.getFile_path());
					// A directory is first moved by recursive renames; if that fails,
					// copyDirectory copies what is left and deletes it.
					if (file_to_move.isDirectory()) {
						File newDir = new File(mainDirectory,
								file_to_move.getName());
						newDir.mkdirs();
						state = directoryMove(file_to_move, newDir);
						if (!state) {
							try {
								copyDirectory(file_to_move, newDir);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (version > Build.VERSION_CODES.JELLY_BEAN_MR2) {
							m_context.sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
											.fromFile(file_to_move)));
						}
					} else {

						File newFile = new File(mainDirectory,
								file_to_move.getName());
						// A plain file is renamed, with copyDirectory's file branch as the
						// fallback when the rename fails.
						state = file_to_move.renameTo(newFile);
						if (!state) {
							try {
								copyDirectory(file_to_move, newFile);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (version > Build.VERSION_CODES.JELLY_BEAN_MR2) {
							m_context.sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
											.fromFile(file_to_move)));
						}
					}

					// Below KitKat, a media-mounted broadcast on primary storage is sent once per
					// marked entry.
					if (version < Build.VERSION_CODES.KITKAT) {
						m_context.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
										+ Environment
												.getExternalStorageDirectory())));
					}

					System.out.println("Rename Succedd>>>>>>>>>>" + state);
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (pd.isShowing()) {
				pd.dismiss();
			}
			// Leaves selection mode and reloads, so the moved entries drop out of the list.
			open_on_click = true;
			updateDirectory();
		}
	}

	/**
	 * Back navigation: returns "exit" at the root, otherwise moves m_dir to its parent, reloads
	 * and returns "no exit".
	 */
	public String updateFileBrowser() {
		if (m_dir.equals(m_sdcardDirectory)) {
			return "exit";
		} else {
			m_dir = new File(m_dir).getParent();
			updateDirectory();
			return "no exit";
		}
	}

}
