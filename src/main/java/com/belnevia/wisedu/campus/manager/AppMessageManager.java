package com.belnevia.wisedu.campus.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用内消息的未读数（按消息类型）
 */
public class AppMessageManager {

    private static final AppMessageManager sInstance = new AppMessageManager();
    private final Map<String, Integer> mUnreadCounts = new HashMap<>();

    public static AppMessageManager getInstance() {
        return sInstance;
    }

    public synchronized void setUnreadCount(String type, int count) {
        mUnreadCounts.put(type, count);
    }

    public synchronized int getUnreadCount(String type) {
        Integer count = mUnreadCounts.get(type);
        return count == null ? 0 : count;
    }

    /**
     * 切换用户时清空
     */
    public synchronized void clear() {
        mUnreadCounts.clear();
    }
}
