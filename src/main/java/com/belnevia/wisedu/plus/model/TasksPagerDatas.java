/*
 * Holds one page of tasks together with the count of all tasks that match, so a list can tell
 * whether more pages remain. The fields have getters only and are filled by reflection. TaskBean
 * is the only one with a setter, which is for read.
 */
package com.belnevia.wisedu.plus.model;

import java.util.List;

/**
 * One page of the teacher's tasks: the rows of the page and the total count of matching tasks.
 */
public class TasksPagerDatas {
    private List<TaskBean> rows;
    /**
     * Counts every matching task, not only the rows of this page. For example, 45 tasks at 20 per
     * page give three pages, and the last holds 5 rows.
     */
    private int totalSize;

    public List<TaskBean> getRows() {
        return rows;
    }

    public int getTotalSize() {
        return totalSize;
    }

    /**
     * A task. read is 0 while unread; state is ACTIVE or COMPLETE.
     */
    public static class TaskBean {
        private String taskId;
        private String serviceId;
        private String flowInstanceId;
        private String title;
        private String originName;
        private String createTime;
        private String state;
        private boolean urgent;
        /**
         * Stored as an int, not a boolean, so any nonzero value counts as read.
         */
        private int read;
        private boolean canQuickDeal;

        public String getTaskId() {
            return taskId;
        }

        public String getServiceId() {
            return serviceId;
        }

        public String getFlowInstanceId() {
            return flowInstanceId;
        }

        public String getTitle() {
            return title;
        }

        public String getOriginName() {
            return originName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getState() {
            return state;
        }

        public boolean isUrgent() {
            return urgent;
        }

        public int getRead() {
            return read;
        }

        /**
         * This is the only setter, so a list can mark a task read locally without reloading.
         */
        public void setRead(int read) {
            this.read = read;
        }

        /**
         * Uses the get prefix instead of is, unlike isUrgent.
         */
        public boolean getCanQuickDeal() {
            return canQuickDeal;
        }
    }

    /**
     * One labelled row of a task's detail.
     */
    public static class KeyValueBean {
        /**
         * Holds the label, and value holds the text shown beside it.
         */
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
