// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the Material node.
package org.web3d.x3d.jsail.Shape;

import org.web3d.x3d.jsail.Element;

public class Material extends Element<Material> {
    public Material() {
        super("Material", "material", null);
    }

    public Material setDiffuseColor(double r, double g, double b) {
        return numbers("diffuseColor", r, g, b);
    }
}
