/*
 * Runs the template wizard to its end the way PDE's New Plug-in Project wizard does, then reads
 * the files it left in a real workspace project. createPlugin builds the wizard from its extension
 * and ticks the options page's check boxes. It then passes PDE field data to init and runs
 * NewProjectCreationOperation with the wizard as content wizard. Each test compares generatedFiles
 * and the text of chosen files with what the selected parts should produce. tearDown needs
 * m_Project, which createPlugin sets, so every test calls createPlugin first.
 */
package com.ps.pvesdk.pde.template.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.pde.internal.ui.wizards.IProjectProvider;
import org.eclipse.pde.internal.ui.wizards.plugin.NewProjectCreationOperation;
import org.eclipse.pde.internal.ui.wizards.plugin.PluginFieldData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

/**
 * Finishes the wizard as PDE's New Plug-in Project wizard does, on a real workspace project.
 */
@SuppressWarnings("restriction")
public class TemplateWizardFinishTest {

    /**
     * Folder of the generated packages: the id com.example.Tool yields the lowercase package
     * com.example.tool, which the PLUGIN_ID assertion also expects. generatedFiles strips this
     * prefix, leaving paths like ui/ImportWizard.java.
     */
    private static final String SRC = "src/com/example/tool/";

    /**
     * A new Shell comes with each test instance, since JUnit creates one instance per test method;
     * it parents the options page and is disposed in tearDown.
     */
    private Shell m_Shell = new Shell();
    private IProject m_Project = null;

    /**
     * Order matters here. Pending UI events are dispatched first so the editor PDE opens is really
     * there, and all editors are closed without saving. Only then is the project deleted, forced
     * and with its content on disk.
     */
    @After
    public void tearDown() throws CoreException {
        // the manifest editor that PDE opens for the new project goes before the project
        while (Display.getCurrent().readAndDispatch()) {
        }
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
        m_Shell.dispose();
        m_Project.delete(true, true, null);
    }

    /**
     * Creates plug-in project "com.example.Tool" with the parts selected on the options page
     * (import, compare, manipulation, validation, transformation).
     */
    private void createPlugin(boolean... parts) throws Exception {
        // Builds the wizard from its registered extension and its page on m_Shell, then sets the
        // check boxes with events so the page's listeners see the selection before finish.
        TemplateWizard wizard = TemplateWizardPageTest.createWizard();
        TemplateWizardPageTest.select(TemplateWizardPageTest.createButtons(wizard, m_Shell), parts);

        // Field data as PDE's own pages would fill it: a bundle-structured project with src and
        // bin folders for JavaSE-21, handed to the template wizard through init before the
        // operation runs.
        PluginFieldData data = new PluginFieldData();
        data.setId("com.example.Tool");
        data.setName("Tool");
        data.setVersion("1.0.0.qualifier");
        data.setSourceFolderName("src");
        data.setOutputFolderName("bin");
        data.setHasBundleStructure(true);
        data.setExecutionEnvironment("JavaSE-21");
        wizard.init(data);

        // getProject only makes a handle; the operation below creates the project, asking the
        // provider for it.
        m_Project = ResourcesPlugin.getWorkspace().getRoot().getProject("com.example.Tool");
        IProjectProvider provider = new IProjectProvider() {
            public IProject getProject() {
                return m_Project;
            }

            public String getProjectName() {
                return m_Project.getName();
            }

            public IPath getLocationPath() {
                // The workspace root's location places the new project in its default spot below
                // the workspace.
                return ResourcesPlugin.getWorkspace().getRoot().getLocation();
            }
        };
        // Creates the project and lets the wizard, passed as content wizard, contribute its files.
        // It runs on the calling UI thread, so a dialog opened by performFinish keeps this call
        // from returning until the dialog closes.
        new NewProjectCreationOperation(data, provider, wizard).run(new NullProgressMonitor());
    }

    private String read(String path) throws IOException, CoreException {
        IFile file = m_Project.getFile(path);
        // Asserting existence first, with the path as message, makes a missing file fail by name
        // instead of with a CoreException from getContents.
        assertTrue(path, file.exists());
        try (InputStream in = file.getContents()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Returns the project's files below the source folder's id segments. */
    private List<String> generatedFiles() throws CoreException {
        List<String> files = new ArrayList<>();
        // findMember gives null when no part created the package folder, for example when nothing
        // was selected; the result is then an empty list.
        IResource tool = m_Project.findMember(SRC);
        if (tool != null) {
            tool.accept(resource -> {
                if (resource.getType() == IResource.FILE) {
                    files.add(resource.getProjectRelativePath().toString().substring(SRC.length()));
                }
                // Returning true makes the visitor descend into every subfolder.
                return true;
            });
        }
        // Natural String order makes the expected lists independent of visiting order. It is
        // case-sensitive, so util/IToolConstants.java sorts before util/ImportRunner.java because
        // 'T' comes before 'm'.
        files.sort(null);
        return files;
    }

    @Test
    public void allPartsWithManipulation() throws Exception {
        createPlugin(true, true, true, true, true);

        assertEquals(List.of("compare/CompareProvider.java", "manipulate/ToolManipulatorFactory.java",
                "manipulate/ToolManipulatorRegistry.java", "manipulate/ToolManipulatorSettings.java",
                "manipulate/ToolManipulatorWizardPage.java", "manipulate/ToolModuleManipulator.java",
                "modelvalidation/CheckFeatureModelElement.java", "modelvalidation/CheckFeatureModelElementQuickFix.java",
                "modelvalidation/CheckUtils.java", "transformation/JAVAClientTransformModule.java", "ui/ImportWizard.java",
                "ui/SelectionPage.java", "ui/UpdateWizard.java", "util/IToolConstants.java", "util/ImportRunner.java",
                "util/ToolImportSettings.java"), generatedFiles());
        // Each file must declare the package of its own part folder, e.g.
        // compare/CompareProvider.java starts with package com.example.tool.compare;, and must
        // contain neither PLUGINID nor MANIPULATOR_REGISTRY.
        for (String file : generatedFiles()) {
            String text = read(SRC + file);
            String part = file.substring(0, file.indexOf('/'));
            assertTrue(file, text.startsWith("package com.example.tool." + part + ";"));
            assertFalse(file, text.contains("PLUGINID") || text.contains("MANIPULATOR_REGISTRY"));
        }
        // With manipulation selected, the import wizard gets the tool's own registry.
        String importWizard = read(SRC + "ui/ImportWizard.java");
        assertTrue(importWizard.contains("import com.example.tool.manipulate.ToolManipulatorRegistry;"));
        assertTrue(importWizard.contains("new ImportRunner(m_Settings, ToolManipulatorRegistry.getInstance())"));
        assertTrue(read(SRC + "util/IToolConstants.java").contains("String PLUGIN_ID = \"com.example.tool\";"));

        // Transformation also adds a server-side client module descriptor whose id and class use
        // the new id.
        String clientModule = read("server/clientmodule/plugin.xml");
        assertTrue(clientModule.contains("<plugin id=\"com.example.tool.module\""));
        assertTrue(clientModule.contains("class=\"com.example.tool.transformation.JAVAClientTransformModule\""));

        String pluginXml = read("plugin.xml");
        for (String expected : new String[] { "point=\"com.ps.consul.eclipse.ui.pvimport.VariantImportWizards\"",
                "class=\"com.example.tool.ui.ImportWizard\"", "name=\"Import from any File\"",
                "point=\"com.ps.consul.eclipse.ui.viewer.tree.diff.CompareProviders\"",
                "class=\"com.example.tool.compare.CompareProvider\"", "natureid=\"com.example.tool.syncronizable.nature\"",
                "point=\"com.ps.consul.eclipse.core.ServerPluginDirectories\"", "path=\"server\"",
                "point=\"com.ps.consul.eclipse.core.ClientTransfomModule\"",
                "class=\"com.example.tool.transformation.JAVAClientTransformModule\"", "module=\"com.example.tool.module\"",
                "point=\"com.ps.consul.eclipse.ui.checks.CheckCategory\"", "id=\"com.example.tool.checks\"",
                "id=\"com.example.tool.checks.FeatureModel\"", "category=\"com.example.tool.checks\"",
                "point=\"com.ps.consul.eclipse.ui.checks.Checks\"",
                "class=\"com.example.tool.modelvalidation.CheckFeatureModelElement\"",
                "category=\"com.example.tool.checks.FeatureModel\"" }) {
            assertTrue(expected, pluginXml.contains(expected));
        }
        // The manifest must name the checks bundle, whose extension points plugin.xml uses.
        assertTrue(read("META-INF/MANIFEST.MF").contains("com.ps.consul.eclipse.ui.checks"));
    }

    @Test
    public void importWithoutManipulationUsesSyncRegistry() throws Exception {
        // Import without manipulation gives no manipulate package, and the wizard takes its
        // registry from SyncPlugin instead.
        createPlugin(true, false, false, false, false);

        assertEquals(List.of("ui/ImportWizard.java", "ui/SelectionPage.java", "util/IToolConstants.java",
                "util/ImportRunner.java", "util/ToolImportSettings.java"), generatedFiles());
        String importWizard = read(SRC + "ui/ImportWizard.java");
        assertTrue(importWizard.contains("import com.ps.consul.eclipse.sync.SyncPlugin;"));
        assertFalse(importWizard.contains("ToolManipulatorRegistry"));
        assertTrue(importWizard.contains("new ImportRunner(m_Settings, SyncPlugin.getDefault().getManipulatorRegistry())"));
    }

    @Test
    public void compareAlone() throws Exception {
        createPlugin(false, true, false, false, false);
        assertEquals(List.of("compare/CompareProvider.java", "ui/SelectionPage.java", "ui/UpdateWizard.java",
                "util/IToolConstants.java", "util/ImportRunner.java", "util/ToolImportSettings.java"), generatedFiles());
        assertTrue(read(SRC + "ui/UpdateWizard.java").contains("new ImportRunner(m_Settings, SyncPlugin.getDefault().getManipulatorRegistry())"));
        // Compare alone brings the update wizard, but neither the import wizard nor its
        // VariantImportWizards extension.
        assertFalse(read("plugin.xml").contains("VariantImportWizards"));
    }

    /** The registry comes only with import or compare. */
    @Test
    public void manipulationAlone() throws Exception {
        // Only the four manipulator classes; ui and util files are left out too.
        createPlugin(false, false, true, false, false);
        assertEquals(List.of("manipulate/ToolManipulatorFactory.java", "manipulate/ToolManipulatorSettings.java",
                "manipulate/ToolManipulatorWizardPage.java", "manipulate/ToolModuleManipulator.java"), generatedFiles());
    }

    @Test
    public void transformationAndValidationOnly() throws Exception {
        createPlugin(false, false, false, true, true);

        assertEquals(List.of("modelvalidation/CheckFeatureModelElement.java",
                "modelvalidation/CheckFeatureModelElementQuickFix.java", "modelvalidation/CheckUtils.java",
                "transformation/JAVAClientTransformModule.java"), generatedFiles());
        // The client module descriptor comes with transformation even without import.
        assertTrue(m_Project.getFile("server/clientmodule/plugin.xml").exists());
        String pluginXml = read("plugin.xml");
        assertTrue(pluginXml.contains("com.ps.consul.eclipse.ui.checks.Checks"));
        assertFalse(pluginXml.contains("VariantImportWizards") || pluginXml.contains("CompareProviders"));
    }

    @Test
    public void invalidPageAtFinishCopiesNothing() throws Exception {
        List<String> shown = new ArrayList<>();
        Display display = Display.getCurrent();
        // closes the error dialog that performFinish opens, keeping its texts
        Runnable closeDialog = new Runnable() {
            public void run() {
                for (Shell shell : display.getShells()) {
                    if ("Error".equals(shell.getText())) {
                        collectLabels(shell, shown);
                        shell.close();
                        return;
                    }
                }
                display.timerExec(50, this);
            }
        };
        // Scheduled before createPlugin because that call does not return while the dialog is
        // open; the timer then fires from the dialog's event loop.
        display.timerExec(50, closeDialog);
        createPlugin(false, false, false, false, false);

        // Passing shown as the message prints every collected text if the expected one is absent.
        // Nothing may be written: no source files and no client module descriptor.
        assertTrue(shown.toString(), shown.contains("Settings missing."));
        assertEquals(List.of(), generatedFiles());
        assertFalse(m_Project.getFile("server/clientmodule/plugin.xml").exists());
    }

    /**
     * Walks depth-first and collects the text of every Label below composite. Child composites are
     * searched recursively, and all other controls are skipped.
     */
    private static void collectLabels(org.eclipse.swt.widgets.Composite composite, List<String> texts) {
        for (org.eclipse.swt.widgets.Control control : composite.getChildren()) {
            if (control instanceof Label) {
                texts.add(((Label) control).getText());
            } else if (control instanceof org.eclipse.swt.widgets.Composite) {
                collectLabels((org.eclipse.swt.widgets.Composite) control, texts);
            }
        }
    }
}
