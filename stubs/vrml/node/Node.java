// Stand-in for the VRML97 browser's Java scripting API (package vrml), part of a host program
// that is not rebuilt: a node of the scene with its fields and children.
package vrml.node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vrml.BaseNode;
import vrml.Field;

public class Node extends BaseNode {
    private final Map<String, Field> fields = new HashMap<>();
    private final List<BaseNode> children = new ArrayList<>();

    public Node(String name) {
        super(name);
    }

    /** Gives the node a field, under the field's name. */
    public Node add(Field field) {
        fields.put(field.getName(), field);
        return this;
    }

    /**
     * Unknown names give null; VRML97 throws InvalidEventInException or
     * InvalidExposedFieldException.
     */
    public Field getEventIn(String name) {
        return fields.get(name);
    }

    public Field getExposedField(String name) {
        return fields.get(name);
    }

    /** The children that addChildren and removeChildren have left. */
    public List<BaseNode> getChildren() {
        return children;
    }
}
