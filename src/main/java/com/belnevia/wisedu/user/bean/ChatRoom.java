package com.belnevia.wisedu.user.bean;

import java.util.Calendar;

/**
 * A topic's chat room. status DAILY means it opens every day from startTime to endTime ("HH:mm").
 */
public class ChatRoom {

    public String id;
    public String name;
    public String status;
    public String startTime;
    public String endTime;

    /**
     * Whether the current time of day lies within the daily opening hours.
     */
    public boolean isOpen() {
        int start = minutes(startTime);
        int end = minutes(endTime);
        if (start < 0 || end < 0) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return current >= start && current < end;
    }

    private static int minutes(String time) {
        if (time == null || !time.contains(":")) {
            return -1;
        }
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }
}
