/*
 * Rewrites the marked line of the model with the repaired name and deletes the marker. If that
 * line no longer holds the element, both the file and the marker stay unchanged.
 */
package PLUGINID;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IMarkerResolution;

/**
 * Renames an invalid element: every character not allowed in a name becomes '_'.
 */
public class CheckFeatureModelElementQuickFix implements IMarkerResolution {

    public String getLabel() {
        return "Replace invalid characters with '_'";
    }

    public void run(IMarker marker) {
        IFile model = (IFile) marker.getResource();
        String element = marker.getAttribute(CheckUtils.ELEMENT, "");
        String name = element.replaceAll("[^A-Za-z0-9_.]", "_");
        // A name that still starts with a digit gets a leading '_', e.g. 1a-b becomes 1a_b and
        // then _1a_b.
        if (!name.matches(CheckFeatureModelElement.VALID_NAME)) {
            name = "_" + name;
        }
        try {
            String text;
            try (InputStream in = model.getContents()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // The limit -1 keeps trailing empty strings, so joining restores a final newline.
            String[] lines = text.split("\n", -1);
            int line = marker.getAttribute(IMarker.LINE_NUMBER, 0) - 1;
            // LINE_NUMBER is 1-based, and a missing attribute gives -1, which changes nothing.
            // Comparing the line text guards against a marker left stale by later edits; the
            // replaced line loses its indentation.
            if (line >= 0 && line < lines.length && lines[line].trim().equals(element)) {
                lines[line] = name;
                byte[] fixed = String.join("\n", lines).getBytes(StandardCharsets.UTF_8);
                model.setContents(new ByteArrayInputStream(fixed), true, true, null);
                marker.delete();
            }
        } catch (IOException | CoreException e) {
            // run declares no checked exceptions, so failures are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
