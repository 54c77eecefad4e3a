// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the Shape node.
package org.web3d.x3d.jsail.Shape;

import org.web3d.x3d.jsail.Element;

public class Shape extends Element<Shape> {
    public Shape() {
        super("Shape", "children", null);
    }

    public Shape setGeometry(Element<?> geometry) {
        return add(geometry);
    }

    public Shape setAppearance(Appearance appearance) {
        return add(appearance);
    }
}
