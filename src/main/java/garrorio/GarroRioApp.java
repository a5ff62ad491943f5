package garrorio;

import garrorio.model.ActionmapsFileModel;
import garrorio.model.AutoexecModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class GarroRioApp extends SingleFrameApplication {

    /**
     * The command-line arguments. GarroRioView.doSelectProfile reads -profile="Name" from them.
     */
    public static String[] args;

    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup() {
        // The profile and autoexec locations must be known before the view loads its properties
        // and the autoexec file.
        ActionmapsFileModel.init_MWLL_PROFILES_LOCATION();
        AutoexecModel.init_CRYSIS_AUTOEXEC_LOCATION();
        show(new GarroRioView(this));
    }

    /**
     * This method is to initialize the specified window by injecting resources.
     * Windows shown in our application come fully initialized from the GUI
     * builder, so this additional configuration is not needed.
     */
    @Override
    protected void configureWindow(java.awt.Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of GarroRioApp
     */
    public static GarroRioApp getApplication() {
        return Application.getInstance(GarroRioApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        GarroRioApp.args = args;
        launch(GarroRioApp.class, args);
    }
}
