package com.ps.pvesdk.pde.template.plugin;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of this plug-in; gives access to its bundle and its log.
 */
public class Activator extends Plugin {

    private static Activator m_Plugin = null;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        m_Plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Cleared before super.stop, so getDefault returns null from here on, including during and
        // after the stop.
        m_Plugin = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance, set when the bundle starts.
     */
    public static Activator getDefault() {
        return m_Plugin;
    }
}
