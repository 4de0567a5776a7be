/*
 * Receives progress as a whole percentage; DatabaseCreator.overwriteDB computes it from the bytes
 * copied.
 */
package com.lanvavel.app.core.db;

public interface IProgressListener {
    public void update(int porcent);
}
