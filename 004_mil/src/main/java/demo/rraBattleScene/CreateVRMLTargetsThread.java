package demo.rraBattleScene;

import vrml.BaseNode;
import vrml.Browser;

/**
 * Turns a sonar reply into target nodes on its own thread: creates them, removes the old target
 * nodes where there are any, and adds the new ones.
 */
public class CreateVRMLTargetsThread extends Thread {
    protected final BattleScene scene;
    private final Browser browser;
    private String vrmlReply;
    private BaseNode oldNodes[];

    public CreateVRMLTargetsThread(BattleScene scene, Browser browser) {
        this.scene = scene;
        this.browser = browser;
    }

    /**
     * The reply and old nodes are stored before start so that run sees them. A Thread starts only
     * once, so a second call throws IllegalThreadStateException.
     */
    public void start(String vrmlReply, BaseNode oldNodes[]) {
        this.vrmlReply = vrmlReply;
        this.oldNodes = oldNodes;
        start();
    }

    public void run() {
        // The new nodes are created before the old ones are removed, so the old nodes stay in
        // place while the string is parsed.
        BaseNode nodes[] = browser.createVrmlFromString(vrmlReply);
        // A null array means there is nothing yet to remove.
        if (oldNodes != null)
            remove(oldNodes);
        add(nodes);
    }

    protected void remove(BaseNode nodes[]) {
        scene.RemoveTargetsChildren(nodes);
    }

    protected void add(BaseNode nodes[]) {
        scene.AddTargetsChildren(nodes);
    }
}
