/*
 * Builds the second identity-check screen as one view tree: a title, a masked phone number whose
 * '*' positions become one-digit input boxes, a list of identity choices with check marks, and a
 * submit button, all inside a scroll view. The constructor stores type, tel and isXiezilou before
 * calling initView, because initView reads all three. The digit boxes and fixed digit texts share
 * elistAll, which getTel reads back in order to rebuild the full number. checkMap and checkPro
 * hold the check-mark state for the identity choices.
 */
package com.android.silin.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

import com.android.silin.ui.view.TitleView;
import com.belvirix.lst.activity.R_Verify1Activity;
import com.veldelor.single.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房主认证第2步
 *
 *
 */
@SuppressLint("ClickableViewAccessibility") public class R_Verify2UI extends BaseRelativeLayout {

    /**
     * Vertical content column inside the scroll view; every section is appended to it in order.
     */
    public LinearLayout clayout;
    public TextView button;
    /**
     * Check-mark image for each identity choice, keyed by the same number passed to createItem and
     * setSelected.
     */
    Map<Integer, ImageView> checkMap;

    /**
     * Key of the chosen identity; kept equal to the last argument of setSelected(int).
     */
    public int checkPro = 0;
    /**
     * Only the editable digit boxes, in screen order; each box's own index in this list drives its
     * focus moves.
     */
    List<EditText> elist;// 数字输入框
    /**
     * Fixed digit texts and digit boxes in screen order, read by getTel; the "-" separators are
     * not added.
     */
    List<EditText> elistAll;// 全部
    String tel;
    int type;// 类型
    boolean isXiezilou;// 写字楼
    public R_Verify2UI(Context context, int type, String tel,        boolean isXiezilou) {
        super(context);
        this.type = type;
        this.tel = tel;
        this.isXiezilou = isXiezilou;
        initView();
    }

    /**
     * Joins the texts in screen order and strips spaces, which removes the separators added
     * between fixed digits and the trailing padding. Example: tel "138****5678" gives "1 3 8",
     * four digits and "5 6 7 8      ", which becomes "138" plus the typed digits plus "5678".
     */
    public String getTel() {// 获取电话
        String str = "";
        for (int i = 0; i < elistAll.size(); i++) {
            EditText editText = elistAll.get(i);
            str += editText.getText().toString();
        }
        str = str.replace(" ", "");
        return str;
    }

    @SuppressLint("UseSparseArrays")
    public void initView() {
        setBackgroundColor(COLOR_BG_GRAY);
        // The root layout takes focus itself, so no field holds focus as soon as the screen opens.
        setFocusableInTouchMode(true);
        requestFocus();

        TitleView titleView = new TitleView(getContext());
        // Type 0 is registration, whose title shows R_Verify1Activity.regist_count on both sides
        // of the slash.
        if (type == 0)
            titleView.setText("注册（" + R_Verify1Activity.regist_count + "/" + R_Verify1Activity.regist_count + "）");
        else
            titleView.setText("身份认证（2/2）");
        addView(this, titleView, -1, -2);

        ScrollView sv = new ScrollView(getContext());
        setBelow(titleView, sv);
        addView(this, sv, -1, -1);

        clayout = new LinearLayout(getContext());
        setVertical(clayout);
        sv.addView(clayout, -1, -1);

        if (isXiezilou) {
            createTitleItem(clayout, "请输入验证信息");
        } else {
            createTitleItem(clayout, "请补全房主在物业预留的手机号");
        }
        // Must run after clayout exists, because createTelItem adds its row directly to clayout.
        createTelItem();
        createShortLine(clayout);

        createTitleItem(clayout, "请选择您的身份");
        // Created before any createItem call, since each item registers its check image here.
        checkMap = new HashMap<Integer, ImageView>();
        if (isXiezilou) {
            addView(clayout, createItem(1, "我是管理员"));
            createShortLine(clayout);

            addView(clayout, createItem(4, "我是员工"));
            createShortLine(clayout);
            // Office mode starts with key 1 selected; the residential branch below starts with key
            // 3.
            setSelected(1);
        } else {
            addView(clayout, createItem(1, "房产证在我名下"));
            createShortLine(clayout);

            addView(clayout, createItem(2, "我是房主家属"));
            createShortLine(clayout);

            addView(clayout, createItem(3, "我是租客"));
            createShortLine(clayout);
            setSelected(3);
        }
        // 提交认证
        button = createButton("提交认证");
        setLeftMarginL(button, SIZE_PADDING);
        setRightMarginL(button, SIZE_PADDING);
        setTopMarginL(button, SIZE_PADDING * 3 / 2);
        addView(clayout, button, -1, SIZE_ITEM_SMALL_HIGHT);

    }

    private View createItem(final int i, String str) {// 我是 item

        RelativeLayout rlayout = new RelativeLayout(getContext());
        rlayout.setBackgroundColor(Color.WHITE);
        int wCheck = i(140);// 打钩区域宽度

        TextView tv = new TextView(getContext());// 文字
        ts(tv, SIZE_TEXT);
        tc(tv, COLOR_TEXT_DEEP);
        tv.setText(str);
        setLeftMarginR(tv, wCheck);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        addView(rlayout, tv, -1, SIZE_ITEM_HIGHT);

        int wIcon = i(64);// 打钩本身宽度
        int hIm = SIZE_ITEM_HIGHT;
        ImageView checkimageView = new ImageView(getContext());
        checkimageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Equal padding on each side centres a wIcon-sized tick in the wCheck × SIZE_ITEM_HIGHT
        // cell; the horizontal inset is i(140)/2 - i(64)/2.
        checkimageView.setPadding(wCheck / 2 - wIcon / 2, hIm / 2 - wIcon / 2, wCheck / 2 - wIcon / 2, hIm / 2 - wIcon / 2);
        addView(rlayout, checkimageView, wCheck, SIZE_ITEM_HIGHT);
        checkMap.put(i, checkimageView);

        rlayout.setOnClickListener(new OnClickListener() {// 点击item
            @Override
            public void onClick(View v) {
                // Clicking the row that is already selected does nothing.
                if (i != checkPro)
                    setSelected(i);
            }
        });
        return rlayout;
    }

    /**
     * Records the choice and redraws every check mark so exactly the key i shows as on; a key not
     * in checkMap leaves all marks off.
     */
    public void setSelected(int i) {// 设置打钩
        checkPro = i;
        for (int k : checkMap.keySet()) {
            setSelected(k, k == i);
        }
    }

    public void setSelected(int i, boolean ischeck) {
        // Keys without an image are ignored.
        ImageView checkimageView = checkMap.get(i);
        if (checkimageView != null) {
            if (ischeck) {
                checkimageView.setImageResource(R.drawable.checkbox_on);
            } else {
                checkimageView.setImageResource(R.drawable.checkbox_normal);
            }
        }
    }

    /**
     * Walks tel one character at a time. Runs of plain characters collect in tstr, separated by
     * spaces. At each '*', a pending run is flushed as fixed text; with nothing pending, a "-"
     * separator is added instead. Then a digit box is added. So "138****5678" gives text, box,
     * then dash and box three times, then the tail.
     */
    @SuppressLint("UseSparseArrays") private View createTelItem() {// 输入电话item
        elistAll = new ArrayList<EditText>();

        LinearLayout layout = new LinearLayout(getContext());
        layout.setBackgroundColor(COLOR_BG);
        addView(clayout, layout, -1, i(240));
        layout.setGravity(Gravity.CENTER);

        String tstr = "";
        for (int i = 0; i < tel.length(); i++) {
            char ch = tel.charAt(i);
            if (ch == '*') {
                if (!TextUtils.isEmpty(tstr)) {
                    createNumText(tstr, layout);
                    tstr = "";
                } else {
                    create_Text(layout);
                }
                createNumEdit(layout);
            } else {
                if (!TextUtils.isEmpty(tstr))
                    tstr += " ";
                tstr += ch;
            }
        }

        if (!TextUtils.isEmpty(tstr)) {
            // The tail is padded with spaces; getTel strips them again.
            createNumText(tstr + "      ", layout);
        }
        return layout;
    }

    private View createNumEdit(LinearLayout layout) {
        if (elist == null)
            elist = new ArrayList<EditText>();

        // Position of this box in elist, captured for the focus listeners below.
        final int index = elist.size();
        final EditText textview = createEditText();
        elistAll.add(textview);
        elist.add(textview);
        textview.setGravity(Gravity.CENTER);
        textview.setInputType(InputType.TYPE_CLASS_PHONE);
        // One character per box.
        textview.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1), });
        textview.setBackgroundResource(R.drawable.labrary_solid_bg_stroke_main);
        tc(textview, COLOR_TEXT_DEEP);
        ts(textview, SIZE_TEXT_BIG);
        addView(layout, textview, i(100), i(150));

        textview.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int key, KeyEvent event) {
                try {
                    // Delete on an empty box moves focus to the previous box. For the first box
                    // index - 1 is -1, get throws, and the catch leaves focus unchanged.
                    if (key == KeyEvent.KEYCODE_DEL && TextUtils.isEmpty(textview.getText()) && event.getAction() == KeyEvent.ACTION_DOWN) {
                        EditText textview = elist.get(index - 1);
                        textview.requestFocus();
                    }
                } catch (Exception e) {
                }
                // Returning false lets the key event continue, so normal deletion still happens in
                // a non-empty box.
                return false;
            }
        });
        textview.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Any entered digit moves focus to the next box. After the last box get throws
                    // and the catch leaves focus in place.
                    if (!TextUtils.isEmpty(textview.getText())) {
                        EditText textview = elist.get(index + 1);
                        textview.requestFocus();
                    }
                } catch (Exception e) {
                }
            }
        });
        return textview;
    }

    private View create_Text(LinearLayout layout) {
        RelativeLayout rlayout = new RelativeLayout(getContext());
        addView(layout, rlayout, -2, -2);

        // The "-" separator is not added to elistAll, so getTel never includes it.
        EditText textview = createEditText();
        textview.setBackgroundColor(Color.WHITE);
        textview.setGravity(Gravity.CENTER);
        tc(textview, COLOR_TEXT_DEEP);
        ts(textview, SIZE_TEXT_BIG);
        textview.setText("-");
        addView(rlayout, textview, i(36), i(150));

        View v = new View(getContext());
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        v.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The overlay consumes every touch, so the text underneath cannot be focused or
                // edited.
                return true;
            }
        });
        // The overlay is pinned to all four edges of the text so it covers exactly that text.
        setLeftAlign(textview, v);
        setRightAlign(textview, v);
        setTopAlign(textview, v);
        setBottomAlign(textview, v);
        addView(rlayout, v, -1, -1);

        return rlayout;
    }

    private View createNumText(String d, LinearLayout layout) {
        RelativeLayout rlayout = new RelativeLayout(getContext());
        addView(layout, rlayout, -2, -2);

        EditText textview = createEditText();
        // Added so getTel can read the fixed digits; the order of these calls against
        // createNumEdit fixes the digit order.
        elistAll.add(textview);
        textview.setBackgroundColor(Color.WHITE);
        textview.setGravity(Gravity.CENTER);
        tc(textview, COLOR_TEXT_DEEP);
        ts(textview, SIZE_TEXT_BIG);
        textview.setText(d);
        addView(rlayout, textview, -2, i(150));

        View v = new View(getContext());
        v.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        v.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        if (isXiezilou) {
            v.setBackgroundColor(Color.WHITE);
        }
        setLeftAlign(textview, v);
        setRightAlign(textview, v);
        setTopAlign(textview, v);
        setBottomAlign(textview, v);
        addView(rlayout, v, -1, -1);

        return rlayout;
    }

    // 新建 输入 item
    @Override
    public EditText createEditItem(LinearLayout clayout, String str, String hint) {
        // Label and input share a single row: the label gets a fixed i(320) width, and the input
        // fills the rest.
        LinearLayout elayout = new LinearLayout(getContext());
        elayout.setPadding(SIZE_PADDING, 0, SIZE_PADDING, 0);
        addView(clayout, elayout, -1, SIZE_ITEM_SMALL_HIGHT);
        elayout.setBackgroundColor(COLOR_BG);

        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        ts(textView, SIZE_TEXT);
        tc(textView, COLOR_TEXT_DEEP);
        addView(elayout, textView, i(320), -1);
        textView.setText(str);
        textView.setSingleLine();

        EditText edit = createEditText();
        edit.setSingleLine();
        edit.setHint(hint);
        addView(elayout, edit, -1, SIZE_ITEM_SMALL_HIGHT);
        return edit;
    }

    // 选择 item
    @Override
    public View[] createItem(LinearLayout clayout, String str, String hint, OnClickListener l) {
        // Returns the clickable row and the value text at indices 0 and 1, so the caller can
        // attach behaviour to the row and later set the value.
        View[] views = new View[2];
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setBackgroundColor(COLOR_BG);
        layout.setPadding(SIZE_PADDING, 0, SIZE_PADDING, 0);
        layout.setOnClickListener(l);
        addView(clayout, layout, -1, SIZE_ITEM_SMALL_HIGHT);

        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        ts(textView, SIZE_TEXT);
        tc(textView, COLOR_TEXT_DEEP);
        textView.setText(str);
        addView(layout, textView, i(320), -1);

        TextView text = new TextView(getContext());
        text.setSingleLine();
        text.setGravity(Gravity.CENTER_VERTICAL);
        ts(text, SIZE_TEXT);
        tc(text, COLOR_TEXT_DEEP);
        // The value text sits to the right of the label and takes the remaining width.
        setRight(textView, text);
        setLeftMarginR(text);
        text.setHintTextColor(COLOR_TEXT_LIGHT);
        text.setHint(hint);
        addView(layout, text, -1, -1);

        views[0] = layout;
        views[1] = text;
        return views;
    }

}
