package PLUGINID;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

/**
 * Checks that every element of a feature model, one a line, has a valid name: a letter or '_'
 * followed by letters, digits, '_' or '.'.
 */
public class CheckFeatureModelElement {

    /**
     * The quick fix uses the same rule to decide whether its rename needs a leading '_'.
     */
    public static final String VALID_NAME = "[A-Za-z_][A-Za-z0-9_.]*";

    /**
     * Flags each invalid element with a problem marker and returns how many there are.
     */
    public int check(IFile model) throws CoreException, IOException {
        // Old markers are removed first so a rerun does not duplicate them.
        CheckUtils.clearProblems(model);
        String text;
        try (InputStream in = model.getContents()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        int problems = 0;
        // Blank lines are skipped but still counted, so i + 1 stays the 1-based line of the file.
        // trim() also drops a '\r'.
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String element = lines[i].trim();
            if (!element.isEmpty() && !element.matches(VALID_NAME)) {
                CheckUtils.createProblem(model, i + 1, element, "Invalid element name: " + element);
                problems++;
            }
        }
        return problems;
    }
}
