/*
 * Shows the saved positions of one category in a list and opens or returns the one the user taps.
 * The category id and name come in as fragment arguments, which onActivityCreated reads before
 * starting a LoadData task. That task queries CoTheDatabase in the background and hands the rows
 * to the adapter built in onCreateView. A tap either returns the row's id and a display label to
 * the calling activity, when ChessApplication.fromGameOnline is set, or opens CoTheActivity with
 * the row's FEN and id. Any running task is cancelled before a new one starts and when the view is
 * destroyed.
 */
package com.solvotix.chinesechess.cothe;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvotix.chinesechess.R;
import com.solvotix.chinesechess.activities.MainActivity;
import com.solvotix.chinesechess.application.ChessApplication;

import java.util.ArrayList;

public class ListCoTheFragment extends Fragment {

	/**
	 * Created in onCreateView and filled by LoadData.onPostExecute; onCreateView runs before
	 * onActivityCreated starts the task, so the adapter is set when results arrive.
	 */
	AdapterCoTheList adapterCoThe;

	private int categoryId;
	private String catName;
	private LoadData loadData;
	public static final String CAT_ID = "cat_id";
	public static final String CAT_NAME = "cat_name";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_cothe, container,
				false);

		ListView listView = (ListView) view.findViewById(R.id.list_category);
		listView.setFastScrollEnabled(true);

		adapterCoThe = new AdapterCoTheList(getActivity());
		listView.setAdapter(adapterCoThe);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				FenObject fenObject = (FenObject) parent
						.getItemAtPosition(position);
				if (fenObject != null) {

					// This is a static app-wide flag; when it is true the list acts as a picker,
					// so the choice is sent back as a result instead of opening a new screen.
					if (ChessApplication.fromGameOnline) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt(ChessApplication.KEY_ID, fenObject.getId());
						// The position is zero-based, so a tap on the third row of category "A"
						// gives the label "Thế cờ 3 (Mục A)".
						bundle.putString(ChessApplication.KEY_CATEGORY_NAME, "Thế cờ " + (position+1) + " (Mục "+catName+")");

						intent.putExtras(bundle);
						// Activity finished ok, return the data
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
						// Called after finish so the closing activity slides out with
						// slide_out_bottom.
						getActivity().overridePendingTransition(-1,
								R.anim.slide_out_bottom);
					} else {
						Intent intent = new Intent(getActivity(),
								CoTheActivity.class);
						intent.putExtra(ChessApplication.KEY_FEN, fenObject.getFen());
						intent.putExtra(ChessApplication.KEY_ID, fenObject.getId());

						// This is started from the host activity rather than the fragment, so the
						// result with request code 0 reaches the activity's onActivityResult.
						getActivity().startActivityForResult(intent, 0);
						MainActivity.loadQCFull(getActivity());
					}

				}
			}
		});

		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Arguments must carry CAT_ID and CAT_NAME; without a Bundle this throws, and a missing
		// CAT_ID gives categoryId 0.
		categoryId = getArguments().getInt(CAT_ID);
		catName = getArguments().getString(CAT_NAME);

		loadData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the adapter is not
		// updated after the view is gone.
		cancelLoadData();
	}

	private void loadData() {
		// Only the latest load may deliver results, so any earlier task is cancelled first.
		cancelLoadData();
		loadData = new LoadData();
		loadData.execute(categoryId);
	}

	private void cancelLoadData() {
		if (loadData != null) {
			loadData.cancel(true);
		}
	}

	private class LoadData extends AsyncTask<Integer, Void, ArrayList<FenObject>> {

		@Override
		protected ArrayList<FenObject> doInBackground(Integer... params) {

			CoTheDatabase coTheDatabase = new CoTheDatabase(getActivity());
			// params[0] is the categoryId passed to execute in loadData.
			return coTheDatabase
					.getListCoTheByCategory(params[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<FenObject> result) {
			super.onPostExecute(result);

			// Runs on the UI thread, so the adapter can be updated here directly.
			adapterCoThe.setListGames(result);
		}

	}

}
