/*
 * Shows one text field bound to the exclude pattern of the given settings. Each edit is compiled
 * as a regular expression, and only valid text reaches the settings. Invalid text shows the
 * parser's description and marks the page incomplete.
 */
package PLUGINID;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the settings of a manipulator.
 */
public class ToolManipulatorWizardPage extends WizardPage {

    private ToolManipulatorSettings m_Settings = null;

    public ToolManipulatorWizardPage(String pageName, ToolManipulatorSettings settings) {
        super(pageName);
        m_Settings = settings;
        setTitle("Manipulator settings");
    }

    public void createControl(Composite parent) {
        Composite result = new Composite(parent, SWT.NONE);
        result.setLayout(new GridLayout(2, false));
        new Label(result, SWT.NONE).setText("Exclude elements matching:");
        Text pattern = new Text(result, SWT.BORDER);
        pattern.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        // The text is set before the listener is added, so the initial pattern is not checked and
        // the page stays complete.
        pattern.setText(m_Settings.getExcludePattern());
        pattern.addModifyListener(event -> {
            String error = null;
            try {
                Pattern.compile(pattern.getText());
                // Invalid text leaves the last valid pattern: typing a( stores a first, then a( is
                // refused, so a remains.
                m_Settings.setExcludePattern(pattern.getText());
            } catch (PatternSyntaxException e) {
                error = "Not a regular expression: " + e.getDescription();
            }
            setErrorMessage(error);
            setPageComplete(error == null);
        });
        setControl(result);
    }
}
