package demo.rraBattleScene;

import vrml.BaseNode;
import vrml.Browser;

/**
 * Turns a sonar reply into beam nodes on its own thread, as CreateVRMLTargetsThread does for
 * targets, after the targets thread that it is given has finished.
 */
public class CreateVRMLBeamThread extends CreateVRMLTargetsThread {
    private final CreateVRMLTargetsThread targetsThread;

    public CreateVRMLBeamThread(BattleScene scene, Browser browser, CreateVRMLTargetsThread targetsThread) {
        super(scene, browser);
        this.targetsThread = targetsThread;
    }

    public void run() {
        try {
            // Waiting for the targets thread means beam nodes are added only after the target
            // nodes. If interrupted, the thread returns and changes nothing.
            targetsThread.join();
        } catch (InterruptedException e) {
            return;
        }
        super.run();
    }

    /**
     * Both overrides send the nodes to the beam children rather than the target children.
     */
    protected void remove(BaseNode nodes[]) {
        scene.RemoveBeamChildren(nodes);
    }

    protected void add(BaseNode nodes[]) {
        scene.AddBeamChildren(nodes);
    }
}
