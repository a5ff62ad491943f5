package garrorio.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JFileChooser;

/**
 * Represents the actionmapper.cfg autoexec settings file.
 *
 */
public class AutoexecModel {

    /**
     * Null until init_CRYSIS_AUTOEXEC_LOCATION runs. It is an absolute Windows path built with
     * backslashes.
     */
    private static String CRYSIS_AUTOEXEC_LOCATION;
    private static final String AUTOEXEC_FILENAME = "actionmapper.cfg";
    private Properties autoexecSettings;
    /**
     * Holds every line's key in file order, including comment lines and lines without '=', so the
     * export can write them back in place.
     */
    private List<String> autoexecOrder; // to track the original key ordering for outputing the autoexec content in the same order
    public static final String invertAeroPitch = "v_invertAeroPitchControl";
    public static final String invertAeroYaw = "v_invertAeroYawControl";
    public static final String invertAeroRoll = "v_invertAeroRollControl";
    public static final String invertVTOLPitch = "v_invertVTOLPitchControl";
    public static final String invertVTOLYaw = "v_invertVTOLYawControl";
    public static final String invertVTOLRoll = "v_invertVTOLRollControl";
    public static final String YES_OPTION = "Yes";
    public static final String YES_VALUE = "1";
    public static final String NO_OPTION = "No";
    public static final String NO_VALUE = "0";

    /**
     * Sets the value of CRYSIS_AUTOEXEC_LOCATION based upon the default Windows documents folder.
     */
    public static void init_CRYSIS_AUTOEXEC_LOCATION() {
        // Windows specific location
        String userDataFolder = (new JFileChooser()).getFileSystemView().getDefaultDirectory().getPath();
        // For example "<Documents>\My Games\Crysis Wars\MWLL\Client".
        CRYSIS_AUTOEXEC_LOCATION = userDataFolder + "\\My Games\\Crysis Wars\\MWLL\\Client";
    }

    /**
     * Gets the value of a given property or command
     * @param propertyKey
     */
    public String getPropertyValue(String propertyKey) {
        // Null until importAutoexecCfgFile has run.
        if (autoexecSettings == null) {
            return null;
        }
        return autoexecSettings.getProperty(propertyKey);
    }

    /**
     * Sets the value of a given property or command
     * @param propertyKey
     * @param propertyValue
     */
    public void setPropertyValue(String propertyKey, String propertyValue) {
        if (autoexecSettings == null) {
            return;
        }
        // A key not read from the file is missing from autoexecOrder and is written after the
        // ordered keys on export.
        autoexecSettings.put(propertyKey, propertyValue);
    }

    /**
     * Read an autoexec cfg file in text form where it is assumed to be in a format such as:
     * property=value
     */
    public void importAutoexecCfgFile() {
        // Find the autoexec cfg file
        File autoexecFile = new File(CRYSIS_AUTOEXEC_LOCATION, AUTOEXEC_FILENAME);
        autoexecSettings = new Properties();
        // A missing file only builds defaults in memory. Nothing is written until
        // exportAutoexecCfg.
        if (autoexecFile.exists()) {
            loadAutoexecSettings(autoexecFile);
        } else {
            createNewAutoexecCfgFile(autoexecFile);
        }
    }

    /**
     * Load the settings from an external autoexec cfg file that has a structure where
     * it is lines of key/property=value where value is optional. New line delimits
     * separate properties. If line starts with ';' (semi-colon) it is considered
     * a comment line
     */
    private void loadAutoexecSettings(File autoexecFile) {
        if (autoexecFile == null || autoexecSettings == null) {
            return;
        }
        try (BufferedReader r = new BufferedReader(new FileReader(autoexecFile))) {
            autoexecOrder = new ArrayList<String>();
            String line = r.readLine();
            while (line != null) {
                int equalIndex = line.indexOf("=");
                String keyStr = line;
                // Only an '=' after the first character splits the line. "v_x = 1" gives key "v_x"
                // and value "1". A line with no '=' or a leading '=' keeps the whole line as its
                // key.
                if (equalIndex > 0) {
                    keyStr = line.substring(0, equalIndex).trim();
                }
                // Every line is recorded, even one that yields no setting.
                autoexecOrder.add(keyStr);
                // Lines starting with ';' or lacking a key stay in the order list only.
                if (equalIndex > 0 && keyStr.length() > 0 && !keyStr.startsWith(";")) {
                    String valueStr = line.substring(equalIndex + 1).trim();
                    // For a repeated key the last value wins, and the key appears twice in the
                    // order list, so it is written twice.
                    autoexecSettings.put(keyStr, valueStr);
                }
                line = r.readLine();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A file read in part or not at all is left alone: with no settings, nothing is
            // exported over it.
            autoexecSettings = null;
        }
    }

    /**
     * Set up the default settings for a new cfg file. It will only contain the properties
     * that the Actionmapper supports, all set to NO_VALUE.
     * @param autoexecFile
     */
    private void createNewAutoexecCfgFile(File autoexecFile) {
        if (autoexecFile == null) {
            return;
        }
        autoexecOrder = new ArrayList<String>();
        autoexecOrder.add(invertAeroPitch);
        autoexecOrder.add(invertAeroYaw);
        autoexecOrder.add(invertAeroRoll);
        autoexecOrder.add(invertVTOLPitch);
        autoexecOrder.add(invertVTOLYaw);
        autoexecOrder.add(invertVTOLRoll);
        // All six invert settings start off ("0").
        for (String property : autoexecOrder) {
            autoexecSettings.setProperty(property, NO_VALUE);
        }
    }

    /**
     * Write any properties and their modified values to a file in a format such as:
     * property=value
     */
    public void exportAutoexecCfg() {
        // should resave the entire properties back to file
        File autoexecFile = new File(CRYSIS_AUTOEXEC_LOCATION, AUTOEXEC_FILENAME);
        if (autoexecSettings == null) {
            return;
        }
        try {
            // The folder is made when the game has not made it yet.
            autoexecFile.getParentFile().mkdirs();
            // Replaces the whole file, not just the changed lines.
            PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(autoexecFile)));
            StringBuffer writeStrBuffer = new StringBuffer();
            for (String key : autoexecOrder) {
                String value = autoexecSettings.getProperty(key);
                // Entries with no setting, such as comments and bare keys, are written back as the
                // key text alone.
                if (value != null) {
                    writeStrBuffer.append(key + "=" + value + "\n");
                } else {
                    writeStrBuffer.append(key + "\n");
                }
            }
            // catches any keys/properties added outside of the original order
            for (String key : autoexecSettings.stringPropertyNames()) {
                if (!autoexecOrder.contains(key)) {
                    String value = autoexecSettings.getProperty(key);
                    if (value != null) {
                        writeStrBuffer.append(key + "=" + value + "\n");
                    }
                }
            }
            out.write(writeStrBuffer.toString());
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
