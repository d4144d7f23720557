package com.android.silin.baoxiu_tianyueheng.activity;

import com.android.silin.AppContext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.hj.android.labrary.utils.MD5Util;

import com.android.silin.Constant;
import com.android.silin.baoxiu_tianyueheng.utils.JsonParser;
import com.android.silin.ui.feedback.ImageManager;
import com.belvirix.lst.activity.PicHuaDongActivity;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.veldelor.single.R;
import com.lanrilor.util.ZDevDeviceInfoUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CustomerServiceActivity extends Activity implements View.OnClickListener {
    /**
     * Request codes passed with the camera and album intents, so onActivityResult can tell a
     * capture from a pick.
     */
    private final int CAMERA_CODE = 288;
    private final int PHOTO_ALBUM_CODE = 211;
    private final String TAG = "CustomerServiceActivity";
    private ProgressBar progressId;
    private WebView chat_webviewId;
    /**
     * Output file for the camera, set by chooseImageWithType before the capture intent and read
     * back in onActivityResult. It keeps its previous value, null at first, when ExistSDCard() is
     * false or getExternalCacheDir() throws.
     */
    private String filePath;
    /**
     * Created with the activity on the main thread, so runnables that bridge calls post to it run
     * on the UI thread.
     */
    private Handler handler = new Handler();
    private SpeechRecognizer mIat;
    /**
     * True only when the page ended recording through endRecording; onResult uses it to choose
     * which page callback receives the final text.
     */
    private boolean manualStop;
    File imgFile;
    private List<String> picList;
    private List<String> locImgList;
    /**
     * Recognition segments keyed by their "sn" value. Insertion order is kept, so segments are
     * joined in the order they first arrived, and a repeated sn replaces its text without moving
     * it.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    private String urlUpload = Constant.newBaoXiuUrl+"/chime/api/v1/upload";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_service);
        // Views must be looked up before initWebView, which uses both the WebView and the progress
        // bar.
        findViews();
        locImgList = new ArrayList<>();
        // The page address comes from a string resource, read through the application context.
        String url = AppContext.get().getString(R.string.url_customer_service);
        initWebView(url);
        initXF();
    }

    private void findViews() {
        //标题栏
        TextView tv_main_back = (TextView)findViewById(R.id.tv_main_back);
        tv_main_back.setOnClickListener(this);
        progressId = (ProgressBar)findViewById(R.id.progressId);
        chat_webviewId = (WebView)findViewById(R.id.chat_webviewId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_main_back:
                finish();
                break;
        }
    }

    /**
     * Configures the WebView for a JavaScript page with no HTTP cache, registers the bridge, and
     * loads the URL. The progress bar is shown before loading and hidden by the chrome client once
     * progress reaches 100.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(String url) {
        WebSettings webSettings = chat_webviewId.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        // LOAD_NO_CACHE together with clearCache(true) below makes each visit fetch the page from
        // the network rather than from a stored copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        chat_webviewId.clearCache(true);
        chat_webviewId.destroyDrawingCache();
        // The page reaches the inner class's @JavascriptInterface methods as window.SiLinJSBridge.
        chat_webviewId.addJavascriptInterface(new SiLinJSBridge(), "SiLinJSBridge");
        progressId.setVisibility(View.VISIBLE);

        // load URL
        chat_webviewId.loadUrl(url);

        // Enabling web page to debug
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Remote WebView debugging needs API 19 and is turned on only when the app's
            // debuggable flag is set.
            WebView.setWebContentsDebuggingEnabled(true);
        }


        //显示网页加载进度条
        chat_webviewId.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.e(TAG, "---newProgress--"+newProgress);
                if (newProgress == 100) {
                    progressId.setVisibility(View.GONE);
                }
            }
        });

        chat_webviewId.setWebViewClient(new WebViewClient(){
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Log.e(TAG, "--setWebViewClient--shouldInterceptRequest--拦截前->" + request.getUrl()+"----------"+ ImageManager.getImageCacheDir());
                //根据url获取本地的路径
                String url = request.getUrl().toString();
                if(url.startsWith("slimage://")){
                    String fileName = url.substring(10, url.length()) + ".jpg";
                    //只允许读取缓存目录下的文件名,不允许包含路径分隔符
                    if (!fileName.equals(new File(fileName).getName())) {
                        return super.shouldInterceptRequest(view, request);
                    }
                    try {
                        File ff = ImageManager.get().getCacheFile(fileName);
                        // If the cached file is missing, FileInputStream throws, and the request
                        // falls through to default handling below.
                        FileInputStream fInputStream = new FileInputStream(ff);
                        BufferedInputStream bInputStream =  new BufferedInputStream(fInputStream);
                        WebResourceResponse response = new WebResourceResponse("image/jpg", "UTF-8", bInputStream);
                        Log.e(TAG, "--setWebViewClient--shouldInterceptRequest--拦截前-2-->" + ff.getAbsolutePath());
                        return response;
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, "--setWebViewClient--shouldInterceptRequest--拦截前-2-异常->" + e.getMessage());
                    }
                }
                Log.e(TAG, "--setWebViewClient--shouldOverrideUrlLoading--拦截后->" + request.getUrl());
                return super.shouldInterceptRequest(view, request);
            }
        });
    }

    /**
     * Creates the recognizer with no init listener and sets it up for Mandarin Chinese dictation.
     * mIat must exist before the page calls startRecording.
     */
    private void initXF() {
        mIat = SpeechRecognizer.createRecognizer(this, null);
        mIat.setParameter("domain", "iat");        // 设置听写引擎
        mIat.setParameter("language", "zh_cn");    // 设置语言
        mIat.setParameter("accent", "mandarin ");  // 设置语言区域
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick sends no JavaScript callback, so the page is left as it was.
        if (resultCode != RESULT_OK) {
            return;
        }

        if(requestCode == CAMERA_CODE){
            Bitmap baoxiuBitmap = compressImageFromFile(new File(filePath).getAbsolutePath());
            String md5Code = getMD5Code(baoxiuBitmap);
            Log.e(TAG, "---onActivityResult---相机---baoxiuBitmap--path->"+ md5Code);
            //保存到本地并得到md5Code
            ImageManager.get().save(new File(filePath).getAbsolutePath(),md5Code+".jpg");
            chat_webviewId.loadUrl("javascript:window.SiLinJSBridgeWeb.chooseImageSuccess('slimage://"+md5Code+"')");
            //开始异步上传图片
            sendRequest(md5Code+".jpg",locImgList,md5Code);
        }else if(requestCode == PHOTO_ALBUM_CODE){
            // The selector returns its paths under "select_result". chooseImageWithType limits it
            // to one picture, but every returned path goes through the same steps as a camera
            // photo.
            List<String> mSelectPath = data.getStringArrayListExtra("select_result");
            if (mSelectPath != null) {
                for(String path_img:mSelectPath){
                    Bitmap baoxiuBitmap = compressImageFromFile(path_img);
                    String md5Code = getMD5Code(baoxiuBitmap);
                    Log.e(TAG, "---onActivityResult---相册---md5Code--->" + md5Code);
                    //保存到本地并得到md5Code
                    ImageManager.get().save(path_img,md5Code+".jpg");
                    chat_webviewId.loadUrl("javascript:window.SiLinJSBridgeWeb.chooseImageSuccess('slimage://"+md5Code+"')");
                    //开始异步上传图片
                    sendRequest(md5Code+".jpg",locImgList,md5Code);
                }
            }
        }
    }

    /**
     * Names an image by its content. The bitmap is re-encoded as PNG, which is lossless, so the
     * quality value 100 has no effect, and MD5Util.encode turns those bytes into the cache file
     * name and slimage id. The bitmap is recycled here, so callers must not draw it afterwards.
     */
    private String getMD5Code(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        bitmap.recycle();//释放图片资源
        //原始数据
        byte[] b = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //md5Code
        String path = MD5Util.encode(b);
        return path;
    }

    @Override
    protected void onDestroy() {
        // Replaces the chat page with an empty one before the activity is torn down.
        chat_webviewId.loadUrl("about:blank");
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    private Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 480f;
        int be = 1;//be=1表示不缩放
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w <= h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;//设置缩放比例
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        newOpts.inPurgeable  = true;// 同时设置才会有效
        newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收

        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }

    private synchronized void sendRequest(final String imgPath, final List<String> locPath, final String locUrl){
        RequestParams paramsUpload = new RequestParams(urlUpload);
        paramsUpload.addHeader("X-Client-Id", Constant.getClint_id());
        paramsUpload.addHeader("X-App-Id",Constant.app_id);
        paramsUpload.addHeader("X-Token",Constant.getToken());
        paramsUpload.setMultipart(true);
        File f = ImageManager.get().getCacheFile(imgPath);
        paramsUpload.addBodyParameter("pic", f);
        Log.e(TAG, "---sendRequest--onWaiting-ffff---"+f.length());
        //上传服务器
        x.http().request(HttpMethod.POST, paramsUpload, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
                Log.e(TAG, "---sendRequest--onWaiting----");
            }

            @Override
            public void onStarted() {
                Log.e(TAG, "---sendRequest--onStarted----");
                chat_webviewId.loadUrl("javascript:window.SiLinJSBridgeWeb.uploadImageProgress('slimage://"+locUrl+"',"+0f+")");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Log.e(TAG, "---sendRequest--onLoading--total-->" + total+"---current-->"+current+"---isDownloading-->"+isDownloading);
                chat_webviewId.loadUrl("javascript:window.SiLinJSBridgeWeb.uploadImageProgress('slimage://"+locUrl+"',"+0.5+")");
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result.toString());
                    // getString throws when "url" is missing, so such a response ends in the
                    // catch, and the page gets neither success nor error.
                    String urlGetImg = json.getString("url");
                    if(urlGetImg!=null){
                        Log.e(TAG, "---sendRequest--onSuccess--url--" + urlGetImg);
                        chat_webviewId.loadUrl("javascript:window.SiLinJSBridgeWeb.uploadImageSuccess('slimage://"+locUrl+"')");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "---sendRequest----onError--" + ex.getMessage());
                chat_webviewId.loadUrl("javascript:window.SiLinJSBridgeWeb.uploadImageError('slimage://"+locUrl+"')");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * webview中的Js调用Android中的方法,应该使用内部类定义.
     */
    class SiLinJSBridge{

        /**
         * 选择图片
         * @param sourceType  0：拍照，1：从相册选择
         */
        @JavascriptInterface
        public void chooseImageWithType(int sourceType){
            // Bridge methods are called on a WebView thread, not the UI thread. The camera target
            // is recomputed on each call from the external cache directory, with "temp" appended
            // directly to the directory path and no separator.
            if (ZDevDeviceInfoUtils.ExistSDCard()) {
                try {
                    filePath = getExternalCacheDir().getAbsolutePath()+"temp";
                } catch (Exception e) {
                }
            }
            // sourceType 0 opens the system camera, writing to filePath. 1 opens the multi-image
            // selector without its own camera and limited to one picture. Any other value starts
            // nothing, so the page gets no callback.
            if(sourceType == 0){
                Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
                startActivityForResult(in, CAMERA_CODE);
            }else if(sourceType == 1){
                Intent in = new Intent(getApplicationContext(), MultiImageSelectorActivity.class);
                in.putExtra("show_camera", false);
                in.putExtra("max_select_count", 1);
                in.putExtra("select_count_mode", 1);
                startActivityForResult(in, PHOTO_ALBUM_CODE);
            }

        }

        /**
         * 预览图片
         * @param imageUrl
         */
        @JavascriptInterface
        public void previewImage(String imageUrl) {
            // Each preview replaces picList with a one-element list, so the viewer opens at index
            // 0 on that single image.
            picList = new ArrayList<>();
            picList.add(imageUrl);
            Log.e(TAG, "---previewImage--imageUrl---" + imageUrl);
            showBigImg(picList, 0);
        }

        @JavascriptInterface
        public void startRecording(){
            Log.e(TAG, "---startRecording--");
            // Resetting manualStop and the segment map starts each recording with empty text and
            // the automatic-end callback as the default.
            manualStop = false;
            mIatResults.clear();
            mIat.startListening(mRecoListener);
        }

        @JavascriptInterface
        public void cancelRecording(){
            Log.e(TAG, "---cancelRecording--");
            mIat.cancel();
        }

        @JavascriptInterface
        public void endRecording(){
            Log.e(TAG, "---endRecording--");
            // Marks the end as requested by the page before stopping, so the final onResult sends
            // its text to endRecording instead of onVoiceRecordEnd.
            manualStop = true;
            mIat.stopListening();
        }

        @JavascriptInterface
        public void onVoiceRecordEnd(){
            Log.e(TAG, "---onVoiceRecordEnd---");
        }

        @JavascriptInterface
        public void showLoading(final boolean show){
            Log.e(TAG, "---showLoading--show----" + show);
            // The call arrives off the UI thread, so the visibility change is posted to the
            // main-thread handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(show){
                        progressId.setVisibility(View.VISIBLE);
                    }else{
                        progressId.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    //语音识别
    private RecognizerListener mRecoListener = new RecognizerListener() {
        //返回音频数据
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
            Log.e(TAG, "---RecognizerListener----onVolumeChanged---i--->" + i+"---bytes--->"+bytes);
        }

        //开始录音
        @Override
        public void onBeginOfSpeech() {
            Log.e(TAG, "---RecognizerListener----onBeginOfSpeech---->");
        }

        //结束录音
        @Override
        public void onEndOfSpeech() {
            Log.e(TAG, "---RecognizerListener----onEndOfSpeech---->");
        }

        //听写结果回调接口
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            Log.e(TAG, "---RecognizerListener----onResult---recognizerResult->" + recognizerResult.getResultString()+"---isLast-->"+ isLast);
            // Each printResult call stores this segment under its sn and returns all segments
            // joined so far. Repeat calls with the same result rewrite the same key, so the page
            // receives the full transcript.
            printResult(recognizerResult);
            Log.e(TAG, "---RecognizerListener----onResult---printResult(recognizerResult)->" + printResult(recognizerResult));
            // Only the last segment triggers a page callback: endRecording when the page stopped
            // recording, onVoiceRecordEnd otherwise.
            if(isLast){
                if(manualStop){
                    chat_webviewId.loadUrl("javascript:window.SiLinJSBridgeWeb.endRecording('" + printResult(recognizerResult) +"')");
                }else{
                    chat_webviewId.loadUrl("javascript:window.SiLinJSBridgeWeb.onVoiceRecordEnd('" + printResult(recognizerResult) +"')");
                }
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            speechError.getPlainDescription(true);
            Log.e(TAG, "---RecognizerListener----onError---speechError->" + speechError);
        }

        //会话事件回调接口
        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
            Log.e(TAG, "---RecognizerListener----onEvent---i->" + i+"---i1--->"+i1+"---i2-->"+i2+"--bundle--->"+bundle);
        }
    };

    /**
     * Returns null when there is no result. Otherwise the segment text from
     * JsonParser.parseIatResult is stored under the result's "sn" field, and all stored texts are
     * joined in insertion order: sn 1 "hello " and sn 2 "world" give "hello world". If the JSON
     * cannot be parsed, sn stays null and the text is stored under the null key.
     */
    private String printResult(RecognizerResult results) {
        String text = null;
        String sn = null;
        if(results == null || results.getResultString()==null){
            return null;
        }else{
            text = JsonParser.parseIatResult(results.getResultString());
            try {
                JSONObject resultJson = new JSONObject(results.getResultString());
                sn = resultJson.optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mIatResults.put(sn, text);
            StringBuffer resultBuffer = new StringBuffer();
            for (String key : mIatResults.keySet()) {
                resultBuffer.append(mIatResults.get(key));
            }

            return resultBuffer.toString();
        }
    }

    /**
     * 查看大图
     * @param list
     */
    private void showBigImg(List<String> list, int clickBaoXiuPosition){
        // Opens the image viewer with the list as "picList" and the first index to show as
        // "position". The cast needs an ArrayList, which previewImage supplies.
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), PicHuaDongActivity.class);
        intent.putStringArrayListExtra("picList", (ArrayList<String>) list);
        intent.putExtra("position",clickBaoXiuPosition);
        startActivity(intent);
    }
}
