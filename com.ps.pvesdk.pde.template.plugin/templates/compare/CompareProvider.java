package PLUGINID;

import PLUGINID.ui.UpdateWizard;
import PLUGINID.util.ImportRunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Compares an imported model with its source file.
 */
public class CompareProvider {

    /**
     * Returns the differences: "+ element" for what only the source file has, "- element" for what
     * only the model has.
     */
    public List<String> compare(IFile model, File source) throws IOException, CoreException {
        // readElements trims each line, so a trailing '\r' from CRLF files does not cause a
        // difference.
        TreeSet<String> modelElements;
        try (InputStream in = model.getContents()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            modelElements = ImportRunner.readElements(Arrays.asList(text.split("\n")));
        }
        TreeSet<String> sourceElements = ImportRunner.readElements(Files.readAllLines(source.toPath()));

        List<String> differences = new ArrayList<>();
        // Both sets are sorted, so every "+" entry comes first, then every "-" entry. For example,
        // model {a, b} and source {b, c} give ["+ c", "- a"]. Equal sets give an empty list.
        for (String element : sourceElements) {
            if (!modelElements.contains(element)) {
                differences.add("+ " + element);
            }
        }
        for (String element : modelElements) {
            if (!sourceElements.contains(element)) {
                differences.add("- " + element);
            }
        }
        return differences;
    }

    /**
     * Opens the wizard that updates the model from its source file.
     */
    public int update(Shell shell, IFile model) {
        // Returns the WizardDialog code, Window.OK after finish and Window.CANCEL otherwise.
        return new WizardDialog(shell, new UpdateWizard(model)).open();
    }
}
