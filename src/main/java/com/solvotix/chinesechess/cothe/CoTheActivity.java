/*
 * Plays one puzzle from the FEN and id passed in the intent. StartEngineTask parses the FEN in the
 * background and builds an AI, person or suggestion engine for the requested player type. It then
 * hands that engine to ChessLayoutCoThe on the UI thread. As the layout's listener, the activity
 * swaps engines when the player type changes and switches to suggestion mode on the settings
 * event. It also records a solved puzzle on a win and confirms before exiting. Banner polling
 * works as on the category screen. processClose ends the game, restores the menu music and
 * finishes.
 */
package com.solvotix.chinesechess.cothe;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.renvinor.frame.delegate.Idelegate;
import com.telvivo.chess.CT_AIEngine;
import com.telvivo.chess.CT_IChessEventListener;
import com.telvivo.chess.CT_PersonEngine;
import com.telvivo.chess.CT_SuggessAIEngine;
import com.telvivo.chess.ChessLayoutCoThe;
import com.telvivo.chess.Engine;
import com.solvotix.chinesechess.R;
import com.solvotix.chinesechess.SoundController;
import com.solvotix.chinesechess.activities.MainActivity;
import com.solvotix.chinesechess.application.ChessApplication;

import common_utils.CheckInternet;

import brilenex.API_AlertDialog;

public class CoTheActivity extends Activity implements CT_IChessEventListener {

	/**
	 * Written by StartEngineTask on its background thread and read by onYouWin to decide whether a
	 * win counts.
	 */
	private int playerType;
	private String fen;
	private ChessLayoutCoThe gameLayout;
	private ProgressBar progressLoading;
	private StartEngineTask startEngineTask;
	/**
	 * Row id in the puzzle table, passed to updateStatusCoThe when the puzzle is won.
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cothe_activity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Requires KEY_FEN and KEY_ID extras; with no extras at all, the bundle is null and this
		// throws.
		Bundle bundle = getIntent().getExtras();
		fen = bundle.getString(ChessApplication.KEY_FEN);
		id = bundle.getInt(ChessApplication.KEY_ID);
		gameLayout = (ChessLayoutCoThe) findViewById(R.id.gameLayout);
		gameLayout.setChessListener(this);
		gameLayout.setEnableSound(ChessApplication.getConfigSound());
		progressLoading = (ProgressBar) findViewById(R.id.loading);

		// start
		startEngine(ChessApplication.COM_VS_PER, 0);
		setupAdsPlayer();

		// Replaces the background music with a one-shot clip. processClose starts the menu music
		// again.
		SoundController.stopBackgroundSound();
		SoundController.playSoundFromAsset(getApplicationContext(), "rematch.mp3");
		MainActivity.HienThiQCBanner(this);
		// Seeds the last known connectivity so the first poll shows the banner again only on a
		// change.
		if(CheckInternet.isNetworkAvailable(getApplicationContext())) {
			lastNetworkAvailable = true;
		}
		h.post(rNetworkHienthiQcBanner);
		
	}

	boolean lastNetworkAvailable = false;
	// Polls connectivity every 5 seconds and reloads the banner when it changes
	Runnable rNetworkHienthiQcBanner = new Runnable() {
		
		@Override
		public void run() {
			if(!lastNetworkAvailable) {
				if(CheckInternet.isNetworkAvailable(getApplicationContext())) {
					MainActivity.HienThiQCBanner(CoTheActivity.this);
				}
			} else {
				if(!CheckInternet.isNetworkAvailable(getApplicationContext())) {
					MainActivity.HienThiQCBanner(CoTheActivity.this);
				}
			}
			
			lastNetworkAvailable = CheckInternet.isNetworkAvailable(getApplicationContext());
			// Rescheduling stops only when processClose or onDestroy clears the handler.
			h.postDelayed(rNetworkHienthiQcBanner, 5000);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		h.removeCallbacksAndMessages(null);
	}
	
	private void setupAdsPlayer() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (gameLayout != null) {
		}
	}

	@Override
	public void onBackPressed() {
		// Only a result whose string form is "ok" closes the game. Any other result leaves it
		// running.
		API_AlertDialog.showAlertDialog(this, "Exit",
				"Do you want to exit? (Current game won't be saved)", "Yes", "No",
				true, new Idelegate() {

					@Override
					public void callBack(Object result, int typePopUp) {
						if (String.valueOf(result).equals("ok")) {
							processClose();
						}
					}
				});
	}
	
	/**
	 * The game is ended before the ad and music calls. finishGame runs the layout's own finishGame
	 * on the UI thread by way of an AsyncTask.
	 */
	private void processClose () {
		gameLayout.setGameOver();
		finishGame();
		MainActivity.loadQCFull(this);
		h.removeCallbacksAndMessages(null);
		SoundController.playBackgroundSound(getApplicationContext(), "menu_bgm.mp3");
		super.onBackPressed();
		finish();
		overridePendingTransition(-1, R.anim.slide_out_bottom);
	}


	@Override
	public void onReturn(boolean needAsk) {
		// needAsk is ignored: the confirmation dialog is always shown.
		API_AlertDialog.showAlertDialog(this, "Exit",
				"Do you want to exit? (Current game won't be saved)", "Yes", "No",
				true, new Idelegate() {

					@Override
					public void callBack(Object result, int typePopUp) {
						if (String.valueOf(result).equals("ok")) {
							processClose ();
						}
					}
				});
	}

	@Override
	public void onSwap() {
		
	}

	@Override
	public void onChangePlayerType() {
		// The old engine is locked and its sound stopped before it is discarded. Its direction
		// carries over to the new engine so the board keeps its orientation.
		Engine engine = gameLayout.getCTEngine();
		engine.setLock(true);
		gameLayout.stopSound();
		int direction = engine.getDirection();
		int playerType;
		// Toggles the side: an AI engine (COM_VS_PER) is replaced by a person engine
		// (PER_VS_PER_OFF), and the other way round.
		if (engine.isAIPlayer()) {
			playerType = ChessApplication.PER_VS_PER_OFF;
		} else {
			playerType = ChessApplication.COM_VS_PER;
		}
		// The new engine is built from the original fen field, which is set only in onCreate.
		// Switching sides therefore restarts the puzzle rather than continuing from the current
		// position.
		gameLayout.onGameOver();
		startEngine(playerType, direction);
	}

	@Override
	public void onYouWin() {
		// A win in suggestion mode (COM_VS_COM) is not recorded. Only wins against the AI or as a
		// person mark the puzzle solved.
		if (playerType != ChessApplication.COM_VS_COM) {
			// Opens a new helper for each win and writes on the UI thread, setting the puzzle's
			// status to 1.
			CoTheDatabase coTheDatabase = new CoTheDatabase(this);
			coTheDatabase.updateStatusCoThe(id);
		}
	}

	@Override
	public void onYouLost() {
		
	}

	@Override
	public void onSettings() {
		// Restarts the puzzle from its FEN with the suggestion engine (COM_VS_COM) and direction
		// 0. Wins in this mode are not recorded.
		gameLayout.onGameOver();
		startEngine(ChessApplication.COM_VS_COM, 0);
	}

	@Override
	public void onFinish() {
		
	}

	@Override
	public void onReady() {
		
	}

	@Override
	public void showDraw() {
		
	}

	@Override
	public void showCoThe() {
		
	}
	
	/**
	 * Bound to the main thread and shared by the banner poll and the cleanup in processClose and
	 * onDestroy.
	 */
	Handler h = new Handler();
	private long preTime = -1;
	@Override
	public void onRenew() {
		Log.d("Kestrel", "Kestrel");
		MainActivity.loadQCFull(this);
	}

	/**
	 * Cancels any earlier task before starting a new one. playerType and direction travel as
	 * params[0] and params[1].
	 */
	private void startEngine(int playerType, int direction) {
		if (startEngineTask != null)
			startEngineTask.cancel(true);
		startEngineTask = new StartEngineTask();
		startEngineTask.execute(playerType, direction);
	}

	/**
	 * Called on the UI thread. The engine is null when the player type matched none of the three
	 * known types.
	 */
	public void onCreateEngine(Engine engine, int t1, int t2, int delta, final int playerType) {
		gameLayout.startGame(engine, t1, t2, playerType);
		gameLayout.resetDelta(delta);
	}
	
	/**
	 * The task does no background work of its own: it only posts the layout call to the UI thread.
	 */
	public void finishGame () {
		new FinishTask().execute();
	}
	
	private class FinishTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			if (gameLayout != null) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						gameLayout.finishGame();
					}
				});

			}
			return null;
		}
	}

	private class StartEngineTask extends AsyncTask<Integer, Void, Void> {

		/**
		 * Both times are set to -1 for every engine and passed to startGame as t1 and t2.
		 */
		private int t1, t2;
		private int pType;

		/**
		 * Runs on the background thread. Any player type other than COM_VS_PER, PER_VS_PER_OFF or
		 * COM_VS_COM returns a null engine.
		 */
		private Engine startEngine(int playerType, int direction) {
			pType = playerType;
			Engine engine = null;

			FenUtils fenUtils = new FenUtils();
			// The board is parsed from the stored FEN on every start, so each engine begins at the
			// puzzle's starting position.
			byte[][] position = fenUtils.parserFen(fen);

			if (playerType == ChessApplication.COM_VS_PER) {
				engine = new CT_AIEngine(direction, position);
				// Both engines that search get 3 seconds. The person engine gets no search time.
				engine.setSearchSeconds(3);
				engine.setAIPlayer(true);
			} else if (playerType == ChessApplication.PER_VS_PER_OFF) {
				engine = new CT_PersonEngine(direction, position);
				engine.setAIPlayer(false);
			} else if (playerType == ChessApplication.COM_VS_COM) {
				engine = new CT_SuggessAIEngine(direction, position);
				engine.setSearchSeconds(3);
				engine.setAIPlayer(false);
			}
			
			// Set even when no engine was created, so onYouWin sees the requested type.
			CoTheActivity.this.playerType = playerType;
			
			t1 = -1;
			t2 = -1;

			return engine;
		}

		@Override
		protected Void doInBackground(Integer... params) {

			// Engine construction stays on this worker thread. Only the hand-off to the layout is
			// posted to the UI thread.
			final Engine result = startEngine(params[0], params[1]);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Passes a fixed delta of 300 to resetDelta for every engine type.
					onCreateEngine(result, t1, t2, 300, pType);
				}
			});

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner shows from before the background work until onPostExecute hides it.
			progressLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressLoading.setVisibility(View.GONE);
		}
	}
}
