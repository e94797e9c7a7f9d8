package com.belnevia.wisedu.user.bean;

import java.util.List;

/**
 * The red list (红人榜): ranked users and the seconds until the server recomputes it.
 */
public class UserHotListVo {

    private List<UserHotVo> userHots;
    private long nextFlushSeconds;

    public List<UserHotVo> getUserHots() {
        return userHots;
    }

    public long getNextFlushSeconds() {
        return nextFlushSeconds;
    }
}
