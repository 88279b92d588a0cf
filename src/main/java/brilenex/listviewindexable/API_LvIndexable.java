package brilenex.listviewindexable;

import android.content.Context;

import java.util.ArrayList;

/**
 * Static helper that wires a string list into an indexable list view.
 */
public class API_LvIndexable {

	/**
	 * @param listViewDanhmuc
	 *            lv to set into
	 * @param listdata
	 *            lis of items
	 * @param layoutres
	 *            layout of listview item
	 * @param ctx
	 */
	public static void setListViewWithAdapterIndexable(IndexableListView listViewDanhmuc, ArrayList<String> listdata, int layoutres, Context ctx) {

		AdapterIndexableLv adapter = new AdapterIndexableLv(ctx, layoutres, listdata);

		listViewDanhmuc.setAdapter(adapter);

		// Fast scroll is switched on after the adapter is set, which the index scrubbing uses.
		listViewDanhmuc.setFastScrollEnabled(true);
	}

}
