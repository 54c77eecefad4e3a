// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the GeoViewpoint node.
package org.web3d.x3d.jsail.Geospatial;

import org.web3d.x3d.jsail.Element;

public class GeoViewpoint extends Element<GeoViewpoint> {
    public GeoViewpoint() {
        super("GeoViewpoint", "children", null);
    }

    public GeoViewpoint setDescription(String description) {
        return value("description", description);
    }

    public GeoViewpoint setOrientation(double x, double y, double z, double angle) {
        return numbers("orientation", x, y, z, angle);
    }

    public GeoViewpoint setPosition(double x, double y, double z) {
        return numbers("position", x, y, z);
    }
}
