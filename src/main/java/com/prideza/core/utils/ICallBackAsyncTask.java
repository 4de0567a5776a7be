/*
 * Callback that receives a single untyped result when work is done.
 */
package com.prideza.core.utils;

public interface ICallBackAsyncTask {
    void done(Object obj);
}
