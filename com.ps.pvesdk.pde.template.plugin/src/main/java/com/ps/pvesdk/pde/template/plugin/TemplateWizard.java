/*
 * Generates the optional parts of a new plug-in from templates. The page's checkboxes decide which
 * dependencies getDependencies returns, and which extensions performFinish adds to the plug-in
 * model and which template sources it copies into the project. performFinish first picks the
 * manipulator-registry expression that every template copy substitutes. It then runs the import,
 * compare, transformation, validation and manipulator steps in that order, copies the files those
 * parts share, and refreshes the project so the workspace sees the files written to disk. Any I/O
 * or core failure stops the remaining steps and turns the result false.
 */
package com.ps.pvesdk.pde.template.plugin;

import com.ps.object.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.pde.core.plugin.IPluginElement;
import org.eclipse.pde.core.plugin.IPluginExtension;
import org.eclipse.pde.core.plugin.IPluginModelBase;
import org.eclipse.pde.core.plugin.IPluginReference;

public class TemplateWizard extends PluginContentWizard {

    /**
     * Created in the constructor, so getDependencies and performFinish can query it even if
     * addPages has not run; addPages only registers it.
     */
    private TemplateWizardPage m_Page = null;
    
    public TemplateWizard() {
        m_Page = new TemplateWizardPage("options");
    }

    /**
     * Collects Eclipse references first and product references second, with each id added at most
     * once because every id appears in only one block. For example, with only validation selected
     * the result is org.eclipse.core.runtime, org.eclipse.core.resources, org.eclipse.ui.ide,
     * org.eclipse.ui, then com.ps.consul.eclipse.core, com.ps.consul.eclipse.ui and
     * com.ps.consul.eclipse.ui.checks. Before the page has recorded any state every option counts
     * as selected, so all references are returned.
     */
    public IPluginReference[] getDependencies(String schemaVersion) {
        List<IPluginReference> eclipseReferences = new ArrayList<>();
        List<IPluginReference> pvReferences = new ArrayList<>();
        
        // These two are added whatever is selected; transformation alone adds nothing beyond them.
        eclipseReferences.add(new PluginReference("org.eclipse.core.runtime"));
        pvReferences.add(new PluginReference("com.ps.consul.eclipse.core"));
        
        if (m_Page.addImport()) {
            pvReferences.add(new PluginReference("com.ps.consul.eclipse.ui.pvimport"));
        }
        
        if (m_Page.addImport() || m_Page.addCompare() || m_Page.addValidation()) {
            eclipseReferences.add(new PluginReference("org.eclipse.core.resources"));
        }
        
        if (m_Page.addImport() || m_Page.addCompare()) {
            pvReferences.add(new PluginReference("com.ps.consul.eclipse.ui.viewer.tree.diff"));
            pvReferences.add(new PluginReference("com.ps.consul.eclipse.ui.sync"));
        }
        
        if (m_Page.addImport() || m_Page.addCompare() || m_Page.addManipulator() || m_Page.addValidation()) {
            pvReferences.add(new PluginReference("com.ps.consul.eclipse.ui"));
        }

        if (m_Page.addImport() || m_Page.addCompare() || m_Page.addManipulator()) {
            pvReferences.add(new PluginReference("com.ps.consul.eclipse.sync"));
        }
        
        if (m_Page.addCompare() || m_Page.addValidation()) {
            eclipseReferences.add(new PluginReference("org.eclipse.ui.ide"));
        }
        
        if (m_Page.addValidation()) {
            eclipseReferences.add(new PluginReference("org.eclipse.ui"));
            pvReferences.add(new PluginReference("com.ps.consul.eclipse.ui.checks"));
        }
        
        List<IPluginReference> references = new ArrayList<>();
        references.addAll(eclipseReferences);
        references.addAll(pvReferences);
        
        return references.toArray(new IPluginReference[references.size()]);
    }
    
    @Override
    public void addPages() {
        super.addPages();
        addPage(m_Page);
    }
    

    public String[] getNewFiles() {
        return new String[0];
    }
    
    public boolean performFinish(IProject project, IPluginModelBase model, IProgressMonitor monitor) {
    	// When no option is selected nothing is generated and the settings error is shown instead.
    	boolean result =  m_Page.isPageValid();
    	
    	// copyFile substitutes this expression for MANIPULATOR_REGISTRY in every template line, so
    	// it must be set before the first copy below. With manipulation off the registry comes
    	// from SyncPlugin, and because m_ManipulatorPresent is not set to true on that path,
    	// copyFile also rewrites the ToolManipulatorRegistry import into a SyncPlugin import.
    	// Neither expression contains $ or a backslash, which replaceAll would treat as group
    	// references or escapes.
    	if (m_Page.addManipulator()) {
    		m_ManipulatorRegistry = "ToolManipulatorRegistry.getInstance()";
            m_ManipulatorPresent = true;
    	} else {
    		m_ManipulatorRegistry = "SyncPlugin.getDefault().getManipulatorRegistry()";
    	}
    	
    	if (result) {
    		// The steps share one try block, so the first exception leaves earlier parts written
    		// and later ones skipped; each step checks its own option and does nothing when it is
    		// off.
    		try {
    			processImport(project, model);
    			processCompare(project, model);
    			processTransformation(project, model);
    			processValidation(project, model);
    			processManipulator(project);
                
    			// These utility and selection-page templates serve both import and compare, so
    			// they are copied once when either is on. ToolManipulatorRegistry is copied only
    			// here, that is only when manipulation is combined with import or compare.
    			if (m_Page.addCompare() || m_Page.addImport()) {
    				copySrcFile(project, new Path("util"), "ImportRunner.java");
    				copySrcFile(project, new Path("util"), "IToolConstants.java");
    				copySrcFile(project, new Path("util"), "ToolImportSettings.java");
    				copySrcFile(project, new Path("ui"), "SelectionPage.java");
                    
    				if (m_Page.addManipulator()) {
    					copySrcFile(project, new Path("manipulate"), "ToolManipulatorRegistry.java");
    				}
    			}

    			// copyFile writes through java.io straight into the project location, so the
    			// workspace must be refreshed to see the new files; a refresh failure is only
    			// logged and does not change the result.
    			refreshProject(project, monitor);
    		} catch (IOException | CoreException e) {
                // Failures are logged, shown to the user and make the result false, as the
                // plug-in may be only partially generated.
                Logger.log(e);
                result = false;
                MessageDialog.openError(getShell(), "Error", "Generating the template parts failed: " + e.getMessage());
    		}
    	} else {
    		MessageDialog.openError(getShell(), "Error", "Settings missing.");
    	}
    	return result;
    }
    
    @Override
    public boolean canFinish() {
        // The page must be valid on top of the base wizard's checks; isPageValid also sets or
        // clears the page's error message as a side effect.
        boolean result = super.canFinish();
        
        if (result) {
            result = m_Page.isPageValid();
        }
        
        return result;
    }
    
    /**
     * 
     * @throws IOException
     */
    private void processManipulator(IProject project) throws IOException {
    	// Copies the four manipulator sources into the manipulate sub-package of the plug-in's
    	// source package; no extension is registered for them here.
    	if (m_Page.addManipulator()) {
    		copySrcFile(project, new Path("manipulate"), "ToolManipulatorFactory.java");
			copySrcFile(project, new Path("manipulate"), "ToolModuleManipulator.java");
			copySrcFile(project, new Path("manipulate"), "ToolManipulatorSettings.java");
			copySrcFile(project, new Path("manipulate"), "ToolManipulatorWizardPage.java");
        }
    }
    
    /**
     * 
     * @throws CoreException
     * @throws IOException
     */
    private void processTransformation(IProject project, IPluginModelBase model) throws CoreException, IOException {
    	// Registers two extensions: a server plug-in directory named server and a client module
    	// whose class attribute names the copied JAVAClientTransformModule. The class name matches
    	// because copySrcFile rewrites the template's package line to the plug-in id plus
    	// transformation, e.g. id com.example.tool gives
    	// com.example.tool.transformation.JAVAClientTransformModule.
    	if (m_Page.addTransformation()) {
    		IPluginExtension serverdir = model.getFactory().createExtension();
    		serverdir.setPoint("com.ps.consul.eclipse.core.ServerPluginDirectories");
    		IPluginElement plugindir = model.getFactory().createElement(serverdir);
    		plugindir.setName("plugindir");
    		plugindir.setAttribute("path", "server");
    		serverdir.add(plugindir);
    		model.getPluginBase().add(serverdir);
    		
    		IPluginExtension module = model.getFactory().createExtension();
    		module.setPoint("com.ps.consul.eclipse.core.ClientTransfomModule");
    		IPluginElement client = model.getFactory().createElement(module);
    		client.setName("clientmodule");
    		client.setAttribute("class", m_PluginID + ".transformation.JAVAClientTransformModule");
    		client.setAttribute("module", m_PluginID + ".module");
    		module.add(client);
    		model.getPluginBase().add(module);

    		copySrcFile(project, new Path("transformation"), "JAVAClientTransformModule.java");
    		// The template is read from templates/transformation but written to
    		// server/clientmodule under the project root, inside the server directory declared
    		// above, not into the source tree.
    		copyFile(project, new Path("transformation"), "plugin.xml", new Path("server/clientmodule"));
    	}
    }
    
    /**
     * 
     * @throws IOException
     * @throws CoreException
     */
    private void processCompare(IProject project, IPluginModelBase model) throws IOException, CoreException {
        // The provider's class attribute points at the copied CompareProvider in the compare
        // sub-package; UpdateWizard goes into the ui sub-package beside the shared SelectionPage.
        if (m_Page.addCompare()) {
    		IPluginExtension comparer = model.getFactory().createExtension();
    		comparer.setPoint("com.ps.consul.eclipse.ui.viewer.tree.diff.CompareProviders");
    		IPluginElement provider = model.getFactory().createElement(comparer);
    		provider.setName("provider");
    		provider.setAttribute("class", m_PluginID + ".compare.CompareProvider");
    		provider.setAttribute("name", "Compare any File");
    		provider.setAttribute("desc", "Compare any file with model imported from any file");
    		provider.setAttribute("natureid", m_PluginID + ".syncronizable.nature");
    		comparer.add(provider);
    		model.getPluginBase().add(comparer);

    		copySrcFile(project, new Path("compare"), "CompareProvider.java");
    		copySrcFile(project, new Path("ui"), "UpdateWizard.java");
        }
    }
    
    /**
     * 
     * @throws IOException
     * @throws CoreException
     */
    private void processImport(IProject project, IPluginModelBase model) throws IOException, CoreException {
        // Registers the copied ImportWizard, whose package line becomes the plug-in id plus ui, as
        // an import wizard.
        if (m_Page.addImport()) {
        	IPluginExtension importer = model.getFactory().createExtension();
        	importer.setPoint("com.ps.consul.eclipse.ui.pvimport.VariantImportWizards");
        	IPluginElement wizard = model.getFactory().createElement(importer);
        	wizard.setName("wizard");
        	wizard.setAttribute("class", m_PluginID + ".ui.ImportWizard");
        	wizard.setAttribute("name", "Import from any File");
        	importer.add(wizard);
        	model.getPluginBase().add(importer);
        	
            copySrcFile(project, new Path("ui"), "ImportWizard.java");
        }
    }
    
    /**
     * 
     * @throws IOException
     */
    private void processValidation(IProject project, IPluginModelBase model) throws IOException, CoreException {
    	// With plug-in id com.example.tool these are com.example.tool.checks and
    	// com.example.tool.checks.FeatureModel.
    	String checkCategoryId = m_PluginID + "." + "checks";
    	String featureModelCategoryId = checkCategoryId + "." + "FeatureModel";
        
        if (m_Page.addValidation()) {
        	IPluginExtension extension = model.getFactory().createExtension();
        	extension.setPoint("com.ps.consul.eclipse.ui.checks.CheckCategory");
        	IPluginElement category = model.getFactory().createElement(extension);
        	category.setName("category");
        	category.setAttribute("id", checkCategoryId);
        	category.setAttribute("name", "Custom Checks");
        	category.setAttribute("description", "Custom checks");
        	extension.add(category);
        	
        	// The second category names the first as its parent through the category attribute,
        	// and both go into one CheckCategory extension.
        	IPluginElement featureModelCategory = model.getFactory().createElement(extension);
        	featureModelCategory.setName("category");
        	featureModelCategory.setAttribute("id", featureModelCategoryId);
        	featureModelCategory.setAttribute("name", "Feature Model Checks");
        	featureModelCategory.setAttribute("category", checkCategoryId);
        	featureModelCategory.setAttribute("description", "Checks for feature models");
        	extension.add(featureModelCategory);
        	
    		model.getPluginBase().add(extension);
    		
    		// The check is a separate extension whose category attribute ties it to the feature
    		// model category, and whose class must match the copied CheckFeatureModelElement
    		// template in the modelvalidation sub-package.
    		String fullyQualifiedClassName = m_PluginID + "." + "modelvalidation" + "." + "CheckFeatureModelElement";
            IPluginExtension checkExtension = model.getFactory().createExtension();
            checkExtension.setPoint("com.ps.consul.eclipse.ui.checks.Checks");
            IPluginElement extensionElement = model.getFactory().createElement(checkExtension);
            extensionElement.setName("ElementCheck");
            extensionElement.setAttribute("class", fullyQualifiedClassName);
            extensionElement.setAttribute("name", "CheckFeatureModelElement");
            extensionElement.setAttribute("modeltypes", "ps:fm");
            extensionElement.setAttribute("label", "Check Feature Model");
            extensionElement.setAttribute("description", "Checks feature models for ...");
            extensionElement.setAttribute("category", featureModelCategoryId);
            checkExtension.add(extensionElement);
            model.getPluginBase().add(checkExtension);

    		copySrcFile(project, new Path("modelvalidation"), "CheckFeatureModelElement.java");
    		copySrcFile(project, new Path("modelvalidation"), "CheckFeatureModelElementQuickFix.java");
    		copySrcFile(project, new Path("modelvalidation"), "CheckUtils.java");
    	}
    }
    /**
     * 
     * @param monitor
     */
    private void refreshProject(IProject project, IProgressMonitor monitor) {
    	try {
    		// DEPTH_INFINITE covers the nested package folders and the server directory created by
    		// the copies.
    		project.refreshLocal(IProject.DEPTH_INFINITE, monitor);
    	} catch (CoreException  e) {
    		IStatus status = e.getStatus();
    		Activator.getDefault().getLog().log(status);
    	}
    }
}
