// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the Viewpoint node.
package org.web3d.x3d.jsail.Navigation;

import org.web3d.x3d.jsail.Element;

public class Viewpoint extends Element<Viewpoint> {
    public Viewpoint() {
        super("Viewpoint", "children", null);
    }

    public Viewpoint(String DEF) {
        super("Viewpoint", "children", DEF);
    }

    public Viewpoint setDescription(String description) {
        return value("description", description);
    }

    public Viewpoint setOrientation(double x, double y, double z, double angle) {
        return numbers("orientation", x, y, z, angle);
    }

    public Viewpoint setPosition(double x, double y, double z) {
        return numbers("position", x, y, z);
    }
}
