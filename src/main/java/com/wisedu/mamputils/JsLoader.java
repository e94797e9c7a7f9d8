/*
 * Downloads the H5 resource bundle for a given version into project/cpdaily.zip under the module
 * file path. It writes to a .tmp file first, renames it into place, then calls the callback's
 * onFinish.
 */
package com.wisedu.mamputils;

import android.content.Context;

import com.module.basis.comm.ModuleCommImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;
import unnamed.ApiHolder;
import unnamed.RongCloudLogger;

/**
 * H5 资源包加载：下载与应用版本对应的资源包（project/cpdaily.zip），完成后回调（由回调方解压）
 */
public class JsLoader {

    private static final String TAG = "JsLoader";

    public interface Callback {
        void onFinish();
    }

    public static String getJsFilePath(Context context) {
        return ModuleCommImpl.getInstance().getFileJsPath() + "/project/cpdaily.zip";
    }

    /**
     * 在调用线程上同步下载，成功或失败都会回调 onFinish
     */
    public static void loadJs(Context context, Callback callback, String version) {
        // Blocks on execute(), so this must run off the main thread; both the HTTP-failure and
        // IOException paths are logged and still reach onFinish.
        File target = new File(getJsFilePath(context));
        try {
            Response<ResponseBody> response = ApiHolder.mBaseUserApi.downloadJsBundle(version).execute();
            // A non-2xx answer or an empty body leaves any existing bundle untouched.
            if (response.isSuccessful() && response.body() != null) {
                save(response.body().byteStream(), target);
            } else {
                RongCloudLogger.e(TAG, "download failed: HTTP " + response.code());
            }
        } catch (IOException e) {
            RongCloudLogger.e(TAG, "download failed: " + e);
        }
        callback.onFinish();
    }

    private static void save(InputStream in, File target) throws IOException {
        // Creates the project folder on the first download.
        target.getParentFile().mkdirs();
        // Writing to a side file keeps a half-finished download from replacing the previous
        // bundle; the target changes only when renameTo succeeds.
        File temp = new File(target.getPath() + ".tmp");
        OutputStream out = new FileOutputStream(temp);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
            in.close();
        }
        if (!temp.renameTo(target)) {
            throw new IOException("cannot move " + temp + " to " + target);
        }
    }
}
