// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the Group node.
package org.web3d.x3d.jsail.Grouping;

import org.web3d.x3d.jsail.Element;

public class Group extends Element<Group> {
    public Group() {
        super("Group", "children", null);
    }

    public Group(String DEF) {
        super("Group", "children", DEF);
    }

    public Group addChild(Element<?> child) {
        return add(child);
    }
}
