/*
 * Keeps one lazily created registry for the whole process, whose list starts with a single
 * ToolManipulatorFactory.
 */
package PLUGINID;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the manipulator factories that imports and updates of this tool use.
 */
public class ToolManipulatorRegistry {

    private static ToolManipulatorRegistry m_Instance = null;

    private List<ToolManipulatorFactory> m_Factories = new ArrayList<>();

    private ToolManipulatorRegistry() {
        m_Factories.add(new ToolManipulatorFactory());
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized ToolManipulatorRegistry getInstance() {
        if (m_Instance == null) {
            m_Instance = new ToolManipulatorRegistry();
        }
        return m_Instance;
    }

    /**
     * Returns the live list, so a caller's changes are seen by every other user.
     */
    public List<ToolManipulatorFactory> getFactories() {
        return m_Factories;
    }
}
