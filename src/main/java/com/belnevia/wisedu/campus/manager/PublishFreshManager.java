package com.belnevia.wisedu.campus.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.module.basis.util.ui.UIUtils;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.user.bean.PublishResult;
import com.belnevia.wisedu.user.bean.event.BanWordEvent;
import com.belnevia.wisedu.user.bean.event.FreshTipEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AmpResponseCallback;
import unnamed.ApiHolder;
import unnamed.RequestManager;

/**
 * Publishing circle posts in the background. Each publish is a task; its progress goes out as the
 * local broadcast ACTION_REFRESH with task_id and publish_state: 0 started (fresh_data holds the
 * post as JSON), 2 published, 3 failed, 4 task dropped. Failed tasks are kept (also across
 * restarts) until dropped, so the circle list can show them.
 */
public class PublishFreshManager {

    public static final String ACTION_REFRESH = "action.refresh.classmate.circle";
    public static final int STATE_START = 0;
    public static final int STATE_SENDING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_REMOVED = 4;
    private static final String SP_NAME = "publish_fresh_task";
    private static final String KEY_ERROR_TASKS = "error_tasks";
    /** The server's errCode for a post refused for a banned word. */
    private static final String BAN_WORD_CODE = "2301";

    private static PublishFreshManager instance;
    private final List<FreshItem> publishFreshList = new ArrayList<>();

    public static synchronized PublishFreshManager getInstance() {
        if (instance == null) {
            instance = new PublishFreshManager();
        }
        return instance;
    }

    /**
     * The tasks not finished yet (sending or failed), newest first. The circle list shows them
     * above the fetched posts; it is one list object for the whole app run.
     */
    public List<FreshItem> getPublishFreshList() {
        return publishFreshList;
    }

    /**
     * Puts the tasks that had failed before the app was restarted back into the task list.
     */
    public void buildErrorPublishTask() {
        String json = sp().getString(KEY_ERROR_TASKS, "");
        if (json.isEmpty()) {
            return;
        }
        for (FreshItem item : JSON.parseArray(json, FreshItem.class)) {
            if (findTask(item.taskId) == null) {
                item.publishState = STATE_FAILED;
                item.isLocalImageFlag = true;
                publishFreshList.add(item);
            }
        }
    }

    /**
     * Starts publishing a post; talkId is the topic it goes into ("" for none).
     */
    public void publish(String content, String talkId) {
        final FreshItem task = new FreshItem();
        task.taskId = String.valueOf(System.currentTimeMillis());
        task.content = content;
        task.publishState = STATE_SENDING;
        task.isLocalImageFlag = true;
        publishFreshList.add(0, task);
        Intent start = intent(task.taskId, STATE_START);
        start.putExtra("fresh_data", JSON.toJSONString(task));
        send(start);

        HashMap<String, String> params = new HashMap<>(2);
        params.put("content", content);
        params.put("talkId", talkId == null ? "" : talkId);
        RequestManager.getInstance().makeRequest(ApiHolder.mBaseUserApi.publishFresh(params), new AmpResponseCallback<PublishResult>() {
            @Override
            public void onNextDo(PublishResult result) {
                publishFreshList.remove(task);
                saveErrorTasks();
                send(intent(task.taskId, STATE_DONE));
                if (result != null) {
                    EventBus.getDefault().post(new FreshTipEvent(result.getTip(), result.getScore()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                task.publishState = STATE_FAILED;
                saveErrorTasks();
                send(intent(task.taskId, STATE_FAILED));
                String msg = getApiErrorMsg(throwable);
                if (throwable != null && throwable.getMessage() != null && throwable.getMessage().startsWith(BAN_WORD_CODE)) {
                    EventBus.getDefault().post(new BanWordEvent(msg));
                }
            }
        });
    }

    /**
     * Drops a failed task; lists showing it remove its row.
     */
    public void removeTask(String taskId) {
        FreshItem task = findTask(taskId);
        if (task != null) {
            publishFreshList.remove(task);
            saveErrorTasks();
            send(intent(taskId, STATE_REMOVED));
        }
    }

    private FreshItem findTask(String taskId) {
        for (FreshItem item : publishFreshList) {
            if (item.taskId != null && item.taskId.equals(taskId)) {
                return item;
            }
        }
        return null;
    }

    private void saveErrorTasks() {
        List<FreshItem> failed = new ArrayList<>();
        for (FreshItem item : publishFreshList) {
            if (item.publishState == STATE_FAILED) {
                failed.add(item);
            }
        }
        sp().edit().putString(KEY_ERROR_TASKS, JSON.toJSONString(failed)).apply();
    }

    private static Intent intent(String taskId, int state) {
        Intent intent = new Intent(ACTION_REFRESH);
        intent.putExtra("task_id", taskId);
        intent.putExtra("publish_state", state);
        return intent;
    }

    private static void send(Intent intent) {
        LocalBroadcastManager.getInstance(UIUtils.getContext()).sendBroadcast(intent);
    }

    private static SharedPreferences sp() {
        return UIUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
