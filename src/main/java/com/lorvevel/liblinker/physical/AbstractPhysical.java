package com.lorvevel.liblinker.physical;

import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblogger.LorvevelLogger;

/**
 * Base for each transport link. Subclasses supply connect, write, reset, close and state.
 */
public abstract class AbstractPhysical {
    protected LorvevelLogger logger = LorvevelLogger.getInstance();

    public abstract int getAvailableBytes();

    public abstract int connect(LinkParam param);

    public abstract void reset();

    public abstract void close();

    public abstract int write(byte[] command);

    public abstract int getState();
}
