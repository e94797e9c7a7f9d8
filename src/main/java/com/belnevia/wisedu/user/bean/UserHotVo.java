package com.belnevia.wisedu.user.bean;

import com.belnevia.wisedu.plus.model.UserComplete;

/**
 * One red-list cell: a ranked user, or the trailing "more" cell.
 */
public class UserHotVo {

    private UserComplete user;
    private int rank;
    private boolean more;

    public UserComplete getUser() {
        return user;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }
}
