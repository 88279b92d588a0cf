package com.solvotix.chinesechess.cothe;

import com.telvivo.chess.Engine;

/**
 * Reads the board part of a FEN, red at the bottom: row 0 is the first rank of the FEN (black's
 * back rank), upper case is red, lower case black. Pieces are K general, A advisor, B elephant,
 * N horse, R chariot, C cannon, P soldier; a digit skips that many cells.
 */
public class FenUtils {
	public static final String START_FEN = "rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR w - - 0 1";

	/**
	 * Gives the position as byte[10][9] in the piece bytes of Engine; with no FEN, the usual opening.
	 */
	public byte[][] parserFen(String fen) {
		if (fen == null || fen.trim().length() == 0)
			fen = START_FEN;
		byte[][] board = new byte[10][9];
		int row = 0, col = 0;
		for (char c : fen.trim().toCharArray()) {
			// Only the board field is read; side to move and counters after the space are ignored.
			if (c == ' ')
				break;
			if (c == '/') {
				row++;
				col = 0;
			} else if (c >= '1' && c <= '9') {
				col += c - '0';
			} else if (row < 10 && col < 9) {
				// E.g. 'r' is index 4, kind 5 (chariot), black: piece 13. An unknown letter leaves
				// the cell empty but still takes a column.
				int kind = "KABNRCP".indexOf(Character.toUpperCase(c)) + 1;
				if (kind > 0)
					board[row][col] = Engine.piece(Character.isUpperCase(c) ? 0 : 1, kind);
				col++;
			}
		}
		return board;
	}
}
