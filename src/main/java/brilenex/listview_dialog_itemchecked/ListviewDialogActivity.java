/*
 * Shows a titled list of ItemCheckedModel entries, passed in the launching intent under "models",
 * and marks the checked ones with a tick image. It returns the tapped position to the caller.
 * onCreate fills the toolbar from the "title" extra, hides the toolbar's side images and attaches
 * an adapter that reuses row views through a view holder. Tapping a row puts "selected_position"
 * into the launching intent and finishes with result code RESULT_selected_position.
 */
package brilenex.listview_dialog_itemchecked;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import telvadex.benhvathuoc.R;

import java.util.ArrayList;

public class ListviewDialogActivity extends Activity {

	ArrayList<ItemCheckedModel> models;

	public static int REQUEST_todialogchecked = 167;
	public static int RESULT_selected_position = 199;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cm_api14_listview);

		XulyToolbar();

		ListView lv = (ListView) findViewById(R.id.listview);

		// The cast relies on the caller having stored an ArrayList of ItemCheckedModel under
		// "models". The same list reference is handed to the adapter.
		models = (ArrayList<ItemCheckedModel>) getIntent().getSerializableExtra("models");

		AdapterLv adapterLv = new AdapterLv(getApplicationContext(), R.layout.cm_item_lv_text_image, models);

		lv.setAdapter(adapterLv);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Because the launching intent is reused, the result also carries its original
				// "models" and "title" extras alongside the selected position.
				Intent intent = getIntent();

				intent.putExtra("selected_position", position);

				// The caller must check for this custom code, 199, rather than RESULT_OK. Leaving
				// with back sets no result, so the caller gets the default cancelled result.
				setResult(RESULT_selected_position, intent);

				finish();
			}
		});

	}

	void XulyToolbar() {
		ImageView leftImg = (ImageView) findViewById(R.id.left_img);
		ImageView rightImg = (ImageView) findViewById(R.id.right_img);
		TextView tvTitle = (TextView) findViewById(R.id.center_tv);
		rightImg.setVisibility(View.GONE);
		leftImg.setVisibility(View.GONE);

		String sTitle = getIntent().getStringExtra("title");

		tvTitle.setText(sTitle);

	}

	private class AdapterLv extends ArrayAdapter<ItemCheckedModel> {
		ArrayList<ItemCheckedModel> models;
		LayoutInflater inflater;
		int layoutResId;
		Context ctx;

		public AdapterLv(Context context, int resource, ArrayList<ItemCheckedModel> objects) {
			super(context, resource, objects);
			this.models = objects;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutResId = resource;
			ctx = context;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View view = convertView;
			ViewHolder holder;

			if (convertView == null) {

				view = inflater.inflate(layoutResId, parent, false);

				holder = new ViewHolder();

				holder.textView = (TextView) view.findViewById(R.id.textview);

				holder.ivChecked = (ImageView) view.findViewById(R.id.imageview);

				view.setTag(holder);

			} else {

				holder = (ViewHolder) view.getTag();

			}

			// DO bind sth here here
			ItemCheckedModel model = models.get(position);

			holder.textView.setText(model.name);

			// Visibility is set in both branches because a recycled row would otherwise keep the
			// tick state of the row it last showed.
			if (model.isChecked) {
				holder.ivChecked.setVisibility(View.VISIBLE);
				holder.ivChecked.setImageResource(R.drawable.cell_selected);
			} else {
				holder.ivChecked.setVisibility(View.GONE);
			}

			return view;
		}

		/** holder for the data item */
		private class ViewHolder {
			TextView textView;
			ImageView ivChecked;
		}

	}

}
