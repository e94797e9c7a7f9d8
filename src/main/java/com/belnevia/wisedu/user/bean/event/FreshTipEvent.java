package com.belnevia.wisedu.user.bean.event;

/**
 * Posted when a post was published: the server's tip and the coins it earned.
 */
public class FreshTipEvent {

    private String tip;
    private int score;

    public FreshTipEvent(String tip, int score) {
        this.tip = tip;
        this.score = score;
    }

    public String getTip() {
        return tip;
    }

    public int getScore() {
        return score;
    }
}
