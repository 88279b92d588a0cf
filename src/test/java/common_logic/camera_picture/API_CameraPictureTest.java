/*
 * Checks that the camera and gallery helpers send the intended requests for a result, and that a
 * content URI is turned into a file path. The camera intent carries an output URI whose path must
 * equal the path the helper keeps in currentImageTakenPath. The Gallery provider answers path
 * lookups, so both the found and the not-found case of getPathByFileUri can be shown.
 */
package common_logic.camera_picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class API_CameraPictureTest {

	@Test
	public void cameraAndGalleryRequestsGoOut() {
		Activity ac = Robolectric.setupActivity(Activity.class);
		API_CameraPicture.takeShootAction(ac);
		IntentForResult shot = shadowOf(ac).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// The request codes are pinned, 100 here and 3 for the gallery, because results come back
		// keyed by them.
		assertEquals(100, shot.requestCode);
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(API_CameraPicture.currentImageTakenPath, out.getPath());
		// The file name is IMG_ followed by digits, so only the folder and the pattern are fixed,
		// not the number.
		assertTrue(out.getPath().matches(".*/MyAlbum12345/IMG_\\d+\\.jpg"));

		API_CameraPicture.goToGallery(ac);
		IntentForResult pick = shadowOf(ac).getNextStartedActivityForResult();
		assertEquals(3, pick.requestCode);
		// The pick goes out as a wrapper: EXTRA_INTENT holds a GET_CONTENT for any image type, and
		// the first initial intent is an ACTION_PICK, so both routes are offered.
		Intent inner = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
		assertEquals("image/*", inner.getType());
		Intent gallery = (Intent) pick.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		assertEquals(Intent.ACTION_PICK, gallery.getAction());

		Robolectric.setupContentProvider(Gallery.class, "gallery");
		assertEquals("/sdcard/DCIM/1.jpg", API_CameraPicture.getPathByFileUri(Uri.parse("content://gallery/images/1"), ac));
		// Image 2 has no row, so the helper falls back to the URI's own path, /images/2.
		assertEquals("/images/2", API_CameraPicture.getPathByFileUri(Uri.parse("content://gallery/images/2"), ac));
	}

	/** A picked image's row has its file path; image 2 has no row. */
	public static class Gallery extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes whatever projection the caller asks for, and the row has one value,
			// so the helper's projection must have exactly one column or addRow throws.
			MatrixCursor c = new MatrixCursor(projection);
			if (uri.getLastPathSegment().equals("1"))
				c.addRow(new Object[] { "/sdcard/DCIM/1.jpg" });
			return c;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded; the write and type methods below are
			// not used by the test and return empty results.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
