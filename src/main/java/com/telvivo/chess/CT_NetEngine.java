/*
 * Runs a two-player Chinese chess game over a network link by exchanging newline-terminated text
 * commands such as ask:move, ask:undo and rsp:draw. Each local action (move, undo, renew, draw,
 * give up, chat, timers) formats a command and hands its UTF-8 bytes to the send listener.
 * receiverMessage turns incoming bytes into a NetCommand through parseCommand and applies it to
 * the inherited board and post* notifications. synBeginPlayer must run first so that the partner
 * learns this side's name before the ask:start colour negotiation. Renew requests stage the new
 * colour and board id in tempPlayerColor and temp_fen_id, which take effect only when the matching
 * response arrives.
 */
package com.telvivo.chess;

import android.annotation.SuppressLint;
import android.util.Log;

import com.solvotix.chinesechess.application.ChessApplication;
import com.solvotix.chinesechess.cothe.FenUtils;
import com.solvotix.chinesechess.cothe.engine.RenewObject;
import com.solvotix.chinesechess.cothe.engine.StartGame;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class CT_NetEngine extends Engine implements CT_IEngine {
	private String playerName, partnerName;
	/**
	 * Local side's colour, 0 or 1; ask:start negotiation and the renew paths may change it during
	 * a session.
	 */
	private int playerColor;

	private boolean isServer = false;

	private CT_OnSendMessageListener sendMessageListener;

	private CT_OnStateListener stateListener;
	private CT_OnMessageReceiver onMessageReceiver;

	private long time;

	/**
	 * Colour staged during a renew exchange: the requester's own colour on the sending side, or
	 * the colour announced by the partner on the receiving side.
	 */
	private int tempPlayerColor = 0;

	/**
	 * Board id passed to getFenById by startNetGame; temp_fen_id holds the id to restore when a
	 * renew request is accepted.
	 */
	private int fen_id = 0;
	private int temp_fen_id = 0;

	/**
	 * Lets onShowTime fire only once after synBeginPlayer sets it to true, on the first CMD_START
	 * in which this side ends up red.
	 */
	private boolean firstStart = true;



	/**
	 * Server-side constructor: the caller picks the colour, and isServer is set to true.
	 */
	public CT_NetEngine(String yourName, int playerColor, long time) {
		super();
		playerName = yourName;
		this.playerColor = playerColor;
		this.time = time;
		isServer = true;

	}

	/**
	 * Client-side constructor: playerColor keeps its default of 0 until ask:start negotiation
	 * settles it.
	 */
	public CT_NetEngine(String yourName, long time) {
		super();
		playerName = yourName;
		this.time = time;
		isServer = false;
	}

	public void setOnSendMessageListener(CT_OnSendMessageListener listener) {
		sendMessageListener = listener;
	}

	public void setCTOnStateListener(CT_OnStateListener listener) {
		stateListener = listener;
	}

	public void setOnMessageReceiver(CT_OnMessageReceiver onMessageReceiver) {
		this.onMessageReceiver = onMessageReceiver;
	}

	@Override
	public synchronized void dispose() {
		super.dispose();
	}

	/**
	 * Each coordinate is one digit, so "ask:move:0919\n" reads as fromX 0, fromY 9, toX 1, toY 9.
	 */
	static final Pattern askMove = Pattern.compile("^ask:move:([0-9])([0-9])([0-9])([0-9])\\n");
	static final Pattern askUndo = Pattern.compile("^ask:undo\\n");
	static final Pattern askDraw = Pattern.compile("^ask:draw\\n");
	static final Pattern askGiveup = Pattern.compile("^ask:giveup\\n");
	static final Pattern askRenew = Pattern.compile("^ask:renew:(0|1)\\n");
	static final Pattern askRenewTwo = Pattern.compile("ask:renewtwo:(0|1)\\n");
	static final Pattern askSyncName = Pattern.compile("^ask:sync:(.+)\\n");

	static final Pattern rspUndo = Pattern.compile("rsp:undo:(true|false)\\n");
	static final Pattern rspRenew = Pattern.compile("rsp:renew:(true|false)\\n");

	/**
	 * The unescaped dots match any single character, and the name group stops at the first '.', so
	 * a name containing a dot does not match.
	 */
	static final Pattern askRenewThree = Pattern.compile("^ask:renewthree:(0|1).([0-9]+).([^.]+)\\n");
	static final Pattern rspRenewThree = Pattern.compile("^rsp:renewthree:(true|false)\\n");
	static final Pattern rspRenewTwo = Pattern.compile("rsp:renewtwo:(true|false)\\n");

	static final Pattern rspDraw = Pattern.compile("rsp:draw:(true|false)\\n");

	/**
	 * The third field may be negative; "ask:start:0.600.12\n" gives colour 0, time 600 and
	 * post_list 12.
	 */
	static final Pattern askStart = Pattern.compile("^ask:start:(0|1).([0-9]+).(-?[0-9]+)\\n");

	static final Pattern askSyncTimeStart = Pattern.compile("ask:timestart:([0-9]+)\\n");

	static final Pattern askSyncTime = Pattern.compile("ask:time:([0-9]+)\\n");
	static final Pattern rspSyncTime = Pattern.compile("rsp:time:([0-9]+)\\n");

	static final Pattern askGameOver = Pattern.compile("ask:gameover\\n");

	static final Pattern sendMessage = Pattern.compile("sendmsg:(.+)\\n");
	static final Pattern sendReady = Pattern.compile("^sendready\\n");
	static final Pattern sendExit = Pattern.compile("^sendexit\\n");
	static final Pattern typingMessage = Pattern.compile("^typing:(0|1)\\n");

	/**
	 * Decoded form of one incoming line. The response codes are 256 plus the matching ask code:
	 * undo 3 becomes 259, renew 4 becomes 260, draw 7 becomes 263.
	 */
	static class NetCommand {
		// 常量
		public static final int CMD_UNKNOW = 0;
		public static final int CMD_START = 1;
		public static final int CMD_MOVE = 2;
		public static final int CMD_UNDO = 3;
		public static final int CMD_RENEW = 4;
		public static final int CMD_GIVE_UP = 5;
		public static final int CMD_SYNC_NAME = 6;
		public static final int CMD_DRAW = 7;

		public static final int CMD_RENEW_RESP_TWO = 8;

		public static final int CMD_GAME_OVER = 9;

		public static final int CMD_SEND_MSG = 10;
		public static final int CMD_TYPING_MSG = 11;
		public static final int CMD_READY = 13;
		public static final int CMD_EXIT = 14;

		public static final int CMD_RENEW_THREE = 16;
		public static final int CMD_RENEW_RESP_THREE = 17;

		public static final int CMD_SYNC_TIME_START = 18;
		public static final int CMD_ASK_SYNC_TIME = 19;
		public static final int CMD_RSP_SYNC_TIME = 20;

		public static final int CMD_UNDO_RESP = 259;

		public static final int CMD_RENEW_RESP = 260;

		public static final int CMD_DRAW_RESP = 263;

		/**
		 * 命令内容
		 */
		public int command = CMD_UNKNOW;
		public Object argument = null;
	}

	/**
	 * Sends ask:sync before ask:start so the partner has partnerName for the tie-break. The board
	 * id fetched here travels in the third field, which a partner that ends up black adopts as its
	 * fen_id.
	 */
	public void synBeginPlayer(boolean first) {
		String syncMessage = String.format("ask:sync:%1$s\n", playerName);
		sendToPartner(syncMessage);
		fen_id = ChessApplication.getFenId();
		String msg = String.format("ask:start:%1$d.%2$d.%3$d\n", playerColor,
				time, fen_id);
		sendToPartner(msg);
		firstStart = first;
	}

	public boolean isServer() {
		return isServer;
		
	}

	/**
	 * Returns a command with CMD_UNKNOW and a null argument when no pattern matches, for example a
	 * line without its trailing newline. Only one command is taken from each string.
	 */
	private static NetCommand parseCommand(String cmdStr) {
		Log.i("ChineseChess", cmdStr);
		Matcher matcher;
		NetCommand cmd = new NetCommand();
		cmd.command = NetCommand.CMD_UNKNOW;
		// Patterns are tried in this order and the first find() wins. Those tried before the chat
		// pattern start with ^, so a chat line or a name holding a command is not read as it.
		matcher = askMove.matcher(cmdStr);
		if (matcher.find()) {
			cmd.command = NetCommand.CMD_MOVE;
			MoveInfo mv = new MoveInfo();
			mv.fromX = Integer.parseInt(matcher.group(1));
			mv.fromY = Integer.parseInt(matcher.group(2));
			mv.toX = Integer.parseInt(matcher.group(3));
			mv.toY = Integer.parseInt(matcher.group(4));
			cmd.argument = mv;
			return cmd;
		}
		matcher = askUndo.matcher(cmdStr);
		if (matcher.find()) {
			cmd.command = NetCommand.CMD_UNDO;
			return cmd;
		}
		matcher = askRenewThree.matcher(cmdStr);
		if (matcher.find()) {
			cmd.command = NetCommand.CMD_RENEW_THREE;
			RenewObject renewObject = new RenewObject();
			renewObject.run = Integer.parseInt(matcher.group(1));
			renewObject.fenId = Integer.parseInt(matcher.group(2));
			renewObject.catName = matcher.group(3);
			cmd.argument = renewObject;
			return cmd;
		}
		matcher = rspRenewThree.matcher(cmdStr);
		if (matcher.find()) {
			cmd.command = NetCommand.CMD_RENEW_RESP_THREE;

			return cmd;
		}
		matcher = askGiveup.matcher(cmdStr);
		if (matcher.find()) {
			cmd.command = NetCommand.CMD_GIVE_UP;
			return cmd;
		}
		matcher = askDraw.matcher(cmdStr);
		if (matcher.find()) {
			cmd.command = NetCommand.CMD_DRAW;
			return cmd;
		}

		matcher = sendReady.matcher(cmdStr);
		if (matcher.find()) {
			cmd.command = NetCommand.CMD_READY;
			return cmd;
		}

		matcher = sendExit.matcher(cmdStr);
		if (matcher.find()) {
			cmd.command = NetCommand.CMD_EXIT;
			return cmd;
		}

		matcher = typingMessage.matcher(cmdStr);
		if (matcher.find()) {
			cmd.command = NetCommand.CMD_TYPING_MSG;
			boolean isTyping = Integer.parseInt(matcher.group(1)) == 1;
			cmd.argument = isTyping;
			return cmd;
		}

		matcher = askStart.matcher(cmdStr);
		if (matcher.find()) {
			cmd.command = NetCommand.CMD_START;
			StartGame startGame = new StartGame();
			startGame.playerColor = Integer.parseInt(matcher.group(1));
			startGame.time = Long.parseLong(matcher.group(2));
			startGame.post_list = Integer.parseInt(matcher.group(3));
			cmd.argument = startGame;
			return cmd;
		}

		matcher = askRenew.matcher(cmdStr);
		if (matcher.find()) {
			cmd.command = NetCommand.CMD_RENEW;
			cmd.argument = Integer.parseInt(matcher.group(1));
			return cmd;
		}

		matcher = askSyncName.matcher(cmdStr);
		if (matcher.find()) {
			cmd.command = NetCommand.CMD_SYNC_NAME;
			cmd.argument = matcher.group(1);
			return cmd;
		}

		matcher = sendMessage.matcher(cmdStr);
		if (matcher.find()) {
			cmd.command = NetCommand.CMD_SEND_MSG;
			cmd.argument = matcher.group(1);
			return cmd;
		}

		matcher = askSyncTimeStart.matcher(cmdStr);
		if (matcher.find()) {
			cmd.command = NetCommand.CMD_SYNC_TIME_START;
			// The pattern guarantees digits, so parseInt fails only on values beyond the int
			// range; the exception is printed and the command is returned with a null argument.
			try {
				cmd.argument = Integer.parseInt(matcher.group(1));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cmd;
		}

		matcher = askSyncTime.matcher(cmdStr);
		if (matcher.find()) {
			cmd.command = NetCommand.CMD_ASK_SYNC_TIME;
			try {
				cmd.argument = Integer.parseInt(matcher.group(1));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cmd;
		}

		matcher = rspSyncTime.matcher(cmdStr);
		if (matcher.find()) {
			cmd.command = NetCommand.CMD_RSP_SYNC_TIME;
			try {
				// Any value above zero reads as true, matching rspTime, which sends 1 or 0.
				cmd.argument = Integer.parseInt(matcher.group(1)) > 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cmd;
		}

		matcher = askGameOver.matcher(cmdStr);
		if (matcher.find()) {
			cmd.command = NetCommand.CMD_GAME_OVER;
			return cmd;
		}

		matcher = rspUndo.matcher(cmdStr);
		if (matcher.find()) {
			cmd.command = NetCommand.CMD_UNDO_RESP;
			cmd.argument = Boolean.parseBoolean(matcher.group(1));
			return cmd;
		}

		matcher = rspRenew.matcher(cmdStr);
		if (matcher.find()) {
			cmd.command = NetCommand.CMD_RENEW_RESP;
			cmd.argument = Boolean.parseBoolean(matcher.group(1));
			return cmd;
		}

		matcher = rspRenewTwo.matcher(cmdStr);
		if (matcher.find()) {
			cmd.command = NetCommand.CMD_RENEW_RESP_TWO;
			cmd.argument = Boolean.parseBoolean(matcher.group(1));
			return cmd;
		}

		matcher = rspDraw.matcher(cmdStr);
		if (matcher.find()) {
			cmd.command = NetCommand.CMD_DRAW_RESP;
			cmd.argument = Boolean.parseBoolean(matcher.group(1));
			return cmd;
		}
		return cmd;
	}

	/**
	 * Decodes with the platform default charset, which on Android is UTF-8, matching the encoding
	 * sendToPartner uses.
	 */
	private static NetCommand parseCommand(byte[] buffer) {
		String cmdStr = new String(buffer);
		return parseCommand(cmdStr);
	}

	/**
	 * Turns the board 180 degrees on the 9-column by 10-row grid, so the partner's coordinates map
	 * onto this side's view: (0,0) becomes (8,9) and (4,3) becomes (4,6). Moves are sent
	 * unrotated, and the receiver rotates them.
	 */
	private static void rotateMove(MoveInfo mv) {
		mv.fromX = 8 - mv.fromX;
		mv.fromY = 9 - mv.fromY;

		mv.toX = 8 - mv.toX;
		mv.toY = 9 - mv.toY;
	}

	@Override
	public int getVaildAction() {
		return 31;
	}

	@Override
	public void syncPlayerInfo() {
		postPlayerInfo(playerName, partnerName, getPlayer());
	}

	/**
	 * Drops the message silently while no send listener is registered.
	 */
	private void sendToPartner(String msg) {
		if (sendMessageListener == null)
			return;
		try {
			Log.i("ChineseChess Send: ", msg);
			sendMessageListener.sendMessage(msg.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// 这个基本不会发生了
			e.printStackTrace();
		}
	}

	@Override
	@SuppressLint("DefaultLocale")
	public synchronized boolean move(int fromX, int fromY, int toX, int toY) {
		boolean result = false;
		// Moves made when it is not this side's turn are ignored and return false, with no message
		// posted.
		if (getCurrentDirection() == playerColor) {
			result = super.move(fromX, fromY, toX, toY);
			if (!result) {
				postGameMessage("\ufffd\ufffd\ufffd\ufffd\u07f7\ufffd\ufffd\ufffd\u032b\ufffd\ufffd\u0176\ufffd\ufffd", 1);
			} else {
				if (stateListener != null) {
					stateListener.onMoved();
				}
				postPlayerInfo(playerName, partnerName, getPlayer());
				// Sends the coordinates in this side's own orientation; the partner's
				// receiverMessage applies rotateMove.
				String msg = String.format("ask:move:%1$d%2$d%3$d%4$d\n",
						fromX, fromY, toX, toY);
				sendToPartner(msg);
				// Posts the waiting message now that the turn has passed to the partner.
				beginResponse();
			}
		}
		return result;
	}

	@Override
	public void giveUp() {
		postGameMessage("\ufffd\ufffd\u03f7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u047e\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 2);
		sendToPartner("ask:giveup\n");
	}

	@Override
	public void responseAskUndo(boolean accept) {
		// The undo runs only while it is this side's turn, the same condition the asker checks on
		// CMD_UNDO_RESP, so both boards take back the same move. The response is sent with the
		// caller's accept value either way.
		if (accept && playerColor == getPlayer()) {
			undo();
			if (stateListener != null) stateListener.onMoved();
			postEndUndo(true);
		} else {
			postEndUndo(false);
		}
		String rsp = String.format("rsp:undo:%1$s\n", Boolean.toString(accept));
		sendToPartner(rsp);
	}

	@Override
	public void responseAskRenew(boolean accept) {
		if (accept) {
			// tempPlayerColor holds the requester's colour from CMD_RENEW, so this side takes the
			// other one: a requester sending 0 makes this side 1.
			playerColor = (1 - tempPlayerColor);
			startNetGame(playerColor);
			postEndRenew(true);
			postPlayerInfo(playerName, partnerName, getPlayer());
			postGameMessage("", 0);
		}

		String rsp = String.format("rsp:renew:%1$s\n", Boolean.toString(accept));
		sendToPartner(rsp);
	}

	@Override
	public void responseAskRenewTwo(boolean accept, int fenId) {
		if (accept) {
			fen_id = fenId;
			playerColor = (1 - tempPlayerColor);
			startNetGame(playerColor);
			postEndRenew(true);
			postPlayerInfo(playerName, partnerName, getPlayer());
			postGameMessage("", 0);
		}

		String rsp = String.format("rsp:renew:%1$s\n", Boolean.toString(accept));
		sendToPartner(rsp);
	}

	/**
	 * For direction 1 the board is mirrored left to right: a piece in column 0 moves to column 8
	 * and column 2 to column 6. Only positive cells are copied, so every other cell stays 0. The
	 * parsed position must be at least 10 by 9.
	 */
	private void startNetGame(int direction) {
		String fen = ChessApplication.getFenById(fen_id);
		FenUtils fenUtils = new FenUtils();
		byte[][] position = fenUtils.parserFen(fen);
		if (direction == 1) {
			// 黑方视角：左右镜像棋盘
			byte[][] mirrored = new byte[10][9];
			for (int i = 0; i < 10; i++) {
				for (int j = 0; j < 9; j++) {
					mirrored[i][j] = 0;
				}
			}
			for (int i = 0; i < 10; i++) {
				for (int j = 0; j < 9; j++) {
					if (position[i][j] > 0)
						mirrored[i][8 - j] = position[i][j];
				}
			}
			startGame(playerColor, mirrored);
		} else
			startGame(playerColor, position);
	}

	@Override
	public void responseAskDraw(boolean accept) {
		// On acceptance the game ends locally before the reply is sent; a refusal changes nothing
		// here and only sends rsp:draw:false.
		if (accept) {
			postGameOver();
			postGameMessage("\ufffd\ufffd\ufffd\u58e1", 2);
			if (stateListener != null) {
				stateListener.onDrawed(true);
			}
			postEndDrawTwo(true);
		}
		String rsp = String.format("rsp:draw:%1$s\n", Boolean.toString(accept));
		sendToPartner(rsp);
	}

	@Override
	public void beginResponse() {
		// Posts one of two waiting messages, chosen by whether getPlayer() equals getDirection().
		if (getPlayer() == getDirection()) {
			postGameMessage("\ufffd\u0234\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd...", 0);
		} else {
			postGameMessage("\ufffd\u0234\ufffd\ufffd\u0537\ufffd\ufffd\ufffd\ufffd\ufffd...", 0);
		}
	}

	@Override
	public void beginUndo() {
		postGameMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u58ec\ufffd\u0234\ufffd\ufffd\u0537\ufffd\u0237\ufffd\ufffd...", 0);
		String rsp = "ask:undo\n";
		sendToPartner(rsp);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void beginRenew() {
		// The current board id and colour are saved so that they are restored when the partner
		// accepts the renew request.
		temp_fen_id = fen_id;
		tempPlayerColor = playerColor;
		postGameMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00bf\ufffd\u02bc\ufffd\ufffd\ufffd\u0234\ufffd\ufffd\u0537\ufffd\u0237\ufffd\ufffd...", 0);
		String rsp = String.format("ask:renew:%1$d\n", playerColor);
		sendToPartner(rsp);
	}

	@Override
	public void beginRenewTwo(boolean firstRun) {
		// firstRun picks the colour requested for this side, 0 when true and 1 when false; it goes
		// out as a plain ask:renew, which the partner receives as CMD_RENEW.
		temp_fen_id = fen_id;
		postGameMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00bf\ufffd\u02bc\ufffd\ufffd\ufffd\u0234\ufffd\ufffd\u0537\ufffd\u0237\ufffd\ufffd...", 0);
		if (firstRun) {
			tempPlayerColor = 0;
		} else {
			tempPlayerColor = 1;
		}
		String rsp = String.format("ask:renew:%1$d\n", tempPlayerColor);
		sendToPartner(rsp);
	}

	@Override
	public void beginRenewThree(boolean firstRun, String catName, int fenId) {
		// Unlike beginRenewTwo, the staged board id comes from the argument rather than the
		// current fen_id.
		temp_fen_id = fenId;
		postGameMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00bf\ufffd\u02bc\ufffd\ufffd\ufffd\u0234\ufffd\ufffd\u0537\ufffd\u0237\ufffd\ufffd...", 0);
		if (firstRun) {
			tempPlayerColor = 0;
		} else {
			tempPlayerColor = 1;
		}
		// 先手[0红，1黑] 盘面id 名称
		String rsp = String.format("ask:renewthree:%1$d.%2$d.%3$s\n",
				tempPlayerColor, fenId, catName);
		sendToPartner(rsp);
	}

	@Override
	public void beginRenewThree() {
		boolean accept = true;
		startNetGame(playerColor);
		postEndRenew(true);
		postPlayerInfo(playerName, partnerName, getPlayer());
		postGameMessage("", 0);

		String rsp = String.format("rsp:renewtwo:%1$s\n", Boolean.toString(accept));
		sendToPartner(rsp);

	}

	@Override
	public void beginDraw() {
		postGameMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u58ec\ufffd\u0234\ufffd\ufffd\u0537\ufffd\u0237\ufffd\ufffd...", 0);
		String rsp = "ask:draw\n";
		sendToPartner(rsp);
	}

	// {"ask:timestart:", CMD_SYNC_TIME_START}
	@SuppressLint("DefaultLocale")
	public void sendTimeStart(int time) {
		String msg = String.format("ask:timestart:%1$d\n", time);
		sendToPartner(msg);
	}

	// {"ask:time:", CMD_ASK_SYNC_TIME}
	@SuppressLint("DefaultLocale")
	public void sendTime(int time) {
		String msg = String.format("ask:time:%1$d\n", time);
		sendToPartner(msg);
	}

	// {"rsp:time:", CMD_RSP_SYNC_TIME}
	@SuppressLint("DefaultLocale")
	public void rspTime(boolean ok) {
		// Sends 1 or 0; the receiver turns the number back into a boolean with a greater-than-zero
		// test.
		String msg = String.format("rsp:time:%1$d\n", ok ? 1 : 0);
		sendToPartner(msg);
	}

	public void sendGameOver() {
		String msg = "ask:gameover\n";
		sendToPartner(msg);
	}

	public void sendMessage(String message) {
		String msg = String.format("sendmsg:%s\n", message);
		sendToPartner(msg);
	}

	public void sendTimeDelta(int delta) {
		String msg = String.format("sendtimedelta:%d\n", delta);
		sendToPartner(msg);
	}

	public void sendTyping(boolean typing) {
		String msg = String.format("typing:%d\n", typing ? 1 : 0);
		sendToPartner(msg);
	}

	public void sendReady() {
		String msg = "sendready\n";
		sendToPartner(msg);
	}

	public void sendExit() {
		String msg = "sendexit\n";
		sendToPartner(msg);
	}

	/**
	 * Cases that end in break and cases that end in return behave the same, since no code follows
	 * the switch.
	 */
	public void receiverMessage(byte[] buffer) {
		NetCommand cmd = parseCommand(buffer);
		if (cmd == null)
			return;
		switch (cmd.command) {
		// When both sides claim the same colour, the one with the smaller time (the side that
		// began first) takes red (0); on a tie, the smaller name hash takes red. partnerName must
		// already be set by an earlier ask:sync message, which synBeginPlayer sends before ask:start.
		case NetCommand.CMD_START:
			StartGame startGame = (StartGame) cmd.argument;
			if (startGame.playerColor == playerColor) {
				if (time < startGame.time)
					playerColor = 0;
				else if (time > startGame.time)
					playerColor = 1;
				else {
					if (partnerName.hashCode() < playerName.hashCode()) {
						playerColor = 0;
					} else
						playerColor = 1;
				}
			}
			
			// onFirstStart reports whether this side is red, and onShowTime fires only on the
			// first such start after synBeginPlayer.
			if(playerColor == 0 &&stateListener!=null){
				stateListener.onFirstStart(true);
				if(firstStart){
					firstStart = false;
					stateListener.onShowTime();
				}
			}else if (stateListener != null) {
				stateListener.onFirstStart(false);
			}
			// The black side adopts the board id carried in the partner's ask:start so that both
			// boards load the same position.
			if (playerColor == 1) {
				fen_id = startGame.post_list;
			}
			startNetGame(playerColor);
			// Mirrors the board for black through startNetGame before postSync.
			postSync();
			return;
		case NetCommand.CMD_MOVE:
			MoveInfo mv = (MoveInfo) cmd.argument;
			// Converts the partner's coordinates into this side's orientation before applying them
			// through the base class move, bypassing this class's turn check and resend.
			rotateMove(mv);
			boolean result = super.move(mv.fromX, mv.fromY, mv.toX, mv.toY);
			postEndResponse(result);
			postGameMessage("", 0);
			if (stateListener != null) {
				stateListener.receiveMoved();
			}
			return;
		case NetCommand.CMD_UNDO:
			postAskUndo();
			return;
		case NetCommand.CMD_RENEW:
			// Stores the partner's announced colour so responseAskRenew or responseAskRenewTwo can
			// take the opposite one.
			tempPlayerColor = (Integer) cmd.argument;
			boolean first = tempPlayerColor == 0;
			postAskRenewTwo(first);
			return;
		case NetCommand.CMD_RENEW_THREE:
			RenewObject renewObject = (RenewObject) cmd.argument;
			// Only the colour is staged here; the board id and name carried by the command are not
			// applied.
			tempPlayerColor = renewObject.run;
			return;
		case NetCommand.CMD_SYNC_NAME:
			partnerName = (String) cmd.argument;
			postPlayerInfo(playerName, partnerName, getPlayer());
			return;
		case NetCommand.CMD_SYNC_TIME_START:
			if (stateListener != null) {
				stateListener.onDeltaTimeChange((Integer) cmd.argument);
			}
			break;
		case NetCommand.CMD_ASK_SYNC_TIME:
			int newTime = (Integer) cmd.argument;
			postUpdateTime(newTime);
			break;
		case NetCommand.CMD_READY:
			postReady();
			break;
		case NetCommand.CMD_EXIT:
			postExit();
			return;
		case NetCommand.CMD_SEND_MSG:
			if (onMessageReceiver != null) {
				onMessageReceiver.onMessageReceiver((String) cmd.argument);
			}
			break;
		case NetCommand.CMD_TYPING_MSG:
			if (onMessageReceiver != null) {
				onMessageReceiver.onTyping((Boolean) cmd.argument);
			}
			break;
		case NetCommand.CMD_GAME_OVER: {
			// Sets state 3 when this side plays colour 0 and 4 otherwise.
			int state = 3;
			if (playerColor == 1)
				state = 4;
			setStateGame(state);
		}
			return;
		case NetCommand.CMD_UNDO_RESP:
			boolean accept = (Boolean) cmd.argument;
			if (accept) {
				// The undo runs only while it is the partner's turn, matching the responder's
				// check, so a reply to a stale request does not take back a move here.
				if (playerColor != getPlayer()) {
					undo();
					if (stateListener != null) stateListener.receiveMoved();
					postGameMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04bb\ufffd\ufffd\ufffd\u58e1", 1);
					postEndUndo(true);
				} else {
					postEndUndo(false);
				}
			} else {
				postEndUndo(false);
				postGameMessage("", 0);
			}
			return;
		case NetCommand.CMD_RENEW_RESP:
			accept = (Boolean) cmd.argument;
			if (accept) {
				// Applies the values staged by beginRenew, beginRenewTwo or beginRenewThree, then
				// restarts the board.
				fen_id = temp_fen_id;
				playerColor = tempPlayerColor;
				startNetGame(playerColor);
				postEndRenew(true);
			} else {
				postEndRenew(false);
			}
			return;
		case NetCommand.CMD_DRAW_RESP:
			boolean draw = (Boolean) cmd.argument;
			if (draw) {
				postEndDrawTwo(true);
				postGameMessage("\ufffd\ufffd\ufffd\u58e1", 2);
				if (stateListener != null) {
					stateListener.onDrawed(true);
				}
			} else {
				postEndDrawTwo(false);
				if (stateListener!= null) {
					stateListener.onDrawed(false);
				}
			}
			return;
		case NetCommand.CMD_RENEW_RESP_TWO: {
			boolean accept_renew_two = (Boolean) cmd.argument;
			if (accept_renew_two) {
				// Keeps the current colour and board id; only the board position is reset.
				startNetGame(playerColor);
				postEndRenew(true);
			} else {
				postEndRenew(false);
			}
			return;
		}
		case NetCommand.CMD_RENEW_RESP_THREE: {
			return;
		}
		case NetCommand.CMD_GIVE_UP:
			postGameMessage("\ufffd\ufffd\u03f7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0537\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 2);
			return;
		case NetCommand.CMD_DRAW:
			// Shows the draw request and then also calls postReady.
			postAskDraw();
			postReady();
			return;
		}
	}

	@Override
	public void responseAskTime(boolean accept) {
		rspTime(accept);
	}

}
