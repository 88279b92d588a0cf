package brilenex.listviewindexable;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import telvadex.benhvathuoc.R;

import java.util.ArrayList;

/**
 * Text rows (the row layout holds R.id.textview) indexed by their first letter, for the fast
 * scroll index of IndexableListView.
 */
public class AdapterIndexableLv extends ArrayAdapter<String> implements SectionIndexer {
	/**
	 * Index 0 ("#") stands for entries that do not begin with a Latin letter.
	 */
	private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	public AdapterIndexableLv(Context context, int resource, ArrayList<String> objects) {
		// The row layout given as resource must contain a TextView with id R.id.textview.
		super(context, resource, R.id.textview, objects);
	}

	/**
	 * First row of the section, or of the nearest section before it that has rows.
	 */
	@Override
	public int getPositionForSection(int section) {
		// Section 0 is never searched: e.g. section 3 ("C") with no C rows gives the first B row,
		// and with no A or B rows either, row 0.
		for (int i = section; i > 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				if (getSectionForPosition(j) == i) {
					return j;
				}
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		String item = getItem(position);
		// indexOf gives 0 for "#" and -1 for any other non-letter; an empty string also lands in
		// section 0.
		int i = item.length() > 0 ? mSections.indexOf(Character.toUpperCase(item.charAt(0))) : -1;
		return i > 0 ? i : 0;
	}

	@Override
	public Object[] getSections() {
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++)
			sections[i] = String.valueOf(mSections.charAt(i));
		return sections;
	}
}
