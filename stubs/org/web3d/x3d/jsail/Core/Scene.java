// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the scene: the root nodes of the graph.
package org.web3d.x3d.jsail.Core;

import org.web3d.x3d.jsail.Element;

public class Scene extends Element<Scene> {
    public Scene() {
        super("Scene", "Scene", null);
    }

    public Scene addChild(Element<?> child) {
        return add(child);
    }

    @Override
    public void toClassicVRML(StringBuilder out, String indent) {
        for (Element<?> child : children) {
            child.toClassicVRML(out, indent);
        }
    }
}
