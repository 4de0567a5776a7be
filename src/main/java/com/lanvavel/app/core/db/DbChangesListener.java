/*
 * Callback told a database's name when that database is updated or replaced.
 */
package com.lanvavel.app.core.db;

public interface DbChangesListener {
    public void dbUpdated(String dbName);

    public void dbReplaced(String dbName);

}
