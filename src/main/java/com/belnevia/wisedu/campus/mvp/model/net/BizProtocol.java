package com.belnevia.wisedu.campus.mvp.model.net;

import com.belnevia.wisedu.campus.mvp.model.bean.Comment;
import com.belnevia.wisedu.plus.model.Wrapper;

import java.util.List;

import unnamed.ApiHolder;

/**
 * Blocking circle requests for callers already on a worker thread. Each answers the envelope's
 * data, or null when the request failed or the server answered an error.
 */
public class BizProtocol {

    /**
     * The text of a circle notice; scope ALL for every reader.
     */
    public String getNotice(String circleId, String scope) {
        try {
            return data(ApiHolder.mBaseUserApi.getNotice(circleId, scope).blockingFirst());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Deletes a comment; answers the deleted comment's id.
     */
    public String deleteComment(String commentId) {
        try {
            return data(ApiHolder.mBaseUserApi.deleteComment(commentId).blockingFirst());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The comments of a post, oldest first.
     */
    public List<Comment> getCommentListNew(String freshId) {
        try {
            return data(ApiHolder.mBaseUserApi.getCommentList(freshId).blockingFirst());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static <T> T data(Wrapper<T> wrapper) {
        return wrapper.data;
    }
}
