package PLUGINID;

/**
 * Settings of a manipulator: the model elements that it removes from an import.
 */
public class ToolManipulatorSettings {

    /**
     * A new settings object excludes nothing.
     */
    private String m_ExcludePattern = "";

    /** A regular expression; matching elements are removed, an empty pattern removes nothing. */
    public String getExcludePattern() {
        return m_ExcludePattern;
    }

    /**
     * Null makes ToolModuleManipulator.manipulate throw on isEmpty().
     */
    public void setExcludePattern(String excludePattern) {
        m_ExcludePattern = excludePattern;
    }
}
