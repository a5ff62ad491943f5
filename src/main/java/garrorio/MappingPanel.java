package garrorio;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * One tab of the main window: the action table of a panel type, with the two key panels that
 * edit the selected action's bindings, its info text and its image.
 */
@SuppressWarnings("serial")
public class MappingPanel extends JPanel {

    /**
     * The kinds of action tables, one tab each.
     */
    public static enum PanelType {
        PLAYER, VEHICLE, MECH, TANK, VTOL, AEROSPACE
    }

    private final PanelType panelType;

    private ActionPanel actionPanel;
    private JLabel imageLabel;
    private JScrollPane infoScrollPane;
    private JTextArea infoTextArea;
    private KeyPanel keyPanel1;
    private KeyPanel keyPanel2;

    /**
     * Builds the tab for the given panel type and links its parts to the action panel.
     * 
     * @param panelType
     *                which actions the tab lists
     */
    public MappingPanel(PanelType panelType) {
        this.panelType = panelType;
        initComponents();

        actionPanel.setKeyPanel1(keyPanel1);
        actionPanel.setKeyPanel2(keyPanel2);
        actionPanel.setInfoTextArea(infoTextArea);
        actionPanel.setImageLabel(imageLabel);
    }

    private void initComponents() {

        actionPanel = new ActionPanel(panelType);
        keyPanel1 = new KeyPanel("Binding #1");
        keyPanel2 = new KeyPanel("Binding #2");
        infoScrollPane = new JScrollPane();
        infoTextArea = new JTextArea();
        imageLabel = new JLabel();

        ResourceMap resourceMap = Application.getInstance(GarroRioApp.class).getContext()
                .getResourceMap(MappingPanel.class);
        setBackground(resourceMap.getColor("Form.background")); // NOI18N
        setName("Form"); // NOI18N

        actionPanel.setName("actionPanel"); // NOI18N
        keyPanel1.setName("keyPanel1"); // NOI18N
        keyPanel2.setName("keyPanel2"); // NOI18N

        infoScrollPane.setName("infoScrollPane"); // NOI18N

        infoTextArea.setEditable(false);
        infoTextArea.setLineWrap(true);
        infoTextArea.setWrapStyleWord(true);
        infoTextArea.setRows(4);
        infoTextArea.setText(resourceMap.getString("infoTextArea.text")); // NOI18N
        infoTextArea.setName("infoTextArea"); // NOI18N
        infoScrollPane.setViewportView(infoTextArea);

        imageLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        imageLabel.setName("imageLabel"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(actionPanel, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(keyPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(keyPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(infoScrollPane, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .addComponent(imageLabel, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(actionPanel, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addComponent(keyPanel1, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(keyPanel2, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(infoScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(imageLabel, GroupLayout.DEFAULT_SIZE, 40, Short.MAX_VALUE))
        );
    }

    /**
     * @return the action panel of this tab
     */
    public ActionPanel getActionPanel() {
        return actionPanel;
    }

    /**
     * Refreshes the binding columns of the action table.
     */
    public void updateActionTableBinds() {
        actionPanel.updateTableBindingColumnData();
    }

    /**
     * Clears the action selection, which also clears and disables the key panels.
     */
    public void deselectAction() {
        actionPanel.clearSelection();
    }
}
