// Stand-in for the VRML97 browser's Java scripting API (package vrml), part of a host program
// that is not rebuilt: a 3-vector field.
package vrml.field;

import vrml.Field;
import vrml.node.Node;

public class SFVec3f extends Field {
    private float[] value;

    public SFVec3f(Node node, String name, float x, float y, float z) {
        super(node, name);
        value = new float[] {x, y, z};
    }

    public float getX() {
        return value[0];
    }

    public float getY() {
        return value[1];
    }

    public float getZ() {
        return value[2];
    }

    public void setValue(float[] value) {
        this.value = value.clone();
        System.out.println(this + ": " + value[0] + " " + value[1] + " " + value[2]);
    }
}
