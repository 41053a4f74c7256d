/*
 * Lets the user walk the folder tree one level at a time and reports a folder when OK is pressed.
 * chooseDirectory builds a new AlertDialog for a single folder. Picking an item closes that list
 * and has FolderClickListener call chooseDirectory again on the parent or on the picked child.
 * OkClickListener hands the folder of its own dialog to the listener given at construction. The
 * context and the listener are shared by every dialog in one walk.
 */
package com.ixdatro.hidefile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A dialog that walks the folders of the storage and hands the one chosen to its listener.
 */
public class DirectoryChooserDialog {

	public interface ChosenDirectoryListener {
		void onChosenDir(String chosenDir);
	}

	private Context m_context;
	private ChosenDirectoryListener m_chosenDirectoryListener;
	private boolean m_isNewFolderEnabled = true;

	public DirectoryChooserDialog(Context context, ChosenDirectoryListener chosenDirectoryListener) {
		m_context = context;
		m_chosenDirectoryListener = chosenDirectoryListener;
	}

	public void setNewFolderEnabled(boolean isNewFolderEnabled) {
		m_isNewFolderEnabled = isNewFolderEnabled;
	}

	/**
	 * Shows dir, or the storage root when dir is "" or not a folder: ".." first, then its
	 * subfolders that are not hidden.
	 */
	public void chooseDirectory(String dir) {
		File dirFile = new File(dir);
		if (!dirFile.isDirectory()) {
			dirFile = Environment.getExternalStorageDirectory();
		}
		List<String> names = new ArrayList<String>();
		// listFiles returns null when the folder cannot be read; the dialog then offers only "..".
		File[] files = dirFile.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory() && !f.isHidden()) {
					names.add(f.getName());
				}
			}
		}
		// Sorting happens before ".." is added, so ".." always stays at index 0.
		// FolderClickListener relies on this: index 0 means the parent, and any index above 0 is
		// names.get(which).
		Collections.sort(names);
		names.add(0, "..");
		new AlertDialog.Builder(m_context)
				.setTitle(dirFile.getPath())
				.setItems(names.toArray(new String[0]), new FolderClickListener(dirFile, names))
				.setPositiveButton(m_context.getString(R.string.ok), new OkClickListener(dirFile))
				.setNegativeButton(m_context.getString(R.string.Cancel), null)
				.show();
	}

	class FolderClickListener implements DialogInterface.OnClickListener {
		File dirFile;
		List<String> names;

		FolderClickListener(File dirFile, List<String> names) {
			this.dirFile = dirFile;
			this.names = names;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			File next = which == 0 ? dirFile.getParentFile() : new File(dirFile, names.get(which));
			chooseDirectory((next == null ? dirFile : next).getPath());
		}
	}

	class OkClickListener implements DialogInterface.OnClickListener {
		File dirFile;

		OkClickListener(File dirFile) {
			this.dirFile = dirFile;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Reports the folder this dialog was built for, which is the one shown in its title.
			m_chosenDirectoryListener.onChosenDir(dirFile.getPath());
		}
	}
}
