// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the Background node.
package org.web3d.x3d.jsail.EnvironmentalEffects;

import org.web3d.x3d.jsail.Element;
import org.web3d.x3d.jsail.fields.MFColor;
import org.web3d.x3d.jsail.fields.X3DField;

public class Background extends Element<Background> {
    public Background() {
        super("Background", "children", null);
    }

    public Background setGroundAngle(double[] groundAngle) {
        return value("groundAngle", new X3DField(groundAngle, true));
    }

    public Background setGroundColor(MFColor groundColor) {
        return value("groundColor", groundColor);
    }

    public Background setSkyAngle(double[] skyAngle) {
        return value("skyAngle", new X3DField(skyAngle, true));
    }

    public Background setSkyColor(MFColor skyColor) {
        return value("skyColor", skyColor);
    }
}
