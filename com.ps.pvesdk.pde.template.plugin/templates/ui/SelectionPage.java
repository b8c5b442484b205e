/*
 * Asks for a source file on disk and the workspace path of the model, and writes both into the
 * shared settings once both are valid. Every edit of either field runs validatePage, which sets
 * the error message and page completion; the page starts incomplete. A model file already in the
 * settings, as the update wizard sets one, prefills the model field.
 */
package PLUGINID;

import PLUGINID.util.IToolConstants;
import PLUGINID.util.ToolImportSettings;

import java.io.File;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the source file and the workspace path of the model file.
 */
public class SelectionPage extends WizardPage {

    private ToolImportSettings m_Settings = null;
    private Text m_Source = null;
    private Text m_Model = null;

    public SelectionPage(String pageName, ToolImportSettings settings) {
        super(pageName);
        m_Settings = settings;
        setTitle("Select the source file and the model");
        setPageComplete(false);
    }

    public void createControl(Composite parent) {
        Composite result = new Composite(parent, SWT.NONE);
        result.setLayout(new GridLayout(2, false));
        m_Source = createField(result, "Source file:");
        m_Model = createField(result, "Model (e.g. /project/name." + IToolConstants.MODEL_EXTENSION + "):");
        // setText fires the modify listener, so validation already runs here; m_Source must exist
        // by then, which the creation order above ensures.
        if (m_Settings.getModelFile() != null) {
            m_Model.setText(m_Settings.getModelFile().getFullPath().toString());
        }
        setControl(result);
    }

    private Text createField(Composite parent, String label) {
        new Label(parent, SWT.NONE).setText(label);
        Text text = new Text(parent, SWT.BORDER);
        text.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        text.addModifyListener(event -> validatePage());
        return text;
    }

    private void validatePage() {
        String error = null;
        // An empty source field gives a File that is not a file, so the page first shows the
        // source error.
        File source = new File(m_Source.getText());
        Path model = new Path(m_Model.getText());
        if (!source.isFile()) {
            error = "The source file does not exist";
        } else if (model.segmentCount() < 2 || !IToolConstants.MODEL_EXTENSION.equals(model.getFileExtension())) {
            error = "The model must be a ." + IToolConstants.MODEL_EXTENSION + " file in a project";
        } else {
            // The settings change only when both fields are valid; otherwise the last valid values
            // stay.
            m_Settings.setSourceFile(source);
            m_Settings.setModelFile(ResourcesPlugin.getWorkspace().getRoot().getFile(model));
        }
        setErrorMessage(error);
        setPageComplete(error == null);
    }
}
