/*
 * Drives the app's own screens: the main screen's info button and its two-step back exit, and the
 * pharmacy screen's province picker. The picker opens a dialog whose IndexableListView adapter is
 * a SectionIndexer. Choosing a row copies its name into the screen and closes the dialog.
 */
package telvadex.benhvathuoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.SectionIndexer;
import android.widget.TextView;

import brilenex.listviewindexable.IndexableListView;

import common_activity.InfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibScreensTest {

	@Test
	public void libMainOpensInfoAndExitsOnDoubleBack() {
		LibMainActivity a = Robolectric.buildActivity(LibMainActivity.class).setup().get();
		a.findViewById(R.id.left_img).performClick();
		assertEquals(InfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.onBackPressed();
		// The first back press only warns; the second press finishes the activity.
		assertEquals("Pressed again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void pharmacyScreenPicksAProvinceFromTheIndexedList() {
		// The giaodien extra is set to GIAODIEN_timnhathuoc, and the title checked below follows
		// from it.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), TimNhaThuocActivity.class)
				.putExtra("giaodien", TimNhaThuocActivity.GIAODIEN_timnhathuoc);
		TimNhaThuocActivity a = Robolectric.buildActivity(TimNhaThuocActivity.class, in).setup().get();
		assertEquals("Qu\u1ea3n L\u00fd Nh\u00e0 Thu\u1ed1c", ((TextView) a.findViewById(R.id.center_tv)).getText().toString());

		a.findViewById(R.id.spin_chontinhthanh).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		IndexableListView lv = d.findViewById(R.id.listview);
		SectionIndexer index = (SectionIndexer) lv.getAdapter();
		// Sections are # followed by A to Z, so Q is section 17; its first row must sit at
		// position 2, which pins the order at the top of the list.
		assertEquals(2, index.getPositionForSection("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf('Q')));
		// Clicking row 1 puts that province's name into the spinner text and dismisses the dialog.
		shadowOf(lv).performItemClick(1);
		assertEquals("H\u1ea3i Ph\u00f2ng", ((TextView) a.findViewById(R.id.spin_chontinhthanh_txt)).getText().toString());
		assertFalse(d.isShowing());

		// The right toolbar image also finishes this screen.
		a.findViewById(R.id.right_img).performClick();
		assertTrue(a.isFinishing());
	}
}
