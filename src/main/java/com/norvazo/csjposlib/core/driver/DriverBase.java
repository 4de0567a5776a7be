package com.norvazo.csjposlib.core.driver;

/**
 * Common base of the device drivers (see display.DisplayDriver)
 * 
 */
public abstract class DriverBase {
}
