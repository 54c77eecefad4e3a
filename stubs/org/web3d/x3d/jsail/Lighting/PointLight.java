// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the PointLight node.
package org.web3d.x3d.jsail.Lighting;

import org.web3d.x3d.jsail.Element;

public class PointLight extends Element<PointLight> {
    public PointLight() {
        super("PointLight", "children", null);
    }

    public PointLight setAmbientIntensity(double ambientIntensity) {
        return numbers("ambientIntensity", ambientIntensity);
    }

    public PointLight setLocation(double x, double y, double z) {
        return numbers("location", x, y, z);
    }

    public PointLight setRadius(double radius) {
        return numbers("radius", radius);
    }
}
