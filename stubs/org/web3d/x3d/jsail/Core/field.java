// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: a field of a prototype declaration.
package org.web3d.x3d.jsail.Core;

import org.web3d.x3d.jsail.Element;

public class field extends Element<field> {
    public field() {
        super("field", "field", null);
    }

    public field setName(String name) {
        return value("name", name);
    }

    public field setType(String type) {
        return value("type", type);
    }

    public field setAccessType(String accessType) {
        return value("accessType", accessType);
    }

    public field setAppinfo(String appinfo) {
        return value("appinfo", appinfo);
    }

    String getName() {
        return (String) attributes.get("name");
    }

    @Override
    public void toClassicVRML(StringBuilder out, String indent) {
        out.append(indent).append(attributes.get("accessType")).append(' ').append(attributes.get("type")).append(' ')
                .append(attributes.get("name")).append('\n');
    }
}
