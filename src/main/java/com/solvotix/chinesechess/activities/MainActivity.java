/*
 * Runs the home screen of the chess app and hosts the game board, settings, save-game and
 * saved-list panels as overlays that slide in and out over it. Buttons and ChessLayout callbacks
 * go through startEngine to startGameLayout, which runs TaskInitAndStartChessEngine in the
 * background to build an engine and hand it to onCreateEngine on the UI thread.
 * ChessApplication.stateGame carries a position between steps. TaskReadVancoDangchoi fills it from
 * the autosave at start, back-press and player-type changes fill it from the live engine, and
 * PreViewGame fills it from a named save, so the next engine resumes that position. Saved games go
 * to files through FileSupport and are listed through MyDatabase.
 */
package com.solvotix.chinesechess.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvinor.frame.delegate.Idelegate;
import com.telvivo.chess.CT_AIEngine;
import com.telvivo.chess.ChessLayout;
import com.telvivo.chess.Engine;
import com.telvivo.chess.IChessEventListener;
import com.telvivo.chess.CT_PersonEngine;
import com.solvotix.chinesechess.MyAdmobController;
import com.solvotix.chinesechess.R;
import com.solvotix.chinesechess.SoundController;
import com.solvotix.chinesechess.adapters.AdapterListSaveGame;
import com.solvotix.chinesechess.application.ChessApplication;
import com.solvotix.chinesechess.applications.MyApp;
import com.solvotix.chinesechess.cothe.CategoryCoTheActivityTwo;
import com.solvotix.chinesechess.databases.MyDatabase;
import com.solvotix.chinesechess.objects.GameObject;
import com.solvotix.chinesechess.objects.StateGame;
import com.solvotix.chinesechess.utils.DialogUtils;
import com.solvotix.chinesechess.utils.FileSupport;
import com.solvotix.chinesechess.utils.MyFont;
import com.solvotix.chinesechess.utils.Utils;

import common_activity.InfoActivity;

import common_utils.CheckInternet;
import common_utils.MyEffect;

import brilenex.API_AlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements IChessEventListener {

    private RelativeLayout settingLayout;
    private LinearLayout saveGameLayout;
    private LinearLayout listSaveGameLayout;
    public ChessLayout gameLayout;
    private ProgressBar progressLoading;
    /**
     * Stays false until TaskReadVancoDangchoi has finished reading the autosave; goChoiVSMay and
     * goChoi2Nguoi start a game only once it is true, so the engine never starts before stateGame
     * has been restored.
     */
    private boolean initConfig = false;
    private ListView listSaveGame;
    private AdapterListSaveGame adapterListSGame;

    private TaskInitAndStartChessEngine taskInitAndStartChessEngine;
    private TaskReadVancoDangchoi taskReadVancoDangchoi;
    private TaskWriteTrangthaiVancoDangchoi taskWriteTrangthaiVancoDangchoi;
    private SaveGame saveGame;
    private LoadAllListFile loadAllListFile;
    private PreViewGame preViewGame;
    /**
     * True only between onPreExecute and onPostExecute of TaskInitAndStartChessEngine; the start
     * buttons check it so a second engine load cannot begin while one is running.
     */
    private boolean isLoading = false;

    /**
     * Network state seen by the previous poll, compared with the current state to detect a change.
     */
    boolean lastNetworkAvailable = false;
    /**
     * Polls every 5000 ms and refreshes the banner only when connectivity flips, for example
     * offline to online or online to offline; an unchanged state does nothing but reschedule.
     * Because it reposts itself, it keeps running until the handler's callbacks are removed.
     */
    Runnable rNetworkHienthiQcBanner = new Runnable() {
        @Override
        public void run() {
            if (!lastNetworkAvailable
                    && CheckInternet
                    .isNetworkAvailable(getApplicationContext())) {
                HienThiQCBanner(MainActivity.this);
            } else if (lastNetworkAvailable
                    && !CheckInternet
                    .isNetworkAvailable(getApplicationContext())) {
                HienThiQCBanner(MainActivity.this);
            }

            lastNetworkAvailable = CheckInternet.isNetworkAvailable(getApplicationContext());
            h.postDelayed(rNetworkHienthiQcBanner, 5000);
        }
    };

    /**
     * Set by the first back press on the home screen and cleared 2000 ms later, so a second press
     * must come within that window to exit.
     */
    boolean doubleBackToExitPressedOnce = false;
    Handler h = new Handler();

    /**
     * Returning true consumes every touch, so taps on an overlay panel do not fall through to the
     * home buttons underneath it.
     */
    private View.OnTouchListener onTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /**
     * File name under which the in-progress game is autosaved and read back at start.
     */
    private String currentStatePath = "current_path";
    /**
     * Static, so a Cancel in the rate dialog suppresses it for the rest of the process, not just
     * for this activity instance.
     */
    static boolean isHoiRateApp = true;
    Random rand = new Random();

    private long preTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        // When offline, nextInt(3) == 0 gives a one-in-three chance of showing the prompt to turn
        // on the network.
        if (!CheckInternet.isNetworkAvailable(getApplicationContext())
                && rand.nextInt(3) == 0)
            API_AlertDialog.showAlertDialogThongBao(this, getString(R.string.khuyenkhich_batmang));

        initHomeLayout();
        isLoading = false;
        MyAdmobController.HienThiQCBanner(this);
        MyAdmobController.XulyQCFull(this);
        MyAdmobController.listenNetworkChangeToRequestAdsFull(this);
        // Seeds the poll's last state so the first run of rNetworkHienthiQcBanner does not count
        // the current connection as a change.
        if (CheckInternet.isNetworkAvailable(getApplicationContext()))
            lastNetworkAvailable = true;
        h.post(rNetworkHienthiQcBanner);

        xulyRateAndShare();
    }

    void xulyRateAndShare() {
        findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyEffect.playClickedEffect(v);
                InfoActivity.rateapp(MainActivity.this);
            }
        });
        findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyEffect.playClickedEffect(v);
                InfoActivity.sendFeedbackEmail(MainActivity.this);
            }
        });


    }

    /**
     * The first press arms the flag and shows a toast. A second press within 2000 ms stops ad and
     * handler callbacks and the menu music, then calls super.onBackPressed, which bypasses this
     * class's own onBackPressed override.
     */
    public void XulyAnBackDeThoat() {
        if (doubleBackToExitPressedOnce) {
            releaseQuangCao_Callbacks();
            SoundController.stopBackgroundSound();
            super.onBackPressed();
        } else {
            this.doubleBackToExitPressedOnce = true;

            String toast = "Press back again to exit";
            Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();

            // Clears the armed state after 2000 ms, so a later single press starts the two-press
            // sequence again.
            h.postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    void releaseQuangCao_Callbacks() {
        // A null token removes every pending runnable on h, which includes the network poll and
        // any pending back-press reset.
        h.removeCallbacksAndMessages(null);
        MyAdmobController.releaseQc_Callbacks();
    }

    public static void HienThiQCBanner(Activity ctx) {
        MyAdmobController.HienThiQCBanner(ctx);
    }

    /**
     * Starts the given activity only from the ad controller's callback, so navigation waits for
     * the full-screen ad step to finish.
     */
    public static void loadQCFullSaudoMoActivitymoi(final Activity ac, final Intent in) {

        MyAdmobController.showAdsFullBeforeDoAction(ac, new Idelegate() {

            @Override
            public void callBack(Object value, int where) {
                ac.startActivity(in);
            }
        });
    }


    public static void loadQCFull(Activity ac) {
        MyAdmobController.loadQCFull(ac);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Menu music plays only while the board is hidden; when resuming into a game, the
        // background track stays off.
        if (ChessApplication.getConfigSound() && gameLayout.getVisibility() != View.VISIBLE) {
            SoundController.playBackgroundSound(getApplicationContext(), "menu_bgm.mp3");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoundController.stopBackgroundSound();
    }

    /**
     * Builds the home screen. It also clears ChessApplication.stateGame before readConfig starts
     * the async autosave read, so no earlier state is used while the read is in flight.
     */
    private void initHomeLayout() {
        setupAds();
        ImageView btnChoiTrucTuyen = (ImageView) findViewById(R.id.btnChoiTrucTuyen);
        ImageView btnChoiVSMay = (ImageView) findViewById(R.id.btnChoiVSMay);
        ImageView btnChoi2Nguoi = (ImageView) findViewById(R.id.btnChoi2Nguoi);
        ImageView btnCoThe = (ImageView) findViewById(R.id.btnCoThe);
        ImageView btnCatDat = (ImageView) findViewById(R.id.btnCatDat);

        ImageView btnLuuVanCo = (ImageView) findViewById(R.id.btn_luuvanco);
        ImageView btnXemLai = (ImageView) findViewById(R.id.btn_xemlai);
        ImageView btnThoat = (ImageView) findViewById(R.id.btn_thoat);

        ImageView btnShareFacebook = (ImageView) findViewById(R.id.share_facebook);

        ImageView btnEditSave = (ImageView) findViewById(R.id.save_game_list_btn_edit);
        ImageView btnDeleteAll = (ImageView) findViewById(R.id.save_game_list_btn_delete_all);

        ImageView btnBackListSaveGame = (ImageView) findViewById(R.id.btn_back_list_save_game);
        ImageView btnBackSaveGame = (ImageView) findViewById(R.id.btn_back_save_game);


        progressLoading = (ProgressBar) findViewById(R.id.loading);

        Utils.hilightIv(new ImageView[]{
                btnChoiTrucTuyen, btnChoiVSMay, btnChoi2Nguoi, btnCoThe,
                btnCatDat, btnLuuVanCo, btnXemLai, btnThoat, btnEditSave,
                btnDeleteAll, btnBackListSaveGame, btnBackSaveGame, btnShareFacebook});

        // Cleared here so a stale position from an earlier activity instance is not resumed before
        // the autosave read finishes.
        ChessApplication.stateGame = null;
        // Game

        gameLayout = (ChessLayout) findViewById(R.id.gameLayout);
        gameLayout.setChessListener(this);
        gameLayout.setEnableSound(ChessApplication.getConfigSound());
        // Starts TaskReadVancoDangchoi, which sets initConfig and may replace stateGame once the
        // file has been read.
        readConfig();
        // Settings
        settingLayout = (RelativeLayout) findViewById(R.id.settingLayout);
        // SaveGame
        saveGameLayout = (LinearLayout) findViewById(R.id.saveGameLayout);
        // List Save Game
        listSaveGameLayout = (LinearLayout) findViewById(R.id.listSaveGameLayout);
        listSaveGame = (ListView) findViewById(R.id.listSaveGame);
        // This adapter starts empty; LoadAllListFile later replaces it with one holding the
        // database list.
        adapterListSGame = new AdapterListSaveGame(MainActivity.this);
        listSaveGame.setAdapter(adapterListSGame);

        // The board, settings and save panels swallow touches while shown. The saved-games list is
        // not given this listener, so its own item clicks still arrive.
        gameLayout.setOnTouchListener(onTouch);
        settingLayout.setOnTouchListener(onTouch);
        saveGameLayout.setOnTouchListener(onTouch);

        listSaveGame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loadSaveGame((GameObject) adapterListSGame.getItem(position));
            }
        });

        TextView txtSaveGameTitle = (TextView) findViewById(R.id.layout_save_game_title);
        TextView txtSaveGameInput = (TextView) findViewById(R.id.layout_save_game_input);
        EditText editSaveGame = (EditText) findViewById(R.id.layout_save_game_et);
        MyFont.changeFontHeveticaNeueBold(this, txtSaveGameTitle);
        MyFont.changeFontHeveticaNeueBold(this, txtSaveGameInput);
        MyFont.changeFontHeveticaNeueRegular(this, editSaveGame);
    }

    /**
     * Places the home-screen ad view inside the root view; the ids are checked against zero before
     * use.
     */
    private void setupAds() {
        int adId = R.id.main_ads;
        int parentId = R.id.currentView;
        if (adId != 0 && parentId != 0) {
            MyApp.setupAds(this, adId, parentId);
        }
    }

    /**
     * Same as setupAds but with the in-game ad view id, called once a game starts.
     */
    private void setupAdsPlayer() {
        int adId = R.id.main_ads_player;
        int parentId = R.id.currentView;
        if (adId != 0 && parentId != 0) {
            MyApp.setupAds(this, adId, parentId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen ends, the network poll stops with it.
        h.removeCallbacksAndMessages(null);
    }

    /**
     * Starts a new game against the AI after the full-screen ad step, with direction 0 and the
     * slide-in effect. Nothing starts until initConfig is true, but the keep-screen-on flag is
     * added in any case.
     */
    public void goChoiVSMay(View view) {
        if (!isLoading) {
            if (initConfig)
                MyAdmobController.showAdsFullBeforeDoAction(this, new Idelegate() {

                    @Override
                    public void callBack(Object value, int where) {
                        startEngine(ChessApplication.COM_VS_PER, 0, true);
                    }
                });
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            MyApp.sendTrackerScreenName("Chơi với máy Android");
        }
    }

    /**
     * Same flow as goChoiVSMay but for a two-player game on one device.
     */
    public void goChoi2Nguoi(View view) {
        if (!isLoading) {
            if (initConfig)
                MyAdmobController.showAdsFullBeforeDoAction(this, new Idelegate() {

                    @Override
                    public void callBack(Object value, int where) {
                        startEngine(ChessApplication.PER_VS_PER_OFF, 0, true);
                    }
                });
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            MyApp.sendTrackerScreenName("Chơi 2 người Android");
        }
    }

    public void goSettings(View view) {
        Intent intent = new Intent(this, SettingsActivity.class);
        loadQCFullSaudoMoActivitymoi(this, intent);
        MyApp.sendTrackerScreenName("Cài đặt Android");
    }

    public void goToShareFacebook(View view) {
        shareFaceBookIntent();
    }

    public void goGameOnline(View view) {
        Intent intent = new Intent(this, GameOnlineActivity.class);
        loadQCFullSaudoMoActivitymoi(this, intent);
    }

    public void goToCoThe(View view) {
        Intent intent = new Intent(this, CategoryCoTheActivityTwo.class);
        loadQCFullSaudoMoActivitymoi(this, intent);
    }

    public void goToLuuVanCo(View view) {
        startLayout(saveGameLayout, true);
    }

    public void goToXemLai(View view) {
        loadListSaveGame();
    }

    public void goToThoat(View view) {
        endLayout(settingLayout);
    }

    /**
     * The name is trimmed and each whitespace character is replaced by a space, so "my\tgame"
     * becomes "my game". A non-empty name that is not already in the database is saved and returns
     * early. An empty or duplicate name falls through to the failure dialog.
     */
    public void goToSaveGame(View view) {
        synchronized (view) {
            EditText editText = (EditText) findViewById(R.id.layout_save_game_et);
            String name = editText.getText().toString().trim().replaceAll("\\s", " ");
            if (name.length() > 0) {
                MyDatabase myDatabase = new MyDatabase(MainActivity.this);
                if (!myDatabase.checkExists(name)) {
                    saveGame(name);
                    return;
                }
            }
        }
        DialogUtils.showDialogWithMessageAndTitle(this, getString(R.string.string_save_game_fail), getString(R.string.string_alter));
    }

    public void goToBackMainSetting(View view) {
        if (saveGameLayout != null) {
            endLayout(saveGameLayout);
        }
    }

    public void goToBackMainSettingTwo(View view) {
        if (listSaveGameLayout != null) {
            endLayout(listSaveGameLayout);
        }
    }

    /**
     * Asks for confirmation only when the list holds at least one game; the adapter clears the
     * games only when the dialog's callback value is "ok".
     */
    public void goToDeleteAllSave(View v) {
        if (adapterListSGame != null && adapterListSGame.listGames != null && adapterListSGame.listGames.size() > 0) {
            API_AlertDialog.showAlertDialog(this, "Confirm", "Are you sure you want to delete all saved games?", "Ok",
                    "Cancel", true, new Idelegate() {

                        @Override
                        public void callBack(Object value, int where) {
                            if (String.valueOf(value).equals("ok")) {
                                adapterListSGame.deleteAllGame();
                            }
                        }
                    });
        }
    }

    public void goToEditDelete(View v) {
        if (adapterListSGame != null) {
            adapterListSGame.setShowDeleteIcon();
        }
    }

    public void finishGame() {
        if (gameLayout != null) {
            gameLayout.finishGame();
        }
    }

    /**
     * Called on the UI thread by TaskInitAndStartChessEngine; t1 and t2 are the starting timer
     * totals (-1 for a fresh game) and delta is the value passed to resetDelta.
     */
    public void onCreateEngine(Engine engine, int t1, int t2, int delta) {
        gameLayout.startGame(engine, t1, t2);
        gameLayout.resetDelta(delta);
    }


    @Override
    public void onBackPressed() {
        processBackpress();
    }

    /**
     * Panels are checked from the top overlay down, so one press closes only the topmost visible
     * one. If the board is visible, the game is snapshotted into stateGame, autosaved and closed,
     * and the menu music and home ads return. With the board open but no engine, a press does
     * nothing. With no overlay open, the double-press exit runs.
     */
    private void processBackpress() {
        if (listSaveGameLayout.getVisibility() == View.VISIBLE) {
            endLayout(listSaveGameLayout);
        } else if (saveGameLayout.getVisibility() == View.VISIBLE) {
            endLayout(saveGameLayout);
        } else if (settingLayout.getVisibility() == View.VISIBLE) {
            endLayout(settingLayout);
        } else if (gameLayout.getVisibility() == View.VISIBLE) {

            if (gameLayout.getEngine() != null) {
                gameLayout.stopTimer();
                Engine engine = gameLayout.getEngine();
                // Locks the engine so no move changes it while its state is copied into the
                // StateGame.
                engine.setLock(true);
                StateGame stateGame = new StateGame(engine);
                stateGame.setTotalUser1(gameLayout.getTotalTimerUser1());
                stateGame.setTotalUser2(gameLayout.getTotalTimerUser2());
                stateGame.setDelta(gameLayout.getDelta());
                // Kept in memory as well as written to file, so the next start button resumes this
                // game without rereading the autosave.
                ChessApplication.stateGame = stateGame;
                finishGame();
                luuTrangthaiVancoDangchoi(stateGame);
                endLayout(gameLayout);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                SoundController.playBackgroundSound(getApplicationContext(), "menu_bgm.mp3");
                setupAds();
                hoiRateApp(this);
            }
        } else {
            XulyAnBackDeThoat();
        }
    }

    /**
     * Shown only while the static flag is set and the stored "rate_app" value is 0. Ok opens the
     * rating page and stores 1, and "Don't show again" stores 1 without it; both stop the prompt
     * for good. Cancel only clears the static flag, so the prompt can come back after the process
     * restarts.
     */
    public static void hoiRateApp(final Activity ac) {
        if (isHoiRateApp) {
            final SharedPreferences pref = ac.getSharedPreferences(
                    "rate_app", Context.MODE_PRIVATE);
            if (pref.getInt("rate_app", 0) == 0) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ac);
                alertDialog.setMessage(ac.getString(R.string.hoirate));
                alertDialog.setIcon(R.drawable.ic_launcher);
                alertDialog.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                InfoActivity.rateapp(ac);
                                SharedPreferences.Editor edit = pref.edit();
                                edit.putInt("rate_app", 1);
                                edit.commit();
                                dialog.cancel();
                            }
                        });
                alertDialog.setNegativeButton("Don't show again",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                SharedPreferences.Editor edit = pref.edit();
                                edit.putInt("rate_app", 1);
                                edit.commit();
                                dialog.cancel();
                            }
                        });
                alertDialog.setNeutralButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                isHoiRateApp = false;
                                dialog.cancel();
                            }
                        });
                // Not cancelable, so the dialog closes only through one of its three buttons.
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        }
    }

    @Override
    public void onFinish() {

    }


    /**
     * The board's return action behaves exactly like the back key, including the autosave.
     */
    @Override
    public void onReturn(boolean needAsk) {
        processBackpress();
    }

    /**
     * Restarts with the sides swapped: direction 0 becomes 1 and any other value becomes 0, while
     * the AI or two-player type is kept. stateGame is cleared, so the new game starts fresh,
     * without the slide effect.
     */
    @Override
    public void onSwap() {
        Engine engine = gameLayout.getEngine();
        engine.setLock(true);
        gameLayout.stopSound();
        int direction = engine.getDirection();
        if (direction == 0)
            direction = 1;
        else
            direction = 0;
        int playerType;
        if (engine.isAIPlayer())
            playerType = ChessApplication.COM_VS_PER;
        else
            playerType = ChessApplication.PER_VS_PER_OFF;
        gameLayout.onGameOver();
        ChessApplication.stateGame = null;
        startEngine(playerType, direction, false);
    }

    /**
     * Switches between AI and two-player while keeping the direction. The current engine is
     * captured into stateGame with both timer totals, so the new engine resumes the same position
     * and clocks under the other mode.
     */
    @Override
    public void onChangePlayerType() {
        Engine engine = gameLayout.getEngine();
        engine.setLock(true);
        gameLayout.stopSound();
        int direction = engine.getDirection();
        int playerType;
        if (engine.isAIPlayer())
            playerType = ChessApplication.PER_VS_PER_OFF;
        else
            playerType = ChessApplication.COM_VS_PER;
        ChessApplication.stateGame = new StateGame(engine);
        ChessApplication.stateGame.setTotalUser1(gameLayout
                .getTotalTimerUser1());
        ChessApplication.stateGame.setTotalUser2(gameLayout
                .getTotalTimerUser2());
        gameLayout.onGameOver();
        startEngine(playerType, direction, false);
    }

    /**
     * The board view is always the one passed to startGameLayout.
     */
    private void startEngine(int playerType, int direction, boolean effect) {
        startGameLayout(playerType, direction, gameLayout, effect);
    }

    /**
     * Ghi trạng thái ván cờ đang chơi
     */
    public void luuTrangthaiVancoDangchoi(StateGame stateGame) {
        // A write still in progress is cancelled before the new one starts, so the last snapshot
        // is the one queued to be written.
        if (taskWriteTrangthaiVancoDangchoi != null)
            taskWriteTrangthaiVancoDangchoi.cancel(true);
        taskWriteTrangthaiVancoDangchoi = new TaskWriteTrangthaiVancoDangchoi();
        taskWriteTrangthaiVancoDangchoi.execute(stateGame);
    }

    /**
     * Loads the engine off the UI thread and passes it to onCreateEngine on the UI thread. Params
     * are (playerType, direction). COM_VS_PER is an AI game and PER_VS_PER_OFF a two-player game.
     * While it runs, isLoading is true, which blocks goChoiVSMay and goChoi2Nguoi from starting
     * another game.
     */
    private class TaskInitAndStartChessEngine extends AsyncTask<Integer, Void, Void> {
        /**
         * Set only when a saved state is resumed; doInBackground uses it to pick the saved delta
         * instead of the default 300.
         */
        StateGame stateGame = null;
        private int t1;
        private int t2;
        float searchSeconds;

        public TaskInitAndStartChessEngine() {

        }

        /**
         * Picks the engine and the starting timers. Only a COM_VS_PER or PER_VS_PER_OFF playerType
         * produces an engine. Any other value returns null, and in the saved-state branch that null
         * is dereferenced by setListMoves. The timers t1 and t2 are -1 for a fresh game and are
         * copied from the saved StateGame when one is resumed.
         */
        private Engine startEngine(int playerType, int direction) {
            Engine tarEngine = null;
            int level = ChessApplication.getConfigLevel();
            int type = ChessApplication.getConfigDoiThu();
            // Search time in seconds comes from the configured level: LV_EASY gives 0.5, LV_NORMAL
            // gives 2.5, LV_HARD gives 3.0, LV_MASTER gives 7.0, and any other level keeps 0.5.
            // Opponent type DT_DBH adds 0.5 on top, so LV_MASTER with DT_DBH searches for 7.5
            // seconds.
            searchSeconds = 0.5f;
            if (level == ChessApplication.LV_EASY) {
                searchSeconds = 0.5f;
            } else if (level == ChessApplication.LV_NORMAL) {
                searchSeconds = 2.5f;
            } else if (level == ChessApplication.LV_HARD) {
                searchSeconds = 3.0f;
            } else if (level == ChessApplication.LV_MASTER) {
                searchSeconds = 7.0f;
            }

            if (type == ChessApplication.DT_DBH) {
                searchSeconds += 0.5f;
            }

            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());

            // A stored "setting_change" of 1 forces a fresh AI game that ignores any saved state,
            // and the flag is reset to 0 so this happens once. Two-player starts never read or
            // clear the flag.
            if ((playerType == ChessApplication.COM_VS_PER)
                    && pref.getInt("setting_change", 0) == 1) {
                pref.edit().putInt("setting_change", 0).commit();
                tarEngine = new CT_AIEngine(direction);
                tarEngine.setSearchSeconds(searchSeconds);
                tarEngine.setAIPlayer(true);
                t1 = -1;
                t2 = -1;
            } else {
                if (ChessApplication.stateGame == null) {
                    if (playerType == ChessApplication.COM_VS_PER) {
                        tarEngine = new CT_AIEngine(direction);
                        tarEngine.setSearchSeconds(searchSeconds);
                        tarEngine.setAIPlayer(true);
                    } else if (playerType == ChessApplication.PER_VS_PER_OFF) {
                        tarEngine = new CT_PersonEngine(direction);
                        tarEngine.setAIPlayer(false);
                    }

                    // A fresh game gets -1 for both timers, which is what onCreateEngine receives
                    // when nothing is resumed.
                    t1 = -1;
                    t2 = -1;

                } else {
                    stateGame = ChessApplication.stateGame;
                    if (playerType == ChessApplication.COM_VS_PER) {
                        // When resuming a game, the direction comes from the saved state
                        // rather than the argument, for both engines.
                        tarEngine = new CT_AIEngine(stateGame.direction);
                        tarEngine.setSearchSeconds(searchSeconds);
                        tarEngine.setAIPlayer(true);
                    } else if (playerType == ChessApplication.PER_VS_PER_OFF) {
                        tarEngine = new CT_PersonEngine(stateGame.direction);
                        tarEngine.setAIPlayer(false);
                    }
                    tarEngine.setListMoves(stateGame.listMoves);
                    tarEngine.setBoard(stateGame.boards);
                    t1 = stateGame.getTotalUser1();
                    t2 = stateGame.getTotalUser2();
                }
            }
            return tarEngine;
        }

        @Override
        protected Void doInBackground(Integer... params) {

            // params[0] is the player type and params[1] the direction, matching the order that
            // startGameLayout passes to execute.
            final Engine result = startEngine(params[0], params[1]);
            // The engine is built here off the UI thread, but onCreateEngine touches the board
            // view, so that call is posted to the UI thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // A resumed game keeps its saved delta; a fresh one, or the forced-fresh AI
                    // branch where stateGame stays null, uses 300.
                    if (stateGame != null)
                        onCreateEngine(result, t1, t2, stateGame.getDelta());
                    else
                        onCreateEngine(result, t1, t2, 300);
                }
            });

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
            progressLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            isLoading = false;
            progressLoading.setVisibility(View.GONE);
        }

    }

    /**
     * Stops the menu music and plays the rematch sound first. Without the effect, the board shows
     * at once and the engine task starts. With it, the board slides up from one parent height
     * below to its place over 500 ms, and the engine task starts only when the slide ends, so
     * loading does not overlap the animation.
     */
    private void startGameLayout(int playerType, int direction, final View view,
                                 boolean effect) {
        SoundController.stopBackgroundSound();
        SoundController.playSoundFromAsset(getApplicationContext(), "rematch.mp3");
        if (!effect) {
            view.setVisibility(View.VISIBLE);
            // A task still running from an earlier start is cancelled so only the newest one
            // drives the board.
            if (taskInitAndStartChessEngine != null)
                taskInitAndStartChessEngine.cancel(true);
            taskInitAndStartChessEngine = new TaskInitAndStartChessEngine();
            taskInitAndStartChessEngine.execute(playerType, direction);
            setupAdsPlayer();
        } else {
            final int fplayerType = playerType;
            final int fdirection = direction;
            Animation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            // Fill-after keeps the view at its final position once the animation ends, until
            // clearAnimation is called.
            animation.setFillAfter(true);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                    view.clearAnimation();
                    if (taskInitAndStartChessEngine != null) {
                        taskInitAndStartChessEngine.cancel(true);
                    }
                    taskInitAndStartChessEngine = new TaskInitAndStartChessEngine();
                    taskInitAndStartChessEngine.execute(fplayerType, fdirection);
                    setupAdsPlayer();
                }
            });
            view.clearAnimation();
            view.setVisibility(View.VISIBLE);
            view.startAnimation(animation);
        }
    }

    /**
     * Requests a full-screen ad, then shows the panel either at once or by sliding it up from the
     * bottom over 500 ms.
     */
    private void startLayout(final View view, boolean effect) {

        loadQCFull(this);

        if (!effect)
            view.setVisibility(View.VISIBLE);
        else {
            Animation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            animation.setFillAfter(true);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                    view.clearAnimation();
                }
            });
            view.clearAnimation();
            view.setVisibility(View.VISIBLE);
            view.startAnimation(animation);
        }
    }

    /**
     * Requests a full-screen ad, then slides the panel down by one parent height over 500 ms and
     * sets it GONE only at the end, so its visibility stays VISIBLE during the slide. A back press
     * in that window sees it as still open.
     */
    private void endLayout(final View view) {

        loadQCFull(this);

        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f);
        animation.setFillAfter(true);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                view.clearAnimation();
            }
        });
        view.clearAnimation();
        view.startAnimation(animation);
    }

    /**
     * Any earlier read is cancelled before a new one starts.
     */
    public void readConfig() {
        if (taskReadVancoDangchoi != null) {
            taskReadVancoDangchoi.cancel(true);
        }
        taskReadVancoDangchoi = new TaskReadVancoDangchoi();
        taskReadVancoDangchoi.execute();
    }

    private class TaskReadVancoDangchoi extends
            AsyncTask<Void, Void, StateGame> {

        @Override
        protected StateGame doInBackground(Void... params) {
            // Any failure, such as a missing file on first launch, yields null, so stateGame is
            // simply left empty and a fresh game starts.
            try {
                return (StateGame) FileSupport.readFromFile(MainActivity.this,
                        currentStatePath);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks the start buttons until the read completes.
            initConfig = false;
        }

        @Override
        protected void onPostExecute(StateGame result) {
            super.onPostExecute(result);
            initConfig = true;
            // Set even when the result is null, which clears any in-memory state.
            ChessApplication.stateGame = result;
        }

    }

    private class TaskWriteTrangthaiVancoDangchoi extends
            AsyncTask<StateGame, Void, Void> {

        @Override
        protected Void doInBackground(StateGame... params) {
            // A null snapshot writes nothing, but onPostExecute still runs.
            if (params[0] != null) {
                FileSupport.writeToFile(params[0], MainActivity.this,
                        currentStatePath);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Called after the write finishes, so the board is ended only once the autosave has
            // been written.
            gameLayout.onGameOver();

        }
    }

    @Override
    public void onYouWin() {
        loadQCFull(this);
    }

    @Override
    public void onYouLost() {
        loadQCFull(this);
    }

    @Override
    public void onSettings() {
        startLayout(settingLayout, true);
    }

    @Override
    public void onReady() {

    }

    @Override
    public void showDraw() {

    }

    @Override
    public void onRenew() {

    }

    /**
     * Captures the current position and timers and tags the save with COM_VS_PER or
     * PER_VS_PER_OFF from the engine type. The database row is written only after the file write
     * succeeds.
     */
    private void saveGame(String fileName) {
        Engine engine = gameLayout.getEngine();
        StateGame stateGame = new StateGame(engine);
        stateGame.setTotalUser1(gameLayout.getTotalTimerUser1());
        stateGame.setTotalUser2(gameLayout.getTotalTimerUser2());
        stateGame.setDelta(gameLayout.getDelta());

        GameObject gameObject = new GameObject();
        // The game type is stored with the save so PreViewGame can restart it as an AI or
        // two-player game.
        gameObject.setGame_type(engine.isAIPlayer() ? ChessApplication.COM_VS_PER : ChessApplication.PER_VS_PER_OFF);

        gameObject.setName(fileName);
        gameObject.setStateGame(stateGame);
        // An unfinished save is cancelled so only the most recent request completes.
        if (saveGame != null)
            saveGame.cancel(true);
        saveGame = new SaveGame();
        saveGame.execute(gameObject);
    }

    private class SaveGame extends AsyncTask<GameObject, Void, Boolean> {

        private GameObject gameObject = null;

        @Override
        protected Boolean doInBackground(GameObject... params) {
            // Writes the state to the file name given by the GameObject and returns FileSupport's
            // success flag; a null argument counts as failure.
            if (params[0] != null) {
                gameObject = params[0];
                return FileSupport.writeToFile(gameObject.getStateGame(), MainActivity.this, gameObject.getFile_name());
            } else return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The database row is added only after the file write succeeds, so the list never
            // shows an entry with no file behind it.
            if (result) {
                MyDatabase myDatabase = new MyDatabase(MainActivity.this);
                myDatabase.saveGame(gameObject);
                myDatabase.close();
                DialogUtils.showDialogWithMessageAndTitle(MainActivity.this, getString(R.string.string_save_game_success), getString(R.string.string_alter));
            } else {
                DialogUtils.showDialogWithMessageAndTitle(MainActivity.this, getString(R.string.string_save_game_fail), getString(R.string.string_alter));
            }
        }
    }

    private void deleteGame(String fileName) {
        FileSupport.deleteFile(this, fileName);
    }

    public void loadListSaveGame() {
        if (loadAllListFile != null)
            loadAllListFile.cancel(true);
        loadAllListFile = new LoadAllListFile();
        loadAllListFile.execute();
    }

    /**
     * An earlier preview still loading is cancelled before the new one starts.
     */
    public void loadSaveGame(GameObject gameObject) {
        if (preViewGame != null)
            preViewGame.cancel(true);
        preViewGame = new PreViewGame();
        preViewGame.execute(gameObject);

    }

    private class PreViewGame extends AsyncTask<GameObject, Void, StateGame> {
        GameObject gameObject;

        @Override
        protected StateGame doInBackground(GameObject... params) {
            // Read failures return null, which onPostExecute treats as nothing to open.
            try {
                gameObject = params[0];
                return (StateGame) FileSupport.readFromFile(MainActivity.this, gameObject.getFile_name());
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(StateGame result) {
            super.onPostExecute(result);
            // A null state leaves the list open and starts nothing. Otherwise the loaded state
            // becomes stateGame, the list slides away and a game of the saved type starts. The
            // resume branch takes direction from the saved state, so the 0 passed here is not used
            // for the board.
            if (result != null) {
                ChessApplication.stateGame = result;
                endLayout(listSaveGameLayout);
                startEngine(gameObject.getGame_type(), 0, true);
            }
        }
    }

    private class LoadAllListFile extends AsyncTask<Void, Void, ArrayList<GameObject>> {

        @Override
        protected ArrayList<GameObject> doInBackground(Void... params) {
            // The database query runs off the UI thread; the adapter is built from its result on
            // the UI thread.
            MyDatabase myDatabase = new MyDatabase(MainActivity.this);
            return myDatabase.getListGameObject();
        }

        @Override
        protected void onPostExecute(ArrayList<GameObject> result) {
            super.onPostExecute(result);
            // A new adapter replaces the old one, so delete and edit actions then act on this
            // freshly loaded list.
            adapterListSGame = new AdapterListSaveGame(MainActivity.this);
            adapterListSGame.setListGames(result);
            listSaveGame.setAdapter(adapterListSGame);
            // Settings is hidden at once, without animation, so the list slides in over the home
            // screen rather than over the settings panel.
            settingLayout.setVisibility(View.GONE);
            startLayout(listSaveGameLayout, true);
            adapterListSGame.setShowDeleteIcon();
        }
    }

    public void shareFaceBookIntent() {
        // Holds at most one intent here. When it holds one, remove(0) makes it the chooser's main
        // target and the now-empty remainder goes in as EXTRA_INITIAL_INTENTS; when it is empty, a
        // toast is shown instead.
        List<Intent> targetedShareIntents = new ArrayList<Intent>();

        String appPackageName = getPackageName();

        Intent facebookIntent = getShareIntent("com.facebook.katana",
                getString(R.string.app_name),
                "https://play.google.com/store/apps/details?id="
                        + appPackageName);
        if (facebookIntent != null) {
            targetedShareIntents.add(facebookIntent);
        }

        if (targetedShareIntents != null && targetedShareIntents.size() > 0) {
            Intent chooserIntent = Intent.createChooser(
                    targetedShareIntents.remove(0), "Delen");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targetedShareIntents.toArray(new Parcelable[]{}));
            startActivity(chooserIntent);
        } else {
            Toast.makeText(this, "Không tìm thấy ứng dụng Faceook.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resolves the activities that accept a plain-text ACTION_SEND and picks the first one whose
     * lower-cased package or activity name contains type. The subject and text are added and the
     * intent is pinned to that package. It returns null when no activity matches or none can
     * handle the send.
     */
    private Intent getShareIntent(String type, String subject, String text) {
        boolean found = false;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        // gets the list of intents that can be loaded.
        List<ResolveInfo> resInfo = getPackageManager()
                .queryIntentActivities(share, 0);

        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.toLowerCase().contains(type)
                        || info.activityInfo.name.toLowerCase().contains(type)) {
                    share.putExtra(Intent.EXTRA_SUBJECT, subject);
                    share.putExtra(Intent.EXTRA_TEXT, text);
                    share.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }

            if (!found)
                return null;
            return share;
        }
        return null;
    }

}
