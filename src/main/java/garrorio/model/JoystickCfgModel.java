package garrorio.model;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents the joystick.cfg settings file beside actionmaps.xml. Its lines read
 * name = value. Comment lines (starting with ';' or '--') and any other lines are kept
 * as they are and written back in their place.
 */
public class JoystickCfgModel {

    /**
     * Maps every byte to one char and back, so lines this model does not change are written
     * back byte for byte.
     */
    private static final Charset CHARSET = StandardCharsets.ISO_8859_1;

    /** The file's lines in order, each with its own line ending (the last may have none). */
    private final List<String> lines = new ArrayList<String>();
    /**
     * Setting name to the index of its line, in file order. For a name set on more lines the
     * last one counts, as it is the one the game ends up with.
     */
    private final Map<String, Integer> settingLines = new LinkedHashMap<String, Integer>();

    /**
     * Reads a joystick cfg file. A read error is printed and leaves the model as it was.
     * @param joystickCfgFile the file to read
     */
    public void importJoystickCfgFile(File joystickCfgFile) {
        try {
            read(Files.newInputStream(joystickCfgFile.toPath()));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the bundled default joystick configuration (resources/joystick_default.cfg).
     */
    public void importJoystickCfgDefault() {
        try {
            read(JoystickCfgModel.class.getResourceAsStream("/garrorio/resources/"
                    + ActionmapsFileModel.JOYSTICK + "_" + ActionmapsFileModel.DEFAULT
                    + ActionmapsFileModel.CFG_EXTENSION));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes all lines, as read except the changed settings, to the given file.
     * Write errors are printed.
     * @param joystickCfgFile the file to write, replaced if it exists
     */
    public void exportJoystickCfg(File joystickCfgFile) {
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            text.append(line);
        }
        try {
            Files.write(joystickCfgFile.toPath(), text.toString().getBytes(CHARSET));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @return the setting names in file order
     */
    public List<String> getSettingNames() {
        return new ArrayList<String>(settingLines.keySet());
    }

    /**
     * @param name a name from getSettingNames
     * @return the setting's value, trimmed
     */
    public String getSetting(String name) {
        String line = lineContent(lines.get(settingLines.get(name)));
        return line.substring(line.indexOf('=') + 1).trim();
    }

    /**
     * Sets a setting by rewriting its line as "name = value", keeping the line ending.
     * @param name a name from getSettingNames
     * @param value the new value
     */
    public void setSetting(String name, String value) {
        int index = settingLines.get(name);
        String line = lines.get(index);
        String ending = line.substring(lineContent(line).length());
        lines.set(index, name + " = " + value + ending);
    }

    /**
     * Replaces the lines and settings with those of the stream, then closes it.
     */
    private void read(InputStream in) throws IOException {
        StringBuilder text = new StringBuilder();
        Reader reader = new InputStreamReader(in, CHARSET);
        try {
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                text.append(buffer, 0, count);
            }
        } finally {
            reader.close();
        }

        lines.clear();
        settingLines.clear();
        // Splits after each '\n', so every line keeps its ending ("\n" or "\r\n").
        for (String line : text.toString().split("(?<=\n)")) {
            String content = lineContent(line).trim();
            int equalIndex = content.indexOf('=');
            // A setting has a name before its '='; comments and other lines are only kept.
            if (equalIndex > 0 && !content.startsWith(";") && !content.startsWith("--")) {
                settingLines.put(content.substring(0, equalIndex).trim(), lines.size());
            }
            lines.add(line);
        }
    }

    /**
     * @return the line without its line ending
     */
    private static String lineContent(String line) {
        return line.replaceFirst("\r?\n$", "");
    }
}
