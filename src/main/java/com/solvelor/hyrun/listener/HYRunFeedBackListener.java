package com.solvelor.hyrun.listener;

/**
 * Set by the host to open its own feedback page from the run screens.
 */
public interface HYRunFeedBackListener {
    void toFeedBack();
}
