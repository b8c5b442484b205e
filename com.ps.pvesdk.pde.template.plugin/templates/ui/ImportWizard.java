/*
 * Shows one SelectionPage that fills a shared ToolImportSettings. On finish it runs an
 * ImportRunner with those settings and a manipulator registry inside the wizard's container.
 */
package PLUGINID;

import PLUGINID.manipulate.ToolManipulatorRegistry;
import PLUGINID.util.ImportRunner;
import PLUGINID.util.ToolImportSettings;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Creates a model from a source file.
 */
public class ImportWizard extends Wizard implements IImportWizard {

    private ToolImportSettings m_Settings = new ToolImportSettings();
    private SelectionPage m_Page = new SelectionPage("import", m_Settings);

    public void init(IWorkbench workbench, IStructuredSelection selection) {
        setWindowTitle("Import from any File");
    }

    @Override
    public void addPages() {
        addPage(m_Page);
    }

    @Override
    public boolean performFinish() {
        try {
            // Runs on the UI thread and cannot be cancelled; the settings hold the page's last
            // valid input. On failure the wizard stays open and the page shows the cause.
            getContainer().run(false, false, new ImportRunner(m_Settings, MANIPULATOR_REGISTRY));
            return true;
        } catch (InvocationTargetException | InterruptedException e) {
            m_Page.setErrorMessage("Import failed: " + e.getCause());
            return false;
        }
    }
}
