/*
 * A RelativeLayout that hosts the chess board view and its buttons, drives them from an Engine,
 * and receives the engine's callbacks as its IEngineEventListener. startGame must run before most
 * other methods, because it finds the child views, creates the shared dialog, toast and sound
 * pool, and registers this layout with the engine. Engine callbacks post their work to the view's
 * UI thread. There they show confirmation dialogs for undo, draw and renew, and pass the answers
 * back through CT_IEngine casts. End-of-game messages switch on a preview strip whose buttons
 * replay stored GameStates, each built by a background task. A per-turn countdown of delta seconds
 * ticks once a second for the side that currentTimerUser2 marks, and onClick ignores input while
 * inAction is set.
 */
package com.telvivo.chess;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvinor.frame.delegate.Idelegate;
import com.solvotix.chinesechess.R;
import com.solvotix.chinesechess.application.ChessApplication;
import com.solvotix.chinesechess.cothe.MyFont;
import com.solvotix.chinesechess.utils.Utils;

import brilenex.API_AlertDialog;

import java.util.ArrayList;
import java.util.Random;

@SuppressLint("DefaultLocale")
public class ChessLayoutCoThe extends RelativeLayout implements View.OnClickListener,
		IEngineEventListener {

	/**
	 * Static, so every layout instance shares one pool and one map; both are built by the first
	 * startGame that finds them null, and soundMap maps a raw resource id to the id the pool
	 * returned when loading it.
	 */
	private static SoundPool soundPool = null;
	private static SparseIntArray soundMap = null;

	private Engine CTEngine = null;
	private CT_ChessViewCoThe chessView = null;

	private IChessEventListener listener = null;
	private AlertDialog msgDialog = null;
	private Toast toast = null;
	private Context context = null;
	/**
	 * Set to true when an undo or renew request is sent and cleared by onEndUndo, onEndRenew or
	 * onEndDraw; while true, onClick drops every button press.
	 */
	private boolean inAction = false;
	private TextView tvChess1, tvChess2;
	private TextView tvCDChess1;
	private TextView tvCDChess2;

	private boolean enableSound = true;
	private boolean nightMode = false;
	/**
	 * Seconds per turn, because every reader multiplies by 1000 before formatting; startGame
	 * replaces this starting value with 300, which displays as 05:00.
	 */
	private int delta = 300000;
	/**
	 * Counts undo presses with moves on the board, whether or not the prompt is then accepted; the
	 * five-argument startGame resets it to zero.
	 */
	private int counterUndo = 0;
	private ImageView btnPlayState = null;

	/**
	 * Stream id of the most recent playback, kept so stopSound can stop it.
	 */
	private int streamId;
	/**
	 * Together with cancelReceiverMessage this makes only the first end-of-game message count:
	 * once either is true, later code-2 messages are dropped until startGame or an accepted renew
	 * clears both.
	 */
	private boolean finishGame = false;
	private boolean cancelReceiverMessage = false;
	/**
	 * Index into listState of the state shown in preview mode, kept between 0 and size - 1 by the
	 * browse buttons.
	 */
	private int position = 0;
	/**
	 * Time in milliseconds; the mode-switch button shows a wait notice only while this is positive
	 * and less than 8 seconds old.
	 */
	private long timeChuyenChedochoi = -1;

	private ImageView btnUndo, btnDraw, btnGiveup;
	private ArrayList<Engine.GameState> listState;
	private LoadPreviewTask previewTask;
	/**
	 * True when the running clock belongs to the tvChess2 side, that is when the engine's
	 * direction equals its player; it picks which label the tick updates, when undo is allowed,
	 * and who loses on timeout.
	 */
	private boolean currentTimerUser2 = true;

	private LinearLayout layoutPreview;

	public ChessLayoutCoThe(Context context) {
		super(context);
		this.context = context;
	}

	public ChessLayoutCoThe(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ChessLayoutCoThe(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public Engine getCTEngine() {
		return CTEngine;
	}

	public boolean getNightMode() {
		return nightMode;
	}

	public boolean getEnableSound() {
		return enableSound;
	}

	public void setEnableSound(boolean enableSound) {
		this.enableSound = enableSound;
		// Stored as the text "true" or "false" under the key "Sound".
		ChessApplication.setSetting("Sound",
				String.valueOf(enableSound));
	}

	public void updateBoard(final byte[] board) {
		// Runs on the UI thread, and setBoard comes before sync so the redraw uses the new cells.
		post(new Runnable() {
			@Override
			public void run() {
				chessView.setBoard(board);
				chessView.sync();
			}
		});
	}

	public byte[] getBoard() {
		return chessView.getBoard();
	}

	/**
	 * Does nothing before startGame has found the board view.
	 */
	public void lockTouch(boolean lock) {
		if (chessView != null) {
			chessView.setLockTouch(lock);
		}
	}

	public void setChessListener(IChessEventListener listener) {
		this.listener = listener;
	}

	public void playSound(final int soundId) {
		post(new Runnable() {
			@Override
			public void run() {
				// Sound is skipped when the CONFIG_VL setting equals VL_OFF. Volume follows the ring
				// stream as a 0..1 ratio. Any failure, for example a pool not yet loaded, is
				// swallowed so that playback never stops the game.
				if (ChessApplication.getSetting(ChessApplication.CONFIG_VL,
						ChessApplication.VL_ON) != ChessApplication.VL_OFF) {
					try {
						final AudioManager audioManager = (AudioManager) ((Activity) context)
								.getSystemService(Context.AUDIO_SERVICE);
						// The cast makes this a float division; for example, ring volume 5 of a
						// maximum of 7 gives about 0.71 for both channels.
						final float volume = (float) audioManager
								.getStreamVolume(AudioManager.STREAM_RING)
								/ audioManager
										.getStreamMaxVolume(AudioManager.STREAM_RING);
						// Priority 1, no looping (0) and normal rate (1f); the returned id
						// replaces the last one, so stopSound can only stop the newest sound.
						streamId = soundPool.play(
								soundMap.get(soundId), volume, volume, 1, 0, 1f);
					} catch (Exception ex) {
					}
				}

			}
		});

	}

	/**
	 * Stops the turn clock as well; if the pool is still null, synchronizing on it throws, and
	 * that is caught here.
	 */
	public void stopSound() {
		stopTimer();
		try {
			synchronized (soundPool) {
				soundPool.stop(streamId);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Order matters: the four-argument overload sets delta to 300 and starts the clocks, then
	 * delta is replaced by time (seconds) and initTime shows and restarts the clocks with the new
	 * value.
	 */
	public void startGame(Engine engine, int t1, int t2, int time, int playerType) {
		startGame(engine, t1, t2, playerType);
		delta = time;
		counterUndo = 0;
		initTime(t1, t2);
	}

	public int getDelta() {
		return delta;
	}

	/**
	 * Does nothing for a null engine; otherwise it wires views and sound, sets the player labels,
	 * starts the clocks and hands the engine to the board view.
	 */
	public void startGame(Engine CTEngine, int t1, int t2, int playerType) {
		if (CTEngine != null) {
			// Default turn length of 300 seconds; the five-argument overload replaces it
			// afterwards.
			delta = 5 * 60;
			this.CTEngine = CTEngine;
			CTEngine.setEventListener(this);
			chessView = (CT_ChessViewCoThe) findViewById(R.id.chess_board);
			// The dialog and toast are made once per layout and then reused for every message.
			if (msgDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setPositiveButton(
						context.getString(R.string.string_ok_1), null);
				msgDialog = builder.create();
			}
			if (toast == null) {
				toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
			}
			// Eleven sounds are loaded below, and the pool allows eleven simultaneous streams;
			// later layouts reuse this static pool without loading again.
			if (soundPool == null) {
				soundMap = new SparseIntArray();
				soundPool = new SoundPool(11, AudioManager.STREAM_SYSTEM, 0);
				soundMap.put(R.raw.move, soundPool
						.load(context, R.raw.move, 1));
				soundMap.put(R.raw.move2, soundPool.load(context, R.raw.move2,
						1));
				soundMap.put(R.raw.captured, soundPool.load(context,
						R.raw.captured, 1));
				soundMap.put(R.raw.captured2, soundPool.load(context,
						R.raw.captured2, 1));
				soundMap.put(R.raw.check1, soundPool.load(context, R.raw.check1,
						1));
				soundMap.put(R.raw.check2, soundPool.load(context, R.raw.check2,
						1));
				soundMap.put(R.raw.check, soundPool
						.load(context, R.raw.check, 1));
				soundMap.put(R.raw.click, soundPool
						.load(context, R.raw.click, 1));
				soundMap.put(R.raw.win, soundPool.load(context, R.raw.win, 1));
				soundMap.put(R.raw.loss, soundPool.load(context, R.raw.loss, 1));
				soundMap
						.put(R.raw.draw, soundPool.load(context, R.raw.draw, 1));
			}

			ImageView btnAgain = (ImageView) findViewById(R.id.btn_again);
			btnAgain.setOnClickListener(this);
			btnUndo = (ImageView) findViewById(R.id.btn_undo);
			btnUndo.setOnClickListener(this);
			btnDraw = (ImageView) findViewById(R.id.btn_draw);
			btnDraw.setOnClickListener(this);
			btnGiveup = (ImageView) findViewById(R.id.btn_player_type);
			btnGiveup.setOnClickListener(this);

			final ImageView btnReturn = (ImageView) findViewById(R.id.btn_return);
			btnReturn.setOnClickListener(this);

			final ImageView btnSetting = (ImageView) findViewById(R.id.btn_setting);
			btnSetting.setOnClickListener(this);

			layoutPreview = (LinearLayout) findViewById(R.id.layout_preview);
			layoutPreview.setVisibility(View.GONE);

			ImageView btnGFirst = (ImageView) findViewById(R.id.btn_go_first);
			ImageView btnGLast = (ImageView) findViewById(R.id.btn_go_last);
			ImageView btnGPrevious = (ImageView) findViewById(R.id.btn_go_previous);
			ImageView btnGNext = (ImageView) findViewById(R.id.btn_go_next);
			btnGFirst.setOnClickListener(this);
			btnGLast.setOnClickListener(this);
			btnGPrevious.setOnClickListener(this);
			btnGNext.setOnClickListener(this);
			// Only a CT_NetEngine gets the play-state icon, and it starts in waiting mode, which
			// also locks the board's touch input.
			if (CTEngine instanceof CT_NetEngine) {
				btnPlayState = (ImageView) findViewById(R.id.ic_play_state);
				changeState(true);
			}

			// The suggestion AI engine hides undo, new game and settings; any other engine shows
			// them again, which matters when one layout is reused across engines.
			if (CTEngine instanceof CT_SuggessAIEngine) {
				btnUndo.setVisibility(View.INVISIBLE);
				btnAgain.setVisibility(View.INVISIBLE);
				btnSetting.setVisibility(View.INVISIBLE);
			} else {
				btnUndo.setVisibility(View.VISIBLE);
				btnAgain.setVisibility(View.VISIBLE);
				btnSetting.setVisibility(View.VISIBLE);
			}

			Utils.hilightIv(new ImageView[] { btnAgain, btnUndo,
					btnDraw, btnGiveup, btnReturn, btnSetting, btnGFirst,
					btnGLast, btnGPrevious, btnGNext });

			tvChess1 = (TextView) findViewById(R.id.tv_chess_user_1);
			tvChess2 = (TextView) findViewById(R.id.tv_chess_user_2);

			tvCDChess1 = (TextView) findViewById(R.id.tv_chess_user_1_count_time);
			tvCDChess2 = (TextView) findViewById(R.id.tv_chess_user_2_count_time);
			tvChess1.requestFocus();
			MyFont.changeFontHeveticaNeueBold(context, tvChess1);
			MyFont.changeFontHeveticaNeueBold(context, tvChess2);
			MyFont.changeFontHeveticaNeueBold(context, tvCDChess1);
			MyFont.changeFontHeveticaNeueBold(context, tvCDChess2);
			// Labels are set first, then initTime fills both clocks and posts the timer start, and
			// only then is the engine handed to the board view; the end-of-game flags are cleared
			// last.
			checkUserStatus(playerType);
			initTime(t1, t2);
			chessView.startGame(CTEngine);
			checkStateButton();
			cancelReceiverMessage = false;
			finishGame = false;
		}

	}

	/**
	 * Does nothing unless a network game found the play-state icon; waiting shows the waiting
	 * image and locks touch, playing unlocks it.
	 */
	public void changeState(boolean waiting) {
		if (btnPlayState != null) {
			if (waiting) {
				btnPlayState.setImageResource(R.drawable.ic_watting);
			} else {
				btnPlayState.setImageResource(R.drawable.ic_playing);
			}
			lockTouch(waiting);
		}

	}

	/**
	 * tvChess2 is the bottom label, the same one the local clock tvCDChess2 sits with; the rival's
	 * name goes to tvChess1.
	 */
	public void setNameOfCurrentPlayer(String userName) {
		tvChess2.setText(userName);
	}

	public void setNameOfRivalPlayer(String userName) {
		tvChess1.setText(userName);
	}

	/**
	 * t1 and t2 are not read; both clocks show the full delta, and checkUser posts the timer
	 * restart.
	 */
	private void initTime(int t1, int t2) {
		tvCDChess1.setText(getTimeFormat(delta * 1000));
		tvCDChess2.setText(getTimeFormat(delta * 1000));
		checkUser();
	}

	/**
	 * Called when the running clock reaches zero; it repeats checkUser's test (direction equal to
	 * player) split by player value. If the local side ran out it sets state 8 and plays the loss
	 * sound; otherwise it sets state 9 and plays the win sound.
	 */
	private void checkFinish() {
		if (CTEngine.getPlayer() == 0) {
			currentTimerUser2 = CTEngine.getDirection() == 0;
		} else {
			currentTimerUser2 = CTEngine.getDirection() == 1;
		}
		if (currentTimerUser2) {
			btnUndo.setEnabled(false);
			CTEngine.setStateGame(8);
			playSound(R.raw.loss);
		} else {
			btnUndo.setEnabled(false);
			CTEngine.setStateGame(9);
			playSound(R.raw.win);
		}
	}

	/**
	 * Marks later code-2 messages as ignored, then stores state 4 when the local direction is 0
	 * and state 3 otherwise.
	 */
	public void setGameOver() {
		if (CTEngine != null) {
			cancelReceiverMessage = true;
			int localSide = CTEngine.getDirection();
			int state = 3;
			if (localSide == 0) {
				state = 4;
			}
			CTEngine.setStateGame(state);
		}
	}

	/**
	 * The history is copied so that browsing starts at the last stored state. If the list is null
	 * or empty, position stays 0, or becomes -1 for an empty list.
	 */
	private void loadListMove(ArrayList<Engine.GameState> list) {
		// The list is new, but the GameState objects are the same ones the engine holds.
		listState = new ArrayList<Engine.GameState>();
		position = 0;
		if (list != null) {
			for (Engine.GameState state : list) {
				listState.add(state);
			}
			position = listState.size() - 1;
		}
	}

	/**
	 * Requires listState from loadListMove; the browse buttons that call this live in
	 * layoutPreview, which only becomes visible after loadListMove has run.
	 */
	private void reloadBoard() {
		Engine.GameState state = listState.get(position);
		// A cancelled AsyncTask does not reach onPostExecute, so an older, slower build cannot
		// replace the newly chosen state.
		if (previewTask != null) {
			previewTask.cancel(true);
		}
		previewTask = new LoadPreviewTask();
		previewTask.execute(state);
	}

	/**
	 * Posted so the turn owner is read after pending UI work, then the buttons are refreshed and
	 * the clock restarts from the full delta.
	 */
	private void checkUser() {
		post(new Runnable() {

			@Override
			public void run() {
				currentTimerUser2 = CTEngine.getDirection() == CTEngine.getPlayer();
				checkStateButton();
				startTimer();
			}
		});

	}

	/**
	 * Offline two-person play and computer-versus-computer each get their own label pair; every
	 * other type pairs the rival string with the user string.
	 */
	private void checkUserStatus(int playerType) {
		if (playerType == ChessApplication.PER_VS_PER_OFF) {
			tvChess1.setText(context.getString(R.string.string_user_2));
			tvChess2.setText(context.getString(R.string.string_user));
		} else if (playerType == ChessApplication.COM_VS_COM) {
			tvChess1.setText(context.getString(R.string.string_doithu_tln));
			tvChess2.setText(context.getString(R.string.string_doithu_dbh));
		} else {
			tvChess1.setText(context.getString(R.string.string_doithu_tln));
			tvChess2.setText(context.getString(R.string.string_user));
		}
	}

	public void finishGame() {
		stopTimer();
		if (chessView != null) {
			chessView.finishGame();
		}
	}

	@Override
	public void onClick(View v) {
		if (!inAction) {
			if (v.getId() == R.id.btn_again) {
				askRenew();
			} else if (v.getId() == R.id.btn_undo) {
				// Only counts when at least one move exists; presses one to five open the undo
				// prompt, and from the sixth on a notice replaces it.
				if (CTEngine.getMoveCountStep() > 0) {
					counterUndo++;
					if (counterUndo > 5) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						builder.setMessage(context
								.getString(R.string.string_cancel_undo));
						builder.setPositiveButton(
								context.getString(R.string.string_ok_1),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					} else {
						askUndoPlayer();
					}
				}
			} else if (v.getId() == R.id.btn_draw) {
				// A network game asks the opponent for a draw; otherwise the button stops the
				// clock, cancels the engine's pending move and asks the listener to swap.
				if (CTEngine instanceof CT_NetEngine) {
					askDrawPlayer();
				} else {
					if (listener != null) {
						stopTimer();
						CTEngine.setCancelMove(true);
						listener.onSwap();
					}
				}

			} else if (v.getId() == R.id.btn_player_type) {

				if (listener != null) {
					// The dialogs need an Activity, so nothing happens when the listener is not
					// one.
					if (listener instanceof Activity) {
						long currentTime = System.currentTimeMillis();
						// For example, with the stored time at 1000 and now at 5000, 1000 + 8000 >
						// 5000, so the wait notice shows.
						if (timeChuyenChedochoi > 0
								&& (timeChuyenChedochoi + 8 * 1000 > currentTime)) {
							API_AlertDialog
									.showAlertDialogThongBao(
											(Activity) listener,
											"Please wait ...");
						} else {
							String mess = "Do you want to switch modes to play with Computer?";
							if (CTEngine.isAIPlayer()) {
								mess = "Do you want to switch modes to play with person?";
							}
							API_AlertDialog.showAlertDialog(
									(Activity) listener, "Switch Mode", mess,
									"Ok", "Cancel", true, new Idelegate() {

										@Override
										public void callBack(Object value,
												int where) {
											// Only a callback value whose text is "ok" switches
											// modes; the clock stops and the pending move is
											// cancelled before the listener changes the player
											// type.
											if (String.valueOf(value).equals(
													"ok")) {
												stopTimer();
												CTEngine.setCancelMove(true);
												listener.onChangePlayerType();
											}
										}
									});
						}
					}
				}
			} else if (v.getId() == R.id.btn_return) {
				if (listener != null) {
					listener.onReturn(true);
				}
			} else if (v.getId() == R.id.btn_setting) {
				askSuggess();
			} else if (v.getId() == R.id.btn_go_first) {
				// First and last jump straight to the ends; previous and next only move while
				// inside the bounds, so position stays in range.
				position = 0;
				reloadBoard();
			} else if (v.getId() == R.id.btn_go_last) {
				position = listState.size() - 1;
				reloadBoard();
			} else if (v.getId() == R.id.btn_go_previous) {
				if (position > 0) {
					position--;
					reloadBoard();
				}
			} else if (v.getId() == R.id.btn_go_next) {
				if (position < listState.size() - 1) {
					position++;
					reloadBoard();
				}
			}
		}
	}

	@Override
	public void onGameMessage(final String message, final int withNotify) {
		post(new Runnable() {
			@Override
			public void run() {
				// withNotify selects the kind of message. 1 is a toast (an empty text shows none),
				// 2 is an end-of-game code, and 3 is a dialog that returns to the caller when
				// dismissed.
				if (withNotify == 1 && toast != null && message != null
						&& message.length() > 0) {
					toast.cancel();
					toast.setText(message);
					toast.show();
				} else if (withNotify == 2) {
					// Only the first code-2 message per game is handled; note that finishGame is
					// set even for a code not listed below, which then shows nothing.
					if (cancelReceiverMessage || finishGame) {
						return;
					}
					finishGame = true;
					try {
						String mess = null;
						// Codes: "11" draw, "12" win, "13" loss with a random text, "14" the
						// string_player_republish text, "15" loss on time; only win and the two
						// loss codes call the listener.
						if (message.equalsIgnoreCase("11")) {
							mess = context.getString(R.string.string_draw);
						} else if (message.equalsIgnoreCase("12")) {
							if (listener != null) {
								listener.onYouWin();
							}
							stopTimer();
							mess = context
									.getString(R.string.string_cothe_message);
						} else if (message.equalsIgnoreCase("13")) {
							if (listener != null) {
								listener.onYouLost();
							}
							stopTimer();
							String[] list = context.getResources()
									.getStringArray(R.array.array_player_lost);
							Random random = new Random();
							// nextInt gives 0 to length - 1, so any entry of the array can be
							// chosen.
							int pos = random.nextInt(list.length);
							mess = list[pos];
						} else if (message.equalsIgnoreCase("14")) {
							stopTimer();
							mess = context.getString(R.string.string_player_republish);
						}else if (message.equalsIgnoreCase("15")) {
							if (listener != null) {
								listener.onYouLost();
							}
							stopTimer();
							mess = context.getString(R.string.string_player_lost_time);
						}
						// A chosen message loads the engine's history for browsing, shows the
						// preview strip and disables undo; cancel comes first so an open dialog is
						// replaced, not stacked.
						if (mess != null) {
							loadListMove(CTEngine.getListState());
							layoutPreview.setVisibility(View.VISIBLE);
							btnUndo.setEnabled(false);
							msgDialog.cancel();
							msgDialog.setMessage(mess);
							msgDialog.show();
						}
					} catch (Exception e) {
					}
				} else if (withNotify == 3) {
					// The dismiss listener stays attached to the shared dialog, so later messages
					// shown through msgDialog will also call onReturn(false) when dismissed.
					msgDialog.cancel();
					msgDialog.setMessage(message);
					msgDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									if (listener != null) {
										listener.onReturn(false);
									}
								}
							});
					msgDialog.show();
				}
			}
		});
	}

	public void showAds() {
		post(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	@Override
	public void onSyncPlayerInfo(String player, String partner, int goSide) {
		tvChess2.setText(player);
		tvChess1.setText(partner);
	}

	/**
	 * OK dismisses the dialog and calls the listener's onSettings; cancel only dismisses.
	 */
	public void askSuggess() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(context
				.getString(R.string.string_suggess_ask_message));
		builder.setPositiveButton(context.getString(R.string.string_ok_1),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.onSettings();
						}
					}
				});
		builder.setNegativeButton(context.getString(R.string.string_net_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * OK sends a draw request; the engine must implement CT_IEngine, or the cast throws.
	 */
	public void askDrawPlayer() {
		post(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());
				builder.setMessage(context
						.getString(R.string.string_draw_question));
				builder.setPositiveButton(
						context.getString(R.string.string_ok_1),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The dialog is closed before the request so it is gone when any
								// engine callback arrives.
								dialog.dismiss();
								((CT_IEngine) CTEngine).beginDraw();
							}
						});
				builder.setNegativeButton(
						context.getString(R.string.string_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});
	}

	/**
	 * Sends this side's undo request; OK sets inAction, which onEndUndo clears, while cancel
	 * reports a refusal through responseAskUndo(false).
	 */
	public void askUndoPlayer() {
		post(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());
				if (CTEngine instanceof CT_NetEngine) {
					builder.setMessage(context
							.getString(R.string.string_undo_accept_question));
				} else {
					builder.setMessage(context
							.getString(R.string.string_undo_question));
				}
				builder.setPositiveButton(
						context.getString(R.string.string_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								inAction = true;
								((CT_IEngine) CTEngine).beginUndo();
							}
						});
				builder.setNegativeButton(
						context.getString(R.string.string_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								((CT_IEngine) CTEngine).responseAskUndo(false);
							}
						});
				builder.create().show();
			}
		});
	}

	/**
	 * Same flow as askUndoPlayer, using the network wording and button texts.
	 */
	public void askUndoNetPlayer() {
		post(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());
				builder.setMessage(context
						.getString(R.string.string_undo_net_question));
				builder.setPositiveButton(
						context.getString(R.string.string_net_undo_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								inAction = true;
								((CT_IEngine) CTEngine).beginUndo();
							}
						});
				builder.setNegativeButton(
						context.getString(R.string.string_net_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								((CT_IEngine) CTEngine).responseAskUndo(false);
							}
						});
				builder.create().show();
			}
		});
	}

	/**
	 * Answers an undo request that came from the engine; accepting also resyncs the board.
	 */
	@Override
	public void onAskUndo() {
		post(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());
				if (CTEngine instanceof CT_NetEngine) {
					builder.setMessage(context
							.getString(R.string.string_undo_accept_question));
				} else {
					builder.setMessage(context
							.getString(R.string.string_undo_question));
				}
				builder.setPositiveButton(
						context.getString(R.string.string_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								((CT_IEngine) CTEngine).responseAskUndo(true);
								chessView.sync();
							}
						});
				builder.setNegativeButton(
						context.getString(R.string.string_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								((CT_IEngine) CTEngine).responseAskUndo(false);
							}
						});
				builder.create().show();
			}
		});
	}

	/**
	 * Item 0 requests a renew with beginRenewTwo(true) and item 1 with beginRenewTwo(false), each
	 * setting inAction until onEndRenew.
	 */
	public void askNetRenew() {
		post(new Runnable() {

			@Override
			public void run() {
				CharSequence[] items = {
						context.getString(R.string.string_first_run),
						context.getString(R.string.string_last_run) };
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context
						.getString(R.string.string_title_request_renew));
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if (item == 0) {
							inAction = true;
							((CT_IEngine) CTEngine).beginRenewTwo(true);
						} else if (item == 1) {
							inAction = true;
							((CT_IEngine) CTEngine).beginRenewTwo(false);
						} else if (item == 2) {
							dialog.dismiss();
							((CT_IEngine) CTEngine).responseAskRenew(false);
						}
					}
				});
				builder.setNegativeButton(
						context.getString(R.string.string_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.show();
			}
		});
	}

	/**
	 * OK clears both end-of-game flags and hides the preview before calling beginRenew, so the end
	 * messages of the next game are handled again.
	 */
	public void askRenew() {
		post(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());
				builder.setMessage(context
						.getString(R.string.string_renew_question));
				builder.setPositiveButton(
						context.getString(R.string.string_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								cancelReceiverMessage = false;
								finishGame = false;
								layoutPreview.setVisibility(View.GONE);
								inAction = true;
								((CT_IEngine) CTEngine).beginRenew();
							}
						});
				builder.setNegativeButton(
						context.getString(R.string.string_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								((CT_IEngine) CTEngine).responseAskRenew(false);
							}
						});
				builder.create().show();
			}
		});
	}

	/**
	 * Answers a renew request from the engine; unlike onAskRenewTwo, accepting here leaves the
	 * end-of-game flags and preview strip unchanged.
	 */
	@Override
	public void onAskRenew() {
		post(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());
				builder.setMessage(context
						.getString(R.string.string_renew_question));
				builder.setPositiveButton(
						context.getString(R.string.string_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								((CT_IEngine) CTEngine).responseAskRenew(true);
								chessView.sync();
							}
						});
				builder.setNegativeButton(
						context.getString(R.string.string_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								((CT_IEngine) CTEngine).responseAskRenew(false);
							}
						});
				builder.create().show();
			}
		});
	}

	/**
	 * The prompt text comes from a format string whose placeholder is one of two phrases chosen by
	 * move_first; accepting resets the end-of-game state before answering.
	 */
	@Override
	public void onAskRenewTwo(final boolean move_first) {
		post(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());
				String message = String
						.format("Đối thủ muốn chơi lại từ đầu và muốn %s , bạn có đồng ý không",
								move_first ? "Đi Trước" : "Đi Sau");
				builder.setMessage(message);
				builder.setPositiveButton(
						context.getString(R.string.string_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								cancelReceiverMessage = false;
								finishGame = false;
								layoutPreview.setVisibility(View.GONE);
								((CT_IEngine) CTEngine).responseAskRenew(true);
								chessView.sync();
							}
						});
				builder.setNegativeButton(
						context.getString(R.string.string_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								((CT_IEngine) CTEngine).responseAskRenew(false);
							}
						});
				builder.create().show();
			}
		});
	}

	@Override
	public void onAskRenewThree(boolean move_first, int fenId, String catName) {
	}

	/**
	 * Answers a draw offer; accepting also resyncs the board.
	 */
	@Override
	public void onAskDraw() {
		post(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());
				builder.setMessage(context
						.getString(R.string.string_draw_accept_question));

				builder.setPositiveButton(
						context.getString(R.string.string_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								((CT_IEngine) CTEngine).responseAskDraw(true);
								chessView.sync();
							}
						});
				builder.setNegativeButton(
						context.getString(R.string.string_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								((CT_IEngine) CTEngine).responseAskDraw(false);
							}
						});
				builder.create().show();
			}
		});
	}

	/**
	 * The board is only resynced for a positive result.
	 */
	@Override
	public void onEndResponse(final boolean result) {
		if (result) {
			post(new Runnable() {
				@Override
				public void run() {
					chessView.sync();
				}
			});
		}
	}

	/**
	 * inAction is cleared at once on the calling thread, before the posted refresh of buttons and
	 * board runs.
	 */
	@Override
	public void onEndUndo(final boolean result) {
		inAction = false;
		post(new Runnable() {
			@Override
			public void run() {
				if (result) {
					checkStateButton();
					chessView.sync();
					showAds();
				}
			}
		});
	}

	@Override
	public void onEndRspTime(boolean result) {
	}

	/**
	 * The posted refresh restarts the board with the same engine and resets the clocks, but
	 * listener.onRenew runs directly and may run before it; there is no null check, so a listener
	 * must be set.
	 */
	@Override
	public void onEndRenew(final boolean result) {
		inAction = false;
		post(new Runnable() {
			@Override
			public void run() {
				if (result) {
					checkStateButton();
					chessView.startGame(CTEngine);
					chessView.sync();
					chessView.restart();
					initTime(-1, -1);
					showAds();
				}
			}
		});
		if (result) {
			listener.onRenew();
		}
	}

	/**
	 * A successful draw stops the clock and halts the board after a final sync.
	 */
	@Override
	public void onEndDraw(final boolean result) {
		inAction = false;
		post(new Runnable() {
			@Override
			public void run() {
				if (result) {
					stopTimer();
					chessView.sync();
					chessView.stopGame();
				}
			}
		});
	}

	/**
	 * Unlike the other callbacks this is not posted, so it builds its dialog on the caller's
	 * thread; a refusal shows a notice whose button only closes it.
	 */
	@Override
	public void onEndDrawTwo(boolean result) {
		if (result) {
			if (listener != null) {
				listener.showDraw();
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage(context
					.getString(R.string.string_draw_cancel_message));

			builder.setPositiveButton(
					context.getString(R.string.string_ok_2),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.create().show();
		}
	}

	/**
	 * Stops the clock before halting the board, both on the UI thread.
	 */
	@Override
	public void onGameOver() {
		post(new Runnable() {
			@Override
			public void run() {
				stopTimer();
				chessView.stopGame();
			}
		});
	}

	@Override
	public void onSyncGame() {
		post(new Runnable() {
			@Override
			public void run() {
				chessView.sync();
			}
		});
	}

	/**
	 * Chooses the undo and draw button state by engine type; each branch posts its view changes to
	 * the UI thread.
	 */
	private void checkStateButton() {
		if (CTEngine instanceof CT_AIEngine) {
			// Against the AI, undo needs at least one move, the local side's turn and a running
			// game, and then the draw button is disabled.
			if (CTEngine.getMoveCountStep() > 0 && currentTimerUser2) {
				post(new Runnable() {
					@Override
					public void run() {
						if (!(CTEngine instanceof CT_NetEngine)) {
							btnDraw.setEnabled(false);
							btnDraw.setImageResource(R.drawable.ic_xepco_d);
						}
						if (!CTEngine.isGameOver()) {
							btnUndo.setEnabled(true);
							btnUndo.setImageResource(R.drawable.ic_hoan);
						}
					}
				});

			} else {
				post(new Runnable() {
					@Override
					public void run() {
						if (!(CTEngine instanceof CT_NetEngine)) {
							btnDraw.setEnabled(true);
							btnDraw.setImageResource(R.drawable.ic_xepco);
						}
						btnUndo.setEnabled(false);
						btnUndo.setImageResource(R.drawable.ic_hoan_d);
					}
				});
			}
		} else if (CTEngine instanceof CT_NetEngine) {
			// In a network game undo is offered only while the other side is to move, and the draw
			// button is left as it is in both cases because of the inner test.
			if (CTEngine.getMoveCountStep() > 0 && !currentTimerUser2) {
				post(new Runnable() {
					@Override
					public void run() {
						if (!(CTEngine instanceof CT_NetEngine)) {
							btnDraw.setEnabled(false);
							btnDraw.setImageResource(R.drawable.ic_xepco_d);
						}
						btnUndo.setEnabled(true);
						btnUndo.setImageResource(R.drawable.ic_hoan);
					}
				});

			} else {
				post(new Runnable() {
					@Override
					public void run() {
						if (!(CTEngine instanceof CT_NetEngine)) {
							btnDraw.setEnabled(true);
							btnDraw.setImageResource(R.drawable.ic_xepco);
						}
						btnUndo.setEnabled(false);
						btnUndo.setImageResource(R.drawable.ic_hoan_d);
					}
				});
			}
		} else {
			// Any other engine enables undo once a move exists and disables the draw button at the
			// same time.
			if (CTEngine.getMoveCountStep() > 0) {
				post(new Runnable() {
					@Override
					public void run() {
						if (!(CTEngine instanceof CT_NetEngine)) {
							btnDraw.setEnabled(false);
							btnDraw.setImageResource(R.drawable.ic_xepco_d);
						}
						btnUndo.setEnabled(true);
						btnUndo.setImageResource(R.drawable.ic_hoan);
					}
				});
			} else {
				post(new Runnable() {
					@Override
					public void run() {
						if (!(CTEngine instanceof CT_NetEngine)) {
							btnDraw.setEnabled(true);
							btnDraw.setImageResource(R.drawable.ic_xepco);
						}
						btnUndo.setEnabled(false);
						btnUndo.setImageResource(R.drawable.ic_hoan_d);
					}
				});

			}
		}

	}

	@Override
	public void onMove(int state) {
		checkStateButton();
		// the low four bits carry the kind of move
		switch (state & 0xf) {
		// For example, state 0x21 masks to 1, which plays the capture sound: captured for player
		// 1, captured2 otherwise.
		case 0:
			if (CTEngine.getPlayer() == 1) {
				playSound(R.raw.move);
			} else {
				playSound(R.raw.move2);
			}
			break;
		case 1:
			if (CTEngine.getPlayer() == 1) {
				playSound(R.raw.captured);
			} else {
				playSound(R.raw.captured2);
			}
			break;
		case 2:
			if (CTEngine.getPlayer() == 1) {
				playSound(R.raw.check1);
			} else {
				playSound(R.raw.check2);
			}
			break;

		// Codes 3 and 4 are game results: 3 is a win for direction 0 and 4 is a win for direction
		// 1, otherwise the loss sound plays.
		case 3:
			if (CTEngine.getDirection() == 0) {
				playSound(R.raw.win);
			} else {
				playSound(R.raw.loss);
			}
			break;
		case 4:
			if (CTEngine.getDirection() == 1) {
				playSound(R.raw.win);
			} else {
				playSound(R.raw.loss);
			}
			break;
		case 5:
			playSound(R.raw.draw);
			break;
		default:
			break;
		}
	}

	/**
	 * Zero or negative means the 300 second default, so resetDelta(0) shows 05:00; checkUser then
	 * restarts the clock.
	 */
	public void resetDelta(int delta) {
		this.delta = delta <= 0 ? 5 * 60 : delta;
		checkUser();
	}

	/**
	 * Does nothing once the board reports game over; otherwise both labels reset to the full delta
	 * and the one timer is reused, with initTime stopping its old ticks first.
	 */
	private void startTimer() {
		if (!chessView.isGameOver()) {
			tvCDChess1.setText(getTimeFormat(delta * 1000));
			tvCDChess2.setText(getTimeFormat(delta * 1000));
			if (countDownTimer == null) {
				countDownTimer = new MyCounterClass(delta * 1000, 1000);
			} else {
				countDownTimer.initTime(delta * 1000, 1000);
			}
			countDownTimer.start();
		}
	}

	/**
	 * Safe to call before any timer exists.
	 */
	public void stopTimer() {
		if (countDownTimer != null) {
			countDownTimer.stopCounter();
		}
	}

	/**
	 * Also true before startGame has found the board view.
	 */
	public boolean isStopGame() {
		return chessView == null || chessView.isGameOver();
	}

	/**
	 * Hours are dropped by the modulo: 300000 ms gives 05:00, while 3725000 ms (62 min 5 s) gives
	 * 02:05.
	 */
	private String getTimeFormat(long millis) {
		int seconds = (int) (millis / 1000);
		int minutes = seconds / 60;
		return String.format("%02d:%02d", minutes % 60, seconds % 60);
	}

	@Override
	public void onTimeChange(int time) {
	}

	/**
	 * Restarts the turn clock for whichever side now owns it.
	 */
	@Override
	public void onDrawFinish() {
		checkUser();
	}

	@Override
	public void onTimeChangeStart(int time) {

	}

	@Override
	public void onSelected() {
		// playing sound
		playSound(R.raw.click);
	}

	/**
	 * The state is converted off the UI thread and handed to the board on the UI thread in
	 * onPostExecute.
	 */
	private class LoadPreviewTask extends AsyncTask<Engine.GameState, Void, Void> {
		private Engine preview;

		@Override
		protected Void doInBackground(Engine.GameState... params) {
			// The state's board is read as 90 cells in row-major order, 10 rows of 9. Cell (i, j)
			// is board[i * 9 + j]. For example, row 2, column 3 is index 21.
			byte[] board = params[0].board;
			// The source board must hold at least 90 bytes, or the copy below throws.
			byte[][] grid = new byte[10][9];
			for (int i = 0; i < 10; i++) {
				for (int j = 0; j < 9; j++) {
					grid[i][j] = board[i * 9 + j];
				}
			}
			// The board shows a locked person engine; CTEngine stays the game that was played.
			preview = new CT_PersonEngine(0, grid);
			preview.setLock(true);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Only the board view switches to the preview engine, and the preview is locked, so it
			// can be viewed but not played.
			chessView.startGame(preview);
			chessView.sync();
		}
	}

	/**
	 * Replaces the image of the mode-switch button.
	 */
	public void changeImageType(int res) {
		btnGiveup.setImageResource(res);
	}

	public int getGameState() {
		return CTEngine.getState();
	}

	public void setGameState(int state) {
		CTEngine.setStateGame(state);
	}

	/**
	 * Null until the first startTimer; the same instance is reused afterwards.
	 */
	private MyCounterClass countDownTimer;

	@Override
	public void onReady() {
		if (listener != null) {
			listener.onReady();
		}
	}

	@Override
	public void onExit() {
		if (listener != null) {
			listener.onFinish();
		}
	}

	/**
	 * Countdown driven by a Handler that re-posts one Runnable; totalTime holds the remaining
	 * milliseconds and countTime the step between ticks.
	 */
	public class MyCounterClass {
		private long id;
		private long totalTime;
		private long countTime;
		private Handler mHandler;

		public MyCounterClass(long millisInFuture, long countDownInterval) {
			totalTime = millisInFuture;
			countTime = countDownInterval;
			id = System.currentTimeMillis();
		}

		/**
		 * Stops pending ticks before resetting, so a restart never leaves two chains of ticks
		 * running.
		 */
		private void initTime(long millisInFuture, long countDownInterval) {
			stopCounter();
			totalTime = millisInFuture;
			countTime = countDownInterval;
			id = System.currentTimeMillis();
		}

		/**
		 * Each tick subtracts one step first: starting at 300000 the first label reads 04:59 at
		 * once, and the 300th tick, about 299 s later, reaches 0 and calls checkFinish.
		 */
		private Runnable tick = new Runnable() {
			@Override
			public void run() {
				totalTime = totalTime - countTime;
				String hms = getTimeFormat(totalTime);
				if (currentTimerUser2) {
					tvCDChess2.setText(hms);
				} else {
					tvCDChess1.setText(hms);
				}
				// Game over is checked before the zero test, so a finished game stops the clock
				// instead of calling checkFinish.
				if (CTEngine.isGameOver()) {
					stopTimer();
				} else if (totalTime > 0) {
					mHandler.postDelayed(tick, countTime);
				} else {
					checkFinish();
				}
			}
		};

		/**
		 * The Handler binds to the Looper of the thread that first calls start, which is the UI
		 * thread when it comes through checkUser's post; earlier callbacks are removed so only one
		 * chain ticks.
		 */
		public void start() {
			if (mHandler == null) {
				mHandler = new Handler();
			}
			mHandler.removeCallbacks(tick);
			mHandler.post(tick);
		}

		/**
		 * Zeroing the remaining time together with removing the callbacks means no queued tick
		 * continues the count.
		 */
		public void stopCounter() {
			totalTime = 0;
			if (mHandler != null) {
				mHandler.removeCallbacks(tick);
			}
		}
	}

}
