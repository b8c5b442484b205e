package com.ps.pvesdk.pde.template.plugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.pde.core.plugin.IPluginReference;
import org.eclipse.pde.ui.IFieldData;
import org.eclipse.pde.ui.IPluginContentWizard;

/**
 * Base class for plug-in content wizards that generate files from templates.
 */
@SuppressWarnings("restriction")
public abstract class PluginContentWizard extends Wizard implements IPluginContentWizard {
    
    /** Simple plug-in reference implementation required to add dependencies to the plug-in manifest */
    protected class PluginReference implements IPluginReference { 
  
        /**
         * Identity of a reference is its id alone; match and version are ignored and setters for
         * them do nothing.
         */
        private String m_ID = null;
        
        public PluginReference(String id) {
            m_ID = id;
        }
        
        @Override
        public int hashCode() {
            // Throws on a null id, so a reference must be built with a non-null id before it is
            // hashed or compared.
            return m_ID.hashCode();
        }
        
        @Override
        public boolean equals(Object other) {
            if(other instanceof IPluginReference) {
                return m_ID.equals(((IPluginReference) other).getId());
            }
            // Non-reference objects fall back to identity equality, so they are never equal to
            // this reference.
            return super.equals(other);
        }
        
        public int getMatch() {
            return NONE;
        }

        public String getVersion() {
            return null;
        }

        public void setMatch(int match) throws CoreException {
        }

        public void setVersion(String version) throws CoreException {
        }
        
        /* (non-Javadoc)
         * @see org.eclipse.pde.core.plugin.IPluginReference#getId()
         */
        @Override
        public String getId() {
            return m_ID;
        }
        
        /* (non-Javadoc)
         * @see org.eclipse.pde.core.plugin.IPluginReference#setId(String)
         */
        public void setId(String id) throws CoreException {
            m_ID = id;
        }
    }
    
    protected String m_PluginID = null;
    protected String m_SrcFolder = null;
    
    protected String m_ManipulatorRegistry = null;
    protected boolean m_ManipulatorPresent = false;
    
    @Override
    public boolean performFinish() {
        return true;
    }
    
    public void init(IFieldData data) {
        // The id is lower-cased once here and reused for package names, source paths and generated
        // class names.
        m_PluginID = data.getId().toLowerCase();
        m_SrcFolder = data.getSourceFolderName();
    }
    
    /**
     * Returns the root URL of this plug-in's bundle.
     */
    protected URL getPluginURL() {
        return Activator.getDefault().getBundle().getEntry("/");
    }
    /**
     * Copies a template file from the current plug-in into the source package of the new plug-in.
     * @param project
     * @param packageName
     * @param name
     * @throws IOException
     */
    protected void copySrcFile(IProject project, IPath packageName, String name) throws IOException {
        // Target is the source folder, then one folder per id segment, then the package path; e.g.
        // id "a.b" and package "util" give "src/a/b/util".
        copyFile(project, packageName, name, getSrcPath().append(packageName));
    }
    /**
     * Copies a template file from the current plug-in to a path related to the new plug-in.
     */
    protected void copyFile(IProject project, IPath packageName, String fileName, IPath targetPath) throws IOException {
        // The file lands under the project location, not in the workspace tree, so the project
        // must be refreshed afterwards to show it.
        File file = project.getLocation().append(targetPath).append(fileName).toFile();
        createDirectory(file.getParentFile());
        
		// Template lookup mirrors the package path, e.g. "templates/util/ImportRunner.java" under
		// the bundle root.
		URL url = new URL(getPluginURL() + "/templates/" + packageName + "/" + fileName);
        
        try(InputStreamReader in = new InputStreamReader(url.openStream())) {
            try (BufferedReader reader = new BufferedReader(in)) {
                try(FileOutputStream out = new FileOutputStream(file)) {
                    try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out))) {
                        // read lines from source and apply filters
                        String line = reader.readLine();
                       
                        while (line != null) {
                            // replaceAll treats the pattern as a regex and the replacement
                            // specially, so a registry value containing "$" or "\" would be
                            // misread; m_ManipulatorRegistry must be set before any copy or this
                            // throws on null.
                            line = line.replaceAll("MANIPULATOR_REGISTRY", m_ManipulatorRegistry);
                            if (!m_ManipulatorPresent) {
                                // Runs before the PLUGINID substitution, because after it the
                                // literal import text would no longer match.
                                line = line.replaceAll("import PLUGINID.manipulate.ToolManipulatorRegistry;", "import com.ps.consul.eclipse.sync.SyncPlugin;");
                            }
                            // is it a package, then append it to id
                            if (line.startsWith("package") && !packageName.toOSString().equals("")) {
                                // Only package lines get the package suffix, e.g. "package
                                // PLUGINID;" becomes "package a.b.util;" while imports keep the
                                // bare id.
                                line = line.replaceAll("PLUGINID", m_PluginID + "." + packageName);
                            } else {
                                line = line.replaceAll("PLUGINID", m_PluginID);
                            }
                            
                            writer.write(line);
                            writer.newLine();
                            line = reader.readLine();
                        }
                    }
                }
            }
        }
    }
    /**
     * Returns the source folder path extended by the segments of the plug-in id.
     */
    protected IPath getSrcPath() {
        IPath src = new Path(m_SrcFolder);
        // An empty id still yields one empty segment, since split returns the whole string when
        // nothing matches.
        String[] packages = m_PluginID.split("\\.");
        for (String pack : packages) {
            src = src.append(pack);
        }
        return src;
    }
    
    /**
     * Creates the given directory including all missing parent directories.
     */
    private void createDirectory(File file) throws IOException {
        if (!file.exists()) {
            // Recurses to the root first so parents exist before mkdir; the mkdir result is not
            // checked, so a failure shows up only when the file is opened.
            createDirectory(file.getParentFile());
            file.mkdir();
        }
    }
}
