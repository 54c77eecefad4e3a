package demo.rraBattleScene;

import vrml.BaseNode;
import vrml.Browser;

/**
 * Turns a sonar reply into beam nodes on its own thread, after the targets thread that it is
 * given has finished: creates them, removes the old beam nodes where there are any, and adds the
 * new ones.
 */
public class CreateVRMLBeamThread extends Thread {
    private final BattleScene scene;
    private final Browser browser;
    private final CreateVRMLTargetsThread targetsThread;
    private String vrmlReply;
    private BaseNode oldNodes[];

    public CreateVRMLBeamThread(BattleScene scene, Browser browser, CreateVRMLTargetsThread targetsThread) {
        this.scene = scene;
        this.browser = browser;
        this.targetsThread = targetsThread;
    }

    public void start(String vrmlReply, BaseNode oldNodes[]) {
        this.vrmlReply = vrmlReply;
        this.oldNodes = oldNodes;
        start();
    }

    public void run() {
        try {
            targetsThread.join();
        } catch (InterruptedException e) {
            return;
        }
        BaseNode nodes[] = browser.createVrmlFromString(vrmlReply);
        if (oldNodes != null)
            scene.RemoveBeamChildren(oldNodes);
        scene.AddBeamChildren(nodes);
    }
}
