/*
 * Provides one shared HelpManager instance and static helpers that clear the help module's cached
 * data and locate its cache folders. clean runs onClean on a new thread, skips the run while
 * another clean is in progress, and then posts the listener's onFinish to the AppContext handler.
 * onClean tears down HelpUtil, cleans the DBHelper database and HelpUtil, and deletes the
 * cache_help folder's files. The folder getters create cache_help under the app cache directory,
 * and its vc and im subfolders, when first asked for them.
 */
package com.android.silin.help;

import android.os.Environment;

import cc.hj.android.labrary.utils.FileUtil;

import com.android.silin.AppContext;

import java.io.File;

public class HelpManager {

    private static HelpManager instance;

    /**
     * Builds the instance on the first call and returns that same object until destroy clears it.
     */
    public static HelpManager get() {
        if (instance == null) {
            instance = new HelpManager();
        }
        return instance;
    }

    /**
     * Runs the instance's teardown and drops it, so the next get builds a fresh one; does nothing
     * when no instance exists.
     */
    public static void destroy() {
        if (instance != null) {
            instance.onDetroy();
            instance = null;
        }
    }

    /**
     * Shared by all clean threads: while one run is inside onClean, a later request returns at
     * once and its listener is never called.
     */
    private static boolean isCleanning = false;

    /**
     * 清理缓存
     */
    public static void clean(final CleanLinstener listener) {

        new Thread() {
            @Override
            public void run() {
                if (isCleanning) {
                    return;
                }
                isCleanning = true;
                onClean();
                isCleanning = false;
                if (listener != null) {
                    ((AppContext) AppContext.get()).handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish();
                        }
                    });
                }
            };
        }.start();

    }

    public interface CleanLinstener {
        /** 完成清理 */
        void onFinish();
    }

    /**
     * Runs on the caller's thread. HelpUtil.onDestroy comes before the database and file cleanup;
     * getCacheDir recreates the folder if it is missing.
     */
    public static void onClean() {
        HelpUtil.onDestroy();
        DBHelper dbHelper = new DBHelper(AppContext.get());
        dbHelper.clean();
        HelpUtil.clean();
        FileUtil.deleteAllFiles(getCacheDir(), true);
    }

    private void onDetroy() {

    }

    public static File getCacheDir() {
        // mkdir creates only this one level and its result is ignored, so the File is returned
        // even if it could not be made.
        File cacheDir = new File(AppContext.get().getCacheDir().getAbsolutePath() + "/cache_help");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        return cacheDir;
    }

    public static File getVCCacheDir() {
        // getCacheDir runs first and creates the parent, so the single-level mkdir here can
        // succeed.
        File cacheDir = new File(getCacheDir(), "cache_help_vc");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        return cacheDir;
    }

    public static File getIMCacheDir() {
        File cacheDir = new File(getCacheDir(), "cache_help_im");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        return cacheDir;
    }

    public static File getSdcardDir() {
        // Any state other than MEDIA_MOUNTED, read-only included, yields null; otherwise the
        // external storage root is returned.
        String sdState = Environment.getExternalStorageState();
        File sdDir = null;
        boolean sdCardExist = sdState.equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        } else {
            return null;
        }
        return sdDir;
    }
}
