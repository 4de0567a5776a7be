package com.norvazo.csjposlib.device;

/**
 * Counts the open references of one port.
 */
final class UsageCounter
{
    private int count = 0;

    public final synchronized void increment()
    {
        this.count++;
    }

    /**
     * Never goes below zero.
     */
    public final synchronized void decrement()
    {
        if (this.count > 0)
            this.count--;
    }

    public final synchronized int getCount()
    {
        return this.count;
    }
}
