package com.belnevia.wisedu.user.bean;

/**
 * The server's answer to a publish, comment or like: the coins it earned. Also posted on the bus
 * after a comment is published.
 */
public class PublishResult {

    private int score;
    private String tip;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getTip() {
        return tip;
    }
}
