package com.belnevia.wisedu.plus.ui.transaction.trans;

import android.support.v4.app.Fragment;

/**
 * 事务页
 */
public class TransFragment extends Fragment {
    /** 待办事务数 */
    public static int Trans_Todo_Num = 0;
}
