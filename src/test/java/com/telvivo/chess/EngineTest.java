/*
 * Tests the rules and the course of a game straight on the engines, with no screen, using
 * CT_PersonEngine and CT_AIEngine built from the start position or from FEN text parsed by
 * FenUtils. Heard turns callbacks into "name:argument" strings, and events may arrive while the
 * test thread sleeps, so its list is copy-on-write and waitFor polls it. ok() tries a move and
 * then takes it back, so one engine can test many candidate moves against the same position, with
 * red still to move.
 */
package com.telvivo.chess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvotix.chinesechess.cothe.FenUtils;
import com.solvotix.chinesechess.objects.StateGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The engine through the engines the game runs: the rules, the end of a game, history, the computer. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	/** Red mates in one with the chariot to d5 (x 3): the black general then has no move. */
	private static final String MATE = "3k5/9/9/9/9/R8/9/9/8p/4K4 w";

	/** Records what an engine tells the game screen, as "name:argument". */
	static class Heard implements IEngineEventListener {
		/**
		 * Written by whichever thread reports an event and read by the test thread, so the list
		 * must tolerate concurrent adds and reads.
		 */
		final List<String> events = new CopyOnWriteArrayList<String>();

		void waitFor(String event) throws InterruptedException {
			// Polls for up to 200 rounds of 50 ms, about 10 seconds, and the failure message lists
			// everything heard so far.
			for (int i = 0; i < 200 && !events.contains(event); i++)
				Thread.sleep(50);
			assertTrue(event + " in " + events, events.contains(event));
		}

		public void onGameMessage(String message, int withNotify) { events.add("message:" + message + "/" + withNotify); }
		public void onSyncPlayerInfo(String player, String partner, int goSide) {}
		public void onAskUndo() {}
		public void onAskRenew() {}
		public void onAskRenewTwo(boolean move_first) {}
		public void onAskRenewThree(boolean move_first, int fenId, String catName) {}
		public void onAskDraw() {}
		public void onEndResponse(boolean result) { events.add("response:" + result); }
		public void onEndUndo(boolean result) {}
		public void onEndRspTime(boolean result) {}
		public void onEndRenew(boolean result) {}
		public void onEndDraw(boolean result) {}
		public void onEndDrawTwo(boolean result) {}
		public void onGameOver() { events.add("over"); }
		public void onSyncGame() {}
		public void onMove(int state) { events.add("move:" + state); }
		public void onTimeChange(int time) {}
		public void onDrawFinish() {}
		public void onTimeChangeStart(int time) {}
		public void onSelected() {}
		public void onReady() {}
		public void onExit() {}
	}

	private static Heard listen(Engine e) {
		Heard h = new Heard();
		e.setEventListener(h);
		return h;
	}

	/** Whether the move is taken; a taken move is taken back again. */
	private static boolean ok(Engine e, int fx, int fy, int tx, int ty) {
		boolean moved = e.move(fx, fy, tx, ty);
		if (moved)
			e.undo();
		return moved;
	}

	private static Engine person(String fen) {
		return new CT_PersonEngine(0, new FenUtils().parserFen(fen));
	}

	@Test
	public void piecesMoveByTheirRulesAndAreBlocked() {
		Engine e = new CT_PersonEngine(0);
		assertFalse("black waits for red", ok(e, 0, 0, 0, 1));
		assertTrue(ok(e, 0, 9, 0, 7));
		assertFalse("chariot through its soldier", ok(e, 0, 9, 0, 5));
		assertTrue(ok(e, 1, 9, 2, 7));
		assertFalse("horse leg blocked", ok(e, 1, 9, 3, 8));
		assertTrue(ok(e, 2, 9, 4, 7));
		assertTrue(ok(e, 3, 9, 4, 8));
		assertFalse("advisor out of the palace", ok(e, 3, 9, 2, 8));
		assertTrue(ok(e, 4, 9, 4, 8));
		// From column 1, row 7, the cannon jumps the black cannon at row 2 and takes the horse at
		// row 0.
		assertTrue("cannon takes over one screen", ok(e, 1, 7, 1, 0));
		assertFalse("cannon takes without screen", ok(e, 1, 7, 1, 2));
		assertFalse("cannon slides past a screen", ok(e, 1, 7, 1, 1));
		assertTrue(ok(e, 0, 6, 0, 5));
		assertFalse("soldier sideways before the river", ok(e, 0, 6, 1, 6));

		// Red soldiers at (2,4), past the river, and (3,6), which is not; an elephant at (4,5);
		// the general at (3,9). The soldier at (3,6) is the piece that blocks the elephant's eye
		// toward (2,7).
		e = person("4k4/9/9/9/2P6/4B4/3P5/9/9/3K5 w");
		assertTrue(ok(e, 2, 4, 1, 4));
		assertTrue(ok(e, 2, 4, 2, 3));
		assertFalse("soldier backwards", ok(e, 2, 4, 2, 5));
		assertTrue(ok(e, 4, 5, 6, 7));
		assertFalse("elephant eye blocked", ok(e, 4, 5, 2, 7));
		assertFalse("elephant across the river", ok(e, 4, 5, 6, 3));
		assertFalse("general out of the palace", ok(e, 3, 9, 2, 9));
		// The elephant at (4,5) blocks column 4, so the two generals may share the file.
		assertTrue("the elephant stands between the generals", ok(e, 3, 9, 4, 9));

		e = person("4k4/9/9/9/9/4R4/9/9/9/4K4 w");
		// The chariot is the only piece between the generals on column 4; moving it sideways would
		// leave them facing.
		assertFalse("generals would face", ok(e, 4, 5, 0, 5));
		Heard h = listen(e);
		// Moving along the file keeps the screen and checks the black general, and the listener
		// must hear move:2 for this move.
		assertTrue(e.move(4, 5, 4, 3));
		assertTrue(h.events.contains("move:2"));

		e = person("4k4/9/9/9/9/9/9/9/4r4/3K5 w");
		// The black chariot at (4,8) attacks both column 4 and row 8, so each of these general
		// moves would walk into check.
		assertFalse("into check", ok(e, 3, 9, 3, 8));
		assertFalse("into check", ok(e, 3, 9, 4, 9));
	}

	@Test
	public void mateEndsTheGameFromTheLocalSidesView() {
		Engine e = person(MATE);
		Heard h = listen(e);
		// The chariot goes to column 3 and checks the general at (3,0), which has no square left
		// to escape to.
		assertTrue(e.move(0, 5, 3, 5));
		assertEquals(3, e.getState());
		assertTrue(e.isGameOver());
		assertTrue(h.events.containsAll(List.of("move:3", "over", "message:12/2")));
		assertFalse("a finished game takes no move", e.move(3, 0, 4, 0));

		e = new CT_PersonEngine(1, new FenUtils().parserFen(MATE));
		h = listen(e);
		// With direction 1 the rows are mirrored while the columns stay the same, so the mating
		// move from row 5 becomes row 4. This side hears message 13 instead of 12.
		assertTrue(e.move(0, 4, 3, 4));
		assertEquals(3, e.getState());
		assertTrue(h.events.contains("message:13/2"));

		e = new CT_PersonEngine(0);
		h = listen(e);
		e.setStateGame(8);
		e.setStateGame(9);
		assertTrue(h.events.containsAll(List.of("message:15/2", "message:12/2")));
	}

	@Test
	public void undoAndASavedGameRestored() throws Exception {
		Engine e = new CT_PersonEngine(0);
		assertTrue(e.move(7, 7, 4, 7));
		assertTrue(e.move(7, 0, 6, 2));
		assertTrue(e.move(4, 7, 4, 3));
		assertEquals(4, e.getListState().size());
		((CT_IEngine) e).beginUndo();
		assertEquals(0, e.getPlayer());
		assertArrayEquals(e.getListState().get(2).board, e.getBoard());
		assertTrue(e.move(1, 7, 1, 3));

		e.setLock(true);
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		// The game goes through Java serialization, as a saved file would, and is rebuilt from its
		// direction, its moves and its boards alone.
		new ObjectOutputStream(file).writeObject(new StateGame(e));
		StateGame saved = (StateGame) new ObjectInputStream(new ByteArrayInputStream(file.toByteArray())).readObject();
		Engine back = new CT_PersonEngine(saved.direction);
		back.setListMoves(saved.listMoves);
		back.setBoard(saved.boards);
		assertArrayEquals(e.getBoard(), back.getBoard());
		assertEquals(3, back.getMoveCount());
		// After three moves black is to move, so the restored game refuses a red move and accepts
		// the black horse.
		assertEquals(1, back.getPlayer());
		assertFalse("red moved last", back.move(4, 7, 4, 3));
		assertTrue(back.move(1, 0, 2, 2));
	}

	@Test
	public void computerTakesMateInOneAndKeepsItsChariot() throws Exception {
		Engine e = new CT_AIEngine(1, new FenUtils().parserFen(MATE));
		e.setSearchSeconds(0.5f);
		Heard h = listen(e);
		// The computer plays red, which is to move here, and finds the mate within its half-second
		// search.
		h.waitFor("over");
		assertEquals(3, e.getState());
		assertTrue(h.events.contains("message:13/2"));

		// taking the cannon would lose the chariot to the horse
		e = new CT_AIEngine(1, new FenUtils().parserFen("c2k5/9/1n7/9/9/R8/9/9/9/4K4 w"));
		e.setSearchSeconds(0.5f);
		h = listen(e);
		// Waits until the listener hears onEndResponse(true), which the engine reports once the
		// computer has answered.
		h.waitFor("response:true");
		// Index 9 * 9 = 81 is column 0 of the last stored row, the mirrored square of the cannon's
		// corner, so the cannon is still on the board.
		assertEquals(Engine.piece(1, Engine.CANNON), e.getBoard()[9 * 9]);
	}
}
