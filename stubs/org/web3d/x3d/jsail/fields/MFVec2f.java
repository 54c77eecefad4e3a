// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the field type MFVec2f.
package org.web3d.x3d.jsail.fields;

/**
 * The value of a list of 2-vectors, two numbers each.
 */
public class MFVec2f extends X3DField {
    public MFVec2f(double[] vectors) {
        super(vectors, true);
    }
}
