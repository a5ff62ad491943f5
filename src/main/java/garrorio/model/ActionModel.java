/*
 * Catalogues the game actions the editor can bind and checks their key bindings for clashes. Each
 * populate method builds a fresh ActionTableModel for one panel: named category header rows, with
 * a separator row before every category except the first, followed by ActionSelection rows in
 * display order. getActionMapName decides which action map an action is read from. It checks
 * membership in defaultActions, then in multiplayerActions, then falls back to the panel type.
 * getActionKeys and performConflictCheck both pass that map name to ActionMaps.
 * performConflictCheck walks every panel held by GarroRioView.reference, sets missing, conflict
 * and tab flags, then refreshes each panel. getProperty returns values only after loadProperties
 * has run.
 */
package garrorio.model;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import garrorio.ActionMaps;
import garrorio.ActionPanel;
import garrorio.ActionPanel.ActionSelection;
import garrorio.ActionTableModel;
import garrorio.GarroRioView;
import garrorio.MappingPanel;

public class ActionModel {
    /**
     * Stays null until loadProperties runs, and getProperty returns null for every name while it
     * is null.
     */
    private static Properties actionModelProperties;
    /**
     * Held only for the two accessors below; nothing else in this class reads it.
     */
    private static boolean isCrysisRunning = false;

    public static boolean isCrysisRunning() {
        return isCrysisRunning;
    }

    public static void setCrysisRunning(boolean isCrysisRunning) {
        ActionModel.isCrysisRunning = isCrysisRunning;
    }

    /**
     * Loads at most once, because the null check returns as soon as the field is set. The lookup
     * goes through the class of GarroRioView.reference, so that reference must already exist. The
     * path has no leading slash, so Class.getResourceAsStream resolves it relative to that class's
     * package.
     */
    public static void loadProperties() {
        if (actionModelProperties != null)
            return;

        // The field is assigned before loading, so a failed load below still counts as loaded, and
        // later calls do not retry.
        actionModelProperties = new Properties();
        try (InputStream in = GarroRioView.reference.getClass().getResourceAsStream("resources/ActionModel.properties")) {
            actionModelProperties.load(in);
        }
        catch (IOException ex) {
            // The IOException is only printed. getProperty then answers from whatever entries were
            // read before the failure.
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns null in two cases: before loadProperties has run, and for a name the file does not
     * define.
     */
    public static String getProperty(String name) {
        if (actionModelProperties == null)
            return null;

        return actionModelProperties.getProperty(name);
    }

    // Actions that belong to the "default" action map
    public static final String[] defaultActions = {"hud_night_vision", "hud_thermal_vision", "attack1", "zoom", "xi_zoom", 
        "use", "xi_use", "buyammo", "hud_show_pda_map", "hud_buy_weapons", "hud_openteamchat", "hud_openchat", "voice_chat_talk",
        "toggle_radar_mode", "track_previous_enemy", "track_next_enemy", "track_nearest_enemy", "track_previous_friendly",
        "track_next_friendly", "track_nearest_friendly", "track_reticule", "cycle_spectator_mode", "prev_spectator_target",
        "next_spectator_target", "specmoveup", "specmovedown", "specmovez",
        "hud_show_multiplayer_scoreboard", "hud_hide_multiplayer_scoreboard", "objectives", 
        "hud_select1", "hud_select2", "hud_select3", "hud_select4", "hud_select5"
    };
    
    /**
     * Consulted by getActionMapName only after defaultActions, so these four names resolve to the
     * "multiplayer" map on any panel.
     */
    public static final String[] multiplayerActions = {"radio_group_0", "radio_group_1", "radio_group_2", "radio_group_3"};
    
    /**
     * isStartStopAction matches names in this list, and getMirroredActionNames derives a Stop_
     * counterpart for each one.
     */
    public static final String[] startStopActions = {
        "Fire_Current_Group", "Fire_Group1", "Fire_Group2", "Fire_Group3", "Fire_Group4", "Fire_Group5", "Fire_Group6",
        "XI_Fire_Current_Group", "XI_Fire_Group1", "XI_Fire_Group2", "XI_Fire_Group3", "XI_Fire_Group4", "XI_Fire_Group5", "XI_Fire_Group6"
    };

    /**
     * Read only by isToggleModeAction.
     */
    public static final String[] toggleModeActions = {
        "toggle_free_reticle"
    };

    // Groups of actions that may share a key without being reported as a conflict
    public static final List<List<String>> ignoreConflictActionGroups = Arrays.asList(
        Arrays.asList("toggle_free_reticle", "center_free_reticle", "toggleIntCvar cl_free_reticle_independent")
    );

    /**
     * Checks to see if two Actions are both in an 'ignore conflict group'
     * @param actionName1
     * @param actionName2
     */
    public static boolean isIgnoreConflictActions(String actionName1, String actionName2) {
        // A null name on either side gives false, so an action without a name never counts as part
        // of a group.
        if (actionName1 == null || actionName2 == null)
            return false;

        // Both names must sit in the same inner list. For example, "toggle_free_reticle" with
        // "center_free_reticle" gives true, while "toggle_free_reticle" with "zoom" gives false.
        // Two equal names from one group also give true, and performConflictCheck relies on that
        // case too.
        for (int i = 0; i < ignoreConflictActionGroups.size(); i++) {
            List<String> thisGroup = ignoreConflictActionGroups.get(i);
            if (thisGroup.contains(actionName1) && thisGroup.contains(actionName2))
                return true;
        }
        return false;
    }

    /**
     * The match is exact and case-sensitive, done as a linear scan of toggleModeActions.
     */
    public static boolean isToggleModeAction(String actionName) {
        if (actionName == null)
            return false;

        for (String chkAction : toggleModeActions) {
            if (chkAction.equals(actionName))
                return true;
        }
        return false;
    }

    /**
     * Checks whether the ACTION is found in the 'startStopActions' list
     * @param actionName
     */
    public static boolean isStartStopAction(String actionName) {
        // The match is exact and case-sensitive: "Fire_Group1" gives true but "fire_group1" gives
        // false.
        if (actionName == null)
            return false;

        for (String chkAction : startStopActions) {
            if (chkAction.equals(actionName))
                return true;
        }
        return false;
    }
    
    /**
     * getActionMapName checks this first. Any name found here is read from the "default" map,
     * whichever panel shows it.
     */
    public static boolean isDefaultAction(String actionName) {
        if (actionName == null)
            return false;

        for (String chkAction : defaultActions) {
            if (chkAction.equals(actionName))
                return true;
        }
        return false;
    }
    
    /**
     * Same scan as isDefaultAction, over the four radio_group names.
     */
    public static boolean isMultiplayerAction(String actionName) {
        if (actionName == null)
            return false;

        for (String chkAction : multiplayerActions) {
            if (chkAction.equals(actionName))
                return true;
        }
        return false;
    }

    /**
     * A header row is an ActionSelection built from the category name alone. When preSeparator is
     * true, a separator row goes in first. A null model or name adds nothing at all, not even the
     * separator.
     */
    private static void addCategoryRow(String categoryName, ActionTableModel model, boolean preSeparator) {
        if ((model == null) || (categoryName == null))
            return;

        if (preSeparator)
            addSeparatorRow(model);

        model.addRow(new ActionSelection(categoryName));
    }

    private static void addSeparatorRow(ActionTableModel model) {
        if (model == null)
            return;
        // A separator is an ActionSelection built with a null name.
        model.addRow(new ActionSelection(null));
    }

    /**
     * Each call returns a new model, and rows appear in the order they are added. The two boolean
     * arguments and the SCOPE are stored on each ActionSelection as given. performConflictCheck
     * later asks isInScope whether two rows sharing a key clash.
     */
    public static ActionTableModel populatePlayerActions() {
        ActionTableModel model = new ActionTableModel();
        
        // Movement
        addCategoryRow("Movement", model, false);
        // The action names here are not in defaultActions or multiplayerActions, so on the player
        // panel getActionMapName resolves them to the "player" map.
        model.addRow(new ActionSelection("Aim left/right", "rotateyaw", true, false, ActionSelection.SCOPE.PLAYER));
        model.addRow(new ActionSelection("Aim up/down", "rotatepitch", true, false, ActionSelection.SCOPE.PLAYER));
        model.addRow(new ActionSelection("(X) Move forward/backward", "xi_movey", true, false, ActionSelection.SCOPE.PLAYER));
        model.addRow(new ActionSelection("Move forward", "moveforward", false, false, ActionSelection.SCOPE.PLAYER));
        model.addRow(new ActionSelection("Move backward", "moveback", false, false, ActionSelection.SCOPE.PLAYER));
        model.addRow(new ActionSelection("(X) Strafe left/right", "xi_movex", true, false, ActionSelection.SCOPE.PLAYER));
        model.addRow(new ActionSelection("Strafe left", "moveleft", false, false, ActionSelection.SCOPE.PLAYER));
        model.addRow(new ActionSelection("Strafe right", "moveright", false, false, ActionSelection.SCOPE.PLAYER));
        model.addRow(new ActionSelection("(X) Aim left/right", "xi_rotateyaw", true, false, ActionSelection.SCOPE.PLAYER));
        model.addRow(new ActionSelection("(X) Aim up/down", "xi_rotatepitch", true, false, ActionSelection.SCOPE.PLAYER));

        // Actions
        addCategoryRow("Actions", model, true);
        // "use" and "xi_use" are in defaultActions, so their keys come from the "default" map even
        // though they are shown on the player panel.
        model.addRow(new ActionSelection("Use / Get in / Eject", "use", false, false, ActionSelection.SCOPE.PLAYER));
        model.addRow(new ActionSelection("(X) Use / Get in / Eject", "xi_use", false, false, ActionSelection.SCOPE.PLAYER));
        model.addRow(new ActionSelection("Crouch", "crouch", false, false, ActionSelection.SCOPE.PLAYER));
        model.addRow(new ActionSelection("Sprint", "sprint", false, false, ActionSelection.SCOPE.PLAYER));
        model.addRow(new ActionSelection("Jump", "jump", false, false, ActionSelection.SCOPE.PLAYER));
        model.addRow(new ActionSelection("Rotate suit left", "leanleft", false, false, ActionSelection.SCOPE.PLAYER));
        model.addRow(new ActionSelection("Rotate suit right", "leanright", false, false, ActionSelection.SCOPE.PLAYER));

        // Weapons
        addCategoryRow("Weapons", model, true);
        // "attack1" is in defaultActions and resolves to "default". The other weapon rows in this
        // category resolve to "player".
        model.addRow(new ActionSelection("Fire weapon", "attack1", false, false, ActionSelection.SCOPE.PLAYER));
        model.addRow(new ActionSelection("Select main weapon", "medium", false, false, ActionSelection.SCOPE.PLAYER));
        model.addRow(new ActionSelection("Select next weapon", "nextitem", false, false, ActionSelection.SCOPE.PLAYER));
        model.addRow(new ActionSelection("Select previous weapon", "previtem", false, false, ActionSelection.SCOPE.PLAYER));
        model.addRow(new ActionSelection("Select rocket", "explosive", false, false, ActionSelection.SCOPE.PLAYER));
        model.addRow(new ActionSelection("Throw grenade", "grenade", false, false, ActionSelection.SCOPE.PLAYER));
        model.addRow(new ActionSelection("(X) Throw grenade", "xi_grenade", false, false, ActionSelection.SCOPE.PLAYER));
        model.addRow(new ActionSelection("Change grenade", "handgrenade", false, false, ActionSelection.SCOPE.PLAYER));
        model.addRow(new ActionSelection("(X) Change grenade", "xi_handgrenade", false, false, ActionSelection.SCOPE.PLAYER));
        model.addRow(new ActionSelection("Drop weapon", "drop", false, false, ActionSelection.SCOPE.PLAYER));

        // Equipment
        addCategoryRow("Equipment", model, true);
        // Every row in this category except "lights" is listed in defaultActions. "lights" is the
        // only one read from the "player" map.
        model.addRow(new ActionSelection("Toggle night vision", "hud_night_vision", false, false, ActionSelection.SCOPE.GLOBAL));
        model.addRow(new ActionSelection("Toggle zoom", "zoom", false, false, ActionSelection.SCOPE.GLOBAL));
        model.addRow(new ActionSelection("(X) Toggle zoom", "xi_zoom", false, false, ActionSelection.SCOPE.GLOBAL));
        model.addRow(new ActionSelection("Toggle lights", "lights", false, false, ActionSelection.SCOPE.GLOBAL));

        // Targeting
        addCategoryRow("Targeting", model, true);
        // All eight targeting names are in defaultActions, so they resolve to the "default" map.
        model.addRow(new ActionSelection("Toggle radar active/passive", "toggle_radar_mode", false, false, ActionSelection.SCOPE.GLOBAL));
        model.addRow(new ActionSelection("Target reticle", "track_reticule", false, false, ActionSelection.SCOPE.GLOBAL));
        model.addRow(new ActionSelection("Target nearest enemy", "track_nearest_enemy", false, false, ActionSelection.SCOPE.GLOBAL));
        model.addRow(new ActionSelection("Target next enemy", "track_next_enemy", false, false, ActionSelection.SCOPE.GLOBAL));
        model.addRow(new ActionSelection("Target previous enemy", "track_previous_enemy", false, false, ActionSelection.SCOPE.GLOBAL));
        model.addRow(new ActionSelection("Target nearest friendly", "track_nearest_friendly", false, false, ActionSelection.SCOPE.GLOBAL));
        model.addRow(new ActionSelection("Target next friendly", "track_next_friendly", false, false, ActionSelection.SCOPE.GLOBAL));
        model.addRow(new ActionSelection("Target previous friendly", "track_previous_friendly", false, false, ActionSelection.SCOPE.GLOBAL));

        // HUD
        addCategoryRow("HUD", model, true);
        // The first five rows are default actions. The C-bill rows that follow are in neither
        // list, so here they resolve to "player", while the same names on the vehicle panel
        // resolve to "vehicle".
        model.addRow(new ActionSelection("Show Objectives", "objectives", false, false, ActionSelection.SCOPE.GLOBAL));
        model.addRow(new ActionSelection("Show map", "hud_show_pda_map", false, false, ActionSelection.SCOPE.GLOBAL));
        model.addRow(new ActionSelection("Show buy menu", "hud_buy_weapons", false, false, ActionSelection.SCOPE.GLOBAL));
        model.addRow(new ActionSelection("Auto buy ammo", "buyammo", false, false, ActionSelection.SCOPE.GLOBAL));
        model.addRow(new ActionSelection("Show Scoreboard", "hud_show_multiplayer_scoreboard", false, false, ActionSelection.SCOPE.GLOBAL));
        model.addRow(new ActionSelection("C-bill Button", "givemecbills", false, false, ActionSelection.SCOPE.PLAYER));
        model.addRow(new ActionSelection("Toggle C-bill donation menu", "Toggle_CBill_Menu", false, false, ActionSelection.SCOPE.PLAYER));
        model.addRow(new ActionSelection("Confirm C-bill donation", "Confirm_CBill_Menu", false, false, ActionSelection.SCOPE.CBILL_MENU));
        model.addRow(new ActionSelection("Choose C-bill amount", "Choose_CBill_Amount", false, false, ActionSelection.SCOPE.CBILL_MENU));
        model.addRow(new ActionSelection("Choose C-bill player", "Choose_CBill_Player", false, false, ActionSelection.SCOPE.CBILL_MENU));
        model.addRow(new ActionSelection("Next C-bill menu option", "Next_CBill_Option", false, false, ActionSelection.SCOPE.CBILL_MENU));
        model.addRow(new ActionSelection("Prev C-bill menu option", "Prev_CBill_Option", false, false, ActionSelection.SCOPE.CBILL_MENU));

        // Spectator
        addCategoryRow("Spectating", model, true);
        // This action name contains a space. It is looked up in the map exactly as written, space
        // included.
        model.addRow(new ActionSelection("Spectator Minimum mode", "toggleIntCvar hud_spec_minimumMode", false, false, ActionSelection.SCOPE.SPECTATOR));
        // cycle_spectator_mode and the spectator movement names are default actions. The
        // minimum-mode row above is not, so it falls back to the "player" map.
        model.addRow(new ActionSelection("Cycle spectator mode", "cycle_spectator_mode", false, false, ActionSelection.SCOPE.SPECTATOR));
        model.addRow(new ActionSelection("Next spectator target", "next_spectator_target", false, false, ActionSelection.SCOPE.SPECTATOR));
        model.addRow(new ActionSelection("Previous spectator target", "prev_spectator_target", false, false, ActionSelection.SCOPE.SPECTATOR));
        model.addRow(new ActionSelection("Move spectator up", "specmoveup", false, false, ActionSelection.SCOPE.SPECTATOR));
        model.addRow(new ActionSelection("Move spectator down", "specmovedown", false, false, ActionSelection.SCOPE.SPECTATOR));
        model.addRow(new ActionSelection("Move spectator up/down", "specmovez", true, false, ActionSelection.SCOPE.SPECTATOR));
        
        // Communication
        addCategoryRow("Communication", model, true);
        model.addRow(new ActionSelection("Chat", "hud_openchat", false, false, ActionSelection.SCOPE.GLOBAL));
        model.addRow(new ActionSelection("Team chat", "hud_openteamchat", false, false, ActionSelection.SCOPE.GLOBAL));
        // The radio_group names are multiplayer actions, so getActionMapName sends them to the
        // "multiplayer" map, not "player".
        model.addRow(new ActionSelection("Radio Menu 1", "radio_group_0", false, false, ActionSelection.SCOPE.SPECTATOR));
        model.addRow(new ActionSelection("Radio Menu 2", "radio_group_1", false, false, ActionSelection.SCOPE.SPECTATOR));
        model.addRow(new ActionSelection("Radio Menu 3", "radio_group_2", false, false, ActionSelection.SCOPE.SPECTATOR));
        model.addRow(new ActionSelection("Radio Menu 4", "radio_group_3", false, false, ActionSelection.SCOPE.SPECTATOR));
        // hud_select1 to hud_select5 are in defaultActions and resolve to "default".
        model.addRow(new ActionSelection("Select 1", "hud_select1", false, false, ActionSelection.SCOPE.SPECTATOR));
        model.addRow(new ActionSelection("Select 2", "hud_select2", false, false, ActionSelection.SCOPE.SPECTATOR));
        model.addRow(new ActionSelection("Select 3", "hud_select3", false, false, ActionSelection.SCOPE.SPECTATOR));
        model.addRow(new ActionSelection("Select 4", "hud_select4", false, false, ActionSelection.SCOPE.SPECTATOR));
        model.addRow(new ActionSelection("Select 5", "hud_select5", false, false, ActionSelection.SCOPE.SPECTATOR));

        return model;
    }

    /**
     * The vehicle panel's rows. Apart from any name in the two lists, they resolve to the
     * "vehicle" map.
     */
    public static ActionTableModel populateVehicleActions() {
        ActionTableModel model = new ActionTableModel();

        addCategoryRow("Throttle", model, false);
        model.addRow(new ActionSelection("Enable throttle axis", "EnableThrottleval", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Set throttle value", "SetThrottleval", true, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Throttle stop (Brake)", "v_brake", false, false, ActionSelection.SCOPE.VEHICLE));

        addCategoryRow("Motion Actions", model, true);
        model.addRow(new ActionSelection("Center torso/turret", "CenterTorso", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("MASC / Boost", "v_boost", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Reverse throttle", "SetThrottleReverse", false, false, ActionSelection.SCOPE.VEHICLE));

        addCategoryRow("Weapons", model, true);
        model.addRow(new ActionSelection("Toggle group fire", "firemode", false, false, ActionSelection.SCOPE.VEHICLE));
        // The Fire rows are all start-stop actions. getMirroredActionNames("Fire_Group2") yields
        // "Stop_Fire_Group2".
        model.addRow(new ActionSelection("Fire current group", "Fire_Current_Group", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Fire group 1", "Fire_Group1", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Fire group 2", "Fire_Group2", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Fire group 3", "Fire_Group3", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Fire group 4", "Fire_Group4", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Fire group 5", "Fire_Group5", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Fire group 6", "Fire_Group6", false, false, ActionSelection.SCOPE.VEHICLE));
        // The XI_ rows pass true as their fourth argument, unlike the plain fire rows. For
        // "XI_Fire_Group1", getMirroredActionNames gives "XI_Stop_Fire_Group1".
        model.addRow(new ActionSelection("(X) Fire current group", "XI_Fire_Current_Group", false, true, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("(X) Fire group 1", "XI_Fire_Group1", false, true, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("(X) Fire group 2", "XI_Fire_Group2", false, true, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("(X) Fire group 3", "XI_Fire_Group3", false, true, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("(X) Fire group 4", "XI_Fire_Group4", false, true, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("(X) Fire group 5", "XI_Fire_Group5", false, true, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("(X) Fire group 6", "XI_Fire_Group6", false, true, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Toggle Weapon Grouping", "Toggle_Weapon", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Next Weapon", "Next_Weapon", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Previous Weapon", "Previous_Weapon", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Next Weapon Group", "Next_Weapon_Group", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Previous Weapon Group", "Previous_Weapon_Group", false, false, ActionSelection.SCOPE.VEHICLE));

        addCategoryRow("Core Actions", model, true);
        model.addRow(new ActionSelection("Powerup/shutdown", "Toggle_Powerup_Shutdown", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Override auto shutdown", "Toggle_Auto_Shutdown", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Flush coolant", "Flush_Coolant", false, false, ActionSelection.SCOPE.VEHICLE));

        addCategoryRow("HUD", model, true);
        model.addRow(new ActionSelection("Next Vehicle Info", "next_vehicle_info", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Previous Vehicle Info", "previous_vehicle_info", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Sell Vehicle", "sell", false, false, ActionSelection.SCOPE.VEHICLE));
        // These repeat the player panel's C-bill action names. Because the panel types differ, the
        // same name is read from "vehicle" here and from "player" there.
        model.addRow(new ActionSelection("C-bill Button", "givemecbills", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Toggle C-bill donation menu", "Toggle_CBill_Menu", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Confirm C-bill donation", "Confirm_CBill_Menu", false, false, ActionSelection.SCOPE.CBILL_MENU));
        model.addRow(new ActionSelection("Choose C-bill amount", "Choose_CBill_Amount", false, false, ActionSelection.SCOPE.CBILL_MENU));
        model.addRow(new ActionSelection("Choose C-bill player", "Choose_CBill_Player", false, false, ActionSelection.SCOPE.CBILL_MENU));
        model.addRow(new ActionSelection("Next C-bill option", "Next_CBill_Option", false, false, ActionSelection.SCOPE.CBILL_MENU));
        model.addRow(new ActionSelection("Prev C-bill option", "Prev_CBill_Option", false, false, ActionSelection.SCOPE.CBILL_MENU));
        
        // SetThrottleN sets the throttle to N times ten percent, so SetThrottle0 is 0% and
        // SetThrottle10 is 100%, in eleven steps.
        addCategoryRow("Throttle Extended Actions", model, true);
        model.addRow(new ActionSelection("Set throttle 0%", "SetThrottle0", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Set throttle 10%", "SetThrottle1", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Set throttle 20%", "SetThrottle2", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Set throttle 30%", "SetThrottle3", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Set throttle 40%", "SetThrottle4", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Set throttle 50%", "SetThrottle5", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Set throttle 60%", "SetThrottle6", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Set throttle 70%", "SetThrottle7", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Set throttle 80%", "SetThrottle8", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Set throttle 90%", "SetThrottle9", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Set throttle 100%", "SetThrottle10", false, false, ActionSelection.SCOPE.VEHICLE));
        model.addRow(new ActionSelection("Toggle ramping/instant throttle", "Toggle_Ramping_Throttle", false, false, ActionSelection.SCOPE.VEHICLE));

        return model;
    }

    /**
     * The first three rows make up the only ignore-conflict group, so binding them to a shared key
     * is never reported as a clash.
     */
    public static ActionTableModel populateMechActions() {
        ActionTableModel model = new ActionTableModel();
        addCategoryRow("Aiming", model, false);
        model.addRow(new ActionSelection("Free reticle", "toggle_free_reticle", false, false, ActionSelection.SCOPE.MECH));
        model.addRow(new ActionSelection("Center reticle", "center_free_reticle", false, false, ActionSelection.SCOPE.MECH));
        model.addRow(new ActionSelection("Toggle independent reticle", "toggleIntCvar cl_free_reticle_independent", false, false, ActionSelection.SCOPE.MECH));

        addCategoryRow("Movement", model, true);
        // The same v_ and xi_v_ action names recur on the tank, VTOL and aerospace panels. Panel
        // type routes them to the "mech", "tank", "vtol" or "aerospace" map respectively.
        model.addRow(new ActionSelection("Torso twist left/right", "v_rotateyaw", true, false, ActionSelection.SCOPE.MECH));
        model.addRow(new ActionSelection("Torso aim up/down", "v_rotatepitch", true, false, ActionSelection.SCOPE.MECH));
        model.addRow(new ActionSelection("(X) Torso twist left/right", "xi_v_rotateyaw", true, false, ActionSelection.SCOPE.MECH));
        model.addRow(new ActionSelection("(X) Torso aim up/down", "xi_v_rotatepitch", true, false, ActionSelection.SCOPE.MECH));
        model.addRow(new ActionSelection("(X) Turn chassis left/right", "xi_v_movex", true, false, ActionSelection.SCOPE.MECH));
        model.addRow(new ActionSelection("Turn left", "v_turnleft", false, false, ActionSelection.SCOPE.MECH));
        model.addRow(new ActionSelection("Turn right", "v_turnright", false, false, ActionSelection.SCOPE.MECH));

        addCategoryRow("Throttle", model, true);
        model.addRow(new ActionSelection("Increase throttle", "v_moveforward", false, false, ActionSelection.SCOPE.MECH));
        model.addRow(new ActionSelection("Decrease throttle", "v_moveback", false, false, ActionSelection.SCOPE.MECH));
        model.addRow(new ActionSelection("Set throttle value", "SetThrottleval", true, false, ActionSelection.SCOPE.MECH));
        model.addRow(new ActionSelection("(X) Move chassis forward/back", "xi_v_movey", true, false, ActionSelection.SCOPE.MECH));
        
        addCategoryRow("Motion Actions", model, true);
        model.addRow(new ActionSelection("Crouch", "v_crouch", false, false, ActionSelection.SCOPE.MECH));
        // "jump_jets" is what getMirroredActionNames returns for the player action "jump".
        model.addRow(new ActionSelection("Jump jets", "jump_jets", false, false, ActionSelection.SCOPE.MECH));

        return model;
    }

    /**
     * The tank panel has the mech's movement and throttle layout, with TANK scope and a single
     * "deploy" motion action.
     */
    public static ActionTableModel populateTankActions() {
        ActionTableModel model = new ActionTableModel();

        addCategoryRow("Movement", model, false);
        model.addRow(new ActionSelection("Turret turn left/right", "v_rotateyaw", true, false, ActionSelection.SCOPE.TANK));
        model.addRow(new ActionSelection("Turret aim up/down", "v_rotatepitch", true, false, ActionSelection.SCOPE.TANK));
        model.addRow(new ActionSelection("(X) Turret twist left/right", "xi_v_rotateyaw", true, false, ActionSelection.SCOPE.TANK));
        model.addRow(new ActionSelection("(X) Turret aim up/down", "xi_v_rotatepitch", true, false, ActionSelection.SCOPE.TANK));
        model.addRow(new ActionSelection("(X) Turn chassis left/right", "xi_v_movex", true, false, ActionSelection.SCOPE.TANK));
        model.addRow(new ActionSelection("Turn left", "v_turnleft", false, false, ActionSelection.SCOPE.TANK));
        model.addRow(new ActionSelection("Turn right", "v_turnright", false, false, ActionSelection.SCOPE.TANK));

        addCategoryRow("Throttle", model, true);
        model.addRow(new ActionSelection("Move forward", "v_moveforward", false, false, ActionSelection.SCOPE.TANK));
        model.addRow(new ActionSelection("Move backward", "v_moveback", false, false, ActionSelection.SCOPE.TANK));
        model.addRow(new ActionSelection("Set throttle value", "SetThrottleval", true, false, ActionSelection.SCOPE.TANK));
        model.addRow(new ActionSelection("(X) Move chassis forward/back", "xi_v_movey", true, false, ActionSelection.SCOPE.TANK));
        
        addCategoryRow("Motion Actions", model, true);
        model.addRow(new ActionSelection("Deploy", "deploy", false, false, ActionSelection.SCOPE.TANK));

        return model;
    }

    /**
     * The VTOL panel. Each axis category ends with an autoexec cvar row built by
     * createAutoexecCvarAction rather than the constructor.
     */
    public static ActionTableModel populateVtolActions() {
        ActionTableModel model = new ActionTableModel();

        addCategoryRow("Pitch", model, false);
        model.addRow(new ActionSelection("Pitch up/down", "v_rotatepitch", true, false, ActionSelection.SCOPE.VTOL));
        model.addRow(new ActionSelection("(X) Pitch up/down", "xi_v_rotatepitch", true, false, ActionSelection.SCOPE.VTOL));
        model.addRow(new ActionSelection("Pitch up", "v_pitchup", false, false, ActionSelection.SCOPE.VTOL));
        model.addRow(new ActionSelection("Pitch down", "v_pitchdown", false, false, ActionSelection.SCOPE.VTOL));
        // performConflictCheck passes over autoexec cvar rows that have no keys in the map, so
        // these are never marked missing.
        model.addRow(ActionSelection.createAutoexecCvarAction("Invert Pitch", "v_invertVTOLPitchControl"));

        addCategoryRow("Turn", model, true);
        model.addRow(new ActionSelection("Turn left/right", "v_rotateyaw", true, false, ActionSelection.SCOPE.VTOL));
        model.addRow(new ActionSelection("(X) Turn left/right", "xi_v_rotateyaw", true, false, ActionSelection.SCOPE.VTOL));
        model.addRow(new ActionSelection("Turn left", "v_turnleft", false, false, ActionSelection.SCOPE.VTOL));
        model.addRow(new ActionSelection("Turn right", "v_turnright", false, false, ActionSelection.SCOPE.VTOL));
        model.addRow(ActionSelection.createAutoexecCvarAction("Invert Yaw (turn)", "v_invertVTOLYawControl"));

        addCategoryRow("Rotate/Roll", model, true);
        model.addRow(new ActionSelection("Rotate/Roll left/right", "v_rotateroll", true, false, ActionSelection.SCOPE.VTOL));
        // Roll uses the controller's xi_v_movex axis, the same name that turns the chassis on the
        // mech and tank panels.
        model.addRow(new ActionSelection("(X) Roll left/right", "xi_v_movex", true, false, ActionSelection.SCOPE.VTOL));
        model.addRow(new ActionSelection("Rotate/Roll left", "v_rollleft", false, false, ActionSelection.SCOPE.VTOL));
        model.addRow(new ActionSelection("Rotate/Roll right", "v_rollright", false, false, ActionSelection.SCOPE.VTOL));
        model.addRow(ActionSelection.createAutoexecCvarAction("Invert Roll", "v_invertVTOLRollControl"));

        addCategoryRow("Throttle/Vertical Move", model, true);
        model.addRow(new ActionSelection("Set throttle value", "SetThrottleval", true, false, ActionSelection.SCOPE.VTOL));
        model.addRow(new ActionSelection("(X) Throttle (Move up/down)", "xi_v_movey", true, false, ActionSelection.SCOPE.VTOL));
        model.addRow(new ActionSelection("Move up", "v_moveup", false, false, ActionSelection.SCOPE.VTOL));
        model.addRow(new ActionSelection("Move down", "v_movedown", false, false, ActionSelection.SCOPE.VTOL));

        addCategoryRow("Motion Actions", model, true);
        model.addRow(new ActionSelection("Level out", "levelout", false, false, ActionSelection.SCOPE.VTOL));
        model.addRow(new ActionSelection("Toggle Landing Gears", "ToggleGears", false, false, ActionSelection.SCOPE.VTOL));

        return model;
    }

    /**
     * The aerospace panel mirrors the VTOL layout, with AERO scope and the Aero cvar names. Here
     * v_moveup and v_movedown are labelled as throttle increase and decrease.
     */
    public static ActionTableModel populateAerospaceActions() {
        ActionTableModel model = new ActionTableModel();

        addCategoryRow("Pitch", model, false);
        model.addRow(new ActionSelection("Pitch up/down", "v_rotatepitch", true, false, ActionSelection.SCOPE.AERO));
        model.addRow(new ActionSelection("(X) Pitch up/down", "xi_v_rotatepitch", true, false, ActionSelection.SCOPE.AERO));
        model.addRow(new ActionSelection("Pitch up", "v_pitchup", false, false, ActionSelection.SCOPE.AERO));
        model.addRow(new ActionSelection("Pitch down", "v_pitchdown", false, false, ActionSelection.SCOPE.AERO));
        model.addRow(ActionSelection.createAutoexecCvarAction("Invert Pitch", "v_invertAeroPitchControl"));

        addCategoryRow("Turn", model, true);
        model.addRow(new ActionSelection("Turn left/right", "v_rotateyaw", true, false, ActionSelection.SCOPE.AERO));
        model.addRow(new ActionSelection("(X) Turn left/right", "xi_v_rotateyaw", true, false, ActionSelection.SCOPE.AERO));
        model.addRow(new ActionSelection("Turn left", "v_turnleft", false, false, ActionSelection.SCOPE.AERO));
        model.addRow(new ActionSelection("Turn right", "v_turnright", false, false, ActionSelection.SCOPE.AERO));
        model.addRow(ActionSelection.createAutoexecCvarAction("Invert Yaw (turn)", "v_invertAeroYawControl"));

        addCategoryRow("Rotate/Roll", model, true);
        model.addRow(new ActionSelection("Rotate/Roll left/right", "v_rotateroll", true, false, ActionSelection.SCOPE.AERO));
        model.addRow(new ActionSelection("(X) Roll left/right", "xi_v_movex", true, false, ActionSelection.SCOPE.AERO));
        model.addRow(new ActionSelection("Rotate/Roll left", "v_rollleft", false, false, ActionSelection.SCOPE.AERO));
        model.addRow(new ActionSelection("Rotate/Roll right", "v_rollright", false, false, ActionSelection.SCOPE.AERO));
        model.addRow(ActionSelection.createAutoexecCvarAction("Invert Roll", "v_invertAeroRollControl"));

        addCategoryRow("Throttle", model, true);
        model.addRow(new ActionSelection("Set throttle value", "SetThrottleval", true, false, ActionSelection.SCOPE.AERO));
        model.addRow(new ActionSelection("(X) Throttle", "xi_v_movey", true, false, ActionSelection.SCOPE.AERO));
        model.addRow(new ActionSelection("Increase throttle", "v_moveup", false, false, ActionSelection.SCOPE.AERO));
        model.addRow(new ActionSelection("Decrease throttle", "v_movedown", false, false, ActionSelection.SCOPE.AERO));

        addCategoryRow("Motion Actions", model, true);
        model.addRow(new ActionSelection("Level out", "levelout", false, false, ActionSelection.SCOPE.AERO));
        model.addRow(new ActionSelection("Toggle Landing Gears", "ToggleGears", false, false, ActionSelection.SCOPE.AERO));

        return model;
    }

    /**
     * Determines which action map an action belongs to.
     * @param actionName - The name of the action (for lookup)
     * @param panelType - The panel the action is shown on
     * @return the action map name, or null if none applies
     */
    public static String getActionMapName(String actionName, MappingPanel.PanelType panelType) {
        // Worked examples: ("use", VEHICLE) gives "default", and ("radio_group_2", MECH) gives
        // "multiplayer". ("v_rotateyaw", TANK) gives "tank". Any name in neither list with a null
        // panel type gives null. A null name skips both list checks and goes straight to the panel
        // type.
        String actionMapName = null;
        if (isDefaultAction(actionName)) {
            actionMapName = "default";
        }
        else if (isMultiplayerAction(actionName)) {
            actionMapName = "multiplayer";
        }
        else if (MappingPanel.PanelType.PLAYER == panelType) {
            actionMapName = "player";
        }
        else if (MappingPanel.PanelType.VEHICLE == panelType) {
            actionMapName = "vehicle";
        }
        else if (MappingPanel.PanelType.MECH == panelType) {
            actionMapName = "mech";
        }
        else if (MappingPanel.PanelType.TANK == panelType) {
            actionMapName = "tank";
        }
        else if (MappingPanel.PanelType.VTOL == panelType) {
            actionMapName = "vtol";
        }
        else if (MappingPanel.PanelType.AEROSPACE == panelType) {
            actionMapName = "aerospace";
        }
        return actionMapName;
    }
    
    /**
     * Always returns a new list and never null, and the list is empty when there is no mirror.
     */
    public static List<String> getMirroredActionNames(String actionName) {
        List<String> mirrors = new ArrayList<String>();
        if (actionName == null) {
            return mirrors;
        }
        // Only start-stop actions and "jump" have a mirror. Every other name, and null, gives an
        // empty list.
        if (isStartStopAction(actionName)) {
            String stopActionName;
            // The XI_ prefix is kept at the front. "XI_Fire_Group3" becomes substring
            // "Fire_Group3" and then "XI_Stop_Fire_Group3". Plain prefixing would give
            // "Stop_XI_Fire_Group3" instead.
            if (actionName.startsWith("XI_")) {
                stopActionName = "XI_Stop_"+actionName.substring(3, actionName.length());
            }
            else
                stopActionName = "Stop_"+actionName;
            
            mirrors.add(stopActionName);
        }
        else if ("jump".equals(actionName)) {
            mirrors.add("jump_jets");
        }
        return mirrors;
    }
    
    /**
     * Checks all action tables for key conflicts and sets the conflict messages.
     */
    public static void performConflictCheck(){
        // Maps a base key to the action that currently holds it, together with that action's
        // panel. Panels are scanned in list order, so the first holder stays stored unless a later
        // holder is stored over it through an ignore group or an out-of-scope match.
        HashMap<String, ActionSelectionMap> keyTable = new HashMap<String,ActionSelectionMap>();

        // Requires GarroRioView.reference to be set. If the panel list is null, nothing is flagged
        // or refreshed.
        List<ActionPanel> actionPanelList = GarroRioView.reference.getActionPanelList();
        if (actionPanelList == null)
           return;
        
        for (ActionPanel actionPanel : actionPanelList) {
            // A panel without a table is skipped entirely, so its tab conflict status is not
            // updated here.
            JTable actionTable = actionPanel.getActionTable();
            if (actionTable == null)
                continue;

            MappingPanel.PanelType panelType = actionPanel.getPanelType();
            boolean hasConflict = false;
            // Column 0 of each row is expected to hold an ActionSelection, and the model is cast
            // to DefaultTableModel.
            DefaultTableModel model = (DefaultTableModel) actionTable.getModel();
            int numActions = model.getRowCount();

            if (numActions == 0 || model.getColumnCount() == 0)
                return;

            for (int i = 0; i < numActions; i++) {
                ActionSelection actionObj = (ActionSelection) model.getValueAt(i, 0);
                // Headers are skipped before the reset below, so they never carry conflict or
                // missing state.
                if (actionObj.isCategoryHeader()) {
                    continue;
                }
                // Clearing the flags first drops results from the previous run. A row cleared here
                // can still be flagged again in this run when a later row clashes with it.
                actionObj.setHasConflict(false);
                actionObj.setConflictMessage(null);
                String actionName = actionObj.getActionName();
                String actionMapName = getActionMapName(actionName, panelType);
                // Uses the same map routing as getActionKeys. A null list means the action has no
                // entry in its map.
                List<String> keys = ActionMaps.getActionKeys(actionMapName, actionName);

                // An action absent from the file is missing, unless it is optional or an
                // autoexec cvar, which are passed over. setIsMissing(false) is only reached when
                // keys exist.
                if (keys == null) {
                    if (actionObj.isOptional()) {
                        continue;
                    }
                    if (actionObj.isAutoexecCvar()) {
                        continue;
                    }
                    actionObj.setIsMissing(true);
                    // The missing-actions flag on the view is only ever set to true here, never
                    // cleared.
                    GarroRioView.reference.setWorkingHasMissingActions(true);
                }
                else {
                    actionObj.setIsMissing(false);
                    // Register each bound key, flagging clashes with actions that already hold it
                    for (Iterator<String> token = keys.iterator(); token.hasNext(); ) {
                        String thisKey = token.next();
                        // Empty strings, nulls and the literal text "null" count as no binding.
                        if (thisKey == null || thisKey.equals("null") || thisKey.length() == 0)
                            continue;

                        // Removes the first "inv" and then the first "raw" wherever they occur,
                        // not only at the start. So "invx" and "rawx" both become "x", and any two
                        // such variants of one key compete for the same entry.
                        String baseKey = thisKey.replaceFirst("inv", "").replaceFirst("raw", "");
                        boolean storeKey = false;

                        // The stored holder's panel type is needed both for the message text and
                        // for flagging that panel's tab.
                        if (keyTable.containsKey(baseKey)) {
                            ActionSelectionMap conflictActionObjMap = keyTable.get(baseKey);
                            ActionSelection conflictActionObj = conflictActionObjMap.getActionSelection();
                            MappingPanel.PanelType conflictActionPanelType = conflictActionObjMap.getPanelType();

                            // The group test comes before the identity test. An action in a group
                            // that lists the same base key twice is therefore not flagged, and it
                            // simply re-stores itself.
                            if (ActionModel.isIgnoreConflictActions(actionObj.getActionName(), conflictActionObj.getActionName())) {
                                 storeKey = true;
                            }
                            else {
                                // Identity comparison: one ActionSelection whose key list reduces
                                // to the same base key twice, for example "invx" and "x".
                                if (conflictActionObj == actionObj) {
                                    actionObj.setHasConflict(true);
                                    actionObj.setConflictMessage(baseKey+";Key is already assigned to this action.");
                                    hasConflict = true;
                                }
                                else if (actionObj.isInScope(conflictActionObj)) {
                                    actionObj.setHasConflict(true);
                                    // Messages have the form baseKey;text. Each new clash
                                    // overwrites the earlier message, so a row with several
                                    // clashes keeps only the last one found.
                                    actionObj.setConflictMessage(baseKey+";Conflicts with '"+conflictActionObj.getDisplayName()+"' in "+conflictActionPanelType.toString()+".");
                                    conflictActionObj.setHasConflict(true);
                                    conflictActionObj.setConflictMessage(baseKey+";Conflicts with '"+actionObj.getDisplayName()+"' in "+panelType.toString()+".");
                                    // The other action's tab may be an earlier one, already set.
                                    GarroRioView.reference.setTabConflictStatus(conflictActionPanelType, true);
                                    hasConflict = true;
                                }
                                else {
                                    // Different actions that are out of scope may share the key.
                                    // The later one replaces the earlier as the stored holder.
                                    storeKey = true;
                                }
                            }
                        }
                        else {
                            storeKey = true;
                        }

                        // put overwrites, so the entry always reflects the most recently stored
                        // holder of that base key.
                        if (storeKey) {
                            ActionSelectionMap actionObjMap = new ActionSelectionMap();
                            actionObjMap.setActionSelection(actionObj);
                            actionObjMap.setPanelType(panelType);
                            keyTable.put(baseKey, actionObjMap);
                        }
                    }
                }
            }
            // Tab status is set once per panel, after all of its rows have been scanned. A clash
            // found on a later panel also sets the tab of the earlier action it clashes with.
            GarroRioView.reference.setTabConflictStatus(panelType, hasConflict);
        }

        // Labels and binding columns are refreshed only after every panel has been scanned. A
        // clash found late can change rows on an earlier panel, so refreshing during the scan
        // would miss it.
        for (ActionPanel actionPanel : actionPanelList) {
            actionPanel.updateKeyConflictLabels();
            actionPanel.updateTableBindingColumnData();
            actionPanel.getActionTable().updateUI();
        }
    }

    /**
     * Resolves keys the same way performConflictCheck does: getActionMapName first, then
     * ActionMaps. A null action gives null.
     */
    public static List<String> getActionKeys(ActionSelection actionObj, MappingPanel.PanelType panelType) {
        if (actionObj == null)
            return null;
        String actionName = actionObj.getActionName();
        String actionMapName = ActionModel.getActionMapName(actionName, panelType);
        return ActionMaps.getActionKeys(actionMapName, actionName);
    }

    /**
     * Pairs an action with the panel it was found on, so a later clash can name that panel and
     * flag its tab.
     */
    private static class ActionSelectionMap {
        private ActionSelection actSel;
        private MappingPanel.PanelType panelType;

        public ActionSelection getActionSelection() {
            return actSel;
        }

        public void setActionSelection(ActionSelection actSel) {
            this.actSel = actSel;
        }

        public MappingPanel.PanelType getPanelType() {
            return panelType;
        }

        public void setPanelType(MappingPanel.PanelType panelType) {
            this.panelType = panelType;
        }
    }
}
