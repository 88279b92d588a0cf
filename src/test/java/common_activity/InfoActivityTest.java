package common_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import telvadex.benhvathuoc.R;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

	@Test
	public void infoButtonsRateShareAndSendFeedback() {
		InfoActivity a = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals("Information", ((TextView) a.findViewById(R.id.center_tv)).getText().toString());

		a.findViewById(R.id.info_rate).performClick();
		assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.info_fb).performClick();
		assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("https://www.facebook.com/sharer/"));

		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "mail.app";
		mail.activityInfo.name = "Compose";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
		a.findViewById(R.id.info_email1).performClick();
		Intent email = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(a.getString(R.string.email_feedback), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Android"));

		shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		a.findViewById(R.id.info_rate).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("No internet connection available ...", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.left_img).performClick();
		assertTrue(a.isFinishing());
	}
}
