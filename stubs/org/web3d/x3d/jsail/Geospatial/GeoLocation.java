// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the GeoLocation node.
package org.web3d.x3d.jsail.Geospatial;

import org.web3d.x3d.jsail.Element;

public class GeoLocation extends Element<GeoLocation> {
    public GeoLocation() {
        super("GeoLocation", "children", null);
    }

    public GeoLocation setGeoCoords(double x, double y, double z) {
        return numbers("geoCoords", x, y, z);
    }

    public GeoLocation addChild(Element<?> child) {
        return add(child);
    }
}
