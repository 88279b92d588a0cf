/*
 * Renders SpinnerObject items for a spinner, using one row builder for both the closed spinner and
 * its dropdown entries. Each row is inflated from the layout id given to the constructor. It shows
 * an optional icon, a primary string and, when present, a secondary string.
 */
package com.solvotix.chinesechess.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotix.chinesechess.R;
import com.solvotix.chinesechess.objects.SpinnerObject;
import com.solvotix.chinesechess.utils.MyFont;

import java.util.ArrayList;

public class SPBanCoAdapter extends ArrayAdapter<SpinnerObject>{
	private Context context;
	private int res;

	public SPBanCoAdapter(Context context, int textViewResourceId,
			ArrayList<SpinnerObject> objects) {
		super(context, textViewResourceId, objects);
		res = textViewResourceId;
		this.context = context;
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent) {
		View row = null;
		SpinnerObject spinnerObject = getItem(position);

		// Inflate the custom row layout
		LayoutInflater inflater = LayoutInflater.from(context);
		// A new row is inflated on every call; convertView is never reused.
		row = inflater.inflate(res, parent, false);

		ImageView image = (ImageView)row.findViewById(R.id.image);
		// An icon resource of -1 means no icon, and the image view is then removed from the layout
		// with GONE.
		if(spinnerObject.getIconRes() != -1){
			image.setImageResource(spinnerObject.getIconRes());
		}else{
			image.setVisibility(View.GONE);
		}
				
		TextView p_string = (TextView)row.findViewById(R.id.p_string);
		
		p_string.setText(spinnerObject.getpString());
		// Focus is requested on the primary text view of each freshly built row.
		p_string.requestFocus();
		MyFont.changeFontHeveticaNeueRegular(context, p_string);
		
		// The secondary text is set only when non-null; otherwise the row keeps whatever text its
		// layout defines.
		if(spinnerObject.getsString() != null){
			TextView s_string = (TextView)row.findViewById(R.id.s_string);
			MyFont.changeFontHeveticaNeueRegular(context, s_string);
			s_string.setText(spinnerObject.getsString());
		}
		
		return row;
	}

}
