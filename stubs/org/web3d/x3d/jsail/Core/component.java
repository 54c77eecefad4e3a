// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: a component of the head, by name and level.
package org.web3d.x3d.jsail.Core;

import org.web3d.x3d.jsail.Element;

public class component extends Element<component> {
    public component() {
        super("component", "component", null);
    }

    public component setName(String name) {
        return value("name", name);
    }

    public component setLevel(int level) {
        return value("level", Integer.toString(level));
    }

    @Override
    public void toClassicVRML(StringBuilder out, String indent) {
        out.append("COMPONENT ").append(attributes.get("name")).append(':').append(attributes.get("level")).append('\n');
    }
}
