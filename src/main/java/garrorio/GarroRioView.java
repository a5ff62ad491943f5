package garrorio;

import com.jtattoo.plaf.acryl.AcrylLookAndFeel;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.ActionMap;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

import garrorio.model.ActionModel;
import garrorio.model.ActionmapperProperties;
import garrorio.model.ActionmapsFileModel;
import garrorio.model.AutoexecModel;
import garrorio.model.FileCopy;
import garrorio.model.JoystickCfgModel;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;

/**
 * Main View class for handling all major user interface interactions.
 * Many (but not all) of the event handlers for the UI are actually handled here.
 * 
 */
public class GarroRioView extends FrameView implements WindowListener {

	// ActionPanels
	private MappingPanel playerPanel;
	private MappingPanel vehiclePanel;
	private MappingPanel mechPanel;
	private MappingPanel tankPanel;
	private MappingPanel vtolPanel;
	private MappingPanel aerospacePanel;
	private JoystickCfgPanel joyPanel;

	// Model data
	private ActionmapsFileModel.ActionmapsFile workingFile;
	private long workingLastModified;
	private boolean workingHasMissingActions = false;
	private boolean workingHasBackup = false;
	public JoystickCfgModel workingJoyCfg;
	public AutoexecModel autoexecModel;

	// Profile directory
	private File profileDir;

	// Singleton pattern: Single instance of this class
	public static GarroRioView reference;

	// JFileChooser for opening and saving files.
	private JFileChooser fc;

	private final ScheduledExecutorService scheduler = Executors
			.newScheduledThreadPool(1);

	/**
	 * Initialize the main GarroRioView for the given application.
	 * 
	 * @param app
	 */
	public GarroRioView(SingleFrameApplication app) {
		super(app);

		try {
			// Set the JTattoo Acryl L&F
			AcrylLookAndFeel.setTheme("Default");
			// Set before any component is created so they all take this look. On failure Swing
			// keeps its default look.
			UIManager
					.setLookAndFeel("com.jtattoo.plaf.acryl.AcrylLookAndFeel");
		} catch (Exception nfex) {
			// Do nothing...
		}

		// Set before anything that reaches setStatusLabel or the Crysis checker through this
		// static field.
		reference = this;

		// Properties must be loaded before doSelectProfile reads the last used profile.
		ActionmapperProperties.loadActionmapperProperties();

		autoexecModel = new AutoexecModel();
		autoexecModel.importAutoexecCfgFile();

		// initComponents creates mainTabbedPane and the status labels that initPanels and doOpen
		// use, so it must come first.
		initComponents();

		try {
			// A missing resource makes ImageIcon fail. The exception is swallowed and the frame
			// keeps its default icon.
			getFrame().setIconImage(
					new ImageIcon(getClass().getResource("resources/mwll.gif"))
							.getImage());
		} catch (Exception ex) {
		}

		initPanels();
		// doOpen reloads the panels built by initPanels, so they must exist. This opens a profile,
		// or exits, before the status bar timers are built.
		doSelectProfile(true);

		// status bar initialization - message timeout, idle icon and busy
		// animation, etc
		ResourceMap resourceMap = getResourceMap();
		int messageTimeout = resourceMap
				.getInteger("StatusBar.messageTimeout");
		messageTimer = new Timer(messageTimeout, new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				statusMessageLabel.setText("");
			}
		});
		// Fires once per start, clearing the message after the configured timeout.
		messageTimer.setRepeats(false);
		int busyAnimationRate = resourceMap
				.getInteger("StatusBar.busyAnimationRate");
		// Needs the keys StatusBar.busyIcons[0] through [14], one per array slot.
		for (int i = 0; i < busyIcons.length; i++) {
			busyIcons[i] = resourceMap.getIcon("StatusBar.busyIcons[" + i
					+ "]");
		}
		busyIconTimer = new Timer(busyAnimationRate, new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Wraps around, so after index 14 comes 0.
				busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
				statusAnimationLabel.setIcon(busyIcons[busyIconIndex]);
			}
		});
		idleIcon = resourceMap.getIcon("StatusBar.idleIcon");
		statusAnimationLabel.setIcon(idleIcon);
		progressBar.setVisible(false);

		// set default main window geometry
		getFrame().setBounds(0, 0, 1000, 600);
		getFrame().addWindowListener(this);

		// JFileChooser creation / configuration
		fc = new JFileChooser() {

			@Override
			public void approveSelection() {
				File f = getSelectedFile();
				// Only save dialogs ask. Picking an existing file in an open dialog passes
				// straight through.
				if (f.exists() && getDialogType() == SAVE_DIALOG) {
					int result = JOptionPane.showConfirmDialog(this,
							"The file exists, overwrite?", "Existing file",
							JOptionPane.YES_NO_CANCEL_OPTION);
					switch (result) {
					case JOptionPane.YES_OPTION:
						super.approveSelection();
						return;
					// No, and closing the prompt, keep the chooser open so another name can be
					// picked. Cancel closes the chooser as canceled.
					case JOptionPane.NO_OPTION:
						return;
					case JOptionPane.CLOSED_OPTION:
						return;
					case JOptionPane.CANCEL_OPTION:
						cancelSelection();
						return;
					}
				}
				// Reached for a file that does not exist yet or for an open dialog.
				super.approveSelection();
			}
		};

		FileNameExtensionFilter xmlfilter = new FileNameExtensionFilter(
				"xml files (*.xml)", "xml");
		fc.setFileFilter(xmlfilter);

		// update the UI for the current Crysis running state
		isCrysisRunning();

		// startup separate thread to check if crysis is still running
		startCrysisCheckThread();
	}
	/**
	 * Starts another thread to check whether Crysis is running every 15 seconds.
	 */
	private void startCrysisCheckThread() {
		final Runnable crysisChecker = new Runnable() {

			public void run() {
				boolean foundCrysisRunning = false;
				try {
					Process p = Runtime.getRuntime().exec(
							"tasklist.exe /fo csv /nh");
					// Only the output is read; the other two streams are closed at once.
					p.getOutputStream().close();
					p.getErrorStream().close();
					try (BufferedReader input = new BufferedReader(
							new InputStreamReader(p.getInputStream()))) {
						String line;
						while ((line = input.readLine()) != null) {
							// The quotes match a whole CSV field, so "MyCrysis.exe" does not
							// count. The /nh option drops the header row.
							if (line.contains("\"Crysis.exe\"")) {
								foundCrysisRunning = true;
								break;
							}
						}
					}
				} catch (Exception e) {
					// If tasklist cannot run, for example off Windows, the flag stays false and
					// Crysis is reported as not running.
					e.printStackTrace();
				}
				// The UI is refreshed only when the state flips. This runs on the scheduler
				// thread, so the refresh is handed to the Swing event thread.
				if (ActionModel.isCrysisRunning() != foundCrysisRunning) {
					ActionModel.setCrysisRunning(foundCrysisRunning);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							GarroRioView.reference.isCrysisRunning();
						}
					});
				}
			}
		};

		// The first check runs immediately, then every 15 seconds. The single-thread pool means
		// runs never overlap.
		scheduler.scheduleAtFixedRate(crysisChecker, 0, 15, TimeUnit.SECONDS);
	}

    /**
     * 
     * @return true if crysis is currently running.
     */
	public boolean isCrysisRunning() {
		// Besides answering, this shows the change notice and disables the joystick tab while
		// Crysis runs.
		boolean isCrysisRunning = ActionModel.isCrysisRunning();
		changeNoticeLabel.setVisible(isCrysisRunning);
		joyPanel.setEnabled(!isCrysisRunning);
		return isCrysisRunning;
	}

	/**
	 * Exports the current actionmaps file. Can potentially write to many
	 * different locations as specified by the user. Does not do any backups.
	 */
	@Action
	public void doExport() {
		statusMessageLabel.setText("Exporting...");
		fc.setDialogTitle("Export Actionmaps");
		fc.setCurrentDirectory(profileDir);

		int fcVal = fc.showSaveDialog(mainPanel);

		if (fcVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			// Copies the file on disk, which doSave keeps current after every change.
			File actionmapsFile = workingFile.getFile();

			// Export

			try {
				FileCopy.copy(actionmapsFile.getAbsolutePath(), file
						.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
				statusMessageLabel.setText("Error Exporting!");
				return;
			}
		} else {
			return;
		}

		// Reached only after a successful copy.
		statusMessageLabel.setText("Exported to " + fc.getSelectedFile().getAbsolutePath());
	}

	/**
	 * Imports an actionmaps file. Can potentially be imported from any file
	 * location on your harddrive specified by the user. Will do backups of
	 * existing actionmaps file before writing new file. Performs
	 * _very_rudimentary validation to verify that this is a proper actionmaps
	 * file.
	 */
	@Action
	public void doImport() {
		statusMessageLabel.setText("Importing...");
		fc.setDialogTitle("Import Actionmaps");
		fc.setCurrentDirectory(profileDir);

		int fcVal = fc.showOpenDialog(mainPanel);

		if (fcVal == JFileChooser.APPROVE_OPTION) {
			// User has selected a file

			File file = fc.getSelectedFile();

			// Back up current file
			doBackup();

			// Validate that this is a proper ActionMaps file
			if (!ActionMaps.validateActionMaps(file)) {
				// The backup above has already been taken, so it happens even when the chosen file
				// is rejected here.
				statusMessageLabel.setText("Not a valid ActionMaps file: "
						+ file.getAbsolutePath());

				// load images
				URL imgURL = getClass().getResource(
						"resources/conflict.png");
				Icon icon = new ImageIcon(imgURL);

				JOptionPane.showMessageDialog(getFrame(),
						"Not a valid ActionMaps file: '"
								+ file.getAbsolutePath() + "'",
						"Error Importing Actionmaps!",
						JOptionPane.WARNING_MESSAGE, icon);
				return;
			}

			File actionmapsFile = workingFile.getFile();

			// Import

			try {
				FileCopy.copy(file.getAbsolutePath(), actionmapsFile
						.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
				statusMessageLabel.setText("Error Importing!");
				return;
			}

			// Reloads the copied content into the view. doOpen also clears workingHasBackup, so
			// the next save backs up the imported file.
			doOpen(workingFile);
		} else {
			return;
		}

		statusMessageLabel.setText("Imported from " + fc.getSelectedFile().getAbsolutePath());
	}

	/**
	 * Saves an actionmaps file. Is the 'save' of the model-view-controller
	 * triplet.
	 */
	public void doSave() {
		if (workingFile != null) {
			
			doBackup();

			statusMessageLabel.setText("Saving...");

			ActionMaps.exportActionMaps(workingFile.getFile());
			workingJoyCfg.exportJoystickCfg(getJoystickCfgFile(workingFile, true));
			autoexecModel.exportAutoexecCfg();

			// Recording the new timestamp after writing keeps this application's own save from
			// being taken for an outside change in setWorkingFileModified.
			workingLastModified = workingFile.lastModified();

			statusMessageLabel
					.setText("Finished saving " + workingFile.getFile().getName() + ".");

			// clear all changed states
			setAllActionSelectionsNotModified();
		}
	}

	/**
	 * Backs up the existing actionmaps file on disk, at most once per opened
	 * actionmaps file. Uses the system time to differentiate backup files
	 * from each other.
	 */
	private void doBackup() {
		// Only the first save or import after each open or new takes a backup, because doOpen and
		// doNew reset workingHasBackup.
		if (workingFile != null && !workingHasBackup) {
			File currentActionmapsFile = workingFile.getFile();
			File backupDir = new File(profileDir, "backup");
			if (!backupDir.exists()) {
				backupDir.mkdir();
			}
			
			// Create timestamped backup file
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			File backupActionmapsFile = new File(backupDir, "actionmaps_"
					+ timeStamp + ".xml");

			try {
				FileCopy.copy(currentActionmapsFile.getAbsolutePath(),
						backupActionmapsFile.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// This is set even when the copy failed, so no further backup is tried until another
			// file is opened or created.
			workingHasBackup = true;
		}
	}

	/**
	 * Opens the passed in actionmaps file model. Should be a valid
	 * ActionmapsFile, but no verification is performed to verify this. This is
	 * the 'open' of the model-view-controller triplet.
	 * 
	 * @param actionmapsFile
	 *            Actionmap model to load and open.
	 */
	public void doOpen(ActionmapsFileModel.ActionmapsFile actionmapsFile) {
		// load file data here
		if (actionmapsFile != null) {
		
			workingJoyCfg = new JoystickCfgModel();
			// Passing false makes getJoystickCfgFile write a default joystick.cfg beside the
			// actionmaps file when none exists, so this import always finds a file.
			workingJoyCfg.importJoystickCfgFile(getJoystickCfgFile(actionmapsFile, false));
			joyPanel.reloadSettings();
			workingFile = actionmapsFile;
			// Taken before the import, so the first later change is compared against the file as
			// it was when opened.
			workingLastModified = actionmapsFile.lastModified();
			workingHasBackup = false;
			statusMessageLabel.setText("Loading...");
			ActionMaps.importActionMaps(workingFile.getFile());
			statusMessageLabel.setText("Successfully loaded " + workingFile.getFile().getName()
					+ ".");
			performAllConflictChecks();
			// With modified false this only refreshes the window title and never saves.
			setAllActionSelectionsNotModified();
			updateActionTableBinds();
			deselectAllActions();

			// performAllConflictChecks clears this flag above. Only a value set during the
			// conflict check or the steps after it reaches this test.
			if (this.workingHasMissingActions) {
				URL imgURL = getClass().getResource(
						"resources/question-big.png");
				Icon icon = new ImageIcon(imgURL);
	
				JOptionPane
						.showMessageDialog(
								getFrame(),
								"At least one action was not detected in the selected actionmaps file: '"
										+ workingFile.toString()
										+ "'\n"
										+ "These missing actions will be highlighted and placed next to a '?' icon.\n\n"
										+ "You will be unable to configure any actions determined to be missing.\n"
										+ "        Note: Use the 'File -> New Actionmaps' menu option to have an actionmaps created\n"
										+ "        that has all necessary actions present.\n\n",
								"Missing actions detected!",
								JOptionPane.WARNING_MESSAGE, icon);
			}
		}
	}
	
	/**
	 * Gets the joystick.cfg file associated to the target actionmaps file.
	 * If the target does not exist, and the caller isn't saving, then the 
	 * joystick.cfg will be created from the default joystick configuration.
	 * @param actionmapsFile
	 * @param saveFlag
	 * @return the joystick.cfg file, or null if actionmapsFile is null
	 */
	private File getJoystickCfgFile(ActionmapsFileModel.ActionmapsFile actionmapsFile, boolean saveFlag) {
		if (actionmapsFile == null)
			return null;
		
		File joyCfgFile = new File(actionmapsFile.getFile().getParentFile(), "joystick.cfg");
		
		// if the file doesn't exist, and we're just opening (not saving), 
		// create it and export the default joystick.cfg
		// this will allow us to generically import joystick.cfg in all other situations.
		if (!saveFlag && !joyCfgFile.exists()) {
			// The default is written to disk, not only kept in memory. The opening caller then
			// imports it like any existing file. Saving skips this because the caller writes the
			// file itself.
			JoystickCfgModel newDefaultJoyCfg = new JoystickCfgModel();
			newDefaultJoyCfg.importJoystickCfgDefault();
			newDefaultJoyCfg.exportJoystickCfg(joyCfgFile);
		}
		
		return joyCfgFile;
	}

	/**
	 * Creates a completely new actionmaps file based on a template chosen
	 * during the selection dialog.
	 */
	@Action
	public void doNew() {
		TemplatesDialog dialog = new TemplatesDialog(getFrame(), true);
		dialog.showTemplateSelection();

		if (dialog.templateSelection == null) {
			statusMessageLabel
					.setText("Canceled creating new actionmaps from template.");
			return;
		}

		// The new file always takes the profile's standard actionmaps name, so it replaces the
		// file already in use in that profile.
		ActionmapsFileModel.ActionmapsFile actionmaps = new ActionmapsFileModel.ActionmapsFile(new File(profileDir, 
				ActionmapsFileModel.getActionmapFilename()));

		// import in the chosen template
		try {
			statusMessageLabel
					.setText("Creating new actionmaps from template...");
			// This only fills ActionMaps in memory, and nothing is written until doSave below. If
			// it throws, workingFile still points at the previous file.
			ActionMaps.importActionMaps(dialog.templateSelection.getFile());
			statusMessageLabel.setText("New actionmaps created from template.");
		} catch (Exception e) {
			e.printStackTrace();
			statusMessageLabel
					.setText("Error creating new actionmaps (could not read resource)!");
			return;
		}
		
		// create a new default joystick configuration
		workingJoyCfg = new JoystickCfgModel();
		workingJoyCfg.importJoystickCfgDefault();
		joyPanel.reloadSettings();

		// replace the currently open actionmaps file
		workingFile = actionmaps;
		workingLastModified = actionmaps.lastModified();
		workingHasBackup = false;
		// workingHasBackup was just reset, so doSave first backs up whatever actionmaps file
		// already sits at that path before the template contents overwrite it.
		doSave();
		performAllConflictChecks();
		setAllActionSelectionsNotModified();
		updateActionTableBinds();
		deselectAllActions();
	}

	/**
	 * Works only once the constructor has set reference.
	 */
	public static void setStatusLabel(String label) {
		reference.statusMessageLabel.setText(label);
	}

	/**
	 * Shows the about application box that give general info about this program.
	 */
	@Action
	public void showAboutBox() {
		if (aboutBox == null) {
			JFrame mainFrame = GarroRioApp.getApplication()
					.getMainFrame();
			aboutBox = new GarroRioAboutBox(mainFrame);
			aboutBox.setLocationRelativeTo(mainFrame);
		}
		GarroRioApp.getApplication().show(aboutBox);
	}

	/**
	 * Event handler for opening the select profile dialog.
	 */
	@Action
	public void doSelectProfile() {
		doSelectProfile(false);
	}
	
	/**
	 * isFirstSelect is true only from the constructor, and it alone enables falling back to the
	 * last used profile.
	 */
	public void doSelectProfile(boolean isFirstSelect) {
		List<File> profiles = ActionmapsFileModel.getMWLLProfiles();
		
		// The program exits once the message is dismissed, so nothing after this runs with a null
		// profileDir.
		if (profiles.isEmpty()) {
			// no profile to choose from - exit program
			profileDir = null;
			
			JOptionPane.showMessageDialog(getFrame(), "No profiles found in My Documents\\"
					+ ActionmapsFileModel.MWLL_PROFILES_LOCATION + ".\n\n"
					+ "You must create a new Profile in Crysis before using this application.\n",
					"No profiles found, exiting!", JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
		else {
			
			// With a single profile no argument or saved preference is consulted, and the last
			// used profile is not stored.
			if (profiles.size() == 1) {
				// only one profile to choose from - don't bother asking
				profileDir = profiles.get(0);
			}
			else {
				Object[] profileArray = new Object[profiles.size()];
				String paramSelectProfile = null;
				String preSelectProfile = null;
				
				// first, try to select profile based on command-line arguments
				if (GarroRioApp.args != null && GarroRioApp.args.length > 0) {
					for (int i=0; i<GarroRioApp.args.length; i++) {
						String argStr =  GarroRioApp.args[i];
						// An argument -profile="My Profile" yields My Profile, since the value is
						// everything after the first '=' with quotes removed. Without an '=',
						// indexOf gives -1 and the whole argument is used. If several arguments
						// match, the last one wins.
						if (argStr.startsWith("-profile")) {
							paramSelectProfile = argStr.substring(argStr.indexOf("=") + 1).replaceAll("\"", "");
							// clear out profile selection so it won't be used again
							GarroRioApp.args[i] = "";
						}
					}
				}
				// ... if not, then try to use the last used profile.
				if (isFirstSelect && paramSelectProfile == null) {
					// The command-line value was blanked on first use, and this fallback applies
					// only at startup, so a switch from the menu always shows the prompt.
					paramSelectProfile = ActionmapperProperties.getLastUsedProfile();
				}
				// ... is either param select or last used profile found?
				for (int i=0; i<profiles.size(); i++) {
					String profileName = profiles.get(i).getName();
					// A name that matches no profile leaves preSelectProfile null and falls
					// through to the prompt.
					if (profileName.equals(paramSelectProfile)) {
						preSelectProfile = profileName;
						break;
					}
				}
				
				Object selection = preSelectProfile;
				
				// otherwise, ask the user for which profile to load
				if (preSelectProfile == null) {
					// create profile selection popup
					String selectedProfile = null;
					for (int i=0; i<profiles.size(); i++) {
						profileArray[i] = profiles.get(i).getName();
						// File.equals compares paths. On a menu switch this preselects the profile
						// currently in use.
						if (profiles.get(i).equals(profileDir))
							selectedProfile = profiles.get(i).getName();
					}
					selection = JOptionPane.showInputDialog(getFrame(),
							"Please choose a profile.",
							"Select a profile", JOptionPane.QUESTION_MESSAGE,
							null, profileArray, selectedProfile); // pass user selected profile as default value
				}

				// attempt to find the user/command-line selected profile
				if (selection instanceof String) {
					// Canceling the prompt returns null, which leaves profileDir unchanged and the
					// last used profile unstored.
					String selStr = (String)selection;
					for (File thisProfile : profiles) {
						if (selStr.equals(thisProfile.getName())) {
							profileDir = thisProfile;
							break;
						}
					}
					// store the last used profile so on next load it will default to this profile.
					ActionmapperProperties.setLastUsedProfile(selStr);
				}
				
				// This is null only when the prompt is canceled before any profile was chosen,
				// which happens at startup. A canceled menu switch keeps and reopens the current
				// profile.
				if (profileDir == null) {
					System.exit(0);
				}
			}
		}

		// The first use of a profile backs up its actionmaps as the original, or creates them from
		// the default when it has none.
		if (!new File(profileDir, ActionmapsFileModel.ACTIONMAPS + "_" + ActionmapsFileModel.ORIGINAL
				+ ActionmapsFileModel.XML_EXTENSION).exists()) {
			ActionmapsFileModel.performFirstTimeActionmapsOps(profileDir);
		}

		// Reopens even when the same profile is chosen again. Edits were already saved, so nothing
		// is lost.
		doOpen(new ActionmapsFileModel.ActionmapsFile(new File(profileDir, ActionmapsFileModel.getActionmapFilename())));
	}

	/**
	 * Called when all actions need to update their table bindings.
	 */
	private void updateActionTableBinds() {
		playerPanel.updateActionTableBinds();
		vehiclePanel.updateActionTableBinds();
		mechPanel.updateActionTableBinds();
		tankPanel.updateActionTableBinds();
		vtolPanel.updateActionTableBinds();
		aerospacePanel.updateActionTableBinds();
	}

	/**
	 * Deselect all actions.
	 */
	private void deselectAllActions() {
		playerPanel.deselectAction();
		vehiclePanel.deselectAction();
		mechPanel.deselectAction();
		tankPanel.deselectAction();
		vtolPanel.deselectAction();
		aerospacePanel.deselectAction();
	}

	/**
	 * Sets the working file to modified status and calls doSave() if modified.
	 * 
	 * @param modified
	 */
	public void setWorkingFileModified(boolean modified) {
		// Nothing happens until a file is open.
		if (workingFile != null) {
			// If this working file has been changed
			String titleStr = null;
			if (modified) {
				// check to see if file has been touched since last save
				long lastModified = workingFile.lastModified();
				if (workingLastModified != lastModified) {
					int response = JOptionPane
							.showConfirmDialog(
									getFrame(),
									"The actionmaps file currently being edited has been modified outside of this application.\n\n"
											+ "Would you like to revert any recently made changes and open the new version on disk?\n"
											+ "    - Press 'Yes' to open the new version on disk.\n"
											+ "    - Press 'No' to continue and ignore changes on disk.\n\n",
									"Actionmaps file modified outside of this application, revert changes and open?",
									JOptionPane.YES_NO_OPTION,
									JOptionPane.WARNING_MESSAGE);
					// The disk timestamp is adopted whatever the answer, so the prompt appears
					// once per outside change. Answering No lets the save below overwrite that
					// outside change.
					workingLastModified = lastModified;
					if (response == JOptionPane.YES_OPTION) {
						// With false this only refreshes the title and never saves. The reload
						// that follows discards the edits held in memory.
						setWorkingFileModified(false);
						doOpen(workingFile);
						return;
					}
				}
				// Every change is written to disk at once, so there is no separate unsaved state
				// in memory. This is why export and import can work directly on the file on disk.
				doSave();
			}
			// update the window title

			titleStr = "MWLL Actionmapper - "
					+ profileDir.getName();
			getFrame().setTitle(titleStr);
		}
	}

	/**
	 * This only calls setWorkingFileModified(false), which refreshes the title.
	 */
	private void setAllActionSelectionsNotModified() {
		setWorkingFileModified(false);
	}

	/**
	 * Clears the missing actions flag and performs conflict checks for all
	 * actions.
	 */
	private void performAllConflictChecks() {
		// Cleared before the check so a flag from a previously opened file does not carry over.
		setWorkingHasMissingActions(false);
		ActionModel.performConflictCheck();
	}

	/*
	 * Helper method used to get the list of ActionPanels attached to all their
	 * MappingPanel parents.
	 */
	public List<ActionPanel> getActionPanelList() {
		// Builds a new list on each call, in fixed tab order. The joystick panel is not included.
		List<ActionPanel> panelList = new ArrayList<ActionPanel>();
		panelList.add(playerPanel.getActionPanel());
		panelList.add(vehiclePanel.getActionPanel());
		panelList.add(mechPanel.getActionPanel());
		panelList.add(tankPanel.getActionPanel());
		panelList.add(vtolPanel.getActionPanel());
		panelList.add(aerospacePanel.getActionPanel());
		return panelList;
	}

	/**
	 * @return the folder of the open profile
	 */
	public File getProfileDir() {
		return profileDir;
	}

	public void setWorkingHasMissingActions(boolean workingHasMissingActions) {
		this.workingHasMissingActions = workingHasMissingActions;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		mainPanel = new JPanel();
		toolbarPanel = new JPanel();
		mainTabbedPane = new JTabbedPane();
		changeNoticeLabel = new JLabel();
		menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu();
		switchProfileItem = new JMenuItem();
		jSeparator3 = new JPopupMenu.Separator();
		newMenuItem = new JMenuItem();
		importMenuItem = new JMenuItem();
		exportMenuItem = new JMenuItem();
		jSeparator1 = new JPopupMenu.Separator();
		JMenuItem exitMenuItem = new JMenuItem();
		JMenu helpMenu = new JMenu();
		guideMenuItem = new JMenuItem();
		jSeparator5 = new JPopupMenu.Separator();
		JMenuItem aboutMenuItem = new JMenuItem();
		statusPanel = new JPanel();
		JSeparator statusPanelSeparator = new JSeparator();
		statusMessageLabel = new JLabel();
		statusAnimationLabel = new JLabel();
		progressBar = new JProgressBar();
		popMenu = new JPopupMenu();
		activeMenuItem = new JMenuItem();
		jSeparator4 = new JPopupMenu.Separator();
		dupeMenuItem = new JMenuItem();
		renameMenuItem = new JMenuItem();
		jSeparator2 = new JPopupMenu.Separator();
		deleteMenuItem = new JMenuItem();

		mainPanel.setName("mainPanel"); // NOI18N

		toolbarPanel.setName("toolbarPanel"); // NOI18N

		GroupLayout toolbarPanelLayout = new GroupLayout(toolbarPanel);
		toolbarPanel.setLayout(toolbarPanelLayout);
		toolbarPanelLayout.setHorizontalGroup(toolbarPanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 511, Short.MAX_VALUE));
		toolbarPanelLayout.setVerticalGroup(toolbarPanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 0, Short.MAX_VALUE));

		mainTabbedPane.setName("mainTabbedPane"); // NOI18N

		ResourceMap resourceMap = Application
				.getInstance(GarroRioApp.class).getContext()
				.getResourceMap(GarroRioView.class);
		changeNoticeLabel.setFont(resourceMap.getFont("changeNoticeLabel.font")); // NOI18N
		changeNoticeLabel.setIcon(resourceMap
				.getIcon("changeNoticeLabel.icon")); // NOI18N
		changeNoticeLabel.setText(resourceMap.getString(
				"changeNoticeLabel.text")); // NOI18N
		changeNoticeLabel.setToolTipText(resourceMap.getString(
				"changeNoticeLabel.toolTipText")); // NOI18N
		changeNoticeLabel.setName("changeNoticeLabel"); // NOI18N

		GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
		mainPanel.setLayout(mainPanelLayout);
		mainPanelLayout.setHorizontalGroup(mainPanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						mainPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.addComponent(changeNoticeLabel)
								.addContainerGap(515, Short.MAX_VALUE))
				.addComponent(mainTabbedPane, GroupLayout.DEFAULT_SIZE, 858,
						Short.MAX_VALUE)
				.addGroup(
						mainPanelLayout
								.createSequentialGroup()
								.addGap(347, 347, 347)
								.addComponent(toolbarPanel,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));
		mainPanelLayout
				.setVerticalGroup(mainPanelLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								mainPanelLayout
										.createSequentialGroup()
										.addGroup(
												mainPanelLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addComponent(
																changeNoticeLabel,
																GroupLayout.DEFAULT_SIZE,
																32,
																Short.MAX_VALUE)
														.addComponent(
																toolbarPanel,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(mainTabbedPane,
												GroupLayout.DEFAULT_SIZE, 484,
												Short.MAX_VALUE)));

		menuBar.setBackground(resourceMap.getColor("menuBar.background")); // NOI18N
		menuBar.setName("menuBar"); // NOI18N

		fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
		fileMenu.setName("fileMenu"); // NOI18N

		ActionMap actionMap = Application
				.getInstance(GarroRioApp.class).getContext()
				.getActionMap(GarroRioView.class, this);
		switchProfileItem.setAction(actionMap.get("doSelectProfile")); // NOI18N
		switchProfileItem.setText(resourceMap.getString(
				"switchProfileItem.text")); // NOI18N
		switchProfileItem.setName("switchProfileItem"); // NOI18N
		fileMenu.add(switchProfileItem);

		jSeparator3.setName("jSeparator3"); // NOI18N
		fileMenu.add(jSeparator3);

		newMenuItem.setAction(actionMap.get("doNew")); // NOI18N
		newMenuItem.setText(resourceMap.getString("newMenuItem.text")); // NOI18N
		newMenuItem.setName("newMenuItem"); // NOI18N
		fileMenu.add(newMenuItem);

		importMenuItem.setAction(actionMap.get("doImport")); // NOI18N
		importMenuItem.setText(resourceMap.getString("importMenuItem.text")); // NOI18N
		importMenuItem.setName("importMenuItem"); // NOI18N
		fileMenu.add(importMenuItem);

		exportMenuItem.setAction(actionMap.get("doExport")); // NOI18N
		exportMenuItem.setText(resourceMap.getString("exportMenuItem.text")); // NOI18N
		exportMenuItem.setName("exportMenuItem"); // NOI18N
		fileMenu.add(exportMenuItem);

		jSeparator1.setName("jSeparator1"); // NOI18N
		fileMenu.add(jSeparator1);

		exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
		exitMenuItem.setName("exitMenuItem"); // NOI18N
		fileMenu.add(exitMenuItem);

		menuBar.add(fileMenu);

		helpMenu.setText(resourceMap.getString("helpMenu.text")); // NOI18N
		helpMenu.setName("helpMenu"); // NOI18N

		guideMenuItem.setForeground(resourceMap.getColor("guideMenuItem.foreground")); // NOI18N
		guideMenuItem.setText(resourceMap.getString("guideMenuItem.text")); // NOI18N
		guideMenuItem.setToolTipText(resourceMap.getString(
				"guideMenuItem.toolTipText")); // NOI18N
		guideMenuItem.setBorder(null);
		guideMenuItem.setName("guideMenuItem"); // NOI18N
		guideMenuItem
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						guideMenuItemActionPerformed(evt);
					}
				});
		helpMenu.add(guideMenuItem);

		jSeparator5.setName("jSeparator5"); // NOI18N
		helpMenu.add(jSeparator5);

		aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
		aboutMenuItem.setName("aboutMenuItem"); // NOI18N
		helpMenu.add(aboutMenuItem);

		menuBar.add(helpMenu);

		statusPanel.setName("statusPanel"); // NOI18N

		statusPanelSeparator.setName("statusPanelSeparator"); // NOI18N

		statusMessageLabel.setName("statusMessageLabel"); // NOI18N

		statusAnimationLabel.setHorizontalAlignment(SwingConstants.LEFT);
		statusAnimationLabel.setName("statusAnimationLabel"); // NOI18N

		progressBar.setName("progressBar"); // NOI18N

		GroupLayout statusPanelLayout = new GroupLayout(statusPanel);
		statusPanel.setLayout(statusPanelLayout);
		statusPanelLayout
				.setHorizontalGroup(statusPanelLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(statusPanelSeparator,
								GroupLayout.DEFAULT_SIZE, 858, Short.MAX_VALUE)
						.addGroup(
								statusPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(statusMessageLabel)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED,
												688, Short.MAX_VALUE)
										.addComponent(progressBar,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(statusAnimationLabel)
										.addContainerGap()));
		statusPanelLayout
				.setVerticalGroup(statusPanelLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								statusPanelLayout
										.createSequentialGroup()
										.addComponent(
												statusPanelSeparator,
												GroupLayout.PREFERRED_SIZE,
												2,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addGroup(
												statusPanelLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																statusMessageLabel)
														.addComponent(
																statusAnimationLabel)
														.addComponent(
																progressBar,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addGap(3, 3, 3)));

		popMenu.setName("popMenu"); // NOI18N

		activeMenuItem.setAction(actionMap.get("setActive")); // NOI18N
		activeMenuItem.setIcon(resourceMap.getIcon("activeMenuItem.icon")); // NOI18N
		activeMenuItem.setText(resourceMap.getString("activeMenuItem.text")); // NOI18N
		activeMenuItem.setName("activeMenuItem"); // NOI18N
		popMenu.add(activeMenuItem);

		jSeparator4.setName("jSeparator4"); // NOI18N
		popMenu.add(jSeparator4);

		dupeMenuItem.setAction(actionMap.get("doDuplicate")); // NOI18N
		dupeMenuItem.setText(resourceMap.getString("dupeMenuItem.text")); // NOI18N
		dupeMenuItem.setName("dupeMenuItem"); // NOI18N
		popMenu.add(dupeMenuItem);

		renameMenuItem.setAction(actionMap.get("doRename")); // NOI18N
		renameMenuItem.setText(resourceMap.getString("renameMenuItem.text")); // NOI18N
		renameMenuItem.setName("renameMenuItem"); // NOI18N
		popMenu.add(renameMenuItem);

		jSeparator2.setName("jSeparator2"); // NOI18N
		popMenu.add(jSeparator2);

		deleteMenuItem.setAction(actionMap.get("doDelete")); // NOI18N
		deleteMenuItem.setText(resourceMap.getString("deleteMenuItem.text")); // NOI18N
		deleteMenuItem.setName("deleteMenuItem"); // NOI18N
		popMenu.add(deleteMenuItem);

		setComponent(mainPanel);
		setMenuBar(menuBar);
		setStatusBar(statusPanel);
	}

	private void guideMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
		try {
			// A failure to open the browser is ignored.
			Desktop.getDesktop().browse(
					new URI(
							"http://wiki.game.example/index.php?title=Actionmapper_Guide"));
		} catch (Exception e) {
		}
	}

	private final Timer messageTimer;
	private final Timer busyIconTimer;
	private final Icon idleIcon;
	private final Icon[] busyIcons = new Icon[15];
	private int busyIconIndex = 0;
	private JDialog aboutBox;

	// Variables declaration
	private JMenuItem activeMenuItem;
	private JLabel changeNoticeLabel;
	private JMenuItem deleteMenuItem;
	private JMenuItem dupeMenuItem;
	private JMenuItem exportMenuItem;
	private JMenuItem guideMenuItem;
	private JMenuItem importMenuItem;
	private JPopupMenu.Separator jSeparator1;
	private JPopupMenu.Separator jSeparator2;
	private JPopupMenu.Separator jSeparator3;
	private JPopupMenu.Separator jSeparator4;
	private JPopupMenu.Separator jSeparator5;
	private JPanel mainPanel;
	private JTabbedPane mainTabbedPane;
	private JMenuBar menuBar;
	private JMenuItem newMenuItem;
	private JPopupMenu popMenu;
	private JProgressBar progressBar;
	private JMenuItem renameMenuItem;
	private JLabel statusAnimationLabel;
	private JLabel statusMessageLabel;
	private JPanel statusPanel;
	private JMenuItem switchProfileItem;
	private JPanel toolbarPanel;

	/**
	 * Initialization method for the MappingPanels / JoystickCfgPanel. Called
	 * internally from the constructor.
	 */
	private void initPanels() {
		playerPanel = new MappingPanel(MappingPanel.PanelType.PLAYER);
		vehiclePanel = new MappingPanel(MappingPanel.PanelType.VEHICLE);
		mechPanel = new MappingPanel(MappingPanel.PanelType.MECH);
		tankPanel = new MappingPanel(MappingPanel.PanelType.TANK);
		vtolPanel = new MappingPanel(MappingPanel.PanelType.VTOL);
		aerospacePanel = new MappingPanel(MappingPanel.PanelType.AEROSPACE);
		joyPanel = new JoystickCfgPanel();

		mainTabbedPane.add("Player", playerPanel);
		mainTabbedPane.add("Vehicle", vehiclePanel);
		mainTabbedPane.add("Mech", mechPanel);
		mainTabbedPane.add("Tank", tankPanel);
		mainTabbedPane.add("VTOL", vtolPanel);
		mainTabbedPane.add("Aerospace", aerospacePanel);
		mainTabbedPane.add("Joystick Settings", joyPanel);

		mainTabbedPane.setSelectedComponent(playerPanel);
	}

	/**
	 * Sets a given ActionPanel's tab conflict status to the boolean value
	 * passed in. hasConflict == true : the conflict icon is displayed next to
	 * the ActionPanel's tab hasConflict == false : no icon is displayed next
	 * to the ActionPanel's tab
	 * 
	 * @param panelType
	 *            Type of ActionPanel you want to change the status of. If this
	 *            value is null, do nothing.
	 * @param hasConflict
	 */
	public void setTabConflictStatus(MappingPanel.PanelType panelType, boolean hasConflict) {
		if (panelType == null)
			return;

		// load image
		ImageIcon icon = null;
		// When there is no conflict the icon stays null, which removes any conflict icon from the
		// tab.
		if (hasConflict) {
			URL imgURL = getClass().getResource(
					"resources/conflict.png");
			icon = new ImageIcon(imgURL);
		}

		// try to find the correct tab
		int tabIndex = -1;
		// Panels are matched by type, and the tab by the MappingPanel it holds, so the joystick
		// tab is never matched.
		for (ActionPanel panel : getActionPanelList()) {
			if (panel.getPanelType() == panelType) {
				// found the ActionPanel for this PanelType
				for (int i = 0; i < mainTabbedPane.getTabCount(); i++) {
					Component c = mainTabbedPane.getComponentAt(i);
					if (c instanceof MappingPanel
							&& ((MappingPanel) c).getActionPanel()
									.getPanelType() == panel.getPanelType()) {
						// found the tab that attached to this PanelType
						tabIndex = i;
						break;
					}
				}
			}
		}

		// set the icon at the given tab index
		if (tabIndex >= 0) {
			mainTabbedPane.setIconAt(tabIndex, icon);
		}
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
		// Stores the properties, including the last used profile set by doSelectProfile.
		ActionmapperProperties.saveActionmapperProperties();
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}
}
