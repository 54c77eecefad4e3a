// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: a meta entry of the head: a name and its content.
package org.web3d.x3d.jsail.Core;

import org.web3d.x3d.jsail.Element;

public class meta extends Element<meta> {
    public meta() {
        super("meta", "meta", null);
    }

    public meta setName(String name) {
        return value("name", name);
    }

    public meta setContent(String content) {
        return value("content", content);
    }

    @Override
    public void toClassicVRML(StringBuilder out, String indent) {
        out.append("META ").append(vrmlValue(attributes.getOrDefault("name", ""))).append(' ')
                .append(vrmlValue(attributes.getOrDefault("content", ""))).append('\n');
    }
}
