/*
 * Backs a puzzle list with one row per FenObject. Each row is titled with a localized label plus
 * its 1-based position, and is drawn red when the entry's status is 1 and black otherwise.
 * setListGames replaces the contents and refreshes the list. Row views are recycled, and a
 * ViewHolder stored in each view's tag keeps its TextView.
 */
package com.solvotix.chinesechess.cothe;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvotix.chinesechess.R;
import com.solvotix.chinesechess.utils.MyFont;

import java.util.ArrayList;

public class AdapterCoTheList extends BaseAdapter {

	private Context mContext;
	private ArrayList<FenObject> listFens;
	private boolean showDeleteIcon;
	
	public AdapterCoTheList(Context context) {
		mContext=context;
		setListGames(new ArrayList<FenObject>());
		showDeleteIcon=false;
	}
	
	public void setShowDeleteIcon () {
		showDeleteIcon=!showDeleteIcon;
		notifyDataSetChanged();
	}
	
	/**
	 * Copies the elements into a new list, so later changes to the caller's list do not reach the
	 * adapter. A null argument keeps the current contents and skips the refresh.
	 */
	public void setListGames(ArrayList<FenObject> list) {
		if (list != null) {
			listFens=new ArrayList<FenObject>();
			for (FenObject fenObject : list) {
				listFens.add(fenObject);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return listFens.size();
	}

	@Override
	public Object getItem(int position) {
		return listFens.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is only stable while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		View view = convertView;
		ViewHolder vh;
		
		// Inflates and builds a holder only for a new row. A recycled view already carries its
		// holder in its tag.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_cothe_category, parent, false);
			vh=new ViewHolder(mContext, view);
			view.setTag(vh);
		} else {
			vh=(ViewHolder) view.getTag();
		}
		
		// Numbers rows from 1, so position 0 shows the label followed by " 1".
		vh.tvName.setText(mContext.getString(R.string.string_theco)+" "+(position+1));
		
			FenObject fenObject = (FenObject) getItem(position);
			// Status 1 is what CoTheDatabase.updateStatusCoThe writes for a solved puzzle. The
			// else branch matters because a recycled row would otherwise keep the red colour from
			// its previous entry.
			if(fenObject.getStatus()==1) {
				vh.tvName.setTextColor(Color.RED);
			} else {
				vh.tvName.setTextColor(Color.BLACK);
			}
		
		
		return view;
	}

	public class ViewHolder {

		TextView tvName ;
		
		public ViewHolder (Context context, View view) {
			tvName = (TextView) view.findViewById(R.id.item_cothe_category_tv_name);
			MyFont.changeFontHeveticaNeueRegular(context, tvName);
		}
	}
}
