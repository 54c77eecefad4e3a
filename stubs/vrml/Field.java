// Stand-in for the VRML97 browser's Java scripting API (package vrml), part of a host program
// that is not rebuilt: the base of the fields, named after the node that holds them.
package vrml;

import vrml.node.Node;

public class Field {
    protected final Node node;
    protected final String name;

    /** @param node the node that holds the field, or null for an event's value */
    public Field(Node node, String name) {
        this.node = node;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return node == null ? name : node + "." + name;
    }
}
