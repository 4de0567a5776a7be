/*
 * Keeps clients that have no visit in a recent period and drops those that do. visitedValue picks
 * the period: 0 turns the filter off, 1 starts at today's midnight, 2 at the start of the week and
 * 3 at the start of the month, each ending now. filter asks DaoControler for the visits in that
 * window through a FilterPeriodVisits, then compares each visit's place code with the client id.
 * getFilterFromTime exposes the same window start, or -1 when no window applies.
 */
package com.lanvavel.app.model;

import android.content.Context;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.res.util.TimeUtils;

import java.util.ArrayList;

public class FilterVisitedClient implements Filter<Client> {
    int visitedValue = -1;

    Context activity;

    public FilterVisitedClient(Context activity, int visitedValue) {
        this.visitedValue = visitedValue;
        this.activity = activity;
    }

    public int getVisitedValue() {
        return visitedValue;
    }

    /**
     * Mirrors the period mapping in filter; 0 and any unrecognised value both give -1.
     */
    public long getFilterFromTime(){
        long time = -1L;
            if (visitedValue == 0) {
                time = -1L;
            } else if (visitedValue == 1) {
                time = TimeUtils.getMidnightTime(System.currentTimeMillis());
            } else if (visitedValue == 2) {
                time = TimeUtils.getStartOfWeekTime(System.currentTimeMillis());
            } else if (visitedValue == 3) {
                time = TimeUtils.getStartOfMonthTime(System.currentTimeMillis());
            }

        return time;
    }

    public void setVisitedValue(int visitedValue) {
        this.visitedValue = visitedValue;
    }

    public Client filter(Client data) {

        if (visitedValue == 0) return data;
        else {
            long currentTime;
            long fromTime;
            ArrayList<Visit> tmp = null;

            // The visit list is fetched again for every client passed in, so the window end moves
            // with the clock during a long pass.
            if(visitedValue == 1) {
                currentTime = System.currentTimeMillis();
                fromTime = TimeUtils.getMidnightTime(System.currentTimeMillis());

                tmp = DaoControler.getInstance().getVisitsWithFilter(activity, new FilterPeriodVisits(fromTime, currentTime));
            } else if(visitedValue == 2) {
                currentTime = System.currentTimeMillis();
                fromTime = TimeUtils.getStartOfWeekTime(System.currentTimeMillis());

                tmp = DaoControler.getInstance().getVisitsWithFilter(activity, new FilterPeriodVisits(fromTime, currentTime));
            } else if(visitedValue == 3) {
                currentTime = System.currentTimeMillis();
                fromTime = TimeUtils.getStartOfMonthTime(System.currentTimeMillis());

                tmp = DaoControler.getInstance().getVisitsWithFilter(activity, new FilterPeriodVisits(fromTime, currentTime));
            }

            // Values outside 0 to 3 leave tmp null, so the client is kept.
            if(tmp != null){
                for(Visit visit : tmp) {
                    // E.g. client id 7 is dropped when any visit in the window has place code "7".
                    if(visit.getPlace_code().equals(""+data.get_id())) return null;
                }
            }

            return data;
        }
    }
}
