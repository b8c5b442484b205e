/*
 * Checks the template wizard's options page and dependency list on a real Shell. createWizard and
 * createButtons build the wizard and its page as PDE would, and select drives the check boxes as
 * clicks do; the finish test reuses all three. The tests compare labels, default states, the error
 * message, canFinish and getDependencies. The order of dependencies matters, because arrays are
 * compared element by element.
 */
package com.ps.pvesdk.pde.template.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.pde.core.plugin.IPluginReference;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The options page on a real Shell, and the dependencies that its selection asks for.
 */
public class TemplateWizardPageTest {

    private Shell m_Shell = null;
    private TemplateWizard m_Wizard = null;

    @Before
    public void setUp() throws CoreException {
        m_Shell = new Shell();
        m_Wizard = createWizard();
    }

    /** Creates the wizard as PDE does, from its pluginContent extension. */
    static TemplateWizard createWizard() throws CoreException {
        // Looks the wizard up by id among all pluginContent extensions, so the test fails if
        // plugin.xml does not register it or names another class.
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.pde.ui.pluginContent")) {
            if ("com.ps.pvesdk.pde.template.plugin.TemplateWizard".equals(element.getAttribute("id"))) {
                TemplateWizard wizard = (TemplateWizard) element.createExecutableExtension("class");
                // addPages is called here as PDE would call it, since the wizard holds no pages
                // before.
                wizard.addPages();
                return wizard;
            }
        }
        throw new AssertionError("the wizard is not registered");
    }

    @After
    public void tearDown() {
        m_Shell.dispose();
    }

    /** Creates the page's controls and returns its check boxes, in the page's order. */
    static List<Button> createButtons(TemplateWizard wizard, Shell shell) {
        TemplateWizardPage page = (TemplateWizardPage) wizard.getPages()[0];
        page.createControl(shell);
        List<Button> buttons = new ArrayList<>();
        // Relies on the page's layout: each child of the page control is a composite, one per
        // part, whose first child is that part's check box.
        for (Control group : ((Composite) page.getControl()).getChildren()) {
            buttons.add((Button) ((Composite) group).getChildren()[0]);
        }
        return buttons;
    }

    /** Sets each check box, in the page's order, as a user's click would. */
    static void select(List<Button> buttons, boolean... states) {
        for (int i = 0; i < states.length; i++) {
            // setSelection fires no event in SWT, so the Selection event is sent by hand. States
            // shorter than the list leave the remaining boxes as they are.
            buttons.get(i).setSelection(states[i]);
            buttons.get(i).notifyListeners(SWT.Selection, null);
        }
    }

    private String[] dependencies() {
        // Passes 3.8 as the target version; only the ids are compared.
        return Arrays.stream(m_Wizard.getDependencies("3.8")).map(IPluginReference::getId).toArray(String[]::new);
    }

    @Test
    public void optionsPageNeedsOnePart() {
        List<Button> buttons = createButtons(m_Wizard, m_Shell);
        assertEquals(Arrays.asList("Add Import", "Add Compare", "Add Manipulation", "Add Model Validation", "Add Transformation"),
                buttons.stream().map(Button::getText).toList());
        assertTrue(buttons.stream().allMatch(Button::getSelection));
        assertTrue(m_Wizard.canFinish());

        // With no part selected the page shows an error and the wizard cannot finish; any single
        // part, here transformation, clears it.
        select(buttons, false, false, false, false, false);
        assertEquals("At least one template part has to be selected", m_Wizard.getPages()[0].getErrorMessage());
        assertFalse(m_Wizard.canFinish());

        select(buttons, false, false, false, false, true);
        assertNull(m_Wizard.getPages()[0].getErrorMessage());
        assertTrue(m_Wizard.canFinish());
    }

    @Test
    public void dependenciesFollowSelection() {
        // before the controls exist every part counts as selected
        assertArrayEquals(new String[] { "org.eclipse.core.runtime", "org.eclipse.core.resources", "org.eclipse.ui.ide",
                "org.eclipse.ui", "com.ps.consul.eclipse.core", "com.ps.consul.eclipse.ui.pvimport",
                "com.ps.consul.eclipse.ui.viewer.tree.diff", "com.ps.consul.eclipse.ui.sync", "com.ps.consul.eclipse.ui",
                "com.ps.consul.eclipse.sync", "com.ps.consul.eclipse.ui.checks" }, dependencies());

        List<Button> buttons = createButtons(m_Wizard, m_Shell);
        // Validation alone adds resources, ui.ide, ui and the checks bundle, but no sync or import
        // bundles.
        select(buttons, false, false, false, true, false);
        assertArrayEquals(new String[] { "org.eclipse.core.runtime", "org.eclipse.core.resources", "org.eclipse.ui.ide",
                "org.eclipse.ui", "com.ps.consul.eclipse.core", "com.ps.consul.eclipse.ui", "com.ps.consul.eclipse.ui.checks" },
                dependencies());

        select(buttons, false, false, true, false, false);
        assertArrayEquals(new String[] { "org.eclipse.core.runtime", "com.ps.consul.eclipse.core", "com.ps.consul.eclipse.ui",
                "com.ps.consul.eclipse.sync" }, dependencies());

        // Transformation alone needs only runtime and the consul core bundle.
        select(buttons, false, false, false, false, true);
        assertArrayEquals(new String[] { "org.eclipse.core.runtime", "com.ps.consul.eclipse.core" }, dependencies());
    }
}
