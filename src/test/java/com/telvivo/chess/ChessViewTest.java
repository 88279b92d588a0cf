/*
 * Checks how the board view answers taps and how the clocks change hands, by hosting
 * ChessLayoutCoThe inflated from game_content in a plain Activity and driving a CT_PersonEngine.
 * setUp starts the game and drains the looper so the view has a real size before any touch or
 * snapshot. touch maps board cells to pixels on the centred 9 by 10 grid. A selection is seen only
 * as a change in the drawn bitmap, and a move is seen through the engine's move count and the
 * board array, indexed as row * 9 + column.
 */
package com.telvivo.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.TextView;

import com.solvotix.chinesechess.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChessViewTest {
	private ChessLayoutCoThe layout;
	private CT_ChessViewCoThe view;
	private Engine engine;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new ChessLayoutCoThe(activity);
		LayoutInflater.from(activity).inflate(R.layout.game_content, layout, true);
		activity.setContentView(layout);
		engine = new CT_PersonEngine(0);
		layout.startGame(engine, -1, -1, 20);
		idle();
		view = (CT_ChessViewCoThe) layout.findViewById(R.id.chess_board);
		// Touch coordinates and bitmaps both depend on the laid-out size, so a zero size would
		// make every test meaningless.
		assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(int x, int y) {
		float cell = Math.min(view.getWidth() / 9f, view.getHeight() / 10f);
		float left = (view.getWidth() - 9 * cell) / 2, top = (view.getHeight() - 10 * cell) / 2;
		// Only ACTION_DOWN is sent, so these tests expect selecting and moving to happen on the
		// down event.
		MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left + (x + 0.5f) * cell,
				top + (y + 0.5f) * cell, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	private Bitmap picture() {
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b;
	}

	private String clock(int id) {
		return ((TextView) layout.findViewById(id)).getText().toString();
	}

	@Test
	public void ownPieceThenTargetMovesThroughEngineAndStartsTheOtherClock() {
		// red's clock runs first
		assertEquals("04:59", clock(R.id.tv_chess_user_2_count_time));
		Bitmap before = picture();
		touch(1, 7); // red cannon
		assertFalse("a selected piece is drawn marked", before.sameAs(picture()));
		touch(4, 7); // cannon to the centre file
		assertEquals(1, engine.getMoveCount());
		// Index 7 * 9 + 4 = 67 is row 7, column 4, where the cannon must now stand, while its old
		// square at index 64 is empty.
		assertEquals(Engine.piece(0, Engine.CANNON), view.getBoard()[7 * 9 + 4]);
		assertEquals(0, view.getBoard()[7 * 9 + 1]);
		// the drawn move (onDrawFinish) hands the clock to black at the top
		assertEquals("04:59", clock(R.id.tv_chess_user_1_count_time));
		assertEquals("05:00", clock(R.id.tv_chess_user_2_count_time));

		// black answers from the board; an illegal target leaves the piece where it is
		touch(1, 0); // black horse
		// A horse cannot reach column 1, row 3 from its start, so the move count stays at 1.
		touch(1, 3);
		assertEquals(1, engine.getMoveCount());
		// Reselects the horse, so the next step does not depend on whether the illegal tap kept it
		// selected.
		touch(1, 0);
		touch(2, 2);
		assertEquals(2, engine.getMoveCount());
		assertEquals(Engine.piece(1, Engine.HORSE), view.getBoard()[2 * 9 + 2]);
	}

	@Test
	public void theSideNotToMoveSelectsNothing() {
		Bitmap before = picture();
		touch(1, 2); // black cannon while red is to move
		assertTrue(before.sameAs(picture()));
		touch(1, 3);
		assertEquals(0, engine.getMoveCount());

		// against the computer, its pieces stay untouchable on its own turn
		Engine ai = new CT_AIEngine(1);
		ai.setAIPlayer(true);
		// Runs the same view on a new engine whose direction 1 puts black at the bottom, with the
		// computer playing the side to move.
		view.startGame(ai);
		before = picture();
		touch(1, 2); // red cannon, at the top for black
		assertTrue(before.sameAs(picture()));
		touch(4, 2);
		assertEquals(0, ai.getMoveCount());
	}
}
