/*
 * Keeps a visit only when its end date falls strictly between startTime and endTime, both bounds
 * excluded; otherwise it returns null. setPeriod lets one instance be reused for another range.
 */
package com.lanvavel.app.model;

import com.lanvavel.app.core.room.database.entities.Visit;

public class FilterPeriodVisits implements Filter<Visit> {
    long startTime, endTime;

    public FilterPeriodVisits(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void setPeriod(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public Visit filter(Visit data) {
        Visit visit = data;

        // E.g. with range 100 to 200, end dates 100 and 200 are dropped and 150 is kept.
        if (visit.getEndDate() > startTime && visit.getEndDate() < endTime) {
            return visit;
        }
        return null;
    }
}
