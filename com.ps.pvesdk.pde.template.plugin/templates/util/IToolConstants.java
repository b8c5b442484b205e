package PLUGINID;

/**
 * Constants shared by the import and compare parts.
 */
public interface IToolConstants {
    /** Id of this plug-in. */
    String PLUGIN_ID = "PLUGINID";

    /** Nature of the projects whose models can be compared with their source file. */
    String NATURE_ID = PLUGIN_ID + ".syncronizable.nature";

    /** File extension of the imported models. */
    String MODEL_EXTENSION = "model";
}
