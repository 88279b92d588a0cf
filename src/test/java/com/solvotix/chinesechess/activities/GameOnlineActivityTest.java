/*
 * Tests the online screen over loopback TCP in two setups: the activity against a CT_NetEngine
 * that the test drives itself (the partner), or two activities joined to each other.
 * connectPartner sends the partner's outgoing bytes to the socket and records its callbacks in
 * heard, while a reader thread queues incoming lines. pump then alternates idling the main looper
 * with feeding those lines to the partner until a condition holds, and every exchange moves
 * forward that way. Each test stores a free port in the settings before hosting; tearDown clears
 * the shared puzzle list and closes the socket.
 */
package com.solvotix.chinesechess.activities;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotix.chinesechess.R;
import com.solvotix.chinesechess.application.ChessApplication;
import com.solvotix.chinesechess.cothe.CoTheDatabase;
import com.solvotix.chinesechess.cothe.FenObject;
import com.solvotix.chinesechess.cothe.FenUtils;
import com.solvotix.chinesechess.objects.ChatMessage;
import com.telvivo.chess.CT_ChessViewCoThe;
import com.telvivo.chess.CT_NetEngine;
import com.telvivo.chess.CT_OnMessageReceiver;
import com.telvivo.chess.ChessLayoutCoThe;
import com.telvivo.chess.Engine;
import com.telvivo.chess.IEngineEventListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

/**
 * The online screen against a second CT_NetEngine (the partner, run by the test thread) over a
 * loopback connection.
 */
@RunWith(RobolectricTestRunner.class)
public class GameOnlineActivityTest {
	/**
	 * Lines read off the socket by the reader thread, each with its newline put back, waiting for
	 * pump to give them to the partner on the test thread.
	 */
	private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
	/** What the partner's engine told its listeners. */
	private final List<String> heard = new CopyOnWriteArrayList<>();
	/**
	 * Set by connectPartner; pump reads partner only when a line is waiting, so tests with two
	 * activities leave it null.
	 */
	private CT_NetEngine partner;
	private Socket socket;

	@After
	public void tearDown() throws Exception {
		ChessApplication.listFens = null;
		if (socket != null)
			socket.close();
	}

	private void connectPartner(CT_NetEngine engine, Socket s) throws Exception {
		partner = engine;
		socket = s;
		final OutputStream out = s.getOutputStream();
		// Each message the partner sends is written and flushed straight to the socket; a write
		// failure is rethrown unchecked from the send.
		engine.setOnSendMessageListener(b -> {
			try {
				out.write(b);
				out.flush();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		engine.setOnMessageReceiver(new CT_OnMessageReceiver() {
			public void onMessageReceiver(String msg) {
				heard.add("msg:" + msg);
			}

			public void onTyping(boolean typing) {
				heard.add("typing:" + typing);
			}
		});
		// A dynamic proxy records every IEngineEventListener call as its method name followed by
		// its arguments, such as "onAskRenewTwo[false]"; the ternary only lets the lambda add to
		// the list and still return null.
		engine.setEventListener((IEngineEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IEngineEventListener.class },
				(p, m, a) -> heard.add(m.getName() + (a == null ? "" : Arrays.toString(a))) ? null : null));
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF_8));
		// readLine blocks, so reading runs on its own thread; the loop ends quietly when the
		// stream ends or the socket is closed.
		new Thread(() -> {
			try {
				for (String l; (l = in.readLine()) != null;)
					lines.add(l + "\n");
			} catch (Exception e) {
			}
		}).start();
	}

	/** Runs the activity's looper and hands the partner its lines until the condition holds. */
	private void pump(BooleanSupplier done) throws Exception {
		// At most 500 rounds of about 10 ms each, roughly five seconds, before the final assertion
		// fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (String l; (l = lines.poll()) != null;)
				partner.receiverMessage(l.getBytes(UTF_8));
			Thread.sleep(10);
		}
		// A last idle runs whatever the final batch of lines posted before the condition is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	private static void clickLatestDialog(int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Touches the point (x, y) of the board view. */
	private static void tap(View board, int x, int y) {
		// Cells are square, sized by the smaller of width/9 and height/10, and the grid is
		// centred. For example, a 720x1000 view gives cell 80, an x offset of 0 and a y offset of
		// 100, so point (1, 7) is touched at (120, 700).
		float cell = Math.min(board.getWidth() / 9f, board.getHeight() / 10f);
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				(board.getWidth() - 9 * cell) / 2 + (x + 0.5f) * cell,
				(board.getHeight() - 10 * cell) / 2 + (y + 0.5f) * cell, 0));
	}

	@Test
	public void hostPlaysTalksAndAsksWithGuest() throws Exception {
		int port;
		// Binding port 0 picks a free port; closing it at once leaves that number for the activity
		// to listen on.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		ChessApplication.setSetting(GameOnlineActivity.KEY_ONLINE_PORT, port);
		GameOnlineActivity a = Robolectric.buildActivity(GameOnlineActivity.class).setup().get();
		((EditText) a.findViewById(R.id.online_name)).setText("Alice");
		((CheckBox) a.findViewById(R.id.online_black)).setChecked(true);
		a.findViewById(R.id.online_host).performClick();
		Socket s = null;
		// Retries every 10 ms while the host is not listening yet, and rethrows after about 200
		// failed tries.
		for (int i = 0; s == null; i++) {
			try {
				s = new Socket(InetAddress.getLoopbackAddress(), port);
			} catch (Exception e) {
				if (i > 200)
					throw e;
				Thread.sleep(10);
			}
		}
		connectPartner(new CT_NetEngine("Bob", 300), s);
		partner.synBeginPlayer(true);
		ChessLayoutCoThe board = (ChessLayoutCoThe) a.findViewById(R.id.gameLayout);
		// The host having asked for black shows up as its engine reaching direction 1.
		pump(() -> heard.contains("onSyncGame") && board.getCTEngine() != null
				&& board.getCTEngine().getDirection() == 1);
		Engine host = board.getCTEngine();
		// names both ways; the host asked for black, so the guest is red
		assertEquals("Bob", ((TextView) a.findViewById(R.id.tv_chess_user_1)).getText().toString());
		assertEquals("Alice", ((TextView) a.findViewById(R.id.tv_chess_user_2)).getText().toString());
		assertTrue(heard.toString().contains("onSyncPlayerInfo[Bob, Alice"));
		assertEquals(0, partner.getDirection());
		assertFalse("red's cannon is not the host's to move", host.move(7, 2, 4, 2));

		// the guest's cannon (1,7)-(4,7) is (7,2)-(4,2) on the host's board
		byte cannon = partner.getBoard()[7 * 9 + 1];
		assertTrue(partner.move(1, 7, 4, 7));
		pump(() -> host.getBoard()[2 * 9 + 4] == cannon);
		// The cannon's old square on the host's board, (7, 2), must now be empty.
		assertEquals(0, host.getBoard()[2 * 9 + 7]);
		// and the host's cannon (1,7)-(4,7) back, touched on its board
		byte hostCannon = host.getBoard()[7 * 9 + 1];
		View chessBoard = a.findViewById(R.id.chess_board);
		tap(chessBoard, 1, 7);
		tap(chessBoard, 4, 7);
		pump(() -> partner.getBoard()[2 * 9 + 4] == hostCannon);
		// State 1 is the position after the guest's first move, kept to compare with once the
		// host's reply is undone.
		byte[] afterGuestMove = partner.getListState().get(1).board;

		// chat: typing sign and a line, both ways
		EditText chat = (EditText) a.findViewById(R.id.online_chat_input);
		chat.setText("hello");
		a.findViewById(R.id.online_chat_send).performClick();
		// Sending a line shows the partner a typing sign, then the text, then the sign off; the
		// sublist from the first "typing:true" checks that order.
		pump(() -> heard.contains("typing:false"));
		assertEquals(Arrays.asList("typing:true", "msg:hello", "typing:false"),
				heard.subList(heard.indexOf("typing:true"), heard.size()));
		ListAdapter chatList = ((ListView) a.findViewById(R.id.online_chat_list)).getAdapter();
		partner.sendTyping(true);
		// The list then holds the host's own line at 0 and the partner's typing row at 1.
		pump(() -> chatList.getCount() == 2
				&& ((ChatMessage) chatList.getItem(1)).getFrom() == ChatMessage.FROM_TYPING);
		// the sign shows in a row last used for my own line
		ListView chatView = (ListView) a.findViewById(R.id.online_chat_list);
		// Passing row 0's view as convertView makes the adapter reuse a view that last showed the
		// host's own line, so the check covers visibility being reset.
		View typingRow = chatList.getView(1, chatList.getView(0, null, chatView), chatView);
		assertEquals(View.VISIBLE, typingRow.findViewById(R.id.items_chat_layout_friend_chat).getVisibility());
		assertEquals(View.GONE, typingRow.findViewById(R.id.items_chat_layout_my_chat).getVisibility());
		partner.sendMessage("hi Alice");
		// The partner's line takes the typing row's place, so the count stays at 2.
		pump(() -> chatList.getCount() == 2 && "hi Alice".equals(((ChatMessage) chatList.getItem(1)).getMessage()));
		assertEquals(ChatMessage.FROM_FRIEND, ((ChatMessage) chatList.getItem(1)).getFrom());

		// the host asks to take its move back; the guest agrees, the host is told in a toast and
		// may move again
		a.findViewById(R.id.btn_undo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		clickLatestDialog(AlertDialog.BUTTON_POSITIVE);
		pump(() -> heard.contains("onAskUndo"));
		partner.responseAskUndo(true);
		// With the host's move taken back, only the guest's move is left.
		pump(() -> host.getMoveCount() == 1);
		assertEquals(1, ShadowToast.shownToastCount());
		// The partner's board is back where it was after its own first move.
		assertTrue(Arrays.equals(afterGuestMove, partner.getBoard()));
		tap(chessBoard, 1, 7);
		tap(chessBoard, 4, 7);
		// The host may move again, so the partner sees two moves.
		pump(() -> partner.getMoveCount() == 2);

		// the host (black) asks for a new game; after it each side keeps its colour
		a.findViewById(R.id.btn_again).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		clickLatestDialog(AlertDialog.BUTTON_POSITIVE);
		pump(() -> heard.contains("onAskRenewTwo[false]"));
		partner.responseAskRenew(true);
		// After the renewed game each side keeps its direction: the host 1, the partner 0.
		pump(() -> host.getMoveCount() == 0);
		assertEquals(1, host.getDirection());
		assertEquals(0, partner.getDirection());

		// the host offers a draw; the guest agrees and the host is told
		a.findViewById(R.id.btn_draw).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		clickLatestDialog(AlertDialog.BUTTON_POSITIVE);
		pump(() -> heard.contains("onAskDraw"));
		partner.responseAskDraw(true);
		// The accepted draw ends in a dialog whose message is the draw string.
		pump(() -> a.getString(R.string.string_draw).equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	private static GameOnlineActivity open(String name) {
		GameOnlineActivity a = Robolectric.buildActivity(GameOnlineActivity.class).setup().get();
		((EditText) a.findViewById(R.id.online_name)).setText(name);
		return a;
	}

	/** The host hosts, then the guest joins it over loopback; both games are started. */
	private void connect(GameOnlineActivity host, GameOnlineActivity guest) throws Exception {
		// Both activities read this setting, the host to listen on the port and the guest to join
		// it.
		try (ServerSocket free = new ServerSocket(0)) {
			ChessApplication.setSetting(GameOnlineActivity.KEY_ONLINE_PORT, free.getLocalPort());
		}
		host.findViewById(R.id.online_host).performClick();
		// Reads the private serverSocket field to wait, up to 500 x 10 ms, until the host is
		// listening.
		Field listening = GameOnlineActivity.class.getDeclaredField("serverSocket");
		listening.setAccessible(true);
		for (int i = 0; i < 500 && listening.get(host) == null; i++)
			Thread.sleep(10);
		// the guest joins at a later millisecond than the host began, as a person would
		Thread.sleep(5);
		((EditText) guest.findViewById(R.id.online_address)).setText(
				InetAddress.getLoopbackAddress().getHostAddress());
		guest.findViewById(R.id.online_join).performClick();
		// No partner engine is wired here, so lines stays empty and pump only idles the looper;
		// the two games count as joined once both engines exist with opposite directions.
		pump(() -> engine(host) != null && engine(guest) != null && lines.isEmpty()
				&& engine(host).getDirection() != engine(guest).getDirection());
	}

	/** The asker presses New game and OK, the partner accepts, and both games restart. */
	private void newGame(GameOnlineActivity asker, GameOnlineActivity partner) throws Exception {
		asker.findViewById(R.id.btn_again).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Keeps the asker's confirm dialog so pump can wait for another one, the partner's
		// request, to become the latest; the second click accepts it.
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		clickLatestDialog(AlertDialog.BUTTON_POSITIVE);
		pump(() -> ShadowAlertDialog.getLatestAlertDialog() != asked);
		clickLatestDialog(AlertDialog.BUTTON_POSITIVE);
		pump(() -> engine(asker).getMoveCount() == 0 && engine(partner).getMoveCount() == 0);
	}

	/**
	 * Null until the layout has started a game.
	 */
	private static Engine engine(Activity a) {
		return ((ChessLayoutCoThe) a.findViewById(R.id.gameLayout)).getCTEngine();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The end-of-game message the layout shows, or null. */
	private static AlertDialog endDialog(Activity a) {
		try {
			Field f = ChessLayoutCoThe.class.getDeclaredField("msgDialog");
			f.setAccessible(true);
			AlertDialog d = (AlertDialog) f.get(a.findViewById(R.id.gameLayout));
			return d != null && d.isShowing() ? d : null;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void anEmptyHostNameSendsTheDefaultName() throws Exception {
		// A blank host name is sent as Build.MODEL, and both screens show that name for the host.
		GameOnlineActivity host = open(" "), guest = open("Bob");
		connect(host, guest);
		pump(() -> text(guest, R.id.tv_chess_user_1).equals(Build.MODEL)
				&& text(host, R.id.tv_chess_user_1).equals("Bob"));
		assertEquals(Build.MODEL, text(host, R.id.tv_chess_user_2));
	}

	@Test
	public void aHostAskingRedPlaysRedAgainstAGuestOfTheSameName() throws Exception {
		GameOnlineActivity host = open("Ann"), guest = open("Ann");
		connect(host, guest);
		// With equal names, the host ends with direction 0 and the guest with 1.
		assertEquals(0, engine(host).getDirection());
		assertEquals(1, engine(guest).getDirection());
	}

	@Test
	public void afterAnAcceptedRematchBothSidesAreShownTheEnd() throws Exception {
		GameOnlineActivity host = open("Ann"), guest = open("Bob");
		// the puzzle with id 1: red mates in one, the chariot (0, 5) to (0, 0)
		FenObject puzzle = new FenObject();
		puzzle.setId(1);
		// The list of puzzles the games start from holds only this one.
		ChessApplication.listFens = new ArrayList<>(Arrays.asList(puzzle));
		connect(host, guest);
		List<String> lost = Arrays.asList(guest.getResources().getStringArray(R.array.array_player_lost));
		// The second round checks that both sides still see the end after an accepted rematch.
		for (int game = 0; game < 2; game++) {
			View board = host.findViewById(R.id.chess_board);
			tap(board, 0, 5);
			tap(board, 0, 0);
			pump(() -> endDialog(host) != null && endDialog(guest) != null);
			assertEquals(host.getString(R.string.string_cothe_message), message(endDialog(host)));
			// The loser's message may be any string of the lost array.
			assertTrue(lost.contains(message(endDialog(guest))));
			endDialog(host).dismiss();
			endDialog(guest).dismiss();
			// the loser asks for a new game and the winner accepts
			newGame(guest, host);
		}
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void aNewGameAskedAfterBrowsingReachesThePartner() throws Exception {
		GameOnlineActivity host = open("Ann"), guest = open("Bob");
		connect(host, guest);
		byte[] opening = engine(host).getBoard();
		View red = host.findViewById(R.id.chess_board), black = guest.findViewById(R.id.chess_board);
		// a mate in three from the opening; the guest's board is the host's turned round
		int[][] moves = { { 1, 7, 2, 7 }, { 3, 9, 4, 8 }, { 2, 7, 2, 3 }, { 7, 7, 6, 7 }, { 2, 3, 2, 0 } };
		// Even moves are red's, touched on the host's board; odd moves are black's, on the
		// guest's. Each move waits until both engines count it before the next one is made.
		for (int i = 0; i < moves.length; i++) {
			View board = i % 2 == 0 ? red : black;
			tap(board, moves[i][0], moves[i][1]);
			tap(board, moves[i][2], moves[i][3]);
			int count = i + 1;
			pump(() -> engine(host).getMoveCount() == count && engine(guest).getMoveCount() == count);
		}
		pump(() -> endDialog(guest) != null);
		endDialog(guest).dismiss();
		// State 1 is the position after the first move, which the guest browses to below.
		byte[] second = engine(guest).getListState().get(1).board;
		// both browse: the loser one move on, the winner to the start
		guest.findViewById(R.id.btn_go_first).performClick();
		guest.findViewById(R.id.btn_go_next).performClick();
		host.findViewById(R.id.btn_go_first).performClick();
		// Browsing changes only what the board views show; the engines keep the final position
		// until the new game starts.
		pump(() -> Arrays.equals(second, ((CT_ChessViewCoThe) black).getBoard())
				&& Arrays.equals(opening, ((CT_ChessViewCoThe) red).getBoard()));
		newGame(guest, host);
		assertTrue(Arrays.equals(opening, engine(host).getBoard()));
		// After the new game, each board view shows its engine's board again, and the host is back
		// at the opening.
		assertTrue(Arrays.equals(engine(guest).getBoard(), ((CT_ChessViewCoThe) black).getBoard()));
		tap(red, 1, 7);
		tap(red, 4, 7);
		// The host's cannon move to (4, 7) shows on the guest's turned board at (4, 2).
		pump(() -> ((CT_ChessViewCoThe) black).getBoard()[2 * 9 + 4] != 0);
	}

	@Test
	public void guestStartsFromThePickedPuzzle() throws Exception {
		// The test is the server here, with a backlog of 1 on loopback, and the activity joins it
		// as the guest.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		ChessApplication.setSetting(GameOnlineActivity.KEY_ONLINE_PORT, server.getLocalPort());
		GameOnlineActivity a = Robolectric.buildActivity(GameOnlineActivity.class).setup().get();
		((EditText) a.findViewById(R.id.online_address)).setText(
				InetAddress.getLoopbackAddress().getHostAddress());
		((EditText) a.findViewById(R.id.online_name)).setText("Alice");

		a.findViewById(R.id.online_choose_cothe).performClick();
		// The flag is set while the puzzle picker is open and cleared once its result arrives.
		assertTrue(ChessApplication.fromGameOnline);
		ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
		// Takes the first puzzle listed for category 4 in the app's database.
		int id = new CoTheDatabase(a).getListCoTheByCategory(4).get(0).getId();
		shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(ChessApplication.KEY_ID, id));
		assertFalse(ChessApplication.fromGameOnline);

		a.findViewById(R.id.online_join).performClick();
		connectPartner(new CT_NetEngine("Bob", 1, 300), server.accept());
		server.close();
		ChessLayoutCoThe board = (ChessLayoutCoThe) a.findViewById(R.id.gameLayout);
		// the partner's own pick is none (id -1): it takes the red side's
		ArrayList<FenObject> picked = ChessApplication.listFens;
		// The shared list is emptied only around synBeginPlayer, so the partner starts with no
		// puzzle of its own, and is restored for the guest's lookup by id.
		ChessApplication.listFens = null;
		partner.synBeginPlayer(true);
		ChessApplication.listFens = picked;
		pump(() -> heard.contains("onSyncGame") && board.getCTEngine() != null
				&& lines.isEmpty());
		// The puzzle parses into 10 rows of 9. The guest's board must match it square for square,
		// and the partner's board turned round, with (x, y) at index (9-y)*9+8-x.
		byte[][] puzzle = new FenUtils().parserFen(ChessApplication.getFenById(id));
		byte[] guest = board.getCTEngine().getBoard(), host = partner.getBoard();
		for (int y = 0; y < 10; y++)
			for (int x = 0; x < 9; x++) {
				assertEquals(puzzle[y][x], guest[y * 9 + x]);
				assertEquals(puzzle[y][x], host[(9 - y) * 9 + 8 - x]);
			}
	}
}
