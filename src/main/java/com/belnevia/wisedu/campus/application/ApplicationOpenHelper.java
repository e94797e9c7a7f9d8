/*
 * Static helpers with three jobs: opening service pages in BrowsePageActivity, fetching the remote
 * app configuration into the static HomeActivity.mGlobalOssAppConfig, and unpacking a zip archive
 * into a directory. The configuration fetch is asynchronous, so readers of that field see the old
 * value until the response arrives.
 */
package com.belnevia.wisedu.campus.application;

import android.app.Activity;

import com.belnevia.wisedu.campus.activity.BrowsePageActivity;
import com.belnevia.wisedu.campus.mvp.model.bean.AppService;
import com.belnevia.wisedu.plus.model.OssAppConfig;
import com.belnevia.wisedu.plus.ui.home.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.AmpResponseCallback;
import unnamed.ApiHolder;
import unnamed.RequestManager;

import unnamed.LoginV6Helper;

/**
 * Opens the app's services and pages.
 */
public class ApplicationOpenHelper {

    /**
     * Opens a service page by its URL in the in-app browser, as an app (login state checked there).
     */
    public static void showApp(String title, String url) {
        // No AppService goes with a page opened only by URL.
        BrowsePageActivity.openApp(title, url, null);
    }

    /**
     * Opens a school service unless the user lacks the real-name identity it needs; then the
     * authentication dialog shows over the given activity instead.
     */
    public static void verifyThenOpenApp(AppService appService, Activity activity) {
        // Because of short-circuiting, showAuthDialog is only asked for a non-null service; a true
        // result means the dialog took over.
        if (appService == null || LoginV6Helper.showAuthDialog(activity)) {
            return;
        }
        BrowsePageActivity.openApp(appService.getName(), appService.appUrl, appService);
    }

    /**
     * 加载应用的远程配置，保存到 HomeActivity.mGlobalOssAppConfig
     */
    public static void initAppInfoConfig() {
        // Only onNextDo is overridden, so this code changes the field only on success.
        RequestManager.getInstance().makeRequest(ApiHolder.mBaseUserApi.getAppConfig(), new AmpResponseCallback<OssAppConfig>() {
            @Override
            public void onNextDo(OssAppConfig ossAppConfig) {
                HomeActivity.mGlobalOssAppConfig = ossAppConfig;
            }
        });
    }

    /**
     * 把 zip 文件解压到目录 dir（覆盖同名文件）
     */
    public static void unzip(String zipPath, String dir) throws IOException {
        File root = new File(dir);
        // The archive is closed in the outer finally even when copying an entry throws.
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names resolve under root; for example, "a/b.txt" with dir "/x" becomes
                // /x/a/b.txt.
                File out = new File(root, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created because a file entry can come before its folder
                // entry, or have none.
                out.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                // FileOutputStream truncates an existing file, which gives the overwrite.
                OutputStream os = new FileOutputStream(out);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    // The entry is copied in 8 KB chunks until read returns -1.
                    while ((len = in.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    os.close();
                    in.close();
                }
            }
        } finally {
            zipFile.close();
        }
    }
}
