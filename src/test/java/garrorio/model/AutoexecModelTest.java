package garrorio.model;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests reading and writing actionmapper.cfg.
 */
public class AutoexecModelTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * A settings file that can't be read when the program starts, as one the game holds open (a
     * folder in its place here), is not written over with what little was read once it can be.
     */
    @Test
    public void settingsReadInPartAreNotExportedOverTheFile() throws Exception {
        // The folder named with backslashes lies beside the documents folder, so both are made
        // inside the temporary folder and go with it.
        File documents = temp.newFolder("documents");
        System.setProperty("user.home", documents.getPath());
        AutoexecModel.init_CRYSIS_AUTOEXEC_LOCATION();
        File cfg = new File(documents.getPath() + "\\My Games\\Crysis Wars\\MWLL\\Client", "actionmapper.cfg");
        cfg.mkdirs();
        AutoexecModel model = new AutoexecModel();
        model.importAutoexecCfgFile();

        cfg.delete();
        String text = "v_invertVTOLPitchControl=0\nbind mouse1 +attack1\n";
        Files.write(cfg.toPath(), text.getBytes(StandardCharsets.UTF_8));
        model.setPropertyValue(AutoexecModel.invertVTOLPitch, AutoexecModel.YES_VALUE);
        model.exportAutoexecCfg();
        assertEquals(text, new String(Files.readAllBytes(cfg.toPath()), StandardCharsets.UTF_8));
    }
}
