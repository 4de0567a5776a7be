/*
 * Holds one event code, fixed at construction, for BaseDevice's event queue.
 */
package com.norvazo.csjposlib.device;

final class Event
{
    private int code;

    public Event(int eventCode)
    {
        this.code = eventCode;
    }

    public final int getCode()
    {
        return this.code;
    }
}
