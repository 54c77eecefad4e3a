// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the field type MFColor.
package org.web3d.x3d.jsail.fields;

/**
 * The value of a list of colours, three numbers each.
 */
public class MFColor extends X3DField {
    public MFColor(double[] colors) {
        super(colors, true);
    }
}
