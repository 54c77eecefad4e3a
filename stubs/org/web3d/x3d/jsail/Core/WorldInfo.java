// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the WorldInfo node.
package org.web3d.x3d.jsail.Core;

import org.web3d.x3d.jsail.Element;

public class WorldInfo extends Element<WorldInfo> {
    public WorldInfo() {
        super("WorldInfo", "children", null);
    }

    public WorldInfo setTitle(String title) {
        return value("title", title);
    }
}
