package PLUGINID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Changes the result of an import without changing the connector code.
 */
public class ToolModuleManipulator {

    private ToolManipulatorSettings m_Settings = null;

    public ToolModuleManipulator(ToolManipulatorSettings settings) {
        m_Settings = settings;
    }

    /**
     * Returns the imported elements without those that the exclude pattern matches.
     */
    public List<String> manipulate(Collection<String> elements) {
        List<String> result = new ArrayList<>();
        for (String element : elements) {
            // The empty check comes first, so an empty pattern keeps everything. matches() needs
            // the whole element to match: "a.*" excludes "abc", "b" does not. Order and duplicates
            // are kept.
            if (m_Settings.getExcludePattern().isEmpty() || !element.matches(m_Settings.getExcludePattern())) {
                result.add(element);
            }
        }
        return result;
    }
}
