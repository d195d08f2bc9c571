package com.lorvevel.liblinker.physical;

import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblogger.LorvevelLogger;

/**
 * Base for each transport link. Subclasses supply connect, write, reset, stopping the search and disconnect.
 */
public abstract class AbstractPhysical {
    protected LorvevelLogger logger = LorvevelLogger.getInstance();

    public abstract int getAvailableBytes();

    public abstract int connect(LinkParam param);

    public abstract void reset();

    public abstract void stopSearching();

    public abstract int write(byte[] command);

    public abstract int disconnect();
}
