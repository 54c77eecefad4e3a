// Stand-in for the VRML97 browser's Java scripting API (package vrml), part of a host program
// that is not rebuilt: a boolean event value.
package vrml.field;

import vrml.Field;

public class ConstSFBool extends Field {
    private final boolean value;

    public ConstSFBool(boolean value) {
        super(null, "SFBool");
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
