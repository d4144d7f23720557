/*
 * Builds the repair-request form: name and phone fields, a description box, four photo slots and a
 * charge-standard row. A submit button hands the fields to the upload task. The ilist slots are
 * kept in the same order as the children of alayout_1, and add_p marks the slot that shows the
 * camera button. Photos arrive through onActivityResult, from either the gallery picker or the
 * camera. Each photo is saved with ImageManager under a time-based key, passed to the task, and
 * shown in the slot that was clicked. Deleting a photo removes its slot and appends a fresh hidden
 * one, so there are always four.
 */
package com.android.silin.baoxiu;

import com.android.silin.AppContext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;

import com.android.silin.Constant;
import com.android.silin.ui.feedback.ImageManager;
import com.android.silin.ui.view.TitleView;
import com.belvirix.lst.activity.PicHuaDongActivity;
import com.veldelor.single.R;
import com.lanrilor.util.BitmapUtils;
import com.lanrilor.util.ZDevDeviceInfoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BaoXiu_UI extends BaseRelativeLayout {
    /**
     * Created with the view on the constructing thread, so runnables posted from the network
     * thread change rel_layout on that thread.
     */
    private Handler handler = new Handler();
    EditText e_tel, e_name, e_desc;
    RelativeLayout blayout;
    LinearLayout clayout;
    TextView button;
    private String filePath;
    private AlertDialog dialog;
    /**
     * Number of images the gallery picker may return, recomputed on each gallery click.
     */
    private int selectedImgCount;
    private List<String> imgSelectedUrl = new ArrayList<>();
    private ArrayList<String> mSelectPath;
    /**
     * Slot tapped while in add state (target for new images) and slot tapped while showing an
     * image (target for deletion).
     */
    private ImageLoadView clickedImgView_upload, clickedImgView_delete;
    private RelativeLayout rel_layout;
    /**
     * Index in ilist of the slot currently acting as the add button.
     */
    int add_p;
    int p = SIZE_PADDING;
    /**
     * The four photo slots in display order. Removals are always followed by appending a new slot,
     * so the size stays four.
     */
    List<ImageLoadView> ilist = new ArrayList<>(4);
    BaiXiu_UploadTask task = new BaiXiu_UploadTask(this);
    LinearLayout alayout_1;
    /**
     * Request code for the gallery picker. onActivityResult treats any other request code as a
     * camera result.
     */
    public int IMAGE_CODE = 0;
    private String url;
    public final int CAPTURE_CODE = 1;

    public BaoXiu_UI(Context context) {
        super(context);
        init();
    }

    private void init() {
        setBackgroundColor(COLOR_BG_GRAY);
        TitleView titleView = new TitleView(getContext());
        addView(titleView, -1, -2);
        titleView.setText("报修");
        clayout = new LinearLayout(getContext());
        setVertical(clayout);
        addView(BaoXiu_UI.this, clayout, -1, -2);
        setBelow(titleView, clayout);
        setTopMarginR(clayout, p);
        initEdits();
        initDesc();
        initAdd();
        initChargeStandard();
        // Must run after initChargeStandard, which sets url and rel_layout used by the request
        // thread.
        getChargeStandard();
        initButton();
    }

    private void initAdd() {
        LinearLayout alayout = new LinearLayout(getContext());
        // The divider line is added to clayout after alayout, so it sits below the photo row.
        addView(clayout, alayout, -1, -2);
        alayout.setPadding(p / 2, p / 2, p / 2, p);
        alayout.setBackgroundColor(COLOR_BG);
        createLine(clayout);
        alayout_1 = new LinearLayout(getContext());
        addView(alayout, alayout_1, -1, -2);
        ImageLoadView i1 = new ImageLoadView(getContext());
        // Only the first slot starts visible. The others are hidden until showAdd or a refill
        // reveals them.
        addView(alayout_1, i1, -2, -2);
        ilist.add(i1);
        setLeftMarginL(i1, p / 2);
        ImageLoadView i2 = new ImageLoadView(getContext());
        addView(alayout_1, i2, -2, -2);
        setLeftMarginL(i2, p / 2);
        ilist.add(i2);
        hide(i2);
        ImageLoadView i3 = new ImageLoadView(getContext());
        addView(alayout_1, i3, -2, -2);
        setLeftMarginL(i3, p / 2);
        ilist.add(i3);
        hide(i3);
        ImageLoadView i4 = new ImageLoadView(getContext());
        addView(alayout_1, i4, -2, -2);
        setLeftMarginL(i4, p / 2);
        ilist.add(i4);
        hide(i4);
        // Makes slot 0 the add button, with the "发照片" label visible because the index is 0.
        showAdd(0);
    }

    private void initDesc() {
        createHighLine(clayout);
        createLine(clayout);
        e_desc = createEditText();
        setPadding(e_desc, p);
        addView(clayout, e_desc, -1, -2);
        e_desc.setLines(8);
        // Caps the description at 200 characters, and setLines(8) gives the box a fixed eight-line
        // height.
        e_desc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        e_desc.setBackgroundColor(COLOR_BG);
        e_desc.setHint("报修详情");
        e_desc.setGravity(Gravity.TOP);
    }

    private void initChargeStandard() {
        String appid = Constant.app_id;
        String community_guid = Constant.getCommunity_guid();
		// Page address is the fee-page base string, then the app id, then "_index.html", with the
		// community guid as a query parameter.
		url = AppContext.get().getString(R.string.url_fee_page) + appid + "_index.html?community_guid=" + community_guid;
        // Inflated with no parent, then appended to clayout as the last item of the form.
        rel_layout = (RelativeLayout) inflate(getContext(), R.layout.baoxiu_charge_standard, null);
        clayout.addView(rel_layout);
        rel_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BaoXiu_ChargeStandardActivity.class);
                intent.putExtra("chargestandard", url);
                getContext().startActivity(intent);
            }
        });
    }

    private void getChargeStandard() {//报修收费标准
        // Runs the GET off the calling thread. Only the view change is posted back through
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("Info", "----执行网络请求--" + url);
                HttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                try {
                    HttpResponse rsp = client.execute(httpGet);
                    int dataResult = rsp.getStatusLine().getStatusCode();
                    Log.e("Info", "----获取报修收费标准成功--dataResult--" + dataResult);
                    // A 200 response shows the row and any other status hides it. If the request
                    // throws, the row keeps its inflated visibility.
                    if (dataResult == 200) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                rel_layout.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                rel_layout.setVisibility(View.GONE);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    private void initButton() {
        blayout = new RelativeLayout(getContext());
        blayout.setBackgroundColor(COLOR_BG);
        // Pinned to the parent's bottom, independent of clayout, so the button bar stays at the
        // bottom of the view.
        setBottomAlignParentR(blayout);
        addView(BaoXiu_UI.this, blayout, -1, -2);
        button = createButton("完成");
        setRightAlignParentR(button);
        addView(blayout, button, i(360), SIZE_ITEM_SMALL_HIGHT);
        button.setBackgroundDrawable(UIUtil.createSelectorByColor(COLOR_MAIN_BLUE, COLOR_MAIN_BLUE_PRESSED));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ok();
            }
        });
        View line = new View(getContext());
        line.setBackgroundColor(COLOR_LINE_DEEP);
        // One-pixel divider across the top of the button bar.
        addView(blayout, line, -1, 1);
    }

    private void initEdits() {
        createLine(clayout);
        e_name = createEditItem(clayout, "联系人    ：", "");
        createLine(clayout);
        e_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        e_tel = createEditItem(clayout, "联系电话：", "");
        createLine(clayout);
        e_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        // Prefills the phone field with the stored mobile number when one is set.
        if (Constant.getMobile() != null) {
            e_tel.setText(Constant.getMobile());
        }
    }

    /**
     * Checks name, then phone, then description, and toasts for the first empty one. Only when all
     * three are non-blank after trim does the task receive them.
     */
    private void ok() {
        String name = e_name.getText().toString().trim();
        String tel = e_tel.getText().toString().trim();
        String desc = e_desc.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            toast("请输入联系人！");
        } else if (TextUtils.isEmpty(tel)) {
            toast("请输入联系电话！");
        } else if (TextUtils.isEmpty(desc)) {
            toast("请输入报修详情！");
        } else {
            task.ok(name, tel, desc);
        }
    }

    /**
     * Indexes past the last slot (for example 4 after all four are filled) do nothing, so the add
     * button disappears when the row is full.
     */
    private void showAdd(int p) {
        if (p < ilist.size()) {
            add_p = p;
            final ImageLoadView ilv = ilist.get(p);
            // Slot 0 keeps the "发照片" label. Later add slots show only the camera icon.
            if (add_p > 0) {
                ilv.showAdd(true);
            } else {
                ilv.showAdd(false);
            }
            show(ilv);
            // The listener reads isAdd at click time, so the same slot opens the picker dialog or
            // the preview depending on its current state.
            ilv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((ImageLoadView) v).isAdd) {
                        clickedImgView_upload = (ImageLoadView) v;
                        showPopoPhone();
                    } else {
                        clickedImgView_delete = (ImageLoadView) v;
                        showBig(((ImageLoadView) v).path);
                    }
                }
            });
        }
    }

    public void showBig(String path) {
        // The preview activity reads this static listener for its right-hand button, which deletes
        // the slot saved in clickedImgView_delete.
        PicHuaDongActivity.right_listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAndUpdate();
            }
        };
        Intent intent = new Intent();
        intent.setClass(getContext(), PicHuaDongActivity.class);
        ArrayList<String> data = new ArrayList<String>();
        // Only filled slots go into the preview list, so a path's position counts filled slots
        // only. With slots [a, b, empty, empty] and path b, the position is 1.
        for (int i = 0; i < ilist.size(); i++) {
            if (ilist.get(i).path != null) {
                data.add("imageManager://" + ilist.get(i).path);
            }
        }
        for (int i = 0; i < data.size(); i++) {
            if (("imageManager://" + path).equals(data.get(i))) {
                intent.putExtra("position", i);
            }
        }
        intent.putStringArrayListExtra("picList", data);
        startActivity(intent);
    }

    /**
     * After a delete the add button moves to the first slot without a path.
     */
    public void onDelete(String path) {
        // Removes the key from the task first, then drops every slot whose path equals it and
        // appends a blank hidden slot to keep four.
        task.delete(path);
        for (int i = 0; i < ilist.size(); i++) {
            if (ilist.get(i).path != null) {
                if (ilist.get(i).path.equals(path)) {
                    alayout_1.removeView(ilist.remove(i));
                    ImageLoadView i2 = new ImageLoadView(getContext());
                    addView(alayout_1, i2, -2, -2);
                    setLeftMarginL(i2, p / 2);
                    ilist.add(i2);
                    hide(i2);
                    add_p = 0;
                    // Scans to the first slot without a path. If all four are filled, add_p
                    // reaches 4 and showAdd does nothing.
                    while (add_p < ilist.size() && ilist.get(add_p).path != null) {
                        add_p++;
                    }
                    showAdd(add_p);
                }
            }
        }

    }

    /**
     * Returns the smaller rounded ratio of source to target size. A 2000x1500 image with a 500x375
     * target gives ratios 4 and 4, so every fourth pixel is kept. A source within both bounds
     * gives 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    private void showPopoPhone() {
        // The temp file path is chosen once and reused for every capture. External cache is used
        // when an SD card is reported, and the internal cache otherwise, including when the
        // external lookup throws.
        if (filePath == null) {
            if (ZDevDeviceInfoUtils.ExistSDCard()) {
                try {
                    filePath = getContext().getExternalCacheDir().getAbsolutePath() + "temp";
                } catch (Exception e) {
                }
            }
            if (filePath == null) {
                filePath = getContext().getCacheDir().getAbsolutePath() + "temp";
            }
        }
        dialog = new AlertDialog.Builder(getContext()).create();
        dialog.show();
        Window window = dialog.getWindow();
        View view = inflate(R.layout.pop_pone_2);
        view.findViewById(R.id.layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's window interact with the input method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        final Button pic_btn_xc = (Button) window.findViewById(R.id.pic_btn_xc);
        final Button pic_btn_pz = (Button) window.findViewById(R.id.pic_btn_pz);
        Button chooseOK_btn = (Button) window.findViewById(R.id.chooseOK_btn);
        TextView tv = (TextView) window.findViewById(R.id.text);
        // Counts visible slots that hold an image. With two images the text reads 4 - 2 = 2 photos
        // left.
        int count = 0;
        for (ImageLoadView ilv : ilist) {
            if (ilv.getVisibility() == VISIBLE && !ilv.isAdd) {
                count += 1;
            }
        }
        tv.setText("您还可以上传" + (4 - (count)) + "张照片");
        chooseOK_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        pic_btn_pz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent MyIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full-size picture to filePath. onActivityResult then reads
                // it from there, because the result intent carries no image in this case.
                MyIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
                getActivity().startActivityForResult(MyIntent, CAPTURE_CODE);
            }
        });

        pic_btn_xc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                selectedImgCount = 0;
                for (int i = 0; i < ilist.size(); i++) {
                    if (ilist.get(i).path != null) {
                        selectedImgCount += 1;
                    }
                }
                // Both branches give 4 minus the number of filled slots. For example, one filled
                // slot gives 3 and none gives 4.
                if (selectedImgCount == 0) {
                    selectedImgCount = 4;
                } else {
                    selectedImgCount = 4 - selectedImgCount;
                }
                Intent intent = new Intent(getContext(), MultiImageSelectorActivity.class);
                // 是否显示拍摄图片
                intent.putExtra("show_camera", false);
                // 最大可选择图片数量
                intent.putExtra("max_select_count", selectedImgCount);
                // 选择模式
                intent.putExtra("select_count_mode", 1);
                getActivity().startActivityForResult(intent, IMAGE_CODE);
            }
        });
    }

    private Bitmap baoxiuBitmap = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera result returns before any file is read. Other cancelled results reach
        // the null checks below.
        if (requestCode == CAPTURE_CODE && resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        try {
            if (requestCode == IMAGE_CODE) {
                // 返回多张照片的路径
                mSelectPath = data.getStringArrayListExtra("select_result");
                if (mSelectPath != null) {
                    // 图片list容器清除
                    imgSelectedUrl.clear();
                    for (String path_img : mSelectPath) {
                        // 显示图片的设置
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path_img, options);
                        // Integer division. A 400x300 image gives factor 1 and target 500x300, so
                        // the sample size is 1. A 2000x1500 image gives factor 0 and target height
                        // 0, so the height ratio rounds to Integer.MAX_VALUE and the width ratio
                        // of 4 is used.
                        int scalefactor = 500 / options.outWidth;
                        int height = scalefactor * options.outHeight;
                        options.inSampleSize = calculateInSampleSize(options, 500, height);
                        options.inJustDecodeBounds = false;
                        // The decoded bitmap only checks that the file is readable. It is recycled
                        // right after, and ImageManager saves from the original path.
                        baoxiuBitmap = BitmapFactory.decodeFile(path_img, options);
                        int degress = BitmapUtils.readPictureDegree(path_img);
                        if (degress != 0) {
                            baoxiuBitmap = BitmapUtils.rotateBitmap(baoxiuBitmap, degress);
                        }
                        if (baoxiuBitmap != null) {
                            String key = System.currentTimeMillis() + ".jpg";
                            ImageManager.get().save(path_img, key);
                            imgSelectedUrl.add(key);
                            baoxiuBitmap.recycle();
                            baoxiuBitmap = null;
                        }
                    }
                    // Several picks fill consecutive slots at once. A single pick goes through
                    // onUpload. If no image decoded, get(0) throws and the catch below ends the
                    // method.
                    if (mSelectPath.size() > 1 && imgSelectedUrl != null && imgSelectedUrl.size() > 0) {
                        uploadMoreImgOnce(imgSelectedUrl);
                    } else {
                        if (imgSelectedUrl != null && imgSelectedUrl.get(0) != null) {
                            onUpload(imgSelectedUrl.get(0));
                        }
                    }
                }
            } else {
                // 当使用拍照上传时，获取的data为空，其他情况下data均包含图片信息
                if (data == null) {
                    // 显示图片的设置
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(new File(filePath).getAbsolutePath(), options);
                    int scalefactor = 500 / options.outWidth;
                    int height = scalefactor * options.outHeight;
                    options.inSampleSize = calculateInSampleSize(options, 500, height);
                    options.inJustDecodeBounds = false;
                    baoxiuBitmap = BitmapFactory.decodeFile(new File(filePath).getAbsolutePath(), options);
                    int degress = BitmapUtils.readPictureDegree(filePath);
                    if (degress != 0) {
                        baoxiuBitmap = BitmapUtils.rotateBitmap(baoxiuBitmap, degress);
                    }
                }
                // Runs only when the capture branch decoded a bitmap. A non-null data intent
                // leaves baoxiuBitmap null from the last recycle, so nothing is added.
                if (baoxiuBitmap != null) {
                    String key = System.currentTimeMillis() + ".jpg";
                    ImageManager.get().save(new File(filePath).getAbsolutePath(), key);
                    onUpload(key);
                    baoxiuBitmap.recycle();
                    baoxiuBitmap = null;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Matches views by getId(). Each slot gets its own id when it is added (setViewId), so only
     * the clicked slot gets the key.
     */
    public void onUpload(String key) {
        // Every slot whose id equals the clicked slot's id gets the key, shows it with the upload
        // overlay, and moves the add button one slot to the right.
        for (ImageLoadView imgView : ilist) {
            if (clickedImgView_upload != null && clickedImgView_upload.getId() == imgView.getId()) {
                task.add(key);
                imgView.path = key;
                imgView.showImage();
                imgView.showBg();
                showAdd(add_p + 1);
            }
        }
    }

    int currentIndex;
    private int shouldShowImg_Index;

    /**
     * Fills slots from the clicked slot's position onward, then redraws the row. Slots before the
     * first empty one show their images, and that first empty slot becomes the add button.
     */
    private void uploadMoreImgOnce(final List<String> mSelectedImgPath) {
        for (int i = 0; i < alayout_1.getChildCount(); i++) {
            if (clickedImgView_upload != null && alayout_1.getChildAt(i).getId() == clickedImgView_upload.getId()) {
                currentIndex = i;
            }
        }
        for (final String imgPath : mSelectedImgPath) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each key is handed to the task on its own thread, so the order in which the
                    // task receives keys is not fixed.
                    task.add(imgPath);
                }
            }).start();
            // Only indices 0 to 3 receive paths. Extra keys beyond the last slot still reach the
            // task but are not shown.
            if (currentIndex <= 3) {
                ilist.get(currentIndex).path = imgPath;
                currentIndex++;
            }
            // The child count of alayout_1 equals ilist's size, so the index is valid for both.
            for (int i = 0; i < alayout_1.getChildCount(); i++) {
                if ((ilist.get(i) == null || ilist.get(i).path == null)) {
                    shouldShowImg_Index = i;
                    showAdd(shouldShowImg_Index);
                    break;
                } else {
                    show(alayout_1.getChildAt(i));
                    ilist.get(i).showImage();
                }
            }
        }
    }

    public void deleteAndUpdate() {
        // Breaks right after removing, so the list is not iterated again after the change.
        for (ImageLoadView delImg : ilist) {
            if (clickedImgView_delete != null && clickedImgView_delete.getId() == delImg.getId()) {
                task.delete(delImg.path);
                ilist.remove(delImg);
                alayout_1.removeView(delImg);
                break;
            }
        }

        // Appends a hidden blank slot so the row keeps four slots after the removal.
        ImageLoadView i2 = new ImageLoadView(getContext());
        addView(alayout_1, i2, -2, -2);
        setLeftMarginL(i2, p / 2);
        ilist.add(i2);
        hide(i2);

        for (int i = 0; i < alayout_1.getChildCount(); i++) {
            if ((ilist.get(i) == null || ilist.get(i).path == null)) {
                shouldShowImg_Index = i;
                showAdd(shouldShowImg_Index);
                break;
            } else {
                show(alayout_1.getChildAt(i));
                ilist.get(i).showImage();
            }
        }
    }

    /**
     * Once the task reports this key as uploaded, the overlay is hidden on every slot that has a
     * path, not only the slot holding the key.
     */
    public void onUpSucceed(String key) {
        for (ImageLoadView ilv : ilist) {
            if (ilv.path != null) {
                if (task.isUped(key)) {
                    ilv.hideBg();
                }
            }
        }
    }

    public void onOk() {
        exitActivity();
    }

}
