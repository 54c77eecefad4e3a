// Stand-in for the VRML97 browser's Java scripting API (package vrml), part of a host program
// that is not rebuilt: the addChildren or removeChildren event of a grouping node.
package vrml.field;

import java.util.Arrays;

import vrml.BaseNode;
import vrml.Field;
import vrml.node.Node;

public class MFNode extends Field {
    /** @param name "addChildren" or "removeChildren" */
    public MFNode(Node node, String name) {
        super(node, name);
    }

    /** Adds the nodes to, or removes them from, the node's children; null counts as none. */
    public void setValue(BaseNode[] nodes) {
        BaseNode[] given = nodes == null ? new BaseNode[0] : nodes;
        if (name.equals("removeChildren")) {
            node.getChildren().removeAll(Arrays.asList(given));
        } else {
            node.getChildren().addAll(Arrays.asList(given));
        }
        System.out.println(this + ": " + given.length + " node(s), " + node.getChildren().size() + " children now");
    }
}
