package com.belnevia.wisedu.plus.model;

/**
 * Summary of the teacher's to-do tasks: delayDays is the day count after which a task is overdue.
 */
public class TaskSummaryBean {
    private int delayDays;

    public int getDelayDays() {
        return delayDays;
    }
}
