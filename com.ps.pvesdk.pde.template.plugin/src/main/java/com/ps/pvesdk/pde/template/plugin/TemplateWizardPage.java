/*
 * Shows one checkbox with an explanatory text for each template part and records which parts the
 * user selected. Selection state lives in a map keyed by each option's label: createGroup stores
 * true when a row is built, the checkbox listener stores the new state and revalidates, and the
 * add methods read the map, treating a part with no stored state as selected. The page is complete
 * only while at least one part is selected.
 */
package com.ps.pvesdk.pde.template.plugin;

import com.ps.consul.eclipse.ui.UiPlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class TemplateWizardPage extends WizardPage {
    /**
     * Each constant pairs the checkbox label with its explanation; the label also serves as the
     * key in both maps, which works because the five labels differ.
     */
    private enum OPTION {
        IMPORT("Add Import",
                "Enabling Import adds a simple Pure Variants import wizard to the generated plugin.\nThis wizard is intended to create a Family model from a source file."),
        COMPARE("Add Compare",
                "Enabling Compare adds the Pure Variants model compare to the generated plugin.\nThis enables the user to compare the imported model with an external source file.\nThe purpose of this is to update the model with the evolved external data."),
        MANIPULATOR("Add Manipulation",
                "Enabling Manipulation adds the manipulator infrastructure to the generated plugin.\nThe purpose of this is to change the imported model during import or synchronization.\nA manipulator can be used to modify the result of one import without modifying\nthe connector code. There are some Pure Variants importers that support\nmodifying the imported models."),
        VALIDATION("Add Model Validation",
                "Enabling Model Validation adds a Pure Variants model validation check to the\ngenerated plugin. This enables the user implement custom checks that ensure the\nsyntactic validity of feature, family, and variant description models. Invalid model\nelements are flagged with problem markers, which appear in the editor and in Eclipe's\nProblems view."),
        TRANSFORMATION("Add Transformation",
                "Enabling Transformation adds a simple JavaClientTransformationModule stub to\nthe generated plugin. It also sets up the necessary infrastructure for the\ntransformation module. This module derives the resultant variant into an external\ndata format which can be re-used by other tools.");
        
        public final String name;
        public final String infoText;
        
        OPTION(String name, String infoText) {
            this.name = name;
            this.infoText = infoText;
        }
    }
    
    /**
     * Maps each label to its current checkbox state; empty until createControl runs.
     */
    private Map<String, Boolean> m_ButtonStates = new HashMap<>();
    private Map<String, Button> m_Buttons = new HashMap<>();
    
    /**
     * 
     * @param pageName
     */
    protected TemplateWizardPage(String pageName) {
        super(pageName);
        super.setImageDescriptor(UiPlugin.getDefault().getImageManager().getImageDescriptor("VARIANTS_WIZ"));
        super.setTitle("Select templates to generate.");
        super.setMessage("Select template parts which are generated into the new plugin.", INFORMATION);
    }
    
    public boolean addImport() {
        return getButtonStateForAdd(OPTION.IMPORT);
    }
    
    public boolean addCompare() {
        return getButtonStateForAdd(OPTION.COMPARE);
    }
    
    public boolean addTransformation() {
        return getButtonStateForAdd(OPTION.TRANSFORMATION);
    }
    
    public boolean addManipulator() {
        return getButtonStateForAdd(OPTION.MANIPULATOR);
    }
    
    public boolean addValidation() {
        return getButtonStateForAdd(OPTION.VALIDATION);
    }
    
    /**
     * Returns whether the given option is selected; options without a recorded state count as selected.
     * @param option
     * @return
     */
    private boolean getButtonStateForAdd(OPTION option) {
        // A missing key counts as selected, so before createControl runs every add method returns
        // true and isPageValid succeeds.
        return (m_ButtonStates.containsKey(option.name) ?  m_ButtonStates.get(option.name) : true);
    }
    
    public void createControl(Composite parent) {
        Composite result = new Composite(parent, SWT.NONE);
        // One column, so the option rows stack vertically in the enum's order.
        result.setLayout(new GridLayout(1, false));
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        result.setLayoutData(gd);
        
        for (OPTION o : OPTION.values()) {
            createGroup(result, o);
        }
        
        setControl(result);
    }
    
    /**
     * Stops at the first selected option and clears the error with null; with all five boxes
     * cleared it sets the error message and returns false.
     */
    public boolean isPageValid() {
        String error = null;
        
        boolean anySelected = false;
        for (OPTION o : OPTION.values()) {
            if (getButtonStateForAdd(o)) {
                anySelected = true;
                break;
            }
        }
        
        if (!anySelected) {
            error = "At least one template part has to be selected";
        }
        
        setErrorMessage(error);
        return error == null;
    }
    /**
     * 
     * @param parent
     * @param option
     */
    private void createGroup(Composite parent, final OPTION option) {
        // Seeded as true to match the checkbox, which starts checked.
        m_ButtonStates.put(option.name, true);
        
        Composite gr = new Composite(parent, SWT.NONE);
        {
            // Two columns: the checkbox takes the first, and the info label below spans both.
            gr.setLayout(new GridLayout(2, false));
            GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
            gr.setLayoutData(gd);
        }

        GridData gd = new GridData(SWT.NONE, SWT.NONE, false, false);
        final Button enable = new Button(gr, SWT.CHECK);
        {
            enable.setText(option.name);
            enable.setSelection(true);
            enable.setEnabled(true);
            enable.setLayoutData(gd);
            
            enable.addSelectionListener(new SelectionListener() {
                public void widgetSelected(SelectionEvent event) {
                    // Stores the new state and updates page completion, so the wizard cannot
                    // finish as soon as the last box is cleared.
                    m_ButtonStates.put(option.name, enable.getSelection());
                    validatePage();
                }
                
                public void widgetDefaultSelected(SelectionEvent event) {
                }
            });
            
            m_Buttons.put(option.name, enable);
        }

        Label infoLabel = new Label(gr, SWT.NONE);
        // Spanning both columns puts the explanation on its own row under the checkbox; its line
        // breaks come from the enum text.
        gd = new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1);
        infoLabel.setText(option.infoText);
        infoLabel.setLayoutData(gd);
    }
    
    private void validatePage() {
        setPageComplete(isPageValid());
    }
}
