package com.belnevia.wisedu.user.bean.event;

/**
 * Posted with the circle's unread reply count whenever the reply banner changes.
 */
public class CircleReplyNumChangeEvent {

    private int num;

    public CircleReplyNumChangeEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
