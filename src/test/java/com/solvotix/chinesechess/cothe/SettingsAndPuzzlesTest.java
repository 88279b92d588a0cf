/*
 * Drives the settings screen, the puzzle list and the puzzle game under Robolectric with native
 * drawing, tapping views and answering dialogs as a player would. Every helper that acts drains
 * the main looper afterwards, and waitFor keeps draining it with short real sleeps until a
 * condition holds, because the puzzle lists and the engine produce their results only after real
 * time passes. A game screen is reached in one of two ways: by taking the intent the category list
 * starts, or by building CoTheActivity with key_fen and key_id extras. started() then blocks until
 * that game has an engine and its loading view is gone.
 */
package com.solvotix.chinesechess.cothe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvotix.chinesechess.R;
import com.solvotix.chinesechess.activities.SettingsActivity;
import com.solvotix.chinesechess.application.ChessApplication;
import com.solvotix.chinesechess.objects.MoveObject;
import com.solvotix.chinesechess.objects.StateGame;
import com.telvivo.chess.CT_ChessViewCoThe;
import com.telvivo.chess.CT_SuggessAIEngine;
import com.telvivo.chess.ChessLayoutCoThe;
import com.telvivo.chess.Engine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import quaviria.CustomSpinner;

/** The settings and puzzle screens, through their screens, the puzzle database and the real engine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsAndPuzzlesTest {

    @After
    public void noGameLeft() {
        // stateGame is static and outlives a test; the settings test fills it with a move, so it
        // is cleared after each test to keep that move out of the next.
        ChessApplication.stateGame = null;
    }

    @Test
    public void settingsAreStoredAndShownOnTheNextGameBoard() {
        // Captures the board colours under the stored settings before they change; in this FEN the
        // red chariot stands at column 0, row 5, the square boardPixels samples.
        int[] before = boardPixels(startGame("4k4/8R/9/9/9/R8/2p3p2/9/9/3K5 w - - 0 1", 1));

        // A current game holding a move is what makes the level spinner ask for confirmation
        // before it opens.
        ChessApplication.stateGame = new StateGame();
        ChessApplication.stateGame.listMoves.add(new MoveObject(0, 6, 0, 5));
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((Spinner) s.findViewById(R.id.spBanco)).setSelection(3);
        ((Spinner) s.findViewById(R.id.spQuanco)).setSelection(1);
        CustomSpinner level = (CustomSpinner) s.findViewById(R.id.spLevel);
        level.performClick();
        assertFalse("a game has moves: it asks first", level.hasBeenOpened());
        answer();
        assertTrue(level.hasBeenOpened());
        // The stored values differ from the spinner positions: board position 3 stores 4, pieces
        // position 1 stores 7, and level position 3 stores 16, so these asserts pin that mapping.
        level.setSelection(3);
        s.findViewById(R.id.tbVolumn).performClick();
        // Lets the toggle's click handling run before the stored config is read.
        idle();
        assertEquals(4, ChessApplication.getConfigBanCo());
        assertEquals(7, ChessApplication.getConfigQuanCo());
        assertEquals(16, ChessApplication.getConfigLevel());
        assertFalse(ChessApplication.getConfigSound());
        // The settings screen records a change by storing 1 under setting_change in the default
        // preferences.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(s).getInt("setting_change", 0));
        s.findViewById(R.id.btn_close_settings).performClick();
        assertTrue(s.isFinishing());

        // A new screen reads the stored board choice back into its spinner; the offline section is
        // shown unless the intent carries in=game_online.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(3, ((Spinner) again.findViewById(R.id.spBanco)).getSelectedItemPosition());
        assertEquals(View.VISIBLE, again.findViewById(R.id.setting_offline).getVisibility());
        Intent online = new Intent().putExtra("in", "game_online");
        SettingsActivity fromOnline = Robolectric.buildActivity(SettingsActivity.class, online).setup().get();
        assertEquals(View.GONE, fromOnline.findViewById(R.id.setting_offline).getVisibility());

        // Same FEN and id as the first board, so a change in either pixel can only come from the
        // new board and piece settings.
        int[] after = boardPixels(startGame("4k4/8R/9/9/9/R8/2p3p2/9/9/3K5 w - - 0 1", 1));
        assertNotEquals("board", before[0], after[0]);
        assertNotEquals("piece", before[1], after[1]);
    }

    @Test
    public void helpCopiesThePdfAndHandsItToAViewer() throws Exception {
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        s.findViewById(R.id.tv_s_gt).performClick();
        // The help link copies the asset into the app's external files directory before starting
        // the viewer, and the copy must match the asset byte for byte.
        File copy = new File(s.getExternalFilesDir(null), "hdChoiGame.pdf");
        try (InputStream in = s.getAssets().open("hdChoiGame.pdf")) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        Intent view = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(copy), view.getData());
    }

    @Test
    public void eachCategoryPageListsItsPuzzles() {
        CategoryCoTheActivityTwo a = Robolectric.buildActivity(CategoryCoTheActivityTwo.class).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.vpPager);
        // Pages and their lists appear asynchronously, and rows() reads 0 until a page's fragment
        // and ListView exist, so the test waits for three pages and for rows on both page 0 and
        // page 1.
        waitFor(() -> pager.getAdapter().getCount() == 3 && rows(a, 0) == 3 && rows(a, 1) == 3, 5000);
        TextView title = (TextView) a.findViewById(R.id.tv_title_settings);
        assertEquals("50 Puzzles", title.getText().toString());
        // The title follows the pager's current page, so moving to page 1 must replace the title
        // shown for page 0.
        pager.setCurrentItem(1);
        idle();
        assertEquals("Mate in one", title.getText().toString());
        assertEquals("Puzzle 1", ((TextView) list(a, 1).getChildAt(0)).getText().toString());
    }

    @Test
    public void aWonPuzzleIsMarkedSolvedAndShownRed() {
        CoTheActivity game = openPuzzle(1, 0);
        CT_ChessViewCoThe board = (CT_ChessViewCoThe) game.findViewById(R.id.chess_board);
        // The first tap selects the piece at column 0, row 5 and the second moves it to column 0,
        // row 0, which the test expects to win this puzzle.
        tap(board, 0, 5);
        tap(board, 0, 0);
        // The solved flag is written to the puzzle database, so the test polls a fresh
        // CoTheDatabase until the first puzzle of category 1 reads status 1.
        waitFor(() -> new CoTheDatabase(game).getListCoTheByCategory(1).get(0).getStatus() == 1, 5000);
        assertEquals(game.getString(R.string.string_cothe_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Leaving a game asks for confirmation, and the screen only finishes after the positive
        // answer.
        game.onBackPressed();
        answer();
        assertTrue(game.isFinishing());

        CategoryCoTheActivityTwo list = Robolectric.buildActivity(CategoryCoTheActivityTwo.class).setup().get();
        waitFor(() -> rows(list, 1) == 3, 5000);
        // A freshly built list shows the solved first row in opaque red (ARGB 0xffff0000) and the
        // unsolved second row in opaque black.
        assertEquals(0xffff0000, ((TextView) list(list, 1).getChildAt(0)).getCurrentTextColor());
        assertEquals(0xff000000, ((TextView) list(list, 1).getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void suggestionModePlaysTheSolutionByItself() {
        CoTheActivity game = openPuzzle(0, 0);
        ChessLayoutCoThe layout = (ChessLayoutCoThe) game.findViewById(R.id.gameLayout);
        // Confirming this button swaps the layout's engine for a CT_SuggessAIEngine, which plays
        // the moves itself.
        game.findViewById(R.id.btn_setting).performClick();
        answer();
        // Allows 30 seconds instead of 5 because the computer searches every move of the solution
        // before the game ends.
        waitFor(() -> layout.getCTEngine() instanceof CT_SuggessAIEngine && layout.getCTEngine().isGameOver(), 30000);
        Engine engine = layout.getCTEngine();
        assertEquals("red mates in two", 3, engine.getMoveCount());
        assertEquals(3, engine.getState());
        // Status stays 0 because a solution played by the suggestion engine does not count as a
        // solve.
        assertEquals("a shown solution is not a solve", 0,
                new CoTheDatabase(game).getListCoTheByCategory(4).get(0).getStatus());
    }

    @Test
    public void closedByTheSystemThePuzzleScreensStopPollingTheNetwork() {
        ActivityController<CategoryCoTheActivityTwo> list = Robolectric.buildActivity(CategoryCoTheActivityTwo.class).setup();
        ActivityController<CoTheActivity> game = Robolectric.buildActivity(CoTheActivity.class, new Intent()
                .putExtra("key_fen", "4k4/8R/9/9/9/R8/2p3p2/9/9/3K5 w - - 0 1").putExtra("key_id", 1)).setup();
        // Waits until the game has fully started, so anything it posts during startup is already
        // queued before the teardown.
        started(game.get());
        list.pause().stop().destroy();
        game.pause().stop().destroy();
        // Both screens keep their handler h and banner runnable as fields; after destroy, neither
        // handler may still hold that runnable.
        assertFalse(list.get().h.hasCallbacks(list.get().rNetworkHienthiQcBanner));
        assertFalse(game.get().h.hasCallbacks(game.get().rNetworkHienthiQcBanner));
    }

    /** Opens the puzzle at row of the pager's page as a player does, and waits for its game. */
    private CoTheActivity openPuzzle(int page, int row) {
        CategoryCoTheActivityTwo a = Robolectric.buildActivity(CategoryCoTheActivityTwo.class).setup().get();
        waitFor(() -> rows(a, page) > row, 5000);
        ListView l = list(a, page);
        // The list's item listener starts CoTheActivity; Robolectric only records that intent, so
        // the test reads it from the shadow and builds the game screen from it.
        l.performItemClick(l.getChildAt(row), row, row);
        Intent intent = shadowOf(a).getNextStartedActivity();
        return started(Robolectric.buildActivity(CoTheActivity.class, intent).setup().get());
    }

    /**
     * Skips the list and opens a game straight from a FEN, using the same extras the list puts on
     * its intent.
     */
    private CoTheActivity startGame(String fen, int id) {
        Intent intent = new Intent().putExtra("key_fen", fen).putExtra("key_id", id);
        return started(Robolectric.buildActivity(CoTheActivity.class, intent).setup().get());
    }

    private CoTheActivity started(CoTheActivity game) {
        ChessLayoutCoThe layout = (ChessLayoutCoThe) game.findViewById(R.id.gameLayout);
        // The game counts as started once the layout has an engine and the loading view is GONE;
        // after 5 seconds waitFor fails with "timed out".
        waitFor(() -> layout.getCTEngine() != null
                && game.findViewById(R.id.loading).getVisibility() == View.GONE, 5000);
        return game;
    }

    private static ListView list(Activity a, int page) {
        // FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>;
        // the result is null while that fragment or its view has not been created yet.
        android.support.v4.app.Fragment f = ((CategoryCoTheActivityTwo) a).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpPager + ":" + page);
        return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.list_category);
    }

    private static int rows(Activity a, int page) {
        // Counts child views, which are the rows laid out on screen, not the size of the adapter.
        return list(a, page) == null ? 0 : list(a, page).getChildCount();
    }

    /** Board background and a piece's disc (the rook at column 0, row 5), drawn as the player sees them. */
    private static int[] boardPixels(Activity game) {
        View board = game.findViewById(R.id.chess_board);
        Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(bitmap));
        // Fits a 9 by 10 grid of square cells and centres it; for a 900 by 1200 view, cell is
        // min(100, 120) = 100, left is 0 and top is (1200 - 1000) / 2 = 100.
        float cell = Math.min(board.getWidth() / 9f, board.getHeight() / 10f);
        float left = (board.getWidth() - 9 * cell) / 2, top = (board.getHeight() - 10 * cell) / 2;
        // The first point lies 0.2 cells into row 1 at column 0, which this FEN leaves empty. The
        // second point lies in the middle of column 0 and 0.8 of the way down row 5, inside the
        // chariot's disc.
        return new int[] { bitmap.getPixel((int) (left + cell * 0.2f), (int) (top + cell * 1.2f)),
                bitmap.getPixel((int) (left + cell * 0.5f), (int) (top + cell * 5.8f)) };
    }

    private static void tap(View board, int x, int y) {
        float cell = Math.min(board.getWidth() / 9f, board.getHeight() / 10f);
        // Uses the same grid as boardPixels and aims at the middle of a cell; with the 900 by 1200
        // view, tap(0, 5) lands at (50, 650).
        float px = (board.getWidth() - 9 * cell) / 2 + (x + 0.5f) * cell;
        float py = (board.getHeight() - 10 * cell) / 2 + (y + 0.5f) * cell;
        long now = SystemClock.uptimeMillis();
        // A down followed by an up at the same point and time, so the view sees a complete tap
        // before the looper is drained.
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, px, py, 0));
        idle();
    }

    private static void answer() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Presses the positive button of the most recently shown dialog, then runs whatever that
        // click posted.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        // Each round drains the looper before testing the condition, so results posted from other
        // threads get applied. The condition is checked before the deadline, so a condition that
        // becomes true on the last round still passes.
        while (true) {
            idle();
            if (done.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted sleep becomes a test failure instead of silently ending the wait.
                throw new AssertionError(e);
            }
        }
    }
}
