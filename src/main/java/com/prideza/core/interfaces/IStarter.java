package com.prideza.core.interfaces;

/**
 * Starts a module (or application) and receives what it returns.
 */
public interface IStarter {

    /**
     * Starts the module with the given code and data; returns a status code.
     */
    int startModule(int module, Object o);

    void onModuleReturn(int requestCode, Object object, int resultCode);
}
