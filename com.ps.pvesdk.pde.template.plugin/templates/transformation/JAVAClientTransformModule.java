package PLUGINID;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collection;
import java.util.TreeSet;

/**
 * Derives the resultant variant into an external data format: a text file with one selected
 * element a line.
 */
public class JAVAClientTransformModule {

    public void transform(Collection<String> selectedElements, File output) throws IOException {
        // The TreeSet sorts and drops duplicates. Files.write uses UTF-8, ends every line with a
        // separator and replaces an existing file.
        Files.write(output.toPath(), new TreeSet<>(selectedElements));
    }
}
