// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the declaration of a prototype kept in another file, with its fields.
package org.web3d.x3d.jsail.Core;

import java.util.ArrayList;
import java.util.List;

import org.web3d.x3d.jsail.Element;

public class ExternProtoDeclare extends Element<ExternProtoDeclare> {
    /** @param name the prototype's name */
    public ExternProtoDeclare(String name) {
        super("ExternProtoDeclare", "children", null);
        setName(name);
    }

    public ExternProtoDeclare setName(String name) {
        return value("name", name);
    }

    public ExternProtoDeclare setAppinfo(String appinfo) {
        return value("appinfo", appinfo);
    }

    public ExternProtoDeclare setUrl(String[] url) {
        return value("url", url);
    }

    public ExternProtoDeclare addField(field field) {
        return add(field);
    }

    /** Makes the prototype and its field names known to the ProtoInstances that follow. */
    @Override
    public void validate(Validation validation) {
        List<String> names = new ArrayList<>();
        for (Element<?> child : children) {
            names.add(((field) child).getName());
        }
        validation.protoFields.put((String) attributes.get("name"), names);
        super.validate(validation);
    }

    @Override
    public void toClassicVRML(StringBuilder out, String indent) {
        out.append(indent).append("EXTERNPROTO ").append(attributes.get("name")).append(" [\n");
        for (Element<?> child : children) {
            child.toClassicVRML(out, indent + "  ");
        }
        out.append(indent).append("] ").append(vrmlValue(attributes.getOrDefault("url", new String[0]))).append('\n');
    }
}
