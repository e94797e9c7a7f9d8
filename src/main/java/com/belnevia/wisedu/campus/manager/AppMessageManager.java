/*
 * A single eagerly created instance offers clear(), whose body is empty, so calling it changes
 * nothing.
 */
package com.belnevia.wisedu.campus.manager;

/**
 * 应用内消息：切换用户时清空（本应用不在本地保存应用内消息，没有要清的内容）
 */
public class AppMessageManager {

    private static final AppMessageManager sInstance = new AppMessageManager();

    public static AppMessageManager getInstance() {
        return sInstance;
    }

    /**
     * 切换用户时清空
     */
    public void clear() {
    }
}
