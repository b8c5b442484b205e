// Stand-in for the product's image manager, which is not served: it knows one key, a blank placeholder.
package com.ps.consul.eclipse.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

/**
 * Looks up the plug-in's images by key.
 */
public class ImageManager {

    private ImageRegistry m_Registry = null;

    ImageManager(ImageRegistry registry) {
        m_Registry = registry;
    }

    static void register(ImageRegistry registry) {
        // wizard banner size, one transparent colour
        ImageData blank = new ImageData(75, 66, 1, new PaletteData(new RGB(255, 255, 255)));
        blank.transparentPixel = 0;
        registry.put("VARIANTS_WIZ", ImageDescriptor.createFromImageDataProvider(zoom -> blank));
    }

    public ImageDescriptor getImageDescriptor(String key) {
        return m_Registry.getDescriptor(key);
    }
}
