/*
 * Draws one square photo slot for the repair form. The slot has two states: an add state with a
 * camera icon and an optional "发照片" label, and an image state that shows a stored or remote
 * picture. A translucent overlay sits over the image and is shown only in image state. The form
 * shows it after a photo is added and hides it when the upload is reported done. isAdd records the
 * current state, and the form uses it to route taps.
 */
package com.android.silin.baoxiu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

import com.android.silin.App;
import com.android.silin.CercleRadusImageVIew;
import com.android.silin.ui.feedback.ImageManager;
import com.veldelor.single.R;
import com.umeng.fb.util.Log;

public class ImageLoadView extends BaseRelativeLayout{
    public CercleRadusImageVIew imageView;
    ImageView delete;
    View bg;
    TextView tv;
    public String path;
    /**
     * Sizes come from the inherited i() scaling helper, and the image, label and overlay share the
     * same square side.
     */
    int defaultSize = i(230);
    private int imageSize = i(230);
    boolean isAdd = false;
    private Context context;

    public ImageLoadView(Context context) {
        super(context);
        init();
    }

    private void init() {
        imageView = new CercleRadusImageVIew(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(ImageLoadView.this, imageView, imageSize, imageSize);
        Log.e("Info","---iw---"+imageSize);
        tv = new TextView(getContext());
        tc(tv, COLOR_TEXT);
        ts(tv, SIZE_TEXT);
        addView(ImageLoadView.this, tv, -2, imageSize);
        setTopAlign(imageView, tv);
        setRight(imageView, tv);
        setLeftMarginR(tv, p);
        tv.setText("发照片");
        tv.setGravity(Gravity.CENTER);
        bg = new View(getContext());
        setTopAlign(imageView, bg);
        bg.setBackgroundColor(COLOR_BG_TB);
        addView(ImageLoadView.this, bg, imageSize, imageSize);
        hideBg();
        showAdd(false);
    }

    public void showImage() {
        // Paths starting with "http" load remotely. Anything else is treated as an ImageManager
        // key. path must be set before this call.
        if(path.startsWith("http")){
            App.loadImage(path, imageView);
        }else{
            ImageManager.get().show(imageView, path);
        }
        imageView.setBackgroundResource(0);
        setPadding(imageView, 0);
        isAdd = false;
        hide(tv);
    }

    public void showAdd(boolean isUploaded) {
        isAdd = true;
        hide(bg);
        // The large padding shrinks the camera icon inside the bordered square.
        setPadding(imageView, i(100));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.icon_camer);
        imageView.setBackgroundResource(R.drawable.labrary_solid_bg_stroke_linedeep_corners2);
        // True hides the label, which the form passes for every add slot except the first.
        if(isUploaded){
            hide(tv);
        }else{
            show(tv);
        }
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void showBg() {
        // The overlay is never shown while the slot is in add state.
        if (!isAdd) {
            show(bg);
        }
    }

    public void hideBg() {
        hide(bg);
    }

    public void setDeleteListener(OnClickListener l) {
        if (l != null) {
            delete.setOnClickListener(l);

        }
    }

}
