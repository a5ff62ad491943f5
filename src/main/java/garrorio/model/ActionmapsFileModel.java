package garrorio.model;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import garrorio.ActionMaps;
import garrorio.GarroRioView;

/**
 * Represents actionmaps files.
 */
public class ActionmapsFileModel {

    /**
     * Path relative to the documents folder. It is null until init_MWLL_PROFILES_LOCATION runs.
     */
    public static String MWLL_PROFILES_LOCATION;
    public static final String sep = System.getProperties().getProperty("file.separator");
    public static final String ACTIONMAPS = "actionmaps";
    public static final String JOYSTICK = "joystick";
    public static final String ORIGINAL = "original";
    public static final String DEFAULT = "default";
    public static final String XML_EXTENSION = ".xml";
    public static final String CFG_EXTENSION = ".cfg";

    /**
     * Sets the base folder location of where Crysis Wars user profiles reside for mwll.
     */
    public static void init_MWLL_PROFILES_LOCATION() {
        // For example "My Games\Crysis Wars\Profiles" on Windows.
        MWLL_PROFILES_LOCATION = "My Games" + sep + "Crysis Wars" + sep + "Profiles";
    }

    /**
     * If the profile already has an actionmaps file, back it up as the original copy.
     * Otherwise create a new actionmaps file from the bundled default.
     * @return the profile's actionmaps file, or null without a profile folder
     */
    public static ActionmapsFile performFirstTimeActionmapsOps(File profileDir) {
        if (profileDir == null) {
            return null;
        }

        // Check for existing current actionmaps
        File currentActionmapsFile = new File(profileDir, getActionmapFilename());
        // An existing actionmaps file is never overwritten here, only copied to
        // actionmaps_original.xml.
        if (currentActionmapsFile.exists()) {
            // Back up the current actionmaps as the original
            File backupActionmapsFile = new File(profileDir, "actionmaps_original.xml");
            try {
                FileCopy.copy(currentActionmapsFile.getAbsolutePath(), backupActionmapsFile.getAbsolutePath());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // A failed copy is only printed. The message appears whenever a backup file exists
            // afterwards, including one left from an earlier run.
            if (backupActionmapsFile.exists()) {
                JOptionPane.showMessageDialog(GarroRioView.reference.getFrame(), "Since this appears to be the first time using Actionmapper for this profile" + "\n" +
                        "the orignal actionmaps has been backed up.", "First time original backup created", JOptionPane.INFORMATION_MESSAGE);
            }
        } else {
            // Copy default actionmaps if one doesn't exist
            ActionMaps.importActionMapsFromStream(GarroRioView.reference.getClass().
                    getResourceAsStream("resources/actionmaps_default.xml"));
            ActionMaps.exportActionMaps(currentActionmapsFile);
            if (currentActionmapsFile.exists()) {
                JOptionPane.showMessageDialog(GarroRioView.reference.getFrame(), "Since this appears to be the first time using Actionmapper for this profile" + "\n" +
                        "a new default actionmaps has been created.", "First time default created", JOptionPane.INFORMATION_MESSAGE);
            }
        }

        return new ActionmapsFile(currentActionmapsFile);
    }

    /**
     * Get the directory of the user documents folder of where all mwll related files exists.
     */
    public static File getMWLLDocumentsFolder() {
        // Uses JFileChooser's default directory as the user's documents folder.
        File documentsFolder = (new JFileChooser()).getFileSystemView().getDefaultDirectory();
        // check for mwll profile dir
        try {
            // For example "<Documents>\My Games\Crysis Wars\Profiles". Returns null when that
            // folder is missing or unreadable.
            File cryDoc = new File(documentsFolder + sep + MWLL_PROFILES_LOCATION);
            if (cryDoc.exists() && cryDoc.canRead()) {
                return cryDoc;
            }
        } catch (Exception ex) {
            // do nothing
        }
        return null;
    }

    /**
     * Get the list of profile sub-directories for mwll.
     */
    public static List<File> getMWLLProfiles() {
        File cryDocsFolder = getMWLLDocumentsFolder();
        if (cryDocsFolder == null) {
            // An empty list rather than null, so callers can iterate without a check.
            return new ArrayList<File>(0);
        }
        FileFilter fileFilter = new FileFilter() {

            public boolean accept(File file) {
                return file.isDirectory();
            }
        };
        File[] profileDirs = cryDocsFolder.listFiles(fileFilter);
        List<File> profiles = new ArrayList<File>(profileDirs.length);
        for (File thisProfile : profileDirs) {
            // The "default" folder is not a user profile and is left out.
            if (!thisProfile.getName().equals(ActionmapsFileModel.DEFAULT)) {
                profiles.add(thisProfile);
            }
        }
        return profiles;
    }

    public static String getActionmapFilename() {
        return ACTIONMAPS + XML_EXTENSION;
    }

    /**
     * Wraps a possibly null file. With null, lastModified gives 0 and toString gives "".
     */
    public static class ActionmapsFile {

        private File actionmaps;

        public long lastModified() {
            if (actionmaps != null) {
                return actionmaps.lastModified();
            } else {
                return 0L;
            }
        }

        public ActionmapsFile(File actionmaps) {
            this.actionmaps = actionmaps;
        }

        public File getFile() {
            return actionmaps;
        }

        public String toString() {
            String str = "";
            if (actionmaps != null) {
                str += actionmaps.getName();
            }
            return str;
        }
    }
}
