/*
 * Opens a bundled PDF by first copying the asset out to a real file, because the viewer is handed
 * a file URI. It then launches a view intent for that file.
 */
package common_utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.renvinor.frame.utils.XulyFile;

import java.io.File;
import java.io.IOException;

public class PDFUtils {
	/**
	 * Copies the asset fileName into folder and hands the copy to a PDF viewer.
	 */
	public static void openPDFfromAssets(Activity ac, String folder, String fileName) {
		File file = new File(folder, fileName);
		try {
			XulyFile.copyFileFromAsset(ac, fileName, file);
		} catch (IOException e) {
			e.printStackTrace();
			// A failed copy stops here, so no viewer is launched on a missing or partial file.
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
