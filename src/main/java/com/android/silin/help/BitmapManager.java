/*
 * Loads images into ImageViews with a shared in-memory cache. BitmapLoader.show binds the loader
 * to the view through its tag and checks the static bitmapMap, keyed by id. On a miss it shows a
 * placeholder and starts an HttpUtil request with itself as listener. onParse decodes and caches
 * the bytes off the main thread. onCompleted then shows the result only if the view is still bound
 * to an equal loader. onAppDestroy recycles the cached bitmaps and leaves bitmapMap null.
 */
package com.android.silin.help;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import cc.hj.android.labrary.utils.BitmapUtil;
import cc.hj.android.labrary.utils.HttpUtil;
import cc.hj.android.labrary.utils.LOG;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class BitmapManager {
    /**
     * Static and shared by all loaders. It is a ConcurrentHashMap because save2Map writes to it
     * from the network callback thread while show reads it.
     */
    public static ConcurrentHashMap<String, Bitmap> bitmapMap = new ConcurrentHashMap<String, Bitmap>();

    public static void onAppDestroy() {
        LOG.bt("当程序被销毁");
        // The field is set to null before recycling starts; each value is then passed to
        // BitmapUtil.recycled, and the detached map is emptied.
        ConcurrentHashMap<String, Bitmap> map = bitmapMap;
        bitmapMap = null;
        for (String id : map.keySet()) {
            BitmapUtil.recycled(map.get(id));
        }
        map.clear();
    }

    public static void onUI_destroy(String ui_id) {
    }

    public static class BitmapLoader implements HttpUtil.HttpLoadLister {

        public String ui_id;

        public Bitmap bitmap;
        public Bitmap loadingBitmap;
        public Bitmap errorBitmap;
        public boolean isRecycledWithUi;

        public int width;
        public int height;
        /**
         * 是否保存到文件
         */
        public boolean isSave2File = true;
        public boolean isLimit = true;

        public File file;
        public String filePath;

        public String url;
        public ImageView imageView;

        public BitmapLoader(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
            this.id = url;
        }

        /**
         * Does nothing when there is no imageView or when the view already carries a loader with
         * the same id, so two show calls for one url on one view start a single load.
         */
        public void show() {
            LOG.bt("加载并显示图片");
            if (null != imageView) {
                if (isImageViewBanded()) {
                    LOG.bt(" 这个图片正在显示或加载");
                } else {
                    imageView.setTag(this);
                    if (BitmapUtil.is(bitmap)) {
                        imageView.setImageBitmap(bitmap);
                    }
                    // Overwrites bitmap with the cached entry, which is null on a miss.
                    bitmap = bitmapMap.get(id);
                    LOG.test_1(" 内存" + bitmap);
                    if (BitmapUtil.is(bitmap)) {
                        LOG.bt(" 从内存加载并显示");
                        imageView.setImageBitmap(bitmap);
                    } else {
                        // An entry rejected by BitmapUtil.is is dropped from the map before
                        // reloading.
                        bitmapMap.remove(id);
                        if (BitmapUtil.is(loadingBitmap)) {
                            imageView.setImageBitmap(loadingBitmap);
                        }
                        // Tries the file when isSave2File is set, then the network. load4File
                        // returns false in this class, so the network path runs, and onLoadFaild
                        // is reached only when url is null.
                        boolean b = false;
                        if (isSave2File) {
                            b = load4File();
                        }
                        if (!b) {
                            b = load4Http();
                        }
                        if (!b) {
                            onLoadFaild();
                        }
                    }
                }
            }
        }

        // 内存缓存的键，默认为 url
        public String id;

        public boolean load4File() {
            boolean b = false;
            return b;
        }

        public void save2Map(Bitmap bt) {
            LOG.test_1("缓存到内存");
            bitmapMap.put(id, bt);
        }

        public void save2File(byte[] result) {

        }

        public void free() {
        }

        public Bitmap parse(byte[] result) throws Exception {
            Bitmap bt = BitmapFactory.decodeByteArray(result, 0, result.length);
            return bt;
        }

        /**
         * True when the view's tag is a BitmapLoader equal to this one by id. A view that has
         * since been rebound to another url fails this check and keeps its newer image.
         */
        public boolean isImageViewBanded() {
            boolean is = false;
            if (null != imageView) {
                Object oldObject = imageView.getTag();
                if (null != oldObject && oldObject instanceof BitmapLoader) {
                    BitmapLoader oldBL = (BitmapLoader) oldObject;
                    if (oldBL.equals(BitmapLoader.this)) {
                        is = true;
                    }
                }
            }
            return is;
        }

        public void onShow(Bitmap bt) {

            if (isImageViewBanded()) {
                imageView.setImageBitmap(bt);
                LOG.bt("  异步显示图片");
            }
        }

        /**
         * Returns true once a request is issued, not when it succeeds.
         */
        public boolean load4Http() {
            boolean b = false;
            LOG.bt("从网络加载Bitmap");
            if (null != url) {
                HttpUtil.request(url, null, false, this);
                b = true;
            }
            return b;
        }

        @Override
        public void onParse(byte[] result) throws Exception {
            LOG.bt(" 网络加载返回数据成功（非主线程）");
            Bitmap bitmap = parse(result);
            Bitmap b;
            b = parse(bitmap);
            if (b != bitmap) {
                bitmap.recycle();
            }
            BitmapLoader.this.bitmap = b;
            save2Map(bitmap);
            if (isSave2File) {
                save2File(result);
            }
        }

        /**
         * Post-processing hook; returning the same instance, as here, means onParse recycles
         * nothing.
         */
        public Bitmap parse(Bitmap bt) throws Exception {
            return bt;
        }

        @Override
        public void onCompleted(byte[] result) {
            // Shows the bitmap field set in onParse, and only if the view is still bound to this
            // loader.
            onShow(bitmap);
        }

        @Override
        public void onFaild(int id, String faildInfo) {
        }

        public void onLoadFaild() {
            if (isImageViewBanded() && BitmapUtil.is(errorBitmap)) {
                imageView.setImageBitmap(errorBitmap);
            }
        }

        @Override
        public boolean equals(Object o) {
            // Loaders are equal by id. A null id makes a loader unequal to everything, itself
            // included.
            boolean b = true;
            if (null == o || null == id) {
                b = false;
            } else {
                if (o == this) {

                } else {
                    if (o instanceof BitmapLoader) {
                        BitmapLoader obl = (BitmapLoader) o;
                        b = null != obl.id && obl.id.equals(id);
                    } else {
                        b = false;
                    }
                }
            }
            return b;
        }
    }
}
