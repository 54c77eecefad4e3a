// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the Inline node.
package org.web3d.x3d.jsail.Networking;

import org.web3d.x3d.jsail.Element;

public class Inline extends Element<Inline> {
    public Inline() {
        super("Inline", "children", null);
    }

    public Inline setUrl(String[] url) {
        return value("url", url);
    }
}
