// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the Extrusion node.
package org.web3d.x3d.jsail.Geometry3D;

import org.web3d.x3d.jsail.Element;
import org.web3d.x3d.jsail.fields.MFVec2f;
import org.web3d.x3d.jsail.fields.MFVec3f;

public class Extrusion extends Element<Extrusion> {
    public Extrusion() {
        super("Extrusion", "geometry", null);
    }

    public Extrusion setBeginCap(boolean beginCap) {
        return value("beginCap", beginCap);
    }

    public Extrusion setConvex(boolean convex) {
        return value("convex", convex);
    }

    /**
     * This stub keeps a negative angle; X3DJSAIL rejects it with an exception.
     */
    public Extrusion setCreaseAngle(double creaseAngle) {
        return numbers("creaseAngle", creaseAngle);
    }

    public Extrusion setCrossSection(MFVec2f crossSection) {
        return value("crossSection", crossSection);
    }

    public Extrusion setSpine(MFVec3f spine) {
        return value("spine", spine);
    }
}
