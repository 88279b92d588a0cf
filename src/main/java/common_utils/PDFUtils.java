package common_utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PDFUtils {
	/**
	 * Copies the asset fileName into folder and hands the copy to a PDF viewer.
	 */
	public static void openPDFfromAssets(Activity ac, String folder, String fileName) {
		File file = new File(folder, fileName);
		try {
			InputStream in = ac.getAssets().open(fileName);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/pdf");
		try {
			ac.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showToast("No application can open PDF files.", ac);
		}
	}
}
