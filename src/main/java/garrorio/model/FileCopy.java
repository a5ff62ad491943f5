package garrorio.model;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies files on disk, for import, export and the backups.
 */
public class FileCopy {

    /**
     * Copies a file, replacing the target if it exists.
     * @param from path of the file to copy
     * @param to path of the copy
     * @throws Exception when the file cannot be read or the copy cannot be written
     */
    public static void copy(String from, String to) throws Exception {
        Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
