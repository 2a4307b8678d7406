package com.seltavo.base.archs;

import com.seltavo.base.prots.ILogger;

/**
 * Base of the LLC modules: each takes the logger it reports through.
 */
public abstract class LLCModule {
    public abstract void setLogger(ILogger logger);
}
