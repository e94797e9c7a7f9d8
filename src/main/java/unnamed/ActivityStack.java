/*
 * Keeps a static list of live activities through application lifecycle callbacks. Creation
 * appends, resuming moves an activity to the end, and destruction removes it, so the end holds the
 * most recently resumed one.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈：按创建顺序记录存活的 Activity
 */
public class ActivityStack {

    private static final List<Activity> sActivities = new ArrayList<>();

    /**
     * Call this once, early, on the application; activities created before it are never recorded.
     */
    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // 回到前台的页面移到栈顶
                sActivities.remove(activity);
                // Removing first avoids a duplicate entry, since a resumed activity was already
                // added at creation.
                sActivities.add(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                sActivities.remove(activity);
            }
        });
    }

    /**
     * 栈顶未结束的页面，没有时返回 null
     */
    public static Activity getTopActivity() {
        // Scans from the end and skips finishing activities: with [A, B] and B finishing, A is
        // returned before B's destroy callback removes it.
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            Activity activity = sActivities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }
}
