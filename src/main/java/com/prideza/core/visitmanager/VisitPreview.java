/*
 * Holds a visit summary: id, client name and dates text set once by the constructor, plus editable
 * and pending flags that setters can change later.
 */
package com.prideza.core.visitmanager;

/**
 * Class used to show a summary of the vist
 *
 */

public class VisitPreview {
    /**
     * Package-private, so classes in this package may read or change these directly, not only
     * through the getters.
     */
    long _idVisit;
    String _clientName;
    String _dates;
    /**
     * Boxed, so may be null; unboxing a null getter result throws.
     */
    private Boolean isEditable;
    private Boolean isPending;


    public VisitPreview(long id, String clientName, String dates, Boolean isEditable, Boolean isPending){
        this._idVisit = id;
        this._clientName =  clientName;
        this._dates = dates;
        this.isEditable = isEditable;
        this.isPending = isPending;
    }

    public long get_idVisit(){
        return _idVisit;
    }

    public String get_clientName(){
        return _clientName;
    }

    public String get_dates(){
        return _dates;
    }

    public Boolean getIsEditable() {
        return isEditable;
    }

    public void setIsEditable(Boolean isEditable) {
        this.isEditable = isEditable;
    }

    public Boolean getIsPending() {
        return isPending;
    }

    public void setIsPending(Boolean isPending) {
        this.isPending = isPending;
    }
}
