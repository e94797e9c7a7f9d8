// Stand-in for Android-PickerView's OnItemSelectedListener (com.bigkoo.pickerview.listener): the
// item a WheelView settled on.
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
