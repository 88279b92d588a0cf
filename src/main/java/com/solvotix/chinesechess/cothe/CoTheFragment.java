/*
 * Shows the puzzle categories as ViewPager pages under a line indicator. After the activity is
 * created, LoadData reads the categories from CoTheDatabase on a background thread and hands them
 * to the pager adapter on the UI thread. The host's title is set to the first category name, then
 * to each page's name as pages are selected. The load is cancelled when the view is destroyed.
 */
package com.solvotix.chinesechess.cothe;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.LinePageIndicator;
import com.solvotix.chinesechess.R;

import java.util.ArrayList;

public class CoTheFragment extends Fragment implements ViewPager.OnPageChangeListener{

	LinePageIndicator indicator;
	ViewPager viewPager;
	AdapterViewPagerCoThe adapter;
	private LoadData loadData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_category_cothe, container, false);

		indicator = (LinePageIndicator) view.findViewById(R.id.indicator);
		viewPager = (ViewPager) view.findViewById(R.id.vpPager);

		// The page fragments are added through the activity's fragment manager.
		adapter = new AdapterViewPagerCoThe(getActivity().getSupportFragmentManager());
		viewPager.setAdapter(adapter);

		indicator.setViewPager(viewPager);
		// Page changes reach onPageSelected through the indicator.
		indicator.setOnPageChangeListener(this);

		/* Customize line indicator */
		final float density = getResources().getDisplayMetrics().density; 
		// The colour is ARGB, so the high byte 0x88 makes the selected line semi-transparent red.
		indicator.setSelectedColor(0x88FF0000);
		indicator.setUnselectedColor(Color.GRAY);
		indicator.setStrokeWidth(4 * density);
		indicator.setLineWidth(30 * density);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading waits until the activity exists, because doInBackground uses getActivity() as
		// the database context.
		loadData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cancelLoadData();
	}

	private void loadData() {
		// Cancels a pending load so two tasks do not both fill the adapter.
		cancelLoadData();
		loadData = new LoadData();
		loadData.execute();
	}

	private void cancelLoadData() {
		if (loadData != null)
			loadData.cancel(true);
	}

	private class LoadData extends AsyncTask<Void, Void, ArrayList<CoTheCategory>> {

		@Override
		protected void onPostExecute(ArrayList<CoTheCategory> result) {
			super.onPostExecute(result);
			// A null result from the database leaves the pager empty, because loadListCoThe treats
			// null as an empty list.
			adapter.loadListCoThe(result);
			if (result != null && !result.isEmpty())
				changeTitle(result.get(0).getName());
		}

		@Override
		protected ArrayList<CoTheCategory> doInBackground(Void... params) {
			CoTheDatabase coTheDatabase = new CoTheDatabase(getActivity());
			return coTheDatabase.getListCoTheCategory();
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The page title is the category name, so the host title follows the selected page.
		String title = adapter.getPageTitle(position).toString();
		changeTitle(title);
	}
	
	private void changeTitle (String title) {
		// The title is changed only when the host is CategoryCoTheActivityTwo. Any other host is
		// left unchanged.
		if (getActivity() instanceof CategoryCoTheActivityTwo)
			((CategoryCoTheActivityTwo) getActivity()).changeTitleApp(title);
	}
}
