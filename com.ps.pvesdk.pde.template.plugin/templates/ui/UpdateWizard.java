/*
 * Updates an existing model. The constructor stores the model file in the settings before the page
 * exists, so the page shows its path. Finish runs an ImportRunner over those settings, as the
 * import wizard does.
 */
package PLUGINID;

import PLUGINID.manipulate.ToolManipulatorRegistry;
import PLUGINID.util.ImportRunner;
import PLUGINID.util.ToolImportSettings;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.wizard.Wizard;

/**
 * Updates a model with the evolved data of its source file.
 */
public class UpdateWizard extends Wizard {

    private ToolImportSettings m_Settings = new ToolImportSettings();
    private SelectionPage m_Page = new SelectionPage("update", m_Settings);

    public UpdateWizard(IFile model) {
        // Must come before the page creates its controls, since createControl reads the model file
        // only once.
        m_Settings.setModelFile(model);
        setWindowTitle("Update from any File");
    }

    @Override
    public void addPages() {
        addPage(m_Page);
    }

    @Override
    public boolean performFinish() {
        try {
            // On failure the wizard stays open and the page shows the cause.
            getContainer().run(false, false, new ImportRunner(m_Settings, MANIPULATOR_REGISTRY));
            return true;
        } catch (InvocationTargetException | InterruptedException e) {
            m_Page.setErrorMessage("Update failed: " + e.getCause());
            return false;
        }
    }
}
