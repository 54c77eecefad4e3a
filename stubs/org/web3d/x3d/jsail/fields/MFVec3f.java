// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the field type MFVec3f.
package org.web3d.x3d.jsail.fields;

/**
 * The value of a list of 3-vectors, three numbers each.
 */
public class MFVec3f extends X3DField {
    public MFVec3f(double[] vectors) {
        super(vectors, true);
    }
}
