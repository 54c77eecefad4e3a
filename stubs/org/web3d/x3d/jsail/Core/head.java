// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the head of a scene, with its components and meta entries.
package org.web3d.x3d.jsail.Core;

import org.web3d.x3d.jsail.Element;

public class head extends Element<head> {
    public head() {
        super("head", "head", null);
    }

    public head addComponent(component component) {
        return add(component);
    }

    public head addMeta(meta meta) {
        return add(meta);
    }

    @Override
    public void toClassicVRML(StringBuilder out, String indent) {
        for (Element<?> child : children) {
            child.toClassicVRML(out, indent);
        }
    }
}
