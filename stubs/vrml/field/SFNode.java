// Stand-in for the VRML97 browser's Java scripting API (package vrml), part of a host program
// that is not rebuilt: a field that holds one node.
package vrml.field;

import vrml.BaseNode;
import vrml.Field;

public class SFNode extends Field {
    private final BaseNode value;

    public SFNode(BaseNode value) {
        super(null, "SFNode");
        this.value = value;
    }

    public BaseNode getValue() {
        return value;
    }
}
