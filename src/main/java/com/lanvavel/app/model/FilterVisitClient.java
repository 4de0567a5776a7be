/*
 * Keeps visits whose place code equals the client id written in decimal, e.g. id 42 matches "42"
 * but not "042".
 */
package com.lanvavel.app.model;

import com.lanvavel.app.core.room.database.entities.Visit;

public class FilterVisitClient implements Filter<Visit> {
    long clientId;

    public FilterVisitClient(long clientId) {
        this.clientId = clientId;
    }

    @Override
    public Visit filter(Visit data) {

        if (data.getPlace_code().equals("" + clientId)) {
            return data;
        }
        return null;
    }
}
