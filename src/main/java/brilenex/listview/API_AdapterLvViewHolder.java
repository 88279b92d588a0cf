/*
 * Binds an ArrayList of strings into a list, one string per row, using the cm_item_lv_text layout.
 * getView inflates a row only when no recycled view is given. It caches the row's TextView in a
 * ViewHolder stored as the view's tag. When a view is reused, it reads the holder back from the
 * tag instead of searching the view tree again.
 */
package brilenex.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import telvadex.benhvathuoc.R;

import java.util.ArrayList;

public class API_AdapterLvViewHolder extends ArrayAdapter<String> {
	ArrayList<String> models;
	LayoutInflater inflater;
	Context ctx;

	public API_AdapterLvViewHolder(Context context, int resource,
			ArrayList<String> objects) {
		super(context, resource, objects);
		this.models = objects;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ctx = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder;

		if (convertView == null) {

			view = inflater.inflate(R.layout.cm_item_lv_text, parent, false);

			holder = new ViewHolder();

			holder.textView = (TextView) view.findViewById(R.id.textview);

			view.setTag(holder);

		} else {

			// A recycled view carries the holder that was tagged onto it when this adapter first
			// inflated it.
			holder = (ViewHolder) view.getTag();

		}

		// DO bind sth here here
		String model = models.get(position);

		holder.textView.setText(model);

		return view;
	}

	/** holder for the data item */
	private static class ViewHolder {
		TextView textView;
	}

}
