/*
 * Holds in-memory state shared between screens: two entry flags and the last run overview, which
 * isEquals compares against fresh data.
 */
package com.solvelor.hyrun.constants;

import com.solvelor.hyrun.entity.RunOverviewEntity;

/**
 * description: 缓存数据
 */
public class HYRunCache {

    public static boolean MainEnter = false;

    public static boolean MySportEnter = false;

    private static RunOverviewEntity overviewEntity;

    public static RunOverviewEntity getOverviewEntity() {
        return overviewEntity;
    }

    public static void setOverviewEntity(RunOverviewEntity overviewEntity) {
        HYRunCache.overviewEntity = overviewEntity;
    }

    /**
     * Returns false when nothing is cached. Otherwise it returns true only if seconds, mileage and
     * times all match, so 3 cached runs against 4 gives false. The argument must not be null.
     */
    public static boolean isEquals(RunOverviewEntity entity){
        if(overviewEntity==null) return false;
        if(overviewEntity.getTotalSeconds()!=entity.getTotalSeconds()
                ||overviewEntity.getTotalMileage()!=entity.getTotalMileage()
                ||overviewEntity.getTotalTimes()!=entity.getTotalTimes()){
            return false;
        }
        return true;
    }
}
