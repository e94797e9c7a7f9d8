/*
 * Maps the plugin SDK's numeric error codes to user-facing Chinese texts, held in a SparseArray
 * that a static block fills once.
 */
package unnamed;

import android.util.SparseArray;

/**
 * Texts of the plugin SDK's error codes, as handed to the install and update listeners.
 */
public class ErrorMessages {

    public static final int CHECK_UPDATE_FAILED = 201;
    public static final int DOWNLOAD_FAILED = 202;
    public static final int INSTALL_FAILED = 203;
    public static final int STORAGE_PERMISSION_DENIED = 217;

    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(CHECK_UPDATE_FAILED, "检查插件更新失败");
        MESSAGES.put(DOWNLOAD_FAILED, "插件下载失败");
        MESSAGES.put(INSTALL_FAILED, "插件安装失败");
        MESSAGES.put(STORAGE_PERMISSION_DENIED, "没有存储权限，无法安装插件");
    }

    public static String getMessage(int errCode) {
        // Codes without a text fall back to a generic message carrying the code, e.g. 204 gives
        // 未知错误(204).
        return MESSAGES.get(errCode, "未知错误(" + errCode + ")");
    }
}
