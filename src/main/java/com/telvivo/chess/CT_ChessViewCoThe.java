package com.telvivo.chess;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solvotix.chinesechess.application.ChessApplication;

/**
 * The board: draws the engine's position (cell (x, y) at y * 9 + x, row 0 at the top) in the board
 * style and piece set chosen in Settings, and turns two touches into a move of the engine. The
 * computer's turn is started by the engine itself, off the UI thread, after each move.
 */
public class CT_ChessViewCoThe extends View {
	// board styles 1..5: background and lines
	private static final int[] BOARD_BG = { 0xFFF0C987, 0xFF9CC59C, 0xFFDDE6EE, 0xFFFFFFFF, 0xFFC8A165 };
	/**
	 * Indexed like BOARD_BG, by board style.
	 */
	private static final int[] BOARD_LINE = { 0xFF5A3A1A, 0xFF1E3D1E, 0xFF607080, 0xFF000000, 0xFF3B2410 };
	// piece sets 6..10: disc of red, disc of black, ring and text of red, of black
	private static final int[][] PIECE_COLORS = { { 0xFFFFF3D6, 0xFFFFF3D6, 0xFFC62828, 0xFF212121 },
			{ 0xFFC62828, 0xFF212121, 0xFFFFFFFF, 0xFFFFFFFF },
			{ 0xFFFFF3D6, 0xFFFFF3D6, 0xFFC62828, 0xFF212121 },
			{ 0xFFC62828, 0xFF212121, 0xFFFFFFFF, 0xFFFFFFFF },
			{ 0xFFD7B98E, 0xFFD7B98E, 0xFF8B0000, 0xFF0D2B52 } };
	// by kind 1..7: general, advisor, elephant, horse, chariot, cannon, soldier
	private static final String[] HAN_RED = { "帥", "仕", "相", "傌", "俥", "炮", "兵" };
	private static final String[] HAN_BLACK = { "將", "士", "象", "馬", "車", "砲", "卒" };
	private static final String[] LATIN = { "K", "A", "E", "H", "R", "C", "P" };
	/**
	 * These labels are long; onDraw shrinks text that is too wide.
	 */
	private static final String[] VIET = { "Tướng", "Sĩ", "Tượng", "Mã", "Xe", "Pháo", "Tốt" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Engine engine = null;
	/**
	 * Copy of the engine board; empty until a game starts.
	 */
	private byte[] board = new byte[90];
	private boolean lockTouch = false;
	/**
	 * True until startGame, so touches do nothing before it.
	 */
	private boolean gameOver = true;
	private int selX = -1, selY = -1;
	/**
	 * Moves already drawn; sync posts onDrawFinish when the engine's count differs, after an undo
	 * too.
	 */
	private int drawnMoves = 0;
	/**
	 * Set in onSizeChanged; cell is 0 before the first layout.
	 */
	private float cell, left, top;

	public CT_ChessViewCoThe(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startGame(Engine engine) {
		this.engine = engine;
		gameOver = false;
		selX = selY = -1;
		// Moves already in the engine, as from a loaded game, do not count as new.
		drawnMoves = engine.getMoveCount();
		sync();
	}

	/** Draws the engine's position; a new move drawn is told to the listener (onDrawFinish). */
	public void sync() {
		if (engine == null)
			return;
		board = engine.getBoard();
		invalidate();
		if (engine.getMoveCount() != drawnMoves) {
			drawnMoves = engine.getMoveCount();
			selX = selY = -1;
			engine.postDrawFinish();
		}
	}

	public void setBoard(byte[] board) {
		// Kept as a copy; the engine also takes it as its newest history state.
		this.board = board.clone();
		if (engine != null)
			engine.setBoard(board);
		invalidate();
	}

	public byte[] getBoard() {
		// A copy, so callers cannot change the drawn board.
		return board.clone();
	}

	public void setLockTouch(boolean lock) {
		lockTouch = lock;
	}

	public void finishGame() {
		stopGame();
	}

	public void stopGame() {
		gameOver = true;
		selX = selY = -1;
		invalidate();
	}

	public void restart() {
		gameOver = false;
		selX = selY = -1;
		if (engine != null)
			drawnMoves = engine.getMoveCount();
		sync();
	}

	public boolean isGameOver() {
		return gameOver;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// floor, not a cast: a touch at -0.3 cells gives -1 and is dropped, where a cast would
			// give 0.
			int x = (int) Math.floor((event.getX() - left) / cell);
			int y = (int) Math.floor((event.getY() - top) / cell);
			// Before layout cell is 0; a touch at 0 gives NaN, which casts to 0 and would pass the
			// range test.
			if (cell > 0 && x >= 0 && x < 9 && y >= 0 && y < 10)
				touch(x, y);
			// Every down is taken, so the view keeps the rest of the gesture.
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * A piece of the side that may move is selected; a touch elsewhere moves the selected piece
	 * there. Against the computer or a partner only the bottom side moves, and only on its turn.
	 */
	private void touch(int x, int y) {
		if (engine == null || lockTouch || gameOver || engine.isGameOver() || engine.isWatting())
			return;
		int side = engine.getPlayer();
		if (!(engine instanceof CT_PersonEngine) && side != engine.getDirection())
			return;
		byte piece = board[y * 9 + x];
		// Touching another own piece changes the selection instead of moving onto it.
		if (piece != 0 && Engine.colorOf(piece) == side) {
			selX = x;
			selY = y;
			invalidate();
			engine.postSelected();
		} else if (selX >= 0) {
			int fromX = selX, fromY = selY;
			// The selection is cleared even when the move is refused.
			selX = selY = -1;
			invalidate();
			// By the time move returns, the engine has already started the next turn.
			if (engine.move(fromX, fromY, x, y))
				sync();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Largest square cell that fits 9 by 10: w 900, h 1200 gives cell 100, left 0, top 100.
		cell = Math.min(w / 9f, h / 10f);
		left = (w - 9 * cell) / 2;
		top = (h - 10 * cell) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Settings value minus the first id, clamped to 0..4, so an unknown value draws the
		// nearest style.
		int style = Math.max(0, Math.min(4, ChessApplication.getConfigBanCo() - ChessApplication.BC_MACDINH));
		int set = Math.max(0, Math.min(4, ChessApplication.getConfigQuanCo() - ChessApplication.QC_MACDINH));
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(BOARD_BG[style]);
		canvas.drawRect(left, top, left + 9 * cell, top + 10 * cell, paint);
		paint.setColor(BOARD_LINE[style]);
		paint.setStrokeWidth(Math.max(1, cell / 30));
		for (int y = 0; y < 10; y++)
			canvas.drawLine(px(0), py(y), px(8), py(y), paint);
		for (int x = 0; x < 9; x++) {
			if (x == 0 || x == 8) {
				// Inner files stop at row 4 and start again at row 5, leaving the river open.
				canvas.drawLine(px(x), py(0), px(x), py(9), paint);
			} else {
				canvas.drawLine(px(x), py(0), px(x), py(4), paint);
				canvas.drawLine(px(x), py(5), px(x), py(9), paint);
			}
		}
		// y is 0 and 7: the diagonals of the top and bottom palaces, columns 3..5.
		for (int y = 0; y <= 7; y += 7) {
			canvas.drawLine(px(3), py(y), px(5), py(y + 2), paint);
			canvas.drawLine(px(5), py(y), px(3), py(y + 2), paint);
		}
		paint.setTextAlign(Paint.Align.CENTER);
		// A radius of 0.45 cell leaves a gap between neighbours.
		float r = cell * 0.45f;
		for (int i = 0; i < 90; i++) {
			byte piece = board[i];
			if (piece == 0)
				continue;
			int color = Engine.colorOf(piece), kind = Engine.kindOf(piece);
			float cx = px(i % 9), cy = py(i / 9);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(PIECE_COLORS[set][color]);
			canvas.drawCircle(cx, cy, r, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(PIECE_COLORS[set][2 + color]);
			canvas.drawCircle(cx, cy, r * 0.85f, paint);
			paint.setStyle(Paint.Style.FILL);
			// Set 1 uses Latin letters, set 2 Vietnamese names, the others Chinese by colour.
			String label = set == 1 ? LATIN[kind - 1] : set == 2 ? VIET[kind - 1]
					: color == 0 ? HAN_RED[kind - 1] : HAN_BLACK[kind - 1];
			paint.setTextSize(cell * 0.5f);
			float w = paint.measureText(label);
			// Labels wider than 1.5 r are scaled to fit: one measuring 3 r is drawn at half size.
			if (w > r * 1.5f)
				paint.setTextSize(cell * 0.5f * r * 1.5f / w);
			// ascent is negative, so this puts the text's middle on cy.
			canvas.drawText(label, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
		}
		if (selX >= 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(Math.max(2, cell / 12));
			paint.setColor(0xFF2E7D32);
			// The ring sits just outside the piece's disc.
			canvas.drawCircle(px(selX), py(selY), r + paint.getStrokeWidth() / 2, paint);
		}
	}

	private float px(int x) {
		// Points sit at cell centres: column 0 is half a cell from left.
		return left + (x + 0.5f) * cell;
	}

	private float py(int y) {
		return top + (y + 0.5f) * cell;
	}
}
