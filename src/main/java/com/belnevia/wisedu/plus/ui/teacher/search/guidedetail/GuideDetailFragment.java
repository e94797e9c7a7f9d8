package com.belnevia.wisedu.plus.ui.teacher.search.guidedetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Detail of one guide question. The question shown last stays readable through getQuestion(), so
 * the forward-to-mailbox dialog can send it along with the attachments.
 */
public class GuideDetailFragment extends Fragment {

    public static final String QUESTION = "question";

    private static String sQuestion;

    public static String getQuestion() {
        return sQuestion;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sQuestion = getArguments().getString(QUESTION);
        }
    }
}
