/*
 * Tests drive MainActivity end to end: they launch it, press its buttons, touch the board view at
 * board coordinates, and let the real engines run, including the computer player on AsyncTasks.
 * Helpers bridge two clocks: idle advances the main looper's fake time, flush waits for the serial
 * AsyncTask executor to drain and then runs what it posted, and waitFor polls real time for up to
 * 30 seconds for work on other threads. Media players are recorded as they are created, and the
 * sound pool is read by reflection to see which effects played. A game left with Back is resumed
 * by the next start, which several tests rely on.
 */
package com.solvotix.chinesechess.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solvotix.chinesechess.R;
import com.solvotix.chinesechess.application.ChessApplication;
import com.solvotix.chinesechess.databases.MyDatabase;
import com.solvotix.chinesechess.objects.GameObject;
import com.solvotix.chinesechess.objects.MoveObject;
import com.solvotix.chinesechess.objects.StateGame;
import com.telvivo.chess.CT_AIEngine;
import com.telvivo.chess.CT_ChessViewCoThe;
import com.telvivo.chess.CT_PersonEngine;
import com.telvivo.chess.ChessLayoutCoThe;
import com.telvivo.chess.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The main screen as a player uses it: its buttons, the board's touches and the real engine.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The board of a fresh Engine, which undo and new game are compared against.
	 */
	private static final byte[] OPENING = new Engine().getBoard();
	private MainActivity act;
	private final List<MediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() {
		// Every media source reports a 100000 ms duration so playback can start under the shadow;
		// the create listener keeps the players in creation order.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	@Test
	public void homeRateShareWithoutFacebookAndDoubleBackExits() {
		launch();
		click(R.id.rate);
		Intent rate = shadowOf(act).getNextStartedActivity();
		assertEquals("market://details?id=com.solvotix.chinesechess", rate.getDataString());
		click(R.id.share_facebook);
		assertEquals("Không tìm thấy ứng dụng Faceook.", ShadowToast.getTextOfLatestToast());
		// The first Back does not finish the activity; a second Back right after it does.
		act.onBackPressed();
		assertFalse(act.isFinishing());
		act.onBackPressed();
		assertTrue(act.isFinishing());
	}

	@Test
	public void computerAnswersALegalMoveAndAnIllegalOneIsRefused() {
		launch();
		Engine e = start(R.id.btnChoiVSMay);
		assertTrue(e instanceof CT_AIEngine);
		// The king at (4, 9) cannot move two points, so the move is refused and the count stays 0.
		move(4, 9, 4, 7);
		assertEquals(0, e.getMoveCount());
		move(7, 7, 4, 7);
		// Waits until two moves are made and the turn is back at player 0, which means the
		// computer has replied.
		waitFor("the computer's move", () -> e.getMoveCount() == 2 && e.getPlayer() == 0);
		// Replaying the recorded moves on a fresh Engine must accept each one, and the drawn board
		// must then match the replay.
		Engine replay = new Engine();
		for (MoveObject m : e.getListMoves())
			assertTrue(replay.move(m.fromX, m.fromY, m.toX, m.toY));
		waitFor("the board drawn", () -> java.util.Arrays.equals(replay.getBoard(), board().getBoard()));
	}

	@Test
	public void twoPlayersMoveBothSidesFromTheBoard() {
		launch();
		Engine e = start(R.id.btnChoi2Nguoi);
		assertTrue(e instanceof CT_PersonEngine);
		move(7, 7, 4, 7);
		move(1, 2, 4, 2);
		assertEquals(2, e.getMoveCount());
		// Each cannon now stands on the other's former point: black's at (4, 2), red's at (4, 7).
		assertEquals(Engine.piece(1, Engine.CANNON), board().getBoard()[2 * 9 + 4]);
		assertEquals(Engine.piece(0, Engine.CANNON), board().getBoard()[7 * 9 + 4]);
	}

	@Test
	public void undoPlayAgainSwapSidesSwitchModeAndTheUndoLimit() {
		launch();
		Engine e = start(R.id.btnChoiVSMay);
		playAndWaitForReply(e);
		click(R.id.btn_undo);
		ok();
		assertEquals(0, e.getMoveCount());
		assertArrayEquals(OPENING, board().getBoard());
		playAndWaitForReply(e);
		click(R.id.btn_again);
		ok();
		assertEquals(0, e.getMoveCount());
		assertArrayEquals(OPENING, board().getBoard());

		// Here this button swaps sides: the new engine has direction 1, and the computer makes the
		// first move.
		click(R.id.btn_draw);
		Engine swapped = waitForEngine(e);
		assertEquals(1, swapped.getDirection());
		waitFor("the computer opens as red", () -> swapped.getMoveCount() == 1 && !swapped.isWatting());
		byte[] position = swapped.getBoard();
		// Switching to two players keeps both the position and the direction.
		click(R.id.btn_player_type);
		ok();
		Engine twoPlayers = waitForEngine(swapped);
		assertTrue(twoPlayers instanceof CT_PersonEngine);
		assertEquals(1, twoPlayers.getDirection());
		assertArrayEquals(position, twoPlayers.getBoard());

		launch();
		Engine p = start(R.id.btnChoi2Nguoi);
		// Five undos in a row are allowed; on the sixth request the cancel-undo message shows and
		// the move stays.
		for (int i = 0; i < 5; i++) {
			move(7, 7, 4, 7);
			click(R.id.btn_undo);
			ok();
			assertEquals(0, p.getMoveCount());
		}
		move(7, 7, 4, 7);
		click(R.id.btn_undo);
		assertEquals(act.getString(R.string.string_cancel_undo), message());
		assertEquals(1, p.getMoveCount());
	}

	@Test
	public void clockRunsOutThenTheMoveBrowserShowsEachPosition() throws Exception {
		launch();
		Engine e = start(R.id.btnChoi2Nguoi);
		move(7, 7, 4, 7);
		move(1, 2, 4, 2);
		List<Engine.GameState> states = new ArrayList<>(e.getListState());
		sounds().clearPlayed();
		for (int second = 0; second <= 300; second++)
			idle(1000);
		assertEquals(8, e.getState());
		assertEquals(act.getString(R.string.string_player_lost_time), message());
		assertTrue(sounds().wasResourcePlayed(R.raw.loss));
		assertEquals(View.VISIBLE, act.findViewById(R.id.layout_preview).getVisibility());
		int[] buttons = { R.id.btn_go_first, R.id.btn_go_next, R.id.btn_go_last, R.id.btn_go_previous };
		// First, next, last, previous should show states 0, 1, 2 and 1 of the recorded game.
		int[] shown = { 0, 1, 2, 1 };
		for (int i = 0; i < buttons.length; i++) {
			click(buttons[i]);
			flush();
			assertArrayEquals(states.get(shown[i]).board, board().getBoard());
		}
	}

	@Test
	public void mateEndsTheGameWithItsDialog() throws Exception {
		launch();
		ChessApplication.stateGame = mateInOne();
		Engine e = start(R.id.btnChoi2Nguoi);
		sounds().clearPlayed();
		// The mate leaves the engine in state 3 with its message and the win sound.
		move(0, 5, 0, 0);
		assertEquals(3, e.getState());
		assertEquals(act.getString(R.string.string_cothe_message), message());
		assertTrue(sounds().wasResourcePlayed(R.raw.win));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void newGameAfterBrowsingAFinishedGameStillPlaysTheComputer() {
		launch();
		ChessApplication.stateGame = mateInOne();
		Engine e = start(R.id.btnChoiVSMay);
		move(0, 5, 0, 0);
		assertEquals(3, e.getState());
		click(R.id.btn_go_first);
		click(R.id.btn_go_next);
		flush();
		click(R.id.btn_again);
		ok();
		// Starting again after browsing a finished game reuses the same engine object and puts the
		// board back at the opening.
		assertSame(e, act.gameLayout.getEngine());
		assertArrayEquals(OPENING, board().getBoard());
		playAndWaitForReply(e);
		act.onBackPressed();
		// The 600 ms and flush let the Back handling and its save task finish before the next
		// launch.
		idle(600);
		flush();

		launch();
		Engine resumed = start(R.id.btnChoiVSMay);
		assertTrue(resumed instanceof CT_AIEngine);
		assertArrayEquals(e.getBoard(), resumed.getBoard());
	}

	@Test
	public void backSavesTheGameNextStartResumesItUnlessSettingsChanged() throws Exception {
		launch();
		Engine e = start(R.id.btnChoiVSMay);
		playAndWaitForReply(e);
		byte[] position = e.getBoard();
		act.onBackPressed();
		idle(600);
		flush();
		assertEquals(View.GONE, act.gameLayout.getVisibility());
		assertTrue(act.getFileStreamPath("current_path").exists());

		launch();
		Engine resumed = start(R.id.btnChoiVSMay);
		assertEquals(2, resumed.getMoveCount());
		assertArrayEquals(position, resumed.getBoard());

		ChessApplication.setSetting(ChessApplication.CONFIG_LV, ChessApplication.LV_MASTER);
		ChessApplication.setSetting(ChessApplication.CONFIG_DT, ChessApplication.DT_DBH);
		// New level and side settings, plus the setting_change flag, make the next start a fresh
		// game instead of a resume; with them, the engine's private searchSeconds is 7.5.
		PreferenceManager.getDefaultSharedPreferences(act).edit().putInt("setting_change", 1).commit();
		click(R.id.btn_return);
		idle(600);
		flush();
		Engine fresh = start(R.id.btnChoiVSMay);
		assertArrayEquals(OPENING, fresh.getBoard());
		Field seconds = Engine.class.getDeclaredField("searchSeconds");
		seconds.setAccessible(true);
		assertEquals(7.5f, seconds.getFloat(fresh), 0f);
	}

	@Test
	public void resumedSwappedTwoPlayerGameKeepsBlackAtTheBottom() {
		launch();
		Engine e = start(R.id.btnChoi2Nguoi);
		click(R.id.btn_draw);
		Engine swapped = waitForEngine(e);
		// With sides swapped, these touches are in the coordinates of the board as drawn.
		move(0, 3, 0, 4);
		move(0, 6, 0, 5);
		move(2, 3, 2, 4);
		move(2, 6, 2, 5);
		assertEquals(4, swapped.getMoveCount());
		act.onBackPressed();
		idle(600);
		flush();

		launch();
		Engine resumed = start(R.id.btnChoi2Nguoi);
		assertEquals(1, resumed.getDirection());
		// This pair of touches is refused and the next one accepted, which shows the resumed game
		// still has black at the bottom.
		move(0, 4, 0, 3);
		assertEquals(4, resumed.getMoveCount());
		move(4, 3, 4, 4);
		assertEquals(5, resumed.getMoveCount());
	}

	@Test
	public void saveUnderANameAndEmptyOrTakenNamesFail() {
		launch();
		start(R.id.btnChoi2Nguoi);
		move(7, 7, 4, 7);
		// A name of only whitespace fails, and "First Game" fails after "first game", so only one
		// game is saved.
		saveAs(" \t ");
		assertEquals(act.getString(R.string.string_save_game_fail), message());
		saveAs("first game");
		assertEquals(act.getString(R.string.string_save_game_success), message());
		saveAs("First Game");
		assertEquals(act.getString(R.string.string_save_game_fail), message());
		click(R.id.btn_back_save_game);
		idle(600);
		ListView list = openSavedList();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("first game", ((GameObject) list.getAdapter().getItem(0)).getName());
	}

	@Test
	public void savedGamesOpenWithTheirTypeDeleteOneAndAll() {
		launch();
		Engine two = start(R.id.btnChoi2Nguoi);
		move(7, 7, 4, 7);
		saveAs("a two players");
		byte[] twoPosition = two.getBoard();
		click(R.id.btn_back_save_game);
		idle(600);
		ListView list = openSavedList();
		shadowOf(list).performItemClick(0);
		flush();
		idle(600);
		Engine opened = waitForEngine(two);
		assertTrue(opened instanceof CT_PersonEngine);
		assertArrayEquals(twoPosition, opened.getBoard());

		click(R.id.btn_player_type);
		ok();
		Engine ai = waitForEngine(opened);
		waitFor("the computer's move", () -> ai.getMoveCount() == 2 && !ai.isWatting());
		saveAs("b computer");
		click(R.id.btn_back_save_game);
		idle(600);
		list = openSavedList();
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		flush();
		idle(600);
		Engine reopened = waitForEngine(ai);
		assertTrue(reopened instanceof CT_AIEngine);
		assertArrayEquals(ai.getBoard(), reopened.getBoard());

		list = openSavedList();
		// The first row's delete button is showing when the list opens; the edit button below
		// hides it.
		View delete = list.getChildAt(0).findViewById(R.id.item_save_game_btn_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		ok();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, new MyDatabase(act).getListGameObject().size());
		click(R.id.save_game_list_btn_edit);
		idle(100);
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_save_game_btn_delete).getVisibility());
		click(R.id.save_game_list_btn_delete_all);
		ok();
		assertEquals(0, list.getAdapter().getCount());
		// With no saved games left, the database returns null rather than an empty list.
		assertNull(new MyDatabase(act).getListGameObject());
	}

	@Test
	public void musicAndMoveSoundsFollowTheSoundSetting() throws Exception {
		launch();
		// The newest player is the looping home music; starting a game ends it and creates a
		// non-looping player.
		MediaPlayer music = players.get(players.size() - 1);
		assertTrue(music.isLooping() && music.isPlaying());
		start(R.id.btnChoi2Nguoi);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		MediaPlayer rematch = players.get(players.size() - 1);
		assertTrue(!rematch.isLooping() && rematch.isPlaying());
		sounds().clearPlayed();
		// In this sequence, a capture, black's move, red's move and a checking move each play a
		// different effect.
		move(1, 7, 1, 0);
		assertTrue(sounds().wasResourcePlayed(R.raw.captured));
		move(1, 2, 4, 2);
		assertTrue(sounds().wasResourcePlayed(R.raw.move2));
		move(7, 7, 4, 7);
		assertTrue(sounds().wasResourcePlayed(R.raw.move));
		move(0, 3, 0, 4);
		move(4, 7, 4, 3);
		assertTrue(sounds().wasResourcePlayed(R.raw.check1));

		// With this setting off, a new game creates no player and moves play no effect.
		ChessApplication.setSetting(ChessApplication.CONFIG_VL, ChessApplication.VL_OFF);
		int created = players.size();
		launch();
		start(R.id.btnChoi2Nguoi);
		sounds().clearPlayed();
		move(7, 7, 4, 7);
		assertEquals(created, players.size());
		assertFalse(sounds().wasResourcePlayed(R.raw.move));
	}

	@Test
	public void closedByTheSystemTheMenuAndSettingsStopPollingTheNetwork() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
		// Both activities are destroyed; after that, neither handler may still hold its banner
		// runnable.
		main.pause().stop().destroy();
		settings.pause().stop().destroy();
		assertFalse(main.get().h.hasCallbacks(main.get().rNetworkHienthiQcBanner));
		assertFalse(settings.get().h.hasCallbacks(settings.get().rNetworkHienthiQcBanner));
	}

	// helpers

	private void launch() {
		act = Robolectric.buildActivity(MainActivity.class).setup().get();
		flush();
	}

	/** Red to move mates in one: the chariot (0, 5) to (0, 0). */
	private static StateGame mateInOne() {
		StateGame mateInOne = new StateGame();
		// Indices are y*9+x: the black king at (4, 0), red chariots at (8, 1) and (0, 5), and the
		// red king at (3, 9).
		mateInOne.boards[4] = Engine.piece(1, Engine.KING);
		mateInOne.boards[9 + 8] = Engine.piece(0, Engine.CHARIOT);
		mateInOne.boards[5 * 9] = Engine.piece(0, Engine.CHARIOT);
		mateInOne.boards[9 * 9 + 3] = Engine.piece(0, Engine.KING);
		return mateInOne;
	}

	/**
	 * Clicks the mode button, lets the 600 ms of the screen change and the queued tasks run, and
	 * then waits for an engine object other than the old one.
	 */
	private Engine start(int button) {
		Engine old = act.gameLayout.getEngine();
		click(button);
		idle(600);
		flush();
		return waitForEngine(old);
	}

	private Engine waitForEngine(Engine old) {
		flush();
		waitFor("a new game", () -> act.gameLayout.getEngine() != old);
		idle(50);
		return act.gameLayout.getEngine();
	}

	private void playAndWaitForReply(Engine e) {
		move(7, 7, 4, 7);
		waitFor("the computer's move", () -> e.getMoveCount() == 2 && !e.isWatting());
		idle(0);
	}

	private void saveAs(String name) {
		// The save form opens from the settings menu, so the menu is opened first unless the form
		// is already showing.
		if (act.findViewById(R.id.saveGameLayout).getVisibility() != View.VISIBLE) {
			click(R.id.btn_setting);
			ok();
			idle(600);
			click(R.id.btn_luuvanco);
			idle(600);
		}
		((EditText) act.findViewById(R.id.layout_save_game_et)).setText(name);
		click(R.id.btn_save_game);
		flush();
	}

	private ListView openSavedList() {
		// The saved list opens from the settings menu, which is opened only if it is not already
		// visible.
		if (act.findViewById(R.id.settingLayout).getVisibility() != View.VISIBLE) {
			click(R.id.btn_setting);
			ok();
			idle(600);
		}
		click(R.id.btn_xemlai);
		flush();
		idle(600);
		assertEquals(View.VISIBLE, act.findViewById(R.id.listSaveGameLayout).getVisibility());
		return (ListView) act.findViewById(R.id.listSaveGame);
	}

	private CT_ChessViewCoThe board() {
		return (CT_ChessViewCoThe) act.findViewById(R.id.chess_board);
	}

	/** Two touches on the board: the piece at (fx, fy), then the point (tx, ty). */
	private void move(int fx, int fy, int tx, int ty) {
		tap(fx, fy);
		tap(tx, ty);
	}

	private void tap(int x, int y) {
		View v = board();
		// Same geometry as the board taps of the online test: square cells of the smaller of
		// width/9 and height/10, with the grid centred.
		float cell = Math.min(v.getWidth() / 9f, v.getHeight() / 10f);
		assertTrue("the board is laid out", cell > 0);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				(v.getWidth() - 9 * cell) / 2 + (x + 0.5f) * cell,
				(v.getHeight() - 10 * cell) / 2 + (y + 0.5f) * cell, 0));
		idle(0);
	}

	private void click(int id) {
		// performClick returns true only when the view has a click listener, so this also checks
		// the button is wired.
		assertTrue(act.findViewById(id).performClick());
		idle(0);
	}

	private AlertDialog dialog() {
		idle(0);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void ok() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	private String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/**
	 * The sound pool is a static field of the layout, so it is read with a null receiver.
	 */
	private ShadowSoundPool sounds() throws Exception {
		Field pool = ChessLayoutCoThe.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(null));
	}

	/** Runs the main looper, after advancing its clock by ms. */
	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets the AsyncTasks queued so far end, then runs what they handed to the UI thread. */
	private void flush() {
		// Three rounds, so that tasks queued while one round's results run on the looper are
		// drained by the next. Each round submits an empty marker to the serial executor, which
		// runs it only after the tasks ahead of it, waits up to 30 seconds for it, and then idles
		// the looper to deliver their results.
		for (int i = 0; i < 3; i++) {
			FutureTask<Object> marker = new FutureTask<>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(marker);
			try {
				marker.get(30, TimeUnit.SECONDS);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			idle(0);
		}
	}

	private void waitFor(String what, BooleanSupplier done) {
		// A real-time limit of 30 seconds; each poll also idles the looper so posted results can
		// make the condition true.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle(0);
		}
	}
}
