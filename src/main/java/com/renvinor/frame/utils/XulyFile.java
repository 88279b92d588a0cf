package com.renvinor.frame.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class XulyFile {
	/**
	 * Copies the asset at assetPath (relative to the assets folder) into desFile, making its
	 * folder first.
	 */
	public static void copyFileFromAsset(Context ctx, String assetPath, File desFile) throws IOException {
		File parent = desFile.getParentFile();
		if (parent != null) {
			// The mkdirs result is not checked; a folder that could not be made fails when the
			// output stream opens.
			parent.mkdirs();
		}
		InputStream in = ctx.getAssets().open(assetPath);
		// An existing desFile is overwritten, not appended to.
		OutputStream out = new FileOutputStream(desFile);
		try {
			byte buf[] = new byte[8192];
			int n;
			// read gives -1 at the end; copying stops there.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
