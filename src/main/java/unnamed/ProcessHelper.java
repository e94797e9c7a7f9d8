/*
 * Finds this process's name by matching Process.myPid() against the running processes the
 * ActivityManager reports, and treats the process as main when that name equals the package name.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

/**
 * Tells the host's main process (named after the package) from its other processes.
 */
public class ProcessHelper {

    public static boolean isMainProcess(Application application) {
        return application.getPackageName().equals(getProcessName(application));
    }

    private static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // A null name here makes isMainProcess false, because the package name never equals null.
        return null;
    }
}
