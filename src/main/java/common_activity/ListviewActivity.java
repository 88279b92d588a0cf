/*
 * Shows a toolbar with a back button above a ListView of three fixed text labels. A private
 * ArrayAdapter subclass inflates one row layout per created row and keeps a ViewHolder in each
 * row's tag. Recycled rows therefore skip findViewById and only get new text.
 */
package common_activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import telvadex.benhvathuoc.R;

import java.util.ArrayList;

public class ListviewActivity extends AppCompatActivity {



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cm_layout_listview);
		XulyToolbar();

		ListView lv = (ListView) findViewById(R.id.listview);

		ArrayList<String> sModels = new ArrayList<String>();

		sModels.add("Tìm ATM");
		sModels.add("Tìm ngân hàng");
		sModels.add("Chia tiền");

		// The adapter gets the application context, so rows are inflated with the application's
		// theme rather than this activity's.
		AdapterLv adapterLv = new AdapterLv(getApplicationContext(),
				R.layout.cm_item_lv_image_text_image, sModels);
		lv.setAdapter(adapterLv);
	}

	/**
	 * Sets up the shared toolbar: the right image is hidden, the left becomes a back arrow that
	 * calls onBackPressed, and the centre shows the title.
	 */
	void XulyToolbar() {
		ImageView leftImg = (ImageView) findViewById(R.id.left_img);
		ImageView rightImg = (ImageView) findViewById(R.id.right_img);
		TextView tvTitle = (TextView) findViewById(R.id.center_tv);

		rightImg.setVisibility(View.GONE);
		leftImg.setImageResource(R.drawable.back);
		tvTitle.setText("Tiện ích");
		leftImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListviewActivity.this.onBackPressed();
			}
		});
	}

	/**
	 * models holds the same list reference given to the superclass, so the positions used in
	 * getView match the adapter's count.
	 */
	private class AdapterLv extends ArrayAdapter<String> {

		ArrayList<String> models;
		LayoutInflater inflater;
		int layoutResId;
		Context ctx;

		public AdapterLv(Context context, int resource,
				ArrayList<String> objects) {
			super(context, resource, objects);
			this.models = objects;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layoutResId = resource;
			ctx = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			if (convertView == null) {
				// With attachToRoot false, the ListView adds the row itself, while passing parent
				// still applies its layout params to the inflated row.
				view = inflater.inflate(layoutResId, parent, false);
				holder = new ViewHolder();
				holder.textView = (TextView) view.findViewById(R.id.textview);
				view.setTag(holder);

			} else {
				// A recycled row already carries its holder in the tag, so no view lookup is
				// needed.
				holder = (ViewHolder) view.getTag();
			}
			String model = models.get(position);
			// The text is set on every call because a recycled row still shows the label of its
			// previous position.
			holder.textView.setText(model);
			return view;
		}

		private class ViewHolder {
			TextView textView;
		}
	}
}
