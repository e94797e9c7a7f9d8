package com.taltevan.motion.runcore.model;

/**
 * Kind of a recorded motion; stored in SPC_Motion.moiton_type by its ordinal.
 */
public enum HYMotionTypeEnum {
    Motion_RUN_OUT
}
