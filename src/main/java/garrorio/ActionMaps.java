package garrorio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The open actionmaps file, held in memory. The file's root ActionMaps element holds actionmap
 * elements, each holding action elements, each holding the key elements that are the action's
 * bindings, in order. Everything the program does not use is kept as it is and written back.
 */
public class ActionMaps {

    private static final String ROOT = "ActionMaps";
    private static final String ACTIONMAP = "actionmap";
    private static final String ACTION = "action";
    private static final String KEY = "key";
    private static final String NAME = "name";
    private static final String ON_PRESS = "onPress";
    private static final String ON_RELEASE = "onRelease";

    /**
     * Null until a file has been read, and after a file failed to read.
     */
    private static Document actionMaps;

    /**
     * Reads an actionmaps file into memory, replacing what was held.
     * 
     * @param file
     *                the actionmaps file
     */
    public static void importActionMaps(File file) {
        try {
            importActionMapsFromStream(new FileInputStream(file));
        } catch (Exception ex) {
            ex.printStackTrace();
            actionMaps = null;
        }
    }

    /**
     * Reads actionmaps XML into memory, replacing what was held, and closes the stream.
     * 
     * @param in
     *                the actionmaps XML, for example the bundled default
     */
    public static void importActionMapsFromStream(InputStream in) {
        try {
            actionMaps = parse(in);
        } catch (Exception ex) {
            ex.printStackTrace();
            actionMaps = null;
        }
    }

    /**
     * Writes the actionmaps held in memory to a file.
     * 
     * @param file
     *                the file to write
     */
    public static void exportActionMaps(File file) {
        if (actionMaps == null) {
            return;
        }
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "1");
            OutputStream out = new FileOutputStream(file);
            try {
                transformer.transform(new DOMSource(actionMaps), new StreamResult(out));
            } finally {
                out.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @param file
     *                the file to check
     * @return true only for a readable XML file whose root is ActionMaps and that holds at least
     *         one actionmap
     */
    public static boolean validateActionMaps(File file) {
        try {
            InputStream in = new FileInputStream(file);
            Document document = parse(in);
            return ROOT.equals(document.getDocumentElement().getNodeName())
                    && document.getElementsByTagName(ACTIONMAP).getLength() > 0;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * @return the key names of the action in the given action map, in order, empty names
     *         included; null when the map or the action is absent
     */
    public static List<String> getActionKeys(String actionMapName, String actionName) {
        Element action = findAction(actionMapName, actionName);
        if (action == null) {
            return null;
        }
        List<String> keys = new ArrayList<String>();
        for (Element key : childElements(action, KEY)) {
            keys.add(key.getAttribute(NAME));
        }
        return keys;
    }

    /**
     * Replaces the action's keys with one key per entry. A null entry, or the text "null" that an
     * unset key panel gives, is written with an empty name so the entries after it keep their
     * place. An absent action stays absent.
     */
    public static void setActionKeys(String actionMapName, String actionName, List<String> keys) {
        Element action = findAction(actionMapName, actionName);
        if (action == null) {
            return;
        }
        for (Element key : childElements(action, KEY)) {
            action.removeChild(key);
        }
        for (String keyName : keys) {
            Element key = actionMaps.createElement(KEY);
            key.setAttribute(NAME, (keyName == null || keyName.equals("null")) ? "" : keyName);
            action.appendChild(key);
        }
    }

    /**
     * @return true when the action triggers on press only (toggle mode); false when it also
     *         triggers on release, or is absent
     */
    public static boolean getToggleModeOnKey(String actionMapName, String actionName) {
        Element action = findAction(actionMapName, actionName);
        return action != null && !"1".equals(action.getAttribute(ON_RELEASE));
    }

    /**
     * Toggle mode on makes the action trigger on press only; off makes it trigger on press and on
     * release, so the key has to be held. An absent action stays absent.
     */
    public static void setToggleModeOnKey(String actionMapName, String actionName, boolean toggleMode) {
        Element action = findAction(actionMapName, actionName);
        if (action == null) {
            return;
        }
        action.setAttribute(ON_PRESS, "1");
        if (toggleMode) {
            action.removeAttribute(ON_RELEASE);
        } else {
            action.setAttribute(ON_RELEASE, "1");
        }
    }

    /**
     * Parses the XML and drops the whitespace between elements, so the file is indented anew when
     * written.
     */
    private static Document parse(InputStream in) throws Exception {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            document.setXmlStandalone(true);
            removeWhitespace(document.getDocumentElement());
            return document;
        } finally {
            in.close();
        }
    }

    private static void removeWhitespace(Node node) {
        Node child = node.getFirstChild();
        while (child != null) {
            Node next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0) {
                node.removeChild(child);
            } else {
                removeWhitespace(child);
            }
            child = next;
        }
    }

    private static Element findAction(String actionMapName, String actionName) {
        if (actionMaps == null || actionMapName == null || actionName == null) {
            return null;
        }
        for (Element actionMap : childElements(actionMaps.getDocumentElement(), ACTIONMAP)) {
            if (actionMapName.equals(actionMap.getAttribute(NAME))) {
                for (Element action : childElements(actionMap, ACTION)) {
                    if (actionName.equals(action.getAttribute(NAME))) {
                        return action;
                    }
                }
            }
        }
        return null;
    }

    private static List<Element> childElements(Element parent, String tagName) {
        List<Element> elements = new ArrayList<Element>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && tagName.equals(child.getNodeName())) {
                elements.add((Element) child);
            }
        }
        return elements;
    }
}
