// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the field type SFColor.
package org.web3d.x3d.jsail.fields;

/**
 * The value of a red, green, blue colour.
 */
public class SFColor extends X3DField {
    public SFColor(double r, double g, double b) {
        super(new double[] {r, g, b}, false);
    }
}
