/*
 * Enumerates the tracked events, each paired with the fixed action-name string that getActionName
 * returns; for example CLICK_HOME gives "ClickHome".
 */
package com.belnevia.wisedu.campus.mvp.base.track.shence;

/**
 * 统计事件
 */
public enum ShenCeEvent {
    CLICK_HOME("ClickHome"),
    CLICK_SCHOOL("ClickSchool"),
    CLICK_CIRCLE("ClickCircle"),
    CLICK_MSG("ClickMsg"),
    SCHOOL_TAB("SchoolTab"),
    OUTSIDE_APP("OutsideApp");

    private final String actionName;

    ShenCeEvent(String actionName) {
        this.actionName = actionName;
    }

    public String getActionName() {
        return actionName;
    }
}
