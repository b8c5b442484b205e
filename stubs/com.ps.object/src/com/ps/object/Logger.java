// Stand-in for the product's logger, which is not served: only the member this plug-in calls.
package com.ps.object;

import org.eclipse.core.runtime.ILog;

/**
 * Reports exceptions to the Eclipse log.
 */
public class Logger {

    public static void log(Throwable e) {
        ILog.of(Logger.class).error(String.valueOf(e.getMessage()), e);
    }
}
