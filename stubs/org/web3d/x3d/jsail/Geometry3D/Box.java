// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the Box node.
package org.web3d.x3d.jsail.Geometry3D;

import org.web3d.x3d.jsail.Element;

public class Box extends Element<Box> {
    public Box() {
        super("Box", "geometry", null);
    }

    public Box setSize(double x, double y, double z) {
        return numbers("size", x, y, z);
    }
}
