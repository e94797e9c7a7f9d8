/*
 * Per-minute record of a motion, keyed by motion_id and min_id; only min_num is set on
 * construction, and the other fields stay zero until assigned.
 */
package com.taltevan.motion.runcore.model;

/**
 * One minute of a motion, a row of SPC_MotionMin.
 */
public class HYMotionMin {

    public long motion_id;
    public long min_id;
    public int min_num;
    public long min_time;
    public double min_ava_altitude;
    public long min_step_num;
    public long min_sum_step_num;
    public double min_step_long;
    public double min_ava_speed;
    public double min_distance;

    public HYMotionMin(int minNum) {
        this.min_num = minNum;
    }
}
