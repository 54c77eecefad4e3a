// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the Transform node.
package org.web3d.x3d.jsail.Grouping;

import org.web3d.x3d.jsail.Element;

public class Transform extends Element<Transform> {
    public Transform() {
        super("Transform", "children", null);
    }

    public Transform(String DEF) {
        super("Transform", "children", DEF);
    }

    public Transform setTranslation(double x, double y, double z) {
        return numbers("translation", x, y, z);
    }

    public Transform setRotation(double x, double y, double z, double angle) {
        return numbers("rotation", x, y, z, angle);
    }

    public Transform setScale(double x, double y, double z) {
        return numbers("scale", x, y, z);
    }

    public Transform addChild(Element<?> child) {
        return add(child);
    }
}
