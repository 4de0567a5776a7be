/*
 * Pairs a date label with the visits on that date. The list is stored and returned as the same
 * reference, so changes made through getVisits show up in this object.
 */
package com.lanvavel.app.model;

import com.lanvavel.app.core.room.database.entities.Visit;

import java.util.ArrayList;

public class VisitsDate {
    protected String date;
    protected ArrayList<Visit> visitsThisDate;

    public VisitsDate(String date, ArrayList<Visit> visitsThisDate){
        this.date = date;
        this.visitsThisDate = visitsThisDate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<Visit> getVisits() {
        return visitsThisDate;
    }

    public void setVisits(ArrayList<Visit> visitsThisDate) {
        this.visitsThisDate = visitsThisDate;
    }
}
