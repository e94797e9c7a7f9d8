/*
 * Read-only holder of a user's total run time in seconds, total mileage and run count; nothing
 * here sets the fields.
 */
package com.solvelor.hyrun.entity;

/**
 * A user's running totals.
 */
public class RunOverviewEntity {

    private long totalSeconds;
    private double totalMileage;
    private int totalTimes;

    public long getTotalSeconds() {
        return totalSeconds;
    }

    public double getTotalMileage() {
        return totalMileage;
    }

    public int getTotalTimes() {
        return totalTimes;
    }
}
