// Stand-in for the product's UI plug-in, which is not served: only the members this plug-in calls.
package com.ps.consul.eclipse.ui;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the UI plug-in; hands out its image manager.
 */
public class UiPlugin extends AbstractUIPlugin {

    private static UiPlugin m_Plugin = null;

    private ImageManager m_ImageManager = null;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        m_Plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        m_Plugin = null;
        super.stop(context);
    }

    public static UiPlugin getDefault() {
        return m_Plugin;
    }

    public ImageManager getImageManager() {
        if (m_ImageManager == null) {
            m_ImageManager = new ImageManager(getImageRegistry());
        }
        return m_ImageManager;
    }

    @Override
    protected void initializeImageRegistry(ImageRegistry registry) {
        ImageManager.register(registry);
    }
}
