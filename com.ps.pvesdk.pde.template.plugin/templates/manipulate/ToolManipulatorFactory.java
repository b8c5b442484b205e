package PLUGINID;

/**
 * Creates the manipulators of this tool.
 */
public class ToolManipulatorFactory {

    public String getName() {
        return "Exclude elements";
    }

    /**
     * The manipulator keeps this settings object, so later changes to it apply to the manipulator.
     */
    public ToolModuleManipulator createManipulator(ToolManipulatorSettings settings) {
        return new ToolModuleManipulator(settings);
    }
}
