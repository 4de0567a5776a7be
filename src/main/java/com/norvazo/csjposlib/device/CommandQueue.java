package com.norvazo.csjposlib.device;

/**
 * Holds the command a port is to send next. A new command replaces one not yet taken; null clears
 * it.
 */
public final class CommandQueue
{
    private Command command = null;

    public final synchronized void setCommand(Command newCommand)
    {
        this.command = newCommand;
    }

    /**
     * Returns the pending command and clears it; null when none is pending.
     */
    public final synchronized Command takeCommand()
    {
        Command pending = this.command;
        this.command = null;
        return pending;
    }
}
