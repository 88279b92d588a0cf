/*
 * Robolectric tests drive the dialog helpers and list screens inside throwaway activities: the
 * two-button alert and its one-button notice, two list-picker activities, the keypad dialog bound
 * to an EditText, the time picker that writes into a date object, and the indexable list. Each
 * test opens the UI piece, clicks or touches it through Robolectric shadows, and idles the main
 * looper so posted callbacks run before it checks the text, the result or the stored values.
 * assertPicks is shared by both list screens, and both must return the same result code and extra.
 */
package brilenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import brilenex.listview_dialog_itemchecked.ItemCheckedModel;
import brilenex.listviewindexable.API_LvIndexable;
import brilenex.listviewindexable.IndexableListView;

import common_logic.NgayDuongLich;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import telvadex.benhvathuoc.R;

@RunWith(RobolectricTestRunner.class)
public class LibDialogsTest {

	@Test
	public void alertDialogAnswersOkOrCancelAndNoticeCloses() {
		Activity ac = Robolectric.setupActivity(Activity.class);
		List<Object> answers = new ArrayList<>();
		// The same dialog is shown twice, once per button, so the listener must collect "ok" and
		// then "cancel" in that order.
		for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			API_AlertDialog.showAlertDialog(ac, "Confirm", "Sure?", "Ok", "Cancel", true, (v, where) -> answers.add(v));
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Sure?", shadowOf(d).getMessage());
			d.getButton(button).performClick();
			// Dialog button clicks reach the listener through a handler on the main looper; idling
			// runs it before the next dialog is shown or the answers are checked.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(List.of("ok", "cancel"), answers);

		API_AlertDialog.showAlertDialogThongBao(ac, "Please wait ...");
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please wait ...", shadowOf(notice).getMessage());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(notice.isShowing());
	}

	@Test
	public void bothListScreensReturnThePickedPosition() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ListviewDialogActivity.class)
				.putStringArrayListExtra("models", new ArrayList<>(List.of("Email", "SMS", "Call")))
				.putExtra("title", "Select method");
		Activity a = Robolectric.buildActivity(ListviewDialogActivity.class, in).setup().get();
		assertEquals("Select method", ((TextView) a.findViewById(R.id.center_tv)).getText().toString());
		// Row 2 is "Call", the last of the three models.
		assertPicks(a, 2);

		ArrayList<ItemCheckedModel> items = new ArrayList<>();
		for (String name : new String[] { "Easy", "Hard" }) {
			ItemCheckedModel m = new ItemCheckedModel();
			m.name = name;
			// Only "Hard" is checked, so row 0's check image must be GONE and row 1's VISIBLE.
			m.isChecked = name.equals("Hard");
			items.add(m);
		}
		in = new Intent(RuntimeEnvironment.getApplication(),
				brilenex.listview_dialog_itemchecked.ListviewDialogActivity.class).putExtra("models", items);
		a = Robolectric.buildActivity(brilenex.listview_dialog_itemchecked.ListviewDialogActivity.class, in).setup().get();
		ListView lv = a.findViewById(R.id.listview);
		assertEquals(View.GONE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.imageview).getVisibility());
		assertEquals(View.VISIBLE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.imageview).getVisibility());
		assertPicks(a, 1);
	}

	@Test
	public void keypadKeysEditTheField() {
		Activity ac = Robolectric.setupActivity(Activity.class);
		EditText et = new EditText(ac);
		// any layout with a Button serves as the caller's keypad; its one key is relabelled
		API_Dialog_Calculator.XulyEdittextNhapBanphimCalculator(et, ac, R.layout.cm_layout_dialog_download);
		// Clicking the field opens the keypad dialog that the next line reads its key from.
		et.performClick();
		Button key = ShadowDialog.getLatestDialog().findViewById(R.id.cancel);
		// Each pair is a key label and the text expected after pressing it: a second "." after
		// "75.2" changes nothing, "del" removes the last character, and "c" clears the field.
		String[][] presses = { { "7", "7" }, { "5", "75" }, { ".", "75." }, { "2", "75.2" }, { ".", "75.2" },
				{ "del", "75." }, { "c", "" } };
		for (String[] press : presses) {
			key.setText(press[0]);
			key.performClick();
			assertEquals(press[1], et.getText().toString());
		}
	}

	@Test
	public void timePickerOpensAtTheTimeAndOkStoresThePickedOne() {
		Activity ac = Robolectric.setupActivity(Activity.class);
		NgayDuongLich gio = new NgayDuongLich();
		gio.hour = 7;
		gio.minute = 30;
		API_TimePickerDialog.showTimePickerDialog(ac, gio);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(7, shadowOf(picker).getHourOfDay());
		assertEquals(30, shadowOf(picker).getMinute());
		// updateTime only moves the picker's wheels; only the OK click copies 6:05 into gio.
		picker.updateTime(6, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, gio.hour);
		assertEquals(5, gio.minute);
	}

	@Test
	public void indexedListFindsASection() {
		Activity ac = Robolectric.setupActivity(Activity.class);
		IndexableListView lv = new IndexableListView(ac, null);
		API_LvIndexable.setListViewWithAdapterIndexable(lv, new ArrayList<>(List.of("Ba \u0110\u00ecnh", "H\u00e0 N\u1ed9i", "Hu\u1ebf")),
				R.layout.cm_item_lv_text, ac);
		// The names stay in the order given, and section 8 resolves to position 1, the second
		// name.
		assertEquals(1, ((SectionIndexer) lv.getAdapter()).getPositionForSection(8));
		assertEquals("Hu\u1ebf", ((TextView) lv.getAdapter().getView(2, null, lv)).getText().toString());
	}

	/**
	 * Clicks the row at position and requires the activity to be finishing with
	 * RESULT_selected_position and that position in "selected_position"; the -1 default makes a
	 * missing extra fail.
	 */
	private static void assertPicks(Activity a, int position) {
		ListView lv = a.findViewById(R.id.listview);
		shadowOf(lv).performItemClick(position);
		assertTrue(a.isFinishing());
		assertEquals(ListviewDialogActivity.RESULT_selected_position, shadowOf(a).getResultCode());
		assertEquals(position, shadowOf(a).getResultIntent().getIntExtra("selected_position", -1));
	}
}
