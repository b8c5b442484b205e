package PLUGINID;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Imports a source file into a model: one model element for each distinct non-empty line.
 */
public class ImportRunner implements IRunnableWithProgress {

    private ToolImportSettings m_Settings = null;
    private Object m_ManipulatorRegistry = null;

    /**
     * @param manipulatorRegistry the registry of the manipulators that may change the imported model
     */
    public ImportRunner(ToolImportSettings settings, Object manipulatorRegistry) {
        m_Settings = settings;
        m_ManipulatorRegistry = manipulatorRegistry;
    }

    public Object getManipulatorRegistry() {
        return m_ManipulatorRegistry;
    }

    /**
     * Returns the sorted elements of the model that the source file gives.
     */
    public static TreeSet<String> readElements(List<String> lines) {
        // Lines are trimmed, blank lines skipped, and duplicates collapse in String order, with
        // uppercase before lowercase. For example, [" b", "a", "", "b"] gives {a, b}.
        TreeSet<String> elements = new TreeSet<>();
        for (String line : lines) {
            if (!line.isBlank()) {
                elements.add(line.trim());
            }
        }
        return elements;
    }

    public void run(IProgressMonitor monitor) throws InvocationTargetException {
        try {
            // Read as UTF-8; malformed input throws an IOException, which is wrapped below.
            List<String> source = Files.readAllLines(m_Settings.getSourceFile().toPath());
            // A newline ends every element. A source with no elements gives "\n".
            String model = String.join("\n", readElements(source)) + "\n";
            ByteArrayInputStream in = new ByteArrayInputStream(model.getBytes(StandardCharsets.UTF_8));
            IFile file = m_Settings.getModelFile();
            // An existing model is replaced, keeping local history; otherwise it is created. The
            // project has to exist.
            if (file.exists()) {
                file.setContents(in, true, true, monitor);
            } else {
                file.create(in, true, monitor);
            }
        } catch (IOException | CoreException e) {
            // IRunnableWithProgress only lets checked failures out wrapped this way.
            throw new InvocationTargetException(e);
        }
    }
}
