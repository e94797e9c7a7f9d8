package com.taltevan.motion.runcore.model;

/**
 * One recorded motion, a row of SPC_Motion. Times and durations are in milliseconds, distances in
 * metres.
 */
public class HYMotion {

    public long motion_id;
    public String motion_uuid;
    public long motion_serverid;
    public int moiton_type;
    public double motion_distance;
    public double motion_ava_speed;
    public double motion_max_speed;
    public double motion_min_speed;
    public double motion_climbing;
    public int motion_calorie;
    public long motion_starttime;
    public long motion_stoptime;
    public long motion_duration;
    public int motion_manual_stoped;
    public int motion_upload_status;
    public int motion_state;
    public int motion_step;
    public String start_photo;

    public HYMotion(HYMotionTypeEnum type) {
        this.moiton_type = type.ordinal();
    }
}
