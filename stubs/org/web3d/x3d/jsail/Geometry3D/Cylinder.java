// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the Cylinder node.
package org.web3d.x3d.jsail.Geometry3D;

import org.web3d.x3d.jsail.Element;

public class Cylinder extends Element<Cylinder> {
    public Cylinder() {
        super("Cylinder", "geometry", null);
    }

    public Cylinder setRadius(double radius) {
        return numbers("radius", radius);
    }
}
