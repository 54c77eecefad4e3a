// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the field type SFVec3f.
package org.web3d.x3d.jsail.fields;

/**
 * The value of a 3-vector.
 */
public class SFVec3f extends X3DField {
    public SFVec3f(double x, double y, double z) {
        super(new double[] {x, y, z}, false);
    }
}
