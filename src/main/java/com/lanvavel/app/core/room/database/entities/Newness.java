package com.lanvavel.app.core.room.database.entities;

/**
 * A note taken on a visit, stored in the Newness table: the chosen newness text, an optional typed
 * remark and the visit it belongs to.
 */
public class Newness {

    /**
     * Stays 0 until inserted; the insert binds 0 as NULL so SQLite assigns the key.
     */
    public long newness_id;
    private String text;
    private String remark;
    private long visit_id;

    /**
     * Back-link to the visit the note was added to; not a column.
     */
    private Visit visit;

    public Newness() {

    }

    public Newness(String text, String remark) {
        this.text = text;
        this.remark = remark;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getVisit_id() {
        return visit_id;
    }

    public void setVisit_id(long visit_id) {
        this.visit_id = visit_id;
    }

    /**
     * Keeps the visit and, when it has been stored, takes its id as visit_id.
     */
    public void setVisit(Visit visit) {
        this.visit = visit;
        if (visit != null && visit.get_id() != null) {
            this.visit_id = visit.get_id();
        }
    }
}
