// Stand-in for the VRML97 browser's Java scripting API (package vrml), part of a host program
// that is not rebuilt: a rotation field: axis and angle.
package vrml.field;

import vrml.Field;
import vrml.node.Node;

public class SFRotation extends Field {
    private float[] value = {0, 0, 1, 0};

    public SFRotation(Node node, String name) {
        super(node, name);
    }

    public void setValue(float[] value) {
        this.value = value.clone();
        System.out.println(this + ": " + value[0] + " " + value[1] + " " + value[2] + " " + value[3]);
    }
}
