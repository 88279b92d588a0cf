/*
 * Shows a screen with two pickers, tinhthanh and quanhuyen; each opens a dialog listing strings,
 * and the chosen string is written into that picker's TextView. LayDataTinhthanhsQuanhuyens fills
 * dataTinhthanhs and dataQuanhuyens and builds one AdapterLv around each. Because the adapters
 * hold those same list objects, doSearch can filter them in place and just notify. AdapterLv reads
 * the pickers' TextViews back to decide which rows show the check icon. XulySearchField, when run
 * on a dialog, sets up a debounced search: edits set a flag and a timestamp, and a Timer polling
 * every 80 ms runs doSearch once 150 ms pass without edits. dispatchTouchEvent hides the keyboard
 * when a tap leaves the focused field.
 */
package telvadex.benhvathuoc;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import common_utils.MyEffect;

import brilenex.listviewindexable.IndexableListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TimNhaThuocActivity extends AppCompatActivity {

    /**
     * Codes matched against the "giaodien" intent extra. Only 141 selects the first title; any
     * other value gets the second.
     */
    public static int GIAODIEN_timnhathuoc = 141;
    public static int GIAODIEN_timbenhvien = 142;
    /**
     * Each adapter wraps the matching data list instance, so lists and adapters must be replaced
     * together.
     */
    AdapterLv adapterQuanhuyen, adapterTinhthanh;

    //VAR
    int curGiaodien = 0;
    TextView tvChontinhthanh, tvChonquanhuyen;
    ArrayList<String> dataTinhthanhs = new ArrayList<>(), dataQuanhuyens = new ArrayList<>();

    /**
     * detectSearch and last_text_edit are written by the text watcher on the UI thread and read by
     * the Timer thread.
     */
    boolean detectSearch = false;
    EditText etSearch;
    double last_text_edit = 0;
    int countStartSearch = 0, countEndSearch = 0;
    Timer timerCheckInputNhapSearch;
    /**
     * Selects which list, adapter and picker TextView a dialog or search works on.
     */
    int TYPE_tinhthanh = 1, TYPE_quanhuyen = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tim_nhathuoc);

        // Defaults to 0 when the extra is missing, which gives the second title.
        curGiaodien = getIntent().getIntExtra("giaodien", 0);
        //logic va event
        //lay view
        View chontinhthanh = findViewById(R.id.spin_chontinhthanh);
        tvChontinhthanh = (TextView) findViewById(R.id.spin_chontinhthanh_txt);
        View chonquanhuyen = findViewById(R.id.spin_chonquanhuyen);
        tvChonquanhuyen = (TextView) findViewById(R.id.spin_chonquanhuyen_txt);

        // xu ly event

        chontinhthanh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEffect.playClickedEffect(v);
                moDialogChon(TYPE_tinhthanh, tvChontinhthanh);
            }
        });
        chonquanhuyen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEffect.playClickedEffect(v);
                moDialogChon(TYPE_quanhuyen, tvChonquanhuyen);
            }
        });
        TextView edtDuongxaphuong = (TextView) findViewById(R.id.edt_duongxaphuong);
        Button btnTimkiem = (Button) findViewById(R.id.btn_timnhathuoc);
        btnTimkiem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (curGiaodien == GIAODIEN_timnhathuoc) {
                }
            }
        });

        XulyToolbar();
        // Builds the adapters that the pickers use. Pickers read them only when clicked, which is
        // after onCreate returns.
        LayDataTinhthanhsQuanhuyens();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Khoi tao Taostoolbar
     */
    void XulyToolbar() {
        // lay view
        findViewById(R.id.left_img).setVisibility(View.GONE);
        ImageView rightImg = (ImageView) findViewById(R.id.right_img);
        rightImg.setImageResource(R.drawable.home);

        // xu ly event
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home icon behaves like back and leaves this screen.
                onBackPressed();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.center_tv);
        // Any value other than GIAODIEN_timnhathuoc, including the default 0, takes the else
        // title.
        if (curGiaodien == GIAODIEN_timnhathuoc)
            tvTitle.setText("Qu\u1ea3n L\u00fd Nh\u00e0 Thu\u1ed1c");
        else
            tvTitle.setText("Qu\u1ea3n L\u00fd B\u1ec7nh Vi\u1ec7n");
    }

    /**
     * Lay danh sach tinh thanh va quanhuyens
     */
    void LayDataTinhthanhsQuanhuyens() {
        // Fresh lists on each call. The adapters are rebuilt below so they point at these new
        // instances.
        dataTinhthanhs = new ArrayList<>();
        dataQuanhuyens = new ArrayList<>();
        // du lieu tam
        for (int i = 0; i < 10; i++) {
            dataTinhthanhs.add("Hà Nội");
            dataTinhthanhs.add("Hải Phòng");
            dataTinhthanhs.add("Quảng Ninh");

            dataQuanhuyens.add("Tất cả");
            dataQuanhuyens.add("Ba Đình");
            dataQuanhuyens.add("Thanh Xuân");
        }
        // ket thuc du lieu tam

        adapterTinhthanh = new AdapterLv(getApplicationContext(), R.layout.cm_item_lv_image_text_image,
                R.id.textview, dataTinhthanhs, TYPE_tinhthanh);
        adapterQuanhuyen = new AdapterLv(getApplicationContext(), R.layout.cm_item_lv_image_text_image,
                R.id.textview, dataQuanhuyens, TYPE_quanhuyen);
    }

    /**
     * Hien thi dialog chon tinh thanh / quan huyen
     */
    void moDialogChon(final int type, final TextView tvHienthiKqChon) {
        // A new dialog is built on every picker click, using the adapter shared across dialogs.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cm_layout_dialog_searchfield_listview);
        dialog.show();// show truoc khi setList day
        TextView tvTitle = (TextView) dialog.findViewById(R.id.center_tv);
        IndexableListView lv = (IndexableListView) dialog.findViewById(R.id.listview);
        if (type == TYPE_tinhthanh) {
            tvTitle.setText("Chọn Tỉnh Thành");
            lv.setAdapter(adapterTinhthanh);
        } else if (type == TYPE_quanhuyen) {
            tvTitle.setText("Chọn Quận Huyện");
            lv.setAdapter(adapterQuanhuyen);
        }

        // Fast scroll takes its labels from the adapter's getSections and its jumps from
        // getPositionForSection.
        lv.setFastScrollEnabled(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == TYPE_tinhthanh) {
                    // The row position indexes the data list directly. This stays valid after
                    // doSearch because the adapter shows that same list.
                    tvHienthiKqChon.setText(dataTinhthanhs.get(position));
                } else if (type == TYPE_quanhuyen) {
                    tvHienthiKqChon.setText(dataQuanhuyens.get(position));
                }
                // Stops search polling once a choice is made. The timer stays null when no search
                // field was set up.
                if (timerCheckInputNhapSearch != null)//dung auto check input search
                {
                    timerCheckInputNhapSearch.cancel();
                }
                dialog.dismiss();
            }
        });

        // The search field is hidden, so choices come only from tapping the list.
        dialog.findViewById(R.id.search_field).setVisibility(View.GONE);
    }

    void XulySearchField(final Dialog dialog, final int type) { // xu ly seach
        // Overwrites the shared etSearch each time, so the timer and button read the field of the
        // latest dialog set up.
        etSearch = (EditText) dialog.findViewById(R.id.edt_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The search key only hides the keyboard. The search itself is run by the timer or
                // the go button.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    closeKeyboard();
                    handled = true;
                }
                return handled;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                detectSearch = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stamps the time of the last edit for the timer's 150 ms quiet-period check.
                last_text_edit = System.currentTimeMillis();
            }
        });

        timerCheckInputNhapSearch = new Timer();
        TimerTask schedule = new TimerTask() {
            @Override
            public void run() {
                // For example, with the last edit at t = 1000 ms, ticks every 80 ms skip until a
                // tick after 1150 ms, which runs one search. Clearing detectSearch means one
                // search per burst of typing.
                if (System.currentTimeMillis() > (last_text_edit + 150) && detectSearch) {
                    // doSearch changes adapter data and views, so it is posted to the UI thread
                    // instead of running on the Timer thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            doSearch(etSearch.getText().toString(), type);
                        }
                    });
                    detectSearch = false;
                }
            }
        };
        // First check runs immediately, then every 80 ms until cancelled.
        timerCheckInputNhapSearch.schedule(schedule, 0, 80);
        etSearch.setHint("Search country");
        View btnSearchGo = dialog.findViewById(R.id.search_go);
        btnSearchGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEffect.playClickedEffect(v);
                doSearch(etSearch.getText().toString(), type);
                closeKeyboard();
            }
        });
    }

    /**
     * Does nothing when no view has focus.
     */
    void closeKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on finger up. The event is dispatched first so the touched view can take
        // focus, then focus before and after is compared.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (v != null) {
                boolean ret = super.dispatchTouchEvent(ev);
                View w = getCurrentFocus();
                View viewNew = w != null ? w : v;
                // With focus unchanged, a touch inside the focused view's on-screen rectangle
                // keeps the keyboard open.
                if (viewNew.equals(v)) {
                    Rect outRect = new Rect();
                    int[] coordinates = new int[2];
                    v.getLocationOnScreen(coordinates);
                    outRect.set(coordinates[0], coordinates[1], coordinates[0] + v.getWidth(),
                            coordinates[1] + v.getHeight());

                    final int x = (int) ev.getX();
                    final int y = (int) ev.getY();
                    if (outRect.contains(x, y)) {
                        return ret;
                    }
                } else if (viewNew instanceof EditText) {
                    // Focus moved to another EditText, so the keyboard stays for it.
                    return ret;
                }
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);

                // Any other tap hides the keyboard and clears focus from the view that holds it.
                inputMethodManager.hideSoftInputFromWindow(viewNew.getWindowToken(), 0);
                viewNew.clearFocus();
                return ret;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Adapter for the picker lists that adds a location icon and a check mark, and supplies letter
     * sections for fast scroll.
     */
    private class AdapterLv extends ArrayAdapter<String> implements SectionIndexer {
        /**
         * 27 labels: '#' at index 0, then A to Z at indexes 1 to 26.
         */
        private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        ArrayList<String> models;
        int type;

        public AdapterLv(Context context, int resource, int textViewResourceId, ArrayList<String> objects, int type) {
            super(context, resource, textViewResourceId, objects);
            this.models = objects;
            this.type = type;
        }

        /**
         * Compares with the picker's current text, and position is not used. With duplicate
         * entries, every equal row matches; for example, choosing "Ba Đình" checks all ten of its
         * rows.
         */
        boolean isItemSelected(String item, int itemPosition) {// phai vga vao type
            if (type == TYPE_tinhthanh) {
                return item.equals(tvChontinhthanh.getText() + "");
            } else
                return item.equals(tvChonquanhuyen.getText() + "");

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The superclass inflates the row and puts the string into R.id.textview. The icons
            // are set here on top.
            View item = super.getView(position, convertView, parent);
            ImageView ivIcon = (ImageView) item.findViewById(R.id.imageview_left);
            ivIcon.setImageResource(R.drawable.cell_location);

            ImageView ivSelected = (ImageView) item.findViewById(R.id.imageview_right);
            ivSelected.setImageResource(R.drawable.cell_selected);

            // Visibility is set in both branches because recycled rows can arrive with a check
            // from another item.
            if (isItemSelected(models.get(position), position)) {
                ivSelected.setVisibility(View.VISIBLE);
            } else {
                ivSelected.setVisibility(View.GONE);
            }
            return item;
        }

        /**
         * Walks sections from the requested one down to 1 and returns the first row whose first
         * character matches that letter, ignoring case. Section 0 ('#') is never matched, so it
         * falls through to 0. For example, 'Q' (index 17) returns 2, the first "Quảng Ninh". 'R'
         * (18) has no match, so it drops to 'Q' and also returns 2.
         */
        @Override
        public int getPositionForSection(int section) {
            // If there is no item for current section, previous section will be
            // selected

            for (int i = section; i >= 0; i--) {
                for (int j = 0; j < getCount(); j++) {
                    if (i != 0) {
                        String item = getItem(j);

                        if (String.valueOf(mSections.charAt(i)).equalsIgnoreCase(item.charAt(0) + "")) {
                            return j;
                        }
                    }
                }
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Every position reports section 0.
            return 0;
        }

        @Override
        public Object[] getSections() {
            // One single-character label per character of mSections, in the same order.
            String[] sections = new String[mSections.length()];
            for (int i = 0; i < mSections.length(); i++)
                sections[i] = String.valueOf(mSections.charAt(i));
            return sections;
        }
    }

    /**
     * Filters the chosen list in place by case-insensitive substring. An empty filter keeps
     * everything, and later searches only see what earlier ones kept. For example, "ninh" leaves
     * the ten "Quảng Ninh" entries, and a following "hà" finds none of the removed "Hà Nội" rows.
     */
    void doSearch(String filter, int type) {
        if (type == TYPE_tinhthanh) {
            ArrayList<String> kqs = new ArrayList<String>();
            for (String item : dataTinhthanhs) {
                if (item.toLowerCase().contains(filter.toLowerCase())) {
                    kqs.add(item);
                }
            }
            // Clear and addAll keep the same list object that the adapter holds, so
            // notifyDataSetChanged shows the result. Assigning a new list would leave the adapter
            // on the old one.
            dataTinhthanhs.clear();
            dataTinhthanhs.addAll(kqs);
            adapterTinhthanh.notifyDataSetChanged();
        } else if (type == TYPE_quanhuyen) {
            ArrayList<String> kqs = new ArrayList<String>();
            for (String item : dataQuanhuyens) {
                if (item.toLowerCase().contains(filter.toLowerCase())) {
                    kqs.add(item);
                }
            }
            dataQuanhuyens.clear();
            dataQuanhuyens.addAll(kqs);
            adapterQuanhuyen.notifyDataSetChanged();
        }
    }

}
