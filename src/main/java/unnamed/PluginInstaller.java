/*
 * install registers the reader plugin if init has not, sets IreaderPlugApi.isInstalling, then runs
 * checkUpdate and installFile one after the other on a new thread. isUpdating is cleared in
 * checkUpdate's finally block. Each branch of installFile ends through finish, which clears
 * isInstalling on the posted runnable just before the install listener is called. Versions and
 * file paths come from Plugin, which keeps the versions in SharedPreferences.
 */
package unnamed;

import android.app.Activity;

import com.belnevia.wisedu.plus.model.ApiException;
import com.belnevia.wisedu.plus.model.Wrapper;
import com.dalralia.plug.api.IreaderPlugApi;
import com.module.basis.util.ui.UIUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Installs the reader plugin on a worker thread: asks the server for a newer file, downloads it
 * to the download dir, then copies the newest file into the install dir. The listeners stored in
 * IreaderPlugApi hear every step on the main thread.
 */
public class PluginInstaller {

    public void install(Activity activity) {
        Plugin plugin = PluginManager.getPlugin(PluginManager.PLUGIN_IREADER);
        // If PluginInitializer.init has not run yet, a new Plugin is registered here, so later
        // getPlugin calls find it.
        if (plugin == null) {
            plugin = new Plugin(activity, PluginManager.PLUGIN_IREADER);
            PluginManager.addPlugin(plugin);
        }
        IreaderPlugApi.isInstalling = true;
        final Plugin target = plugin;
        new Thread() {
            @Override
            public void run() {
                // installFile runs whether or not the update succeeded, so a file downloaded by an
                // earlier run can still be installed.
                checkUpdate(target);
                installFile(target);
            }
        }.start();
    }

    private void checkUpdate(Plugin plugin) {
        IreaderPlugApi.isUpdating = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (IreaderPlugApi.updateListener != null) IreaderPlugApi.updateListener.onCheckUpdateStart();
            }
        });
        PluginApi api = RequestManager.getInstance().create(PluginApi.class);
        // The code moves from CHECK_UPDATE_FAILED to DOWNLOAD_FAILED once the download starts, so
        // a caught exception reports the step that failed.
        int failure = ErrorMessages.CHECK_UPDATE_FAILED;
        try {
            // The higher of the installed and downloaded versions is sent. With 1.2 installed and
            // 1.5 waiting, the server is asked about 1.5 and does not offer the file already on
            // disk.
            double known = Math.max(plugin.getVersion(), plugin.getDownloadVersion());
            // execute() blocks, which is fine on this worker thread. body() is null for an
            // unsuccessful HTTP reply, and that is reported as a check failure.
            Wrapper<PluginUpdateInfo> wrapper = api.checkUpdate(plugin.getName(), known).execute().body();
            if (wrapper == null || wrapper.data == null) {
                postUpdateError(failure);
                return;
            }
            final PluginUpdateInfo info = wrapper.data;
            if (!info.hasUpdate) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (IreaderPlugApi.updateListener != null) IreaderPlugApi.updateListener.onNoUpdate();
                    }
                });
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (IreaderPlugApi.updateListener != null) {
                        IreaderPlugApi.updateListener.onHasUpdate(info.size);
                        IreaderPlugApi.updateListener.onDownloadStart();
                    }
                }
            });
            failure = ErrorMessages.DOWNLOAD_FAILED;
            // info.url is passed as @Url, so the server's full address is used as given.
            Response<ResponseBody> response = api.download(info.url).execute();
            if (!response.isSuccessful() || response.body() == null) {
                postUpdateError(failure);
                return;
            }
            download(response.body(), info.size, plugin.getDownloadFile());
            // This line is reached only after download renamed the part file, so the recorded
            // download version always matches a complete file.
            plugin.setDownloadVersion(info.version);
            post(new Runnable() {
                @Override
                public void run() {
                    if (IreaderPlugApi.updateListener != null) IreaderPlugApi.updateListener.onDownloadSuccess();
                }
            });
        } catch (IOException | ApiException e) {
            postUpdateError(failure);
        } finally {
            // This clears isUpdating on every exit, including the early returns and the caught
            // exceptions.
            IreaderPlugApi.isUpdating = false;
        }
    }

    /**
     * Writes to a part file first, so an interrupted download never replaces a whole file.
     */
    private void download(ResponseBody body, int size, File target) throws IOException {
        // contentLength() is -1 when the server gives no length. The size from the update check
        // then stands in as the total for the progress callbacks.
        final long total = body.contentLength() > 0 ? body.contentLength() : size;
        File part = new File(target.getPath() + ".part");
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            long downloaded = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                downloaded += read;
                // One progress runnable is posted per buffer read, of at most 8192 bytes: a 1 MiB
                // file posts at least 128 of them.
                final long done = downloaded;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (IreaderPlugApi.updateListener != null) IreaderPlugApi.updateListener.onProgressChange(total, done);
                    }
                });
            }
        }
        // The rename comes after try-with-resources has closed both streams, so the whole file is
        // on disk before it takes the target name.
        if (!part.renameTo(target)) {
            throw new IOException("cannot move " + part + " to " + target);
        }
    }

    /**
     * Installs the downloaded file when it is newer than the installed one; with none, an installed
     * plugin is reported as installed, else as missing its file.
     */
    private void installFile(Plugin plugin) {
        File downloaded = plugin.getDownloadFile();
        try {
            // The file is installed only when a downloaded file exists and its version is higher
            // than the installed one: 1.5 downloaded over 1.2 installed is copied, and 1.2 over
            // 1.2 is not.
            if (downloaded.exists() && plugin.getDownloadVersion() > plugin.getVersion()) {
                // isNew is read before setVersion, so it is true only when nothing counted as
                // installed, meaning no version above 0 or no installed file.
                final boolean isNew = !plugin.isInstalled(0.0, false);
                copy(downloaded, plugin.getInstalledFile());
                // The version is recorded only after copy returned without an IOException.
                plugin.setVersion(plugin.getDownloadVersion());
                finish(new Runnable() {
                    @Override
                    public void run() {
                        if (IreaderPlugApi.installListener != null) IreaderPlugApi.installListener.onInstall(isNew);
                    }
                });
            } else if (plugin.isInstalled(0.0, false)) {
                // With nothing newer to install, an existing install is reported as not new.
                finish(new Runnable() {
                    @Override
                    public void run() {
                        if (IreaderPlugApi.installListener != null) IreaderPlugApi.installListener.onInstall(false);
                    }
                });
            } else {
                finish(new Runnable() {
                    @Override
                    public void run() {
                        if (IreaderPlugApi.installListener != null) IreaderPlugApi.installListener.onHasNoPluginFile();
                    }
                });
            }
        } catch (IOException e) {
            finish(new Runnable() {
                @Override
                public void run() {
                    if (IreaderPlugApi.installListener != null) {
                        IreaderPlugApi.installListener.onError(ErrorMessages.INSTALL_FAILED, ErrorMessages.getMessage(ErrorMessages.INSTALL_FAILED));
                    }
                }
            });
        }
    }

    private void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    private void postUpdateError(final int errCode) {
        post(new Runnable() {
            @Override
            public void run() {
                if (IreaderPlugApi.updateListener != null) {
                    IreaderPlugApi.updateListener.onError(errCode, ErrorMessages.getMessage(errCode));
                }
            }
        });
    }

    /** The last callback of an install: installing ends before the listener hears it. */
    private void finish(final Runnable callback) {
        post(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared before the callback, so a listener that starts another
                // install sees isInstalling false first.
                IreaderPlugApi.isInstalling = false;
                callback.run();
            }
        });
    }

    private void post(Runnable runnable) {
        // Every listener call in this class goes through this one method. Each call posts one
        // runnable through UIUtils.post, and this worker thread never runs them itself.
        UIUtils.post(runnable);
    }
}
