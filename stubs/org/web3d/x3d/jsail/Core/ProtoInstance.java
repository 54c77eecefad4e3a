// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: an instance of a declared prototype, with its field values.
package org.web3d.x3d.jsail.Core;

import java.util.List;

import org.web3d.x3d.jsail.Element;

public class ProtoInstance extends Element<ProtoInstance> {
    /** @param name the name of the prototype that it instances */
    public ProtoInstance(String name) {
        super("ProtoInstance", "children", null);
        value("name", name);
    }

    public ProtoInstance addFieldValue(fieldValue fieldValue) {
        return add(fieldValue);
    }

    @Override
    public void validate(Validation validation) {
        String name = (String) attributes.get("name");
        List<String> fields = validation.protoFields.get(name);
        if (fields == null) {
            validation.problems.add("ProtoInstance name=\"" + name + "\" has no earlier prototype declaration of that name");
        } else {
            for (Element<?> child : children) {
                String fieldName = ((fieldValue) child).getName();
                if (!fields.contains(fieldName)) {
                    validation.problems.add("ProtoInstance name=\"" + name + "\" fieldValue name=\"" + fieldName
                            + "\" is not a field of its prototype");
                }
            }
        }
        super.validate(validation);
    }

    @Override
    public void toClassicVRML(StringBuilder out, String indent) {
        if (!openClassicVRML(out, indent, attributes.get("name"))) {
            return;
        }
        for (Element<?> child : children) {
            child.toClassicVRML(out, indent + "  ");
        }
        out.append(indent).append("}\n");
    }
}
