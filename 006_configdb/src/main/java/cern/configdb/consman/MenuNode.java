package cern.configdb.consman;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 'consman' version of menuNode.
 */
public class MenuNode implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Children keep insertion order. A node with no children counts as a leaf, and only leaves are
     * expected to carry a ProgDef.
     */
    private List<MenuNode> children = new LinkedList<MenuNode>();

    private String text;

    private ProgDef progDef;

    /** Constructor only for factories. */
    MenuNode() {
    }

    /**
     * Instantiates a new menu node.
     * @param text the text
     * @param pd the progDef
     */
    public MenuNode(String text, ProgDef pd) {
        this.text = text;
        this.progDef = pd;
    }

    /**
     * Gets the children of this menu (only leaf nodes
     * have a progdef !!!!).
     *
     * @return the children
     */
    public List<MenuNode> getChildren() {
        // This is a read-only view over the live list. Later addChild calls show through it, and
        // changes must go through addChild or addChildren.
        return Collections.unmodifiableList(this.children);
    }

    /**
     * Checks if is leaf.
     *
     * @return true, if is leaf
     */
    public boolean isLeaf() {
        // Leaf status depends only on having no children, not on whether a ProgDef is set.
        return children.isEmpty();
    }

    /**
     * Gets the text.
     *
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * Gets the progdef.
     *
     * @return the progdef
     */
    public ProgDef getProgDef() {
        return progDef;
    }

    /**
     * Add a child node.
     *
     * @param newChild the new child
     */
    public void addChild(MenuNode newChild) {
        this.children.add(newChild);
    }

    /**
     * Sets the text.
     *
     * @param text the new text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Sets the progdef.
     *
     * @param pd the new progdef
     */
    public void setProgDef(ProgDef pd) {
        this.progDef = pd;
    }

    /**
     * Adds the children.
     *
     * @param subMenus the list of children
     */
    public void addChildren(List<MenuNode> subMenus) {
        // Appends in the given list's order. The nodes are shared, not copied, and a null list
        // throws NullPointerException.
        children.addAll(subMenus);

    }

}
