/*
 * Robolectric tests drive the info screen and the list screen through real clicks on their views,
 * and check what each click starts or changes. The first test goes through the rate, share and
 * feedback buttons. It then repeats rate with no active network to show it is blocked, and ends
 * with the back image. The second test checks the list screen's row count, view reuse in the row
 * adapter, and three helpers: clipboard copy, the storage-permission check and the toolbar back
 * listener.
 */
package common_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android_sdk23.MyCheckPermission;
import brilenex.listview.API_AdapterLvViewHolder;
import common_utils.MyClipboardManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import telvadex.benhvathuoc.R;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

	@Test
	public void infoButtonsRateShareAndSendFeedback() {
		InfoActivity a = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals("Information", ((TextView) a.findViewById(R.id.center_tv)).getText().toString());

		a.findViewById(R.id.info_rate).performClick();
		// The expected store URI is built from getPackageName, so rate must open the page for this
		// app's own package and no fixed id.
		assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.info_fb).performClick();
		assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("https://www.facebook.com/sharer/"));

		// Registering one activity for a mailto SENDTO intent gives the feedback click something
		// to resolve to; the intent it starts carries the mail intent in EXTRA_INTENT.
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "mail.app";
		mail.activityInfo.name = "Compose";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
		a.findViewById(R.id.info_email1).performClick();
		Intent email = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(a.getString(R.string.email_feedback), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// Only a substring of the body is pinned, so the rest of the feedback text can change
		// without breaking the test.
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Android"));

		// A null active network means no connection, so the same rate click must now start nothing
		// and show the toast instead.
		shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		a.findViewById(R.id.info_rate).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("No internet connection available ...", ShadowToast.getTextOfLatestToast());

		// The left toolbar image works as back and finishes the screen.
		a.findViewById(R.id.left_img).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void listScreenRowsAdapterReuseAndSmallUtilities() {
		ListviewActivity a = Robolectric.buildActivity(ListviewActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.listview);
		// The list screen fills its ListView with three rows.
		assertEquals(3, lv.getAdapter().getCount());

		API_AdapterLvViewHolder adapter = new API_AdapterLvViewHolder(a, R.layout.cm_item_lv_text,
				new ArrayList<String>(Arrays.asList("first", "second")));
		// Passing the first row back as convertView must return the same View, rebound to position
		// 1, which is why its text then reads second.
		View row = adapter.getView(0, null, lv);
		assertSame(row, adapter.getView(1, row, lv));
		assertEquals("second", ((TextView) row.findViewById(R.id.textview)).getText().toString());

		MyClipboardManager.copyTextToClipboard(a, "copied");
		assertEquals("copied", a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0)
				.getText().toString());
		// Denying and then granting WRITE_EXTERNAL_STORAGE on the application shows that the check
		// follows each change in the grant.
		shadowOf(a.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertFalse(MyCheckPermission.isWriteExternalStorageEnable(a));
		shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertTrue(MyCheckPermission.isWriteExternalStorageEnable(a));

		// The listener is attached by hand here, so the click proves that
		// listenOnToolbarBackPressed finishes the activity it is given.
		ActivityUtils.listenOnToolbarBackPressed(a.findViewById(R.id.left_img), a);
		a.findViewById(R.id.left_img).performClick();
		assertTrue(a.isFinishing());
	}
}
