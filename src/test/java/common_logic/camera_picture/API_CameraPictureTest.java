package common_logic.camera_picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
		assertEquals(100, shot.requestCode);
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(API_CameraPicture.currentImageTakenPath, out.getPath());
		assertTrue(out.getPath().matches(".*/MyAlbum12345/IMG_\\d+\\.jpg"));

		API_CameraPicture.goToGallery(ac);
		IntentForResult pick = shadowOf(ac).getNextStartedActivityForResult();
		assertEquals(3, pick.requestCode);
		Intent inner = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
		assertEquals("image/*", inner.getType());
		Intent gallery = (Intent) pick.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
	}
}
