/*
 * Carries the source file an import reads and the model file it writes; ImportRunner uses both
 * without null checks, so set both before running it.
 */
package PLUGINID;

import java.io.File;

import org.eclipse.core.resources.IFile;

/**
 * What an import reads and the model file it writes.
 */
public class ToolImportSettings {

    private File m_SourceFile = null;
    /**
     * ImportRunner replaces this file's contents if it exists, otherwise creates it.
     */
    private IFile m_ModelFile = null;

    public File getSourceFile() {
        return m_SourceFile;
    }

    public void setSourceFile(File sourceFile) {
        m_SourceFile = sourceFile;
    }

    public IFile getModelFile() {
        return m_ModelFile;
    }

    public void setModelFile(IFile modelFile) {
        m_ModelFile = modelFile;
    }
}
