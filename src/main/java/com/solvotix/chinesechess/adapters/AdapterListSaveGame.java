/*
 * Lists saved games by name and lets the user delete them. Each deletion removes the database row
 * first and deletes the game's file only when that succeeds. The adapter keeps its own copy of the
 * game list, and setShowDeleteIcon toggles a mode that shows a delete icon on every row. Clicking
 * that icon opens a confirmation dialog before deleteGameObject runs. Each row's buttons carry
 * their position in their view tag, and the click handlers read it back to find the game.
 */
package com.solvotix.chinesechess.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvinor.frame.delegate.Idelegate;
import com.solvotix.chinesechess.R;
import com.solvotix.chinesechess.databases.MyDatabase;
import com.solvotix.chinesechess.objects.GameObject;
import com.solvotix.chinesechess.utils.FileSupport;
import com.solvotix.chinesechess.utils.MyFont;
import com.solvotix.chinesechess.utils.Utils;

import brilenex.API_AlertDialog;

import java.util.ArrayList;

public class AdapterListSaveGame extends BaseAdapter {

	public ArrayList<GameObject> listGames;
	private Activity mContext;

	public AdapterListSaveGame(Activity context) {
		mContext = context;
		// Going through setListGames starts the adapter with an empty list, so getCount works
		// before any games are supplied.
		setListGames(new ArrayList<GameObject>());
		showDeleteIcon = false;
	}

	private boolean showDeleteIcon;

	/**
	 * Each call flips the mode, so two calls restore the original state.
	 */
	public void setShowDeleteIcon() {
		showDeleteIcon = !showDeleteIcon;
		notifyDataSetChanged();
	}

	/**
	 * Files are deleted only for games whose database row was removed, but the list is emptied
	 * whatever the per-game result.
	 */
	public void deleteAllGame() {
		MyDatabase db = new MyDatabase(mContext);
		for (GameObject g : listGames) {
			if (db.deleteGame(g.getId())) {
				FileSupport.deleteFile(mContext, g.getFile_name());
			}
		}
		listGames = new ArrayList<GameObject>();
		db.close();
		notifyDataSetChanged();
	}

	/**
	 * Deletes the saved game at the given position from the database and,
	 * if that succeeded, its file.
	 * 
	 * @return whether the database entry was deleted
	 */
	private boolean deleteGameObject(int pos) {
		GameObject g = listGames.get(pos);
		// A database connection is opened and closed on each call rather than held by the adapter.
		MyDatabase db = new MyDatabase(mContext);
		boolean check = db.deleteGame(g.getId());
		db.close();
		if (check) {
			FileSupport.deleteFile(mContext, g.getFile_name());
			return true;
		}
		return false;

	}

	/**
	 * A null list is ignored and the current list kept; otherwise the elements are copied into a
	 * new list, so later changes to the caller's list do not reach the adapter.
	 */
	public void setListGames(ArrayList<GameObject> list) {
		if (list != null) {
			listGames = new ArrayList<>();
			for (GameObject g : list) {
				listGames.add(g);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return listGames.size();
	}

	@Override
	public Object getItem(int position) {
		return listGames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_save_game, parent, false);
			vh = new ViewHolder(mContext, convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final GameObject g = listGames.get(position);
		vh.tvName.setText(g.getName());

		// Tags are reset on every bind because a recycled row would otherwise report the position
		// it was last bound to.
		vh.btnConfirmDelete.setTag(position);
		vh.btnDelete.setTag(position);
		vh.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				API_AlertDialog.showAlertDialog(mContext, "Confirm",
						"Are you sure you want to delete this game?", "Ok",
						"Cancel", true, new Idelegate() {

							@Override
							public void callBack(Object result, int actionID) {
								// Deletion goes ahead only when the callback result, as a string,
								// equals "ok"; any other result leaves the list unchanged.
								if (String.valueOf(result).equals("ok")) {
									int pos = (Integer) v.getTag();
									boolean check = deleteGameObject(pos);
									if (check) {
										// The entry leaves the list only after the database delete
										// succeeded. Later rows then shift down by one, and the
										// rebind triggered by notifyDataSetChanged gives them
										// fresh position tags.
										listGames.remove(pos);
										notifyDataSetChanged();
									}
								}
							}
						});
			}
		});

		if (showDeleteIcon) {
			vh.btnDelete.setVisibility(View.VISIBLE);
		} else {
			vh.btnDelete.setVisibility(View.GONE);
			vh.btnConfirmDelete.setVisibility(View.GONE);
		}

		vh.btnConfirmDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				boolean check = deleteGameObject(pos);
				if (check) {
					listGames.remove(pos);
					notifyDataSetChanged();
				}
			}
		});

		vh.btnConfirmDelete.setVisibility(View.GONE);

		return convertView;
	}

	public class ViewHolder {
		TextView tvName;
		ImageView btnDelete;
		Button btnConfirmDelete;

		/**
		 * Finds the row's views once per inflated row and applies the font and icon highlight, so
		 * getView only binds data.
		 */
		public ViewHolder(Context context, View convertView) {
			tvName = (TextView) convertView
					.findViewById(R.id.item_save_game_tv_name);
			btnDelete = (ImageView) convertView
					.findViewById(R.id.item_save_game_btn_delete);
			btnConfirmDelete = (Button) convertView
					.findViewById(R.id.item_save_game_btn_confirm_delete);
			MyFont.changeFontHeveticaNeueRegular(context, tvName);
			Utils.hilightIv(btnDelete);
		}
	}
}
