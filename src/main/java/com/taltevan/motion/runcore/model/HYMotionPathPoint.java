package com.taltevan.motion.runcore.model;

/**
 * One located point of a motion's path, a row of SPC_MotionPathPoint.
 */
public class HYMotionPathPoint {

    public long motion_id;
    public long point_id;
    public String point_loc_provider;
    public double point_loc_accuracy;
    public double point_lat;
    public double point_lon;
    public double point_altitude;
    public double point_speed;
    public int point_first;
    public long point_time;
    public long point_steps;
    public long point_motion_status;

    /**
     * @param pointFirst 1 for the first point after a start or resume, else 0
     */
    public HYMotionPathPoint(int pointFirst) {
        this.point_first = pointFirst;
    }
}
