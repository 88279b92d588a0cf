package com.solvotix.chinesechess.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvotix.chinesechess.R;
import com.solvotix.chinesechess.adapters.AdapterChat;
import com.solvotix.chinesechess.application.ChessApplication;
import com.solvotix.chinesechess.cothe.CategoryCoTheActivityTwo;
import com.solvotix.chinesechess.cothe.FenObject;
import com.solvotix.chinesechess.objects.ChatMessage;
import com.solvotix.chinesechess.utils.DialogUtils;
import com.telvivo.chess.CT_NetEngine;
import com.telvivo.chess.CT_OnMessageReceiver;
import com.telvivo.chess.CT_OnSendMessageListener;
import com.telvivo.chess.CT_OnStateListener;
import com.telvivo.chess.ChessLayoutCoThe;
import com.telvivo.chess.IChessEventListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Online game between two devices over a plain TCP connection: the host listens on the port of
 * the settings, the guest connects to the address typed in (kept in the settings). Each line on
 * the connection is one message of CT_NetEngine.
 */
public class GameOnlineActivity extends Activity implements IChessEventListener,
		CT_OnSendMessageListener, CT_OnStateListener, CT_OnMessageReceiver {
	/**
	 * Keys of the settings in ChessApplication.
	 */
	public static final String KEY_ONLINE_PORT = "online_port";
	public static final String KEY_ONLINE_ADDRESS = "online_address";
	public static final String KEY_ONLINE_NAME = "online_name";
	/**
	 * Request code for the puzzle picker, matched in onActivityResult.
	 */
	private static final int REQUEST_COTHE = 1;
	// seconds per move
	private static final int TIME = 300;

	private ChessLayoutCoThe gameLayout;
	private CT_NetEngine engine;
	private AdapterChat adapterChat;
	private EditText etName, etAddress, etChat;
	private TextView tvStatus;
	private View connectLayout;

	/**
	 * Set by the host thread while it waits; closeConnection closes it to end a pending accept.
	 */
	private ServerSocket serverSocket;
	private Socket socket;
	private OutputStream out;
	/**
	 * One thread keeps writes in order and off the UI thread; closeConnection queues the close
	 * after them.
	 */
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	/**
	 * volatile: set on the UI thread, read by the reader and connecting threads.
	 */
	private volatile boolean closed = false;
	/**
	 * The typing state last sent, so only a change goes out.
	 */
	private boolean typing = false;
	// when Host or Join was pressed: the side that began first wins an equal claim on a colour
	private long began;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_online_activity);
		// The screen stays on during the game.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// A puzzle picked on an earlier visit is not kept: the game starts from the usual opening
		// unless one is picked here.
		ChessApplication.listFens = null;

		gameLayout = (ChessLayoutCoThe) findViewById(R.id.gameLayout);
		gameLayout.setChessListener(this);
		gameLayout.setEnableSound(ChessApplication.getConfigSound());
		// here this button offers a draw, and the mode button gives up
		((ImageView) findViewById(R.id.btn_draw)).setImageResource(R.drawable.ic_draw_offer);
		connectLayout = findViewById(R.id.online_connect);
		tvStatus = (TextView) findViewById(R.id.online_status);
		etName = (EditText) findViewById(R.id.online_name);
		etAddress = (EditText) findViewById(R.id.online_address);
		// The device model is the default name.
		etName.setText(ChessApplication.getSetting(KEY_ONLINE_NAME, Build.MODEL));
		etAddress.setText(ChessApplication.getSetting(KEY_ONLINE_ADDRESS, ""));

		adapterChat = new AdapterChat(this);
		((ListView) findViewById(R.id.online_chat_list)).setAdapter(adapterChat);
		etChat = (EditText) findViewById(R.id.online_chat_input);
		etChat.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only a change between empty and not empty is sent.
				if (engine != null && typing != (s.length() > 0)) {
					typing = s.length() > 0;
					engine.sendTyping(typing);
				}
			}
		});
	}

	public void goHost(View view) {
		final int port = startConnecting(R.string.online_waiting);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Listens on every interface on the settings port (8888 by default).
					serverSocket = new ServerSocket(port);
					Socket s = serverSocket.accept();
					// Closed after the first guest, so only one partner connects.
					serverSocket.close();
					onConnected(s, true);
				} catch (IOException e) {
					// Also reached when closeConnection closes the server socket during accept;
					// closed then keeps the screen as it is.
					onConnectFailed();
				}
			}
		}).start();
	}

	public void goJoin(View view) {
		final int port = startConnecting(R.string.online_connecting);
		final String address = etAddress.getText().toString().trim();
		// The address is saved before trying, so a failed attempt keeps it for next time.
		ChessApplication.setSetting(KEY_ONLINE_ADDRESS, address);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Resolving and connecting happen on this thread, with no timeout set.
					onConnected(new Socket(address, port), false);
				} catch (IOException e) {
					onConnectFailed();
				}
			}
		}).start();
	}

	private int startConnecting(int statusResId) {
		began = System.currentTimeMillis();
		// An empty name becomes the device model before it is saved.
		if (etName.getText().toString().trim().length() == 0) {
			etName.setText(Build.MODEL);
		}
		ChessApplication.setSetting(KEY_ONLINE_NAME, etName.getText().toString().trim());
		connectLayout.setVisibility(View.GONE);
		tvStatus.setVisibility(View.VISIBLE);
		tvStatus.setText(statusResId);
		return ChessApplication.getSetting(KEY_ONLINE_PORT, 8888);
	}

	private void onConnectFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!closed) {
					connectLayout.setVisibility(View.VISIBLE);
					tvStatus.setText(R.string.online_failed);
				}
			}
		});
	}

	/**
	 * Runs on the connecting thread; the game is made on the UI thread, which also gets every
	 * received line, so the engine and the board are only touched there.
	 */
	private void onConnected(Socket s, final boolean host) throws IOException {
		socket = s;
		out = s.getOutputStream();
		// Lines are read as UTF-8, the coding readMessages also hands to the engine.
		final BufferedReader reader = new BufferedReader(new InputStreamReader(
				s.getInputStream(), "UTF-8"));
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The engine is made before reading starts, so it exists when the first line
				// arrives.
				startOnlineGame(host);
				new Thread(new Runnable() {
					@Override
					public void run() {
						readMessages(reader);
					}
				}).start();
			}
		});
	}

	private void startOnlineGame(boolean host) {
		String name = etName.getText().toString().trim();
		if (host) {
			// Only the host picks a colour (1 black when checked); the guest's engine is made
			// without one.
			int color = ((CheckBox) findViewById(R.id.online_black)).isChecked() ? 1 : 0;
			engine = new CT_NetEngine(name, color, began);
		} else {
			engine = new CT_NetEngine(name, began);
		}
		engine.setOnSendMessageListener(this);
		engine.setCTOnStateListener(this);
		engine.setOnMessageReceiver(this);
		tvStatus.setVisibility(View.GONE);
		gameLayout.startGame(engine, -1, -1, TIME, ChessApplication.PER_VS_PER_ON);
		gameLayout.changeImageType(R.drawable.ic_give_up);
		engine.synBeginPlayer(true);
	}

	private void readMessages(BufferedReader reader) {
		try {
			String line;
			// readLine drops the line break and gives null at the end of the stream.
			while ((line = reader.readLine()) != null) {
				// the engine's patterns end with the line break
				final byte[] message = (line + "\n").getBytes("UTF-8");
				// Posts keep their order, so the engine gets lines as they came.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						engine.receiverMessage(message);
					}
				});
			}
		} catch (IOException e) {
		}
		// The partner went away without a word.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// closed is true once this side left or onFinish already ran, so the notice shows
				// once.
				if (!closed) {
					onFinish();
				}
			}
		});
	}

	@Override
	public void sendMessage(final byte[] bytes) {
		// After closing the executor is shut down and would refuse new work, so nothing is queued.
		if (closed) {
			return;
		}
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Write errors are dropped; a broken connection also ends the reader, which
					// calls onFinish.
					out.write(bytes);
					out.flush();
				} catch (IOException e) {
				}
			}
		});
	}

	/**
	 * Closes after what is queued has been sent; a host still waiting stops listening.
	 */
	private void closeConnection() {
		if (closed) {
			return;
		}
		// Set before queueing, so later sendMessage calls are dropped.
		closed = true;
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Closing the server socket makes a pending accept throw, ending the host
					// thread.
					if (serverSocket != null) {
						serverSocket.close();
					}
					if (socket != null) {
						socket.close();
					}
				} catch (IOException e) {
				}
			}
		});
		// shutdown still runs the queued writes and the close before the thread stops.
		sender.shutdown();
	}

	public void goSendChat(View view) {
		String text = etChat.getText().toString().trim();
		// No engine means no connection yet.
		if (engine == null || text.length() == 0) {
			return;
		}
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setFrom(ChatMessage.FROM_ME);
		chatMessage.setMessage(text);
		adapterChat.addMessage(chatMessage);
		engine.sendMessage(text);
		etChat.setText("");
	}

	@Override
	public void onMessageReceiver(String msg) {
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setFrom(ChatMessage.FROM_FRIEND);
		chatMessage.setMessage(msg);
		adapterChat.addMessage(chatMessage);
	}

	@Override
	public void onTyping(boolean isTyping) {
		adapterChat.setFriendTyping(isTyping);
	}

	/**
	 * The picked puzzle is the position the game starts from: CT_NetEngine reads its id through
	 * ChessApplication.getFenId when the game starts.
	 */
	public void goChooseCoThe(View view) {
		// Tells the picker it was opened from here; cleared when the result returns.
		ChessApplication.fromGameOnline = true;
		startActivityForResult(new Intent(this, CategoryCoTheActivityTwo.class), REQUEST_COTHE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_COTHE) {
			ChessApplication.fromGameOnline = false;
			if (resultCode == RESULT_OK && data != null) {
				FenObject fenObject = new FenObject();
				// -1 when the result carries no id.
				fenObject.setId(data.getIntExtra(ChessApplication.KEY_ID, -1));
				// A one-item list: the new pick replaces any earlier one.
				ChessApplication.listFens = new ArrayList<FenObject>();
				ChessApplication.listFens.add(fenObject);
				((TextView) findViewById(R.id.online_cothe)).setText(data
						.getStringExtra(ChessApplication.KEY_CATEGORY_NAME));
			}
		}
	}

	@Override
	public void onDeltaTimeChange(int deltaTime) {
		gameLayout.resetDelta(deltaTime);
	}

	@Override
	public void onFirstStart(boolean isFirst) {
		gameLayout.changeState(!isFirst);
		gameLayout.resetDelta(gameLayout.getDelta());
	}

	@Override
	public void receiveMoved() {
		// changeState(true) while the partner is to move, false on this side's turn.
		gameLayout.changeState(false);
	}

	@Override
	public void onMoved() {
		gameLayout.changeState(true);
	}

	@Override
	public void onDrawed(boolean isDraw) {
		if (isDraw) {
			gameLayout.onGameOver();
		}
	}

	/**
	 * Red tells the partner its time per move.
	 */
	@Override
	public void onShowTime() {
		engine.sendTimeStart(gameLayout.getDelta());
	}

	@Override
	public void onYouWin() {
	}

	@Override
	public void onYouLost() {
		// Losing tells the partner the game is over.
		engine.sendGameOver();
	}

	@Override
	public void onSettings() {
		Intent intent = new Intent(this, SettingsActivity.class);
		intent.putExtra("in", "game_online");
		startActivity(intent);
	}

	@Override
	public void onReady() {
	}

	@Override
	public void showDraw() {
		DialogUtils.showDialogWithMessageAndTitle(this, getString(R.string.string_draw),
				getString(R.string.string_alter));
	}

	@Override
	public void onRenew() {
		// True when the side to move is not the one at the bottom, the local side.
		gameLayout.changeState(engine.getPlayer() != engine.getDirection());
	}

	/**
	 * The partner left.
	 */
	@Override
	public void onFinish() {
		Toast.makeText(this, R.string.online_partner_left, Toast.LENGTH_LONG).show();
		gameLayout.onGameOver();
		closeConnection();
	}

	@Override
	public void onReturn(boolean needAsk) {
		onBackPressed();
	}

	@Override
	public void onSwap() {
	}

	/**
	 * The button that switches the mode elsewhere gives the game up here.
	 */
	@Override
	public void onChangePlayerType() {
		engine.giveUp();
		engine.sendGameOver();
		gameLayout.setGameOver();
		gameLayout.onGameOver();
	}

	@Override
	public void onBackPressed() {
		// sendExit is queued before closeConnection, so the exit line is written before the socket
		// closes.
		if (engine != null && !closed) {
			engine.sendExit();
		}
		gameLayout.finishGame();
		closeConnection();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Does nothing when back press already closed.
		closeConnection();
		super.onDestroy();
	}
}
