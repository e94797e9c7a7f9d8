package com.taltevan.motion.runcore.model;

/**
 * One completed kilometre of a motion, a row of SPC_MotionKM.
 */
public class HYMotionKM {

    public long motion_id;
    public long km_id;
    public int km_num;
    public long km_time;
    public long km_duration;
    public long km_sum_duration;
    public double km_lat;
    public double km_lon;

    public HYMotionKM(int kmNum) {
        this.km_num = kmNum;
    }
}
