package com.ixdatro.hidefile;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Asks Android's media scanner to scan one file, so that other apps see it where it now is.
 */
public class MyMediaScanner {

	public MyMediaScanner(Context context, File file, String mimeType) {
		MediaScannerConnection.scanFile(context, new String[] { file.getPath() },
				new String[] { mimeType }, null);
	}
}
