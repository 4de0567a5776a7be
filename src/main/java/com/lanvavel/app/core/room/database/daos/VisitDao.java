/*
 * Declares visit persistence: an insert that returns an id, lookups by customer with an optional
 * quantity argument, single and bulk deletes, and a lookup that runs a caller-built
 * SupportSQLiteQuery.
 */
package com.lanvavel.app.core.room.database.daos;

import androidx.sqlite.db.SupportSQLiteQuery;

import com.lanvavel.app.core.room.database.entities.Visit;

import java.util.List;

public interface VisitDao {
    long insertVisit(Visit visitEntity);

    List<Visit> getVisits(String customerId, String customerId2);

    List<Visit> getVisitsRemarksByCustomer(String customerId);

    List<Visit> getLatestVisitsRemarksByCustomer(String customerId, Integer quantity);

    void deleteAll();

    void deleteVisit(Visit visit);

    List<Visit> getVisits(SupportSQLiteQuery query);
}
