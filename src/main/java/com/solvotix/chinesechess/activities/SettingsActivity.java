/*
 * Lets the player choose the board, piece set, opponent, level and sound, reading each starting
 * value from ChessApplication and writing every change back through ChessApplication.setSetting.
 * Opponent and level changes also set the int setting_change to 1 in the default
 * SharedPreferences, and the initLayout flags skip their first callback. While the screen is open,
 * rNetworkHienthiQcBanner re-runs MainActivity.HienThiQCBanner whenever the network state changes,
 * using this activity's own Handler. Closing by the button or by back goes through processClose,
 * which calls MainActivity.loadQCFull, stops the poll and finishes with a slide-out animation.
 */
package com.solvotix.chinesechess.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solvotix.chinesechess.R;
import com.solvotix.chinesechess.SoundController;
import com.solvotix.chinesechess.adapters.SPBanCoAdapter;
import com.solvotix.chinesechess.application.ChessApplication;
import com.solvotix.chinesechess.objects.SpinnerObject;
import com.solvotix.chinesechess.utils.MyFont;

import common_utils.CheckInternet;
import common_utils.PDFUtils;

import quaviria.CustomSpinner;

import java.util.ArrayList;

/**
 * Settings screen. Each spinner stores an int code with its own offset: board BC_MACDINH+,
 * pieces QC_MACDINH+, opponent DT_TLN+, level LV_EASY+.
 */
public class SettingsActivity extends Activity {
	private Spinner spBanco;
	private Spinner spQuanco;
	CustomSpinner spDoithu;
	CustomSpinner spLevel;
	@Override
	protected void onResume() {		
		super.onResume();
		// Menu music plays only while this screen is in the foreground and sound is enabled;
		// onPause stops it.
		if(ChessApplication.getConfigSound()){
			SoundController.playBackgroundSound(getApplicationContext(), "menu_bgm.mp3");
		}
	}
	
	@Override
	protected void onPause() {		
		super.onPause();		
		SoundController.stopBackgroundSound();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings_activity);
		
		TextView tv_s_amthanh = (TextView) findViewById(R.id.tv_s_amthanh);
		TextView tv_s_bc =(TextView) findViewById(R.id.tv_s_bc);
		TextView tv_s_doithu = (TextView) findViewById(R.id.tv_s_doithu);
		TextView tv_s_gt = (TextView) findViewById(R.id.tv_s_gt);
		TextView tv_s_level = (TextView) findViewById(R.id.tv_s_level);
		TextView tv_s_quanco = (TextView) findViewById(R.id.tv_s_quanco);
		TextView tv_title_settings = (TextView) findViewById(R.id.tv_title_settings);
		
		MyFont.changeFontHeveticaNeueBold(this, tv_s_amthanh);
		MyFont.changeFontHeveticaNeueBold(this, tv_s_bc);
		MyFont.changeFontHeveticaNeueBold(this, tv_s_doithu);
		MyFont.changeFontHeveticaNeueBold(this, tv_s_gt);
		MyFont.changeFontHeveticaNeueBold(this, tv_s_level);
		MyFont.changeFontHeveticaNeueBold(this, tv_s_quanco);
		MyFont.changeFontHeveticaNeueBold(this, tv_title_settings);
		
		Button btnClose = (Button) findViewById(R.id.btn_close_settings);
		
		MyFont.changeFontHeveticaNeueRegular(this, btnClose);
		
		// Each init applies the saved value before attaching its listener.
		initBanco();
		initQuanco();
		initDoithu();
		initLevel();
		initVolume();
		
		// An in extra equal to game_online hides the setting_offline section; the null checks let
		// the screen open from intents that lack the extra.
		if (getIntent()!=null&&getIntent().getStringExtra("in")!=null&&getIntent().getStringExtra("in").equals("game_online")) {
			findViewById(R.id.setting_offline).setVisibility(View.GONE);
		}
		
		// Shows the banner once at creation; after that the poll re-runs it only when the network
		// state changes.
		MainActivity.HienThiQCBanner(this);
		// Seeds the poll's last state. If the device is already online, the first poll sees no
		// change and leaves the banner alone; if it is offline, the banner is rebuilt as soon as
		// the network appears.
		if (CheckInternet.isNetworkAvailable(getApplicationContext())) {
			lastNetworkAvailable=true;
		}
		// Queues the first check on this activity's Handler; each run then schedules the next.
		h.post(rNetworkHienthiQcBanner);
	}
	/**
	 * Same path as the back key: both go through processClose.
	 */
	public void closeSetting(View view) {
		processClose();
	}
	
	/**
	 * getExternalFilesDir(null) returns null when shared storage is unavailable, and then nothing
	 * opens; otherwise the app's external files path and hdChoiGame.pdf are passed to
	 * PDFUtils.openPDFfromAssets.
	 */
	public void goToInfo(View v){
		if (getExternalFilesDir(null)!=null) {
			if (getExternalFilesDir(null).getAbsolutePath()!=null) {
				PDFUtils.openPDFfromAssets(this, getExternalFilesDir(null).getAbsolutePath(), "hdChoiGame.pdf");
			}
		}
	}
	
	private void initBanco() {
		spBanco = (Spinner) findViewById(R.id.spBanco);
		// List order must follow the board codes, because index i is stored as i + BC_MACDINH; a
		// new entry needs its code in the same position.
		ArrayList<SpinnerObject> list = new ArrayList<SpinnerObject>();
		list.add(new SpinnerObject(R.drawable.thum_ipad_board1, getString(R.string.string_bc_macdinh), null));		
		list.add(new SpinnerObject(R.drawable.thum_ipad_board2, getString(R.string.string_bc_phuongtay), null));
		list.add(new SpinnerObject(R.drawable.thum_ipad_board3, getString(R.string.string_bc_dongian), null));
		list.add(new SpinnerObject(R.drawable.thum_ipad_board4, getString(R.string.string_bc_trangden), null));
		list.add(new SpinnerObject(R.drawable.thumb_board5, getString(R.string.string_bc_go), null));

		SPBanCoAdapter adapter = new SPBanCoAdapter(this,
				R.layout.spinner_layout_two, list);
		spBanco.setAdapter(adapter);
		int banco = ChessApplication.getConfigBanCo();
		// Board codes start at BC_MACDINH (1), for example code 3 selects index 2. An out-of-range
		// stored code makes setSelection throw.
		spBanco.setSelection(banco - ChessApplication.BC_MACDINH);
		// This spinner has no initLayout flag, so the callback from the initial layout writes back
		// the code already stored.
		spBanco.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores position + BC_MACDINH, mirroring the offset used in setSelection.
				ChessApplication.setSetting(ChessApplication.CONFIG_BC, position + ChessApplication.BC_MACDINH);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	private void initQuanco() {
		spQuanco = (Spinner) findViewById(R.id.spQuanco);
		// The same order rule applies here, with index i stored as i + QC_MACDINH; the first entry
		// reuses the board's default label string.
		ArrayList<SpinnerObject> list = new ArrayList<SpinnerObject>();
		list.add(new SpinnerObject(R.drawable.qc_macdinh,
				getString(R.string.string_bc_macdinh), null));
		list.add(new SpinnerObject(R.drawable.qc_phuongtay,
				getString(R.string.string_qc_phuongtay), null));
		list.add(new SpinnerObject(R.drawable.qc_vietnam,
				getString(R.string.string_qc_vietnam), null));
		list.add(new SpinnerObject(R.drawable.qc_trungquoc,
				getString(R.string.string_qc_trungquoc), null));
		list.add(new SpinnerObject(R.drawable.qc_codai,
				getString(R.string.string_qc_codai), null));
		SPBanCoAdapter adapter = new SPBanCoAdapter(this,
				R.layout.spinner_layout_two, list);
		spQuanco.setAdapter(adapter);
		int quanco = ChessApplication.getConfigQuanCo();
		// Piece codes start at QC_MACDINH (6), for example code 8 selects index 2.
		spQuanco.setSelection(quanco - ChessApplication.QC_MACDINH);
		spQuanco.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores position + QC_MACDINH, the inverse of the selection offset.
				ChessApplication.setSetting(ChessApplication.CONFIG_QC, position + ChessApplication.QC_MACDINH);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	private void initDoithu() {
		spDoithu = (CustomSpinner) findViewById(R.id.spDoithu);
		// These entries carry a description string as the third argument and use
		// R.layout.spinner_layout, unlike the board and piece lists.
		ArrayList<SpinnerObject> list = new ArrayList<SpinnerObject>();
		list.add(new SpinnerObject(R.drawable.tln,
				getString(R.string.string_doithu_tln),
				getString(R.string.string_doithu_tln_des)));
		list.add(new SpinnerObject(R.drawable.dbh,
				getString(R.string.string_doithu_dbh),
				getString(R.string.string_doithu_dbh_des)));

		SPBanCoAdapter adapter = new SPBanCoAdapter(this,
				R.layout.spinner_layout, list);
		spDoithu.setAdapter(adapter);
		int doithu = ChessApplication.getConfigDoiThu();
		// Opponent codes are DT_TLN (11) or DT_DBH (12), for index 0 or 1.
		spDoithu.setSelection(doithu - ChessApplication.DT_TLN);
		spDoithu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The first callback comes from the initial layout, not from the user
				if(initLayoutCompetitor) {initLayoutCompetitor=false;return;}
				// Stores position + DT_TLN, the inverse of the selection offset.
				ChessApplication.setSetting(ChessApplication.CONFIG_DT, position + ChessApplication.DT_TLN);
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				// commit writes synchronously; this class sets the flag to 1 and never clears it.
				pref.edit().putInt("setting_change", 1).commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * Each flag starts true and is cleared by the first onItemSelected of its spinner, which is
	 * then ignored; every new activity instance starts with both flags true again.
	 */
	boolean initLayoutLevel = true;
	boolean initLayoutCompetitor = true;
	private void initLevel() {
		spLevel = (CustomSpinner) findViewById(R.id.spLevel);
		// Four levels in code order from easy to master; these entries pass -1 as the image
		// argument, unlike the other lists.
		ArrayList<SpinnerObject> list = new ArrayList<SpinnerObject>();
		list.add(new SpinnerObject(-1, getString(R.string.string_lv_easy),
				getString(R.string.string_lv_easy_des)));
		list.add(new SpinnerObject(-1, getString(R.string.string_lv_normal),
				getString(R.string.string_lv_normal_des)));
		list.add(new SpinnerObject(-1, getString(R.string.string_lv_hard),
				getString(R.string.string_lv_hard_des)));
		list.add(new SpinnerObject(-1, getString(R.string.string_lv_master),
				getString(R.string.string_lv_master_des)));

		SPBanCoAdapter adapter = new SPBanCoAdapter(this,
				R.layout.spinner_layout, list);
		spLevel.setAdapter(adapter);
		int level = ChessApplication.getConfigLevel();
		// Level codes run LV_EASY (13) to LV_MASTER (16) for easy, normal, hard and master.
		spLevel.setSelection(level - ChessApplication.LV_EASY);
		spLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Same one-time skip as the opponent spinner, so opening the screen does not set
				// setting_change.
				if (initLayoutLevel) {
					initLayoutLevel=false;
					return;
				}
				// Stores position + LV_EASY, the inverse of the selection offset.
				ChessApplication.setSetting(ChessApplication.CONFIG_LV, position + ChessApplication.LV_EASY);
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				pref.edit().putInt("setting_change", 1).commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	private void initVolume() {
		ToggleButton tbVolumn = (ToggleButton) findViewById(R.id.tbVolumn);
		boolean on = ChessApplication.getConfigSound();
		// setChecked runs before the listener is attached, so restoring the saved state neither
		// writes the setting nor starts the music.
		tbVolumn.setChecked(on);
		tbVolumn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The sound code is VL_ON for on and VL_OFF for off.
				ChessApplication.setSetting(ChessApplication.CONFIG_VL,
						isChecked ? ChessApplication.VL_ON
								: ChessApplication.VL_OFF);
				// The music follows the toggle at once rather than waiting for the next onResume.
				if (isChecked) {
					SoundController.playBackgroundSound(getApplicationContext(), "menu_bgm.mp3");
				}else {
					SoundController.stopBackgroundSound();
				}
			}
		});
	}

	/**
	 * Goes through processClose instead of the default back handling, so the interstitial attempt
	 * and the exit animation run.
	 */
	@Override
	public void onBackPressed() {
		processClose();
	}

	/**
	 * Separate from MyAdmobController.lastNetworkAvailable and used only by this activity's banner
	 * poll.
	 */
	boolean lastNetworkAvailable=false;
	// Refreshes the banner whenever connectivity changes
	Runnable rNetworkHienthiQcBanner = new Runnable() {
		
		@Override
		public void run() {
			// Rebuilds the banner on a change in either direction, online to offline or offline to
			// online; an unchanged state does nothing.
			if (!lastNetworkAvailable&&CheckInternet.isNetworkAvailable(getApplicationContext())) {
				MainActivity.HienThiQCBanner(SettingsActivity.this);
			} else if (lastNetworkAvailable&& !CheckInternet.isNetworkAvailable(getApplicationContext())) {
				MainActivity.HienThiQCBanner(SettingsActivity.this);
			}

			lastNetworkAvailable=CheckInternet.isNetworkAvailable(getApplicationContext());

			// Polls every 5000 ms until processClose or onDestroy clears h.
			h.postDelayed(this, 5000);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Covers exits that skip processClose, so no poll runs after the activity is destroyed.
		h.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Per-activity handler; processClose and onDestroy clear it so the poll stops with the screen.
	 */
	Handler h = new Handler();
	
	/**
	 * Order matters here: loadQCFull receives the activity while it is still running, the poll
	 * stops before finish, and overridePendingTransition must follow finish to set
	 * slide_out_bottom as the exit animation.
	 */
	private void processClose() {
		MainActivity.loadQCFull(this);
		h.removeCallbacksAndMessages(null);
		finish();
		overridePendingTransition(-1, R.anim.slide_out_bottom);
	}

}
