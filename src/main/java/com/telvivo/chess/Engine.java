package com.telvivo.chess;

import com.solvotix.chinesechess.cothe.FenUtils;
import com.solvotix.chinesechess.objects.MoveObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A game of Chinese chess: the position, the rules, the history, the posts to the listener and the
 * computer's search.
 *
 * The board is byte[90], the point (x, y) at index y * 9 + x, x the column 0..8 and y the row
 * 0..9, row 0 at the top. An empty point is 0; a piece is (colour << 3) | kind, colour 0 red and
 * 1 black, kind KING 1, ADVISOR 2, ELEPHANT 3, HORSE 4, CHARIOT 5, CANNON 6, SOLDIER 7: red pieces
 * are 1..7 and black pieces 9..15 (see piece, colorOf and kindOf). The side of colour
 * getDirection() sits at the bottom (palace rows 7..9, its half rows 5..9); red moves first.
 *
 * States: 0 playing, 3 red won, 4 black won, 8 the local side lost on time, 9 it won on time.
 */
public class Engine {
	/**
	 * Kinds fit in 3 bits; bit 3 is the colour.
	 */
	public static final int KING = 1, ADVISOR = 2, ELEPHANT = 3, HORSE = 4, CHARIOT = 5, CANNON = 6,
			SOLDIER = 7;

	/** The position after a move (the first one is the starting position). */
	public static class GameState implements Serializable {
		private static final long serialVersionUID = 1L;
		public byte[] board;

		public GameState(byte[] board) {
			// Not copied; every caller passes its own copy.
			this.board = board;
		}
	}

	public static byte piece(int color, int kind) {
		// E.g. piece(1, CHARIOT) = 8 | 5 = 13.
		return (byte) (color << 3 | kind);
	}

	public static int colorOf(byte piece) {
		// 13 gives 1. An empty point gives colour 0 too, so test for 0 first.
		return piece >> 3 & 1;
	}

	public static int kindOf(byte piece) {
		// 13 gives 5 (CHARIOT).
		return piece & 7;
	}

	/**
	 * Daemon threads, so a running search does not keep the process alive.
	 */
	private static final ExecutorService RUNNER = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "engine");
			t.setDaemon(true);
			return t;
		}
	});

	/** Seconds the computer may think, read by the AI engines. */
	protected float searchSeconds = 1f;
	/** Set while the computer thinks to make it drop the move it finds. */
	protected volatile boolean cancelMove = false;

	/**
	 * Guards board, player, state and the two histories.
	 */
	private final Object lock = new Object();
	private byte[] board;
	private int direction, player, state;
	/**
	 * Raised on every reset, undo and replay; a search compares it to drop a stale answer.
	 */
	private volatile int gameId;
	/**
	 * While locked, move refuses every move.
	 */
	private volatile boolean locked, aiPlayer, waiting, disposed;
	private volatile IEngineEventListener listener;
	private ArrayList<MoveObject> listMoves;
	private ArrayList<GameState> listState;

	public Engine() {
		// Red at the bottom, usual opening; no listener yet, so no turn starts.
		reset(0, null);
	}

	public void startGame(int color) {
		startGame(color, null);
	}

	/**
	 * Starts a game with color at the bottom. The position is given red at the bottom (null for the
	 * usual opening); for black at the bottom its rows are turned over.
	 */
	public void startGame(int color, byte[][] position) {
		reset(color, position);
		if (listener != null)
			nextPlayer();
	}

	private void reset(int color, byte[][] position) {
		if (position == null)
			position = new FenUtils().parserFen(null);
		synchronized (lock) {
			direction = color;
			board = new byte[90];
			// For black at the bottom row y comes from 9 - y: red's general, on row 9 of the
			// position, lands on row 0. Columns are not mirrored.
			for (int y = 0; y < 10; y++)
				for (int x = 0; x < 9; x++)
					board[y * 9 + x] = position[color == 1 ? 9 - y : y][x];
			// Red always moves first.
			player = 0;
			state = 0;
			listMoves = new ArrayList<MoveObject>();
			listState = new ArrayList<GameState>();
			// The starting position is always the first state; undo never removes it.
			listState.add(new GameState(board.clone()));
			gameId++;
		}
	}

	/** Makes the move when it is legal for the side to move; false otherwise. */
	public boolean move(int fromX, int fromY, int toX, int toY) {
		int outcome;
		synchronized (lock) {
			// All checks and the change happen under the lock; posts follow outside it, so
			// listeners never run holding it.
			if (locked || state != 0 || !inside(fromX, fromY) || !inside(toX, toY))
				return false;
			int from = fromY * 9 + fromX, to = toY * 9 + toX;
			byte p = board[from];
			// The move as from | to << 8: (4,9) to (4,8) is 85 | 76 << 8 = 19541.
			if (p == 0 || colorOf(p) != player || !isLegal(board, direction, player, from | to << 8))
				return false;
			byte captured = board[to];
			board[to] = p;
			board[from] = 0;
			listMoves.add(new MoveObject(fromX, fromY, toX, toY));
			listState.add(new GameState(board.clone()));
			// The side is switched first, so the tests below are about the side now to move.
			player = 1 - player;
			// No legal move loses, checkmated or stalemated. Outcomes: 0 quiet, 1 capture, 2
			// check, 3 red won, 4 black won.
			if (!hasLegalMove(board, direction, player))
				outcome = state = player == 1 ? 3 : 4;
			else
				outcome = inCheck(board, direction, player) ? 2 : captured != 0 ? 1 : 0;
		}
		// state is already set above; the move is posted before the game-over posts.
		postMove(outcome);
		if (outcome >= 3)
			setStateGame(outcome);
		// Runs even after the game ends; a search then returns null because state is not 0.
		nextPlayer();
		return true;
	}

	/** Takes the last move back. */
	public void undo() {
		synchronized (lock) {
			// Nothing to undo: no change.
			if (listMoves.isEmpty())
				return;
			listMoves.remove(listMoves.size() - 1);
			listState.remove(listState.size() - 1);
			// A copy, so later moves do not alter the history entry.
			board = listState.get(listState.size() - 1).board.clone();
			player = 1 - player;
			state = 0;
			// A search started before the undo drops its answer.
			gameId++;
		}
	}

	/** Plays a saved list of moves again from the starting position. */
	public void setListMoves(ArrayList<MoveObject> list) {
		synchronized (lock) {
			// The first state stays, so the starting position and direction are kept. Saved moves
			// are replayed without a legality check.
			GameState first = listState.get(0);
			board = first.board.clone();
			listMoves = new ArrayList<MoveObject>();
			listState = new ArrayList<GameState>();
			listState.add(first);
			player = 0;
			if (list != null) {
				for (MoveObject m : list) {
					make(board, m.fromY * 9 + m.fromX | (m.toY * 9 + m.toX) << 8);
					listMoves.add(m);
					listState.add(new GameState(board.clone()));
					player = 1 - player;
				}
			}
			// Same end test as move, but nothing is posted.
			state = hasLegalMove(board, direction, player) ? 0 : player == 1 ? 3 : 4;
			gameId++;
		}
	}

	public void setBoard(byte[] b) {
		synchronized (lock) {
			board = b.clone();
			// The newest state is replaced; listMoves is unchanged, and undo goes back to the
			// state before this one.
			listState.set(listState.size() - 1, new GameState(board.clone()));
		}
	}

	public byte[] getBoard() {
		synchronized (lock) {
			return board.clone();
		}
	}

	public ArrayList<MoveObject> getListMoves() {
		// The live list, not a copy.
		return listMoves;
	}

	public ArrayList<GameState> getListState() {
		return listState;
	}

	public int getMoveCount() {
		return listMoves.size();
	}

	public int getMoveCountStep() {
		return listMoves.size();
	}

	/** The colour at the bottom: the local side. */
	public int getDirection() {
		return direction;
	}

	/** The colour to move. */
	public int getPlayer() {
		return player;
	}

	public int getCurrentDirection() {
		return player;
	}

	public int getState() {
		return state;
	}

	public boolean isGameOver() {
		return state != 0;
	}

	/** Ends the game: 3 red won, 4 black won, 8 the local side lost on time, 9 it won on time. */
	public void setStateGame(int s) {
		state = s;
		// 8 gives "15"; 9 or a win of the bottom colour gives "12"; the other win gives "13"; any
		// other state posts nothing. With black at the bottom, 4 gives "12" and 3 gives "13".
		String code = s == 8 ? "15" : s == 9 || s == 3 + direction ? "12" : s == 3 || s == 4 ? "13" : null;
		if (code != null) {
			postGameOver();
			postGameMessage(code, 2);
		}
	}

	public void setLock(boolean lock) {
		locked = lock;
	}

	public void setEventListener(IEngineEventListener l) {
		listener = l;
		// Attaching a listener starts the turn, so a computer that moves first begins at once.
		if (l != null)
			nextPlayer();
	}

	public void setSearchSeconds(float seconds) {
		searchSeconds = seconds;
	}

	public void setCancelMove(boolean cancel) {
		cancelMove = cancel;
	}

	public void setWatting(boolean w) {
		waiting = w;
	}

	/** True while the computer thinks. */
	public boolean isWatting() {
		return waiting;
	}

	public boolean isAIPlayer() {
		return aiPlayer;
	}

	public void setAIPlayer(boolean ai) {
		aiPlayer = ai;
	}

	public void dispose() {
		// No new turns start, and a running search drops its move.
		disposed = true;
		cancelMove = true;
		listener = null;
	}

	/** The next side's turn; the computer engines answer here. Runs off the UI thread. */
	public void processNextPlayer() {
	}

	private void nextPlayer() {
		if (disposed)
			return;
		// On RUNNER, so the caller, often the UI thread, never waits for a search.
		RUNNER.execute(new Runnable() {
			@Override
			public void run() {
				processNextPlayer();
			}
		});
	}

	// posts to the listener

	protected void postGameMessage(String message, int withNotify) {
		// Read once into a local, because dispose may clear the field from another thread.
		IEngineEventListener l = listener;
		if (l != null)
			l.onGameMessage(message, withNotify);
	}

	private void postMove(int outcome) {
		IEngineEventListener l = listener;
		if (l != null)
			l.onMove(outcome);
	}

	protected void postEndResponse(boolean result) {
		IEngineEventListener l = listener;
		if (l != null)
			l.onEndResponse(result);
	}

	protected void postEndUndo(boolean result) {
		IEngineEventListener l = listener;
		if (l != null)
			l.onEndUndo(result);
	}

	protected void postEndRenew(boolean result) {
		IEngineEventListener l = listener;
		if (l != null)
			l.onEndRenew(result);
	}

	protected void postEndDraw(boolean result) {
		IEngineEventListener l = listener;
		if (l != null)
			l.onEndDraw(result);
	}

	protected void postEndDrawTwo(boolean result) {
		IEngineEventListener l = listener;
		if (l != null)
			l.onEndDrawTwo(result);
	}

	protected void postGameOver() {
		IEngineEventListener l = listener;
		if (l != null)
			l.onGameOver();
	}

	protected void postPlayerInfo(String player, String partner, int goSide) {
		IEngineEventListener l = listener;
		if (l != null)
			l.onSyncPlayerInfo(player, partner, goSide);
	}

	protected void postSync() {
		IEngineEventListener l = listener;
		if (l != null)
			l.onSyncGame();
	}

	protected void postAskUndo() {
		IEngineEventListener l = listener;
		if (l != null)
			l.onAskUndo();
	}

	protected void postAskRenewTwo(boolean first) {
		IEngineEventListener l = listener;
		if (l != null)
			l.onAskRenewTwo(first);
	}

	protected void postAskDraw() {
		IEngineEventListener l = listener;
		if (l != null)
			l.onAskDraw();
	}

	protected void postUpdateTime(int time) {
		IEngineEventListener l = listener;
		if (l != null)
			l.onTimeChange(time);
	}

	protected void postReady() {
		IEngineEventListener l = listener;
		if (l != null)
			l.onReady();
	}

	protected void postExit() {
		IEngineEventListener l = listener;
		if (l != null)
			l.onExit();
	}

	/** For the board view: a piece of the side was touched. */
	protected void postSelected() {
		IEngineEventListener l = listener;
		if (l != null)
			l.onSelected();
	}

	/** For the board view: a move has been drawn. */
	protected void postDrawFinish() {
		IEngineEventListener l = listener;
		if (l != null)
			l.onDrawFinish();
	}

	// rules; a move is from | to << 8, from and to board indexes

	private static final int[] DX4 = { 1, -1, 0, 0 }, DY4 = { 0, 0, 1, -1 };
	private static final int[] DXD = { 1, 1, -1, -1 }, DYD = { 1, -1, 1, -1 };
	private static final int[] HX = { 1, 2, 2, 1, -1, -2, -2, -1 }, HY = { 2, 1, -1, -2, -2, -1, 1, 2 };
	/**
	 * Size of every move buffer.
	 */
	private static final int MAX_MOVES = 160;

	private static boolean inside(int x, int y) {
		return x >= 0 && x < 9 && y >= 0 && y < 10;
	}

	private static boolean inPalace(int x, int y, boolean bottom) {
		// Columns 3..5; rows 7..9 for the bottom side, 0..2 for the top.
		return x >= 3 && x <= 5 && (bottom ? y >= 7 : y <= 2);
	}

	private static boolean ownHalf(int y, boolean bottom) {
		return bottom ? y >= 5 : y <= 4;
	}

	private static byte make(byte[] b, int m) {
		// from fits the low 8 bits (0..89); to is the rest.
		int from = m & 0xff, to = m >> 8;
		byte cap = b[to];
		b[to] = b[from];
		b[from] = 0;
		return cap;
	}

	private static void unmake(byte[] b, int m, byte cap) {
		b[m & 0xff] = b[m >> 8];
		b[m >> 8] = cap;
	}

	private static int add(byte[] b, int color, int from, int x, int y, int[] out, int n, boolean caps) {
		if (!inside(x, y))
			return n;
		int to = y * 9 + x;
		byte q = b[to];
		// An empty target is skipped when only captures are wanted; an own piece always is.
		if (q == 0 ? caps : colorOf(q) == color)
			return n;
		out[n++] = from | to << 8;
		return n;
	}

	/** Moves of colour's pieces by their rules, before the test for leaving the general in check. */
	private static int generate(byte[] b, int dir, int color, int[] out, boolean caps) {
		int n = 0;
		// The bottom side moves up (smaller y).
		boolean bottom = color == dir;
		for (int sq = 0; sq < 90; sq++) {
			byte p = b[sq];
			if (p == 0 || colorOf(p) != color)
				continue;
			int x = sq % 9, y = sq / 9;
			switch (kindOf(p)) {
			case KING:
				for (int i = 0; i < 4; i++)
					if (inPalace(x + DX4[i], y + DY4[i], bottom))
						n = add(b, color, sq, x + DX4[i], y + DY4[i], out, n, caps);
				break;
			case ADVISOR:
				for (int i = 0; i < 4; i++)
					if (inPalace(x + DXD[i], y + DYD[i], bottom))
						n = add(b, color, sq, x + DXD[i], y + DYD[i], out, n, caps);
				break;
			case ELEPHANT:
				for (int i = 0; i < 4; i++) {
					int tx = x + 2 * DXD[i], ty = y + 2 * DYD[i];
					// The elephant needs an empty eye point and may not cross the river.
					if (inside(tx, ty) && ownHalf(ty, bottom) && b[(y + DYD[i]) * 9 + x + DXD[i]] == 0)
						n = add(b, color, sq, tx, ty, out, n, caps);
				}
				break;
			case HORSE:
				for (int i = 0; i < 8; i++) {
					int tx = x + HX[i], ty = y + HY[i];
					if (!inside(tx, ty))
						continue;
					// A two-column jump is blocked by the point next to it on its row, otherwise
					// by the point next to it on its column: (1,9) to (2,7) needs (1,8) empty.
					int leg = Math.abs(HX[i]) == 2 ? y * 9 + x + HX[i] / 2 : (y + HY[i] / 2) * 9 + x;
					if (b[leg] == 0)
						n = add(b, color, sq, tx, ty, out, n, caps);
				}
				break;
			case CHARIOT:
			case CANNON:
				boolean cannon = kindOf(p) == CANNON;
				for (int i = 0; i < 4; i++) {
					boolean screen = false;
					// A chariot stops at the first piece; a cannon moves quietly only before its
					// screen and captures the first piece after it.
					for (int tx = x + DX4[i], ty = y + DY4[i]; inside(tx, ty); tx += DX4[i], ty += DY4[i]) {
						byte q = b[ty * 9 + tx];
						if (q == 0) {
							if (!screen && !caps)
								out[n++] = sq | (ty * 9 + tx) << 8;
						} else if (!cannon || screen) {
							if (colorOf(q) != color)
								out[n++] = sq | (ty * 9 + tx) << 8;
							break;
						} else {
							screen = true;
						}
					}
				}
				break;
			case SOLDIER:
				// Forward is up for the bottom side; sideways only after crossing the river.
				n = add(b, color, sq, x, y + (bottom ? -1 : 1), out, n, caps);
				if (!ownHalf(y, bottom)) {
					n = add(b, color, sq, x - 1, y, out, n, caps);
					n = add(b, color, sq, x + 1, y, out, n, caps);
				}
				break;
			}
		}
		return n;
	}

	/** Whether colour's general is attacked, counting the generals facing on an open file. */
	private static boolean inCheck(byte[] b, int dir, int color) {
		int k = -1;
		byte king = piece(color, KING);
		// Only colour's palace is searched; with no general there, it is never in check.
		for (int y = color == dir ? 7 : 0, end = y + 3; y < end && k < 0; y++)
			for (int x = 3; x <= 5; x++)
				if (b[y * 9 + x] == king)
					k = y * 9 + x;
		if (k < 0)
			return false;
		int kx = k % 9, ky = k / 9, enemy = 1 - color;
		for (int i = 0; i < 4; i++) {
			boolean screen = false;
			for (int x = kx + DX4[i], y = ky + DY4[i]; inside(x, y); x += DX4[i], y += DY4[i]) {
				byte q = b[y * 9 + x];
				if (q == 0)
					continue;
				if (!screen) {
					// An enemy general on the same file with nothing between counts as check.
					if (colorOf(q) == enemy && (kindOf(q) == CHARIOT || kindOf(q) == KING && DX4[i] == 0))
						return true;
					screen = true;
				} else {
					// A cannon attacks across exactly one screen.
					if (q == piece(enemy, CANNON))
						return true;
					break;
				}
			}
		}
		for (int i = 0; i < 8; i++) {
			int hx = kx + HX[i], hy = ky + HY[i];
			if (!inside(hx, hy) || b[hy * 9 + hx] != piece(enemy, HORSE))
				continue;
			// The blocking point is next to the horse, toward the general: a horse at (kx+1, ky+2)
			// needs (kx+1, ky+1) empty.
			int leg = Math.abs(HX[i]) == 2 ? hy * 9 + hx - HX[i] / 2 : (hy - HY[i] / 2) * 9 + hx;
			if (b[leg] == 0)
				return true;
		}
		boolean enemyBottom = enemy == dir;
		// The point from which an enemy soldier steps forward onto the general.
		int sy = ky - (enemyBottom ? -1 : 1);
		byte soldier = piece(enemy, SOLDIER);
		if (inside(kx, sy) && b[sy * 9 + kx] == soldier)
			return true;
		// Sideways only for enemy soldiers that have crossed, i.e. when the general's row is
		// outside the enemy's half.
		if (!ownHalf(ky, enemyBottom))
			for (int dx = -1; dx <= 1; dx += 2)
				if (inside(kx + dx, ky) && b[ky * 9 + kx + dx] == soldier)
					return true;
		return false;
	}

	private static boolean isLegal(byte[] b, int dir, int color, int move) {
		int[] list = new int[MAX_MOVES];
		int n = generate(b, dir, color, list, false);
		for (int i = 0; i < n; i++) {
			if (list[i] == move) {
				byte cap = make(b, move);
				boolean ok = !inCheck(b, dir, color);
				unmake(b, move, cap);
				return ok;
			}
		}
		return false;
	}

	private static int legalMoves(byte[] b, int dir, int color, int[] out) {
		int n = generate(b, dir, color, out, false), legal = 0;
		for (int i = 0; i < n; i++) {
			byte cap = make(b, out[i]);
			if (!inCheck(b, dir, color))
				out[legal++] = out[i];
			unmake(b, out[i], cap);
		}
		return legal;
	}

	private static boolean hasLegalMove(byte[] b, int dir, int color) {
		return legalMoves(b, dir, color, new int[MAX_MOVES]) > 0;
	}

	// the computer

	/**
	 * The best move for the side to move that an alpha-beta search with iterative deepening finds in
	 * about the given seconds; null when there is none, or when the game changed meanwhile.
	 */
	public MoveInfo findSolution(float seconds) {
		Search s;
		synchronized (lock) {
			if (state != 0)
				return null;
			s = new Search(board.clone(), direction, gameId);
		}
		int m = s.run(player, seconds);
		// A reset or undo during the search makes its answer stale.
		if (m < 0 || s.id != gameId)
			return null;
		int from = m & 0xff, to = m >> 8;
		return new MoveInfo(from % 9, from / 9, to % 9, to / 9);
	}

	/**
	 * A mate scores MATE - ply, so a nearer mate scores higher; MATE - MAX_PLY or more means a
	 * mate was found.
	 */
	private static final int MATE = 30000, INF = 32000, MAX_PLY = 64;
	/**
	 * By kind; index 0 is empty, and the general is worth 0 because it is never captured.
	 */
	private static final int[] VALUE = { 0, 0, 120, 120, 270, 600, 285, 30 };

	private class Search {
		final byte[] b;
		final int dir, id;
		/**
		 * One buffer per ply, so the recursion allocates no move lists.
		 */
		final int[][] moves = new int[MAX_PLY][MAX_MOVES], killers = new int[MAX_PLY][2];
		/**
		 * Indexed by from * 90 + to.
		 */
		final int[] history = new int[90 * 90];
		long deadline;
		/**
		 * mayStop stays false until depth 1 finishes, so the result comes from at least one full
		 * search.
		 */
		boolean stop, mayStop;
		int nodes;

		Search(byte[] b, int dir, int id) {
			this.b = b;
			this.dir = dir;
			this.id = id;
		}

		int run(int side, float seconds) {
			// E.g. 1f seconds gives a 1000 ms budget.
			long start = System.currentTimeMillis(), budget = (long) (seconds * 1000);
			deadline = start + budget;
			int[] root = new int[MAX_MOVES];
			int n = legalMoves(b, dir, side, root);
			if (n == 0)
				return -1;
			order(root, n, 0);
			int best = root[0];
			// A single legal move is returned without searching.
			for (int depth = 1; depth < MAX_PLY && n > 1; depth++) {
				int alpha = -INF, bestHere = -1;
				for (int i = 0; i < n; i++) {
					byte cap = make(b, root[i]);
					int score = -negamax(depth - 1, 1, -INF, -alpha, 1 - side);
					unmake(b, root[i], cap);
					if (stop)
						break;
					if (score > alpha) {
						alpha = score;
						bestHere = i;
					}
				}
				if (bestHere >= 0) {
					// the previous best is searched first, so a better one found before a stop is sound
					best = root[bestHere];
					// Earlier moves shift down one: bestHere 2 turns [a, b, c] into [c, a, b].
					System.arraycopy(root, 0, root, 1, bestHere);
					root[0] = best;
				}
				mayStop = true;
				// No new depth starts past half the budget, as it would likely not finish.
				if (stop || alpha >= MATE - MAX_PLY || System.currentTimeMillis() - start > budget / 2)
					break;
			}
			return best;
		}

		private boolean timeUp() {
			// The clock is read only every 1024 nodes.
			if ((++nodes & 1023) == 0 && mayStop
					&& (System.currentTimeMillis() > deadline || cancelMove || id != gameId))
				stop = true;
			return stop;
		}

		private int negamax(int depth, int ply, int alpha, int beta, int side) {
			// The 0 is discarded: every caller checks stop.
			if (timeUp())
				return 0;
			boolean check = inCheck(b, dir, side);
			// In check the search goes on past depth 0, so a mate is not mistaken for a quiet
			// position.
			if (depth <= 0 && !check || ply >= MAX_PLY - 1)
				return quiesce(ply, alpha, beta, side);
			int[] list = moves[ply];
			int n = generate(b, dir, side, list, false), legal = 0;
			order(list, n, ply);
			for (int i = 0; i < n; i++) {
				int m = list[i];
				byte cap = make(b, m);
				// Generated moves that leave the own general in check are skipped here.
				if (inCheck(b, dir, side)) {
					unmake(b, m, cap);
					continue;
				}
				legal++;
				int score = -negamax(depth - 1, ply + 1, -beta, -alpha, 1 - side);
				unmake(b, m, cap);
				if (stop)
					return 0;
				if (score > alpha) {
					alpha = score;
					if (score >= beta) {
						if (cap == 0) {
							if (killers[ply][0] != m) {
								killers[ply][1] = killers[ply][0];
								killers[ply][0] = m;
							}
							// A quiet move that cuts off becomes a killer and gains depth squared
							// in history.
							history[(m & 0xff) * 90 + (m >> 8)] += depth * depth;
						}
						return score;
					}
				}
			}
			// No legal move: lost, and a later loss scores higher.
			return legal == 0 ? -MATE + ply : alpha;
		}

		private int quiesce(int ply, int alpha, int beta, int side) {
			if (timeUp())
				return 0;
			// Standing pat: the side may decline every capture.
			int stand = evaluate(side);
			if (stand >= beta || ply >= MAX_PLY - 1)
				return stand;
			if (stand > alpha)
				alpha = stand;
			int[] list = moves[ply];
			// Captures only.
			int n = generate(b, dir, side, list, true);
			order(list, n, ply);
			for (int i = 0; i < n; i++) {
				int m = list[i];
				byte cap = make(b, m);
				if (inCheck(b, dir, side)) {
					unmake(b, m, cap);
					continue;
				}
				int score = -quiesce(ply + 1, -beta, -alpha, 1 - side);
				unmake(b, m, cap);
				if (stop)
					return 0;
				if (score >= beta)
					return score;
				if (score > alpha)
					alpha = score;
			}
			return alpha;
		}

		/** Sorts captures (most valuable victim, least valuable attacker), killers, then history. */
		private void order(int[] list, int n, int ply) {
			int[] keys = new int[n];
			for (int i = 0; i < n; i++) {
				int m = list[i];
				byte victim = b[m >> 8];
				// E.g. a soldier taking a chariot: 1000000 + 6000 - 7 = 1005993. Killers come at
				// 900000 and 800000; history is capped at 700000 to stay below them.
				keys[i] = victim != 0 ? 1000000 + VALUE[kindOf(victim)] * 10 - kindOf(b[m & 0xff])
						: m == killers[ply][0] ? 900000 : m == killers[ply][1] ? 800000
								: Math.min(history[(m & 0xff) * 90 + (m >> 8)], 700000);
			}
			// Insertion sort, highest key first; equal keys keep their order.
			for (int i = 1; i < n; i++) {
				int k = keys[i], m = list[i], j = i - 1;
				for (; j >= 0 && keys[j] < k; j--) {
					keys[j + 1] = keys[j];
					list[j + 1] = list[j];
				}
				keys[j + 1] = k;
				list[j + 1] = m;
			}
		}

		/** Material and position, for side. */
		private int evaluate(int side) {
			int s = 0;
			for (int sq = 0; sq < 90; sq++) {
				byte p = b[sq];
				if (p == 0)
					continue;
				// r counts rows from the piece's own back rank (0) to the enemy's (9); center is 0
				// on the edge files and 4 on the middle.
				int c = colorOf(p), x = sq % 9, r = c == dir ? 9 - sq / 9 : sq / 9, center = 4 - Math.abs(x - 4);
				int v = VALUE[kindOf(p)];
				switch (kindOf(p)) {
				case SOLDIER:
					// E.g. a soldier at r 7 on the middle file: 30 + 40 + 20 + 10 = 100.
					v += r < 5 ? (r == 4 ? 5 : 0) : r == 9 ? 20 : 40 + 5 * center + (r >= 6 ? 10 : 0);
					break;
				case HORSE:
					v += 6 * center + (r >= 3 && r <= 7 ? 15 : 0);
					break;
				case CANNON:
					v += x == 4 ? 12 : 0;
					break;
				case CHARIOT:
					v += r >= 4 ? 10 : 0;
					break;
				}
				s += c == 0 ? v : -v;
			}
			// s is from red's side; negated for black.
			return side == 0 ? s : -s;
		}
	}
}
