/*
 * Creates and clears the error markers of the model checks. Each marker carries the 1-based line,
 * the message and the offending element, which the quick fix reads back.
 */
package PLUGINID;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Problem markers of the model checks.
 */
public class CheckUtils {

    /** Marker attribute that holds the invalid element. */
    public static final String ELEMENT = "PLUGINID.element";

    public static IMarker createProblem(IResource resource, int line, String element, String message) throws CoreException {
        IMarker marker = resource.createMarker(IMarker.PROBLEM);
        marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
        marker.setAttribute(IMarker.LINE_NUMBER, line);
        marker.setAttribute(IMarker.MESSAGE, message);
        marker.setAttribute(ELEMENT, element);
        return marker;
    }

    public static void clearProblems(IResource resource) throws CoreException {
        // Removes only markers of exactly the problem type on this resource itself, not subtypes
        // or markers on children; check calls it first so repeated checks do not pile up markers.
        resource.deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO);
    }
}
