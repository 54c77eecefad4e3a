// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the numbers of a field value, single (SF) or a list (MF).
package org.web3d.x3d.jsail.fields;

import org.web3d.x3d.jsail.Element;

/**
 * A field value of numbers; its text is the numbers separated by spaces.
 */
public class X3DField {
    private final double[] values;
    private final boolean multiple;

    public X3DField(double[] values, boolean multiple) {
        this.values = values.clone();
        this.multiple = multiple;
    }

    /** True for a list field (MF), which ClassicVRML writes in brackets. */
    public boolean isMultiple() {
        return multiple;
    }

    @Override
    public String toString() {
        return Element.join(values);
    }
}
