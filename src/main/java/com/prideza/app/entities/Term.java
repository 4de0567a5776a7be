package com.prideza.app.entities;

/**
 * An age range of days (startDays, endDays] with the string resource of its label and a color.
 * Used to group open invoices by age and transactions by period.
 */
public class Term {

    private long id;
    private int startDays;
    private int endDays;
    private int termTextID;
    private int color;

    public Term(long id, int startDays, int endDays, int termTextID, int color) {
        this.id = id;
        this.startDays = startDays;
        this.endDays = endDays;
        this.termTextID = termTextID;
        this.color = color;
    }

    public long getId() {
        return id;
    }

    public int getStartDays() {
        return startDays;
    }

    public int getEndDays() {
        return endDays;
    }

    public int getTermTextID() {
        return termTextID;
    }
}
