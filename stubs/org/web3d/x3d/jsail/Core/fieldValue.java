// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the value of one field of a ProtoInstance.
package org.web3d.x3d.jsail.Core;

import org.web3d.x3d.jsail.Element;
import org.web3d.x3d.jsail.fields.X3DField;

public class fieldValue extends Element<fieldValue> {
    public fieldValue() {
        super("fieldValue", "fieldValue", null);
    }

    public fieldValue setName(String name) {
        return value("name", name);
    }

    public fieldValue setValue(double value) {
        return numbers("value", value);
    }

    public fieldValue setValue(boolean value) {
        return value("value", value);
    }

    public fieldValue setValue(String value) {
        return value("value", value);
    }

    public fieldValue setValue(String[] value) {
        return value("value", value);
    }

    public fieldValue setValue(X3DField value) {
        return value("value", value);
    }

    String getName() {
        return (String) attributes.get("name");
    }

    /** Writes "name value"; a field value without a value keeps the prototype's default. */
    @Override
    public void toClassicVRML(StringBuilder out, String indent) {
        if (attributes.containsKey("value")) {
            out.append(indent).append(attributes.get("name")).append(' ').append(vrmlValue(attributes.get("value"))).append('\n');
        }
    }
}
