// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the field type SFRotation.
package org.web3d.x3d.jsail.fields;

/**
 * The value of a rotation: axis and angle in radians.
 */
public class SFRotation extends X3DField {
    public SFRotation(double x, double y, double z, double angle) {
        super(new double[] {x, y, z, angle}, false);
    }
}
