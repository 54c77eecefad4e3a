// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the Appearance node.
package org.web3d.x3d.jsail.Shape;

import org.web3d.x3d.jsail.Element;

public class Appearance extends Element<Appearance> {
    public Appearance() {
        super("Appearance", "appearance", null);
    }

    public Appearance(String DEF) {
        super("Appearance", "appearance", DEF);
    }

    public Appearance setMaterial(Material material) {
        return add(material);
    }
}
