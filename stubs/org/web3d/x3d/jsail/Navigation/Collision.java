// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the Collision node.
package org.web3d.x3d.jsail.Navigation;

import org.web3d.x3d.jsail.Element;

public class Collision extends Element<Collision> {
    public Collision() {
        super("Collision", "children", null);
    }

    public Collision addChild(Element<?> child) {
        return add(child);
    }
}
