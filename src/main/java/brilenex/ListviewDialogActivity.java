package brilenex;

import android.annotation.SuppressLint;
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

/**
 * hint: su dung doan lenh duoi day trong activity goi:
 * @param models: mang cac string
 * @param title: tieu de
 *  
	ArrayList<String> models = new ArrayList<String>();
	models.add("Email feedback");
	models.add("Send message SMS feedback");
	models.add("Call feedback");
	
	Intent inlv = new Intent(ctx, ListviewDialogActivity.class);
	inlv.putExtra("models", models);
	inlv.putExtra("title", "Select method to feedback");
	startActivityForResult(inlv, 000);
	// getting result not here!
	
	use this code to get result:
	if (resultCode == ListviewDialogActivity.RESULT_selected_position) {
				int selected_position = data.getIntExtra("selected_position", 0);
				String selectedItem = models.get(selected_position);
			}
	
	In Manifest add these line: <activity android:name="brilenex.ListviewDialogActivity"
				android:theme="@android:style/Theme.Dialog" >
	</activity>

 */
@SuppressLint("InflateParams")
public class ListviewDialogActivity extends Activity {
	/**
	 * Both values are public and non-final, so other code can change them.
	 */
	public static int REQUEST_todialogchecked = 167,
					  RESULT_selected_position = 199;
	
	ArrayList<String> models;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cm_api14_listview);
		
		XulyToolbar();

		ListView lv = (ListView)findViewById(R.id.listview);
		
		// Expects a string list extra "models"; without it the list is null and the adapter shows
		// nothing.
		models = getIntent().getStringArrayListExtra("models");
		
		// The adapter keeps the same list, so positions returned match the caller's models order.
		AdapterLv adapterLv = new AdapterLv(getApplicationContext(), R.layout.cm_item_lv_text, models);
		lv.setAdapter(adapterLv);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The incoming intent is reused as the result, so the caller also gets back models
				// and title.
				Intent in = getIntent();
				in.putExtra("selected_position", position);
				// The result code itself carries the selection; callers check for
				// RESULT_selected_position, not RESULT_OK.
				setResult(RESULT_selected_position, in);
				finish();
			}
		});
	}
	
	private class AdapterLv extends ArrayAdapter<String> {
		LayoutInflater inflater;
		int layoutResId;
		Context ctx;
		ArrayList<String> models;

		public AdapterLv(Context context, int resource,
				ArrayList<String> objects) {
			super(context, resource, objects);
			this.models = objects;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutResId = resource;
			ctx = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			
			// Rows are recycled: the holder stores the TextView so findViewById runs only once per
			// inflated row.
			if (convertView == null) {
				view = inflater.inflate(layoutResId, parent, false);

				holder = new ViewHolder();
				
				holder.textView = (TextView) view.findViewById(R.id.textview);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			String model = models.get(position);
			
			holder.textView.setText(model);
			
			return view;
		}

		private class ViewHolder {
			TextView textView;
		}
	}

	/**
	 * Hides both toolbar icons and shows the "title" extra, which is null when not passed.
	 */
	void XulyToolbar() {
		final ImageView leftImg = (ImageView)findViewById(R.id.left_img);
		ImageView rightImg = (ImageView)findViewById(R.id.right_img);
		TextView tvTitle = (TextView)findViewById(R.id.center_tv);
		
	    rightImg.setVisibility(View.GONE);
		leftImg.setVisibility(View.GONE);
		
		String sTitle = getIntent().getStringExtra("title");
		tvTitle.setText(sTitle);
	}
}
