package garrorio.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Properties;

/**
 * Represents properties that are various data-like items related to the Actionmapper tool.
 * This class is used for the reading the saved properties from persistant storage as
 * well as interfacing with the properties from within the Actionmapper application.
 *
 */
public class ActionmapperProperties {

    /**
     * Null until loadActionmapperProperties runs. The getter and setter need that call first.
     */
    private static Properties actionmapperProperties;
    private static String PROP_FILE_NAME = "actionmapper.properties";
    private static final String PROP_LAST_PROFILE = "lastProfile"; // property key for last used profile

    /**
     * Sets the properties value for the last used profile.
     * Property will be set into the currently loaded actionmapper properties that are in
     * a non-persistent state.
     * @param profileName
     */
    public static void setLastUsedProfile(String profileName) {
        // Null is ignored because Properties rejects null values.
        if (profileName == null) {
            return;
        }
        actionmapperProperties.setProperty(PROP_LAST_PROFILE, profileName);
    }

    /**
     * Get the currently loaded property value for the last used profile.
     */
    public static String getLastUsedProfile() {
        return actionmapperProperties.getProperty(PROP_LAST_PROFILE, null);
    }

    /**
     * A missing or unreadable file leaves an empty property set, and all errors are silently
     * dropped.
     */
    public static void loadActionmapperProperties() {
        actionmapperProperties = new Properties();
        try {
            // If no documents folder is found, the parent is null and the file name resolves
            // against the working directory.
            File f = new File(ActionmapsFileModel.getMWLLDocumentsFolder(), PROP_FILE_NAME);
            try (BufferedReader r = new BufferedReader(new FileReader(f))) {
                actionmapperProperties.load(r);
            }
        } catch (Exception ex) {
            // do nothing
        }
    }

    /**
     * Writes the whole in-memory set. Any failure is silently ignored.
     */
    public static void saveActionmapperProperties() {
        try {
            File f = new File(ActionmapsFileModel.getMWLLDocumentsFolder(), PROP_FILE_NAME);
            try (BufferedWriter w = new BufferedWriter(new FileWriter(f))) {
                actionmapperProperties.store(w, "Properties used by the MWLL Actionmapper");
            }
        } catch (Exception ex) {
            // do nothing
        }
    }
}
