// Stand-in for the VRML browser's part in running the BattleScene script node: a host program
// that is not rebuilt. It makes the nodes that the script works on, hands them to it, and delivers
// its events; the vrml stand-ins print what the script sets.
package vrml;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import demo.rraBattleScene.BattleScene;
import vrml.field.ConstSFBool;
import vrml.field.MFNode;
import vrml.field.SFNode;
import vrml.field.SFRotation;
import vrml.field.SFVec3f;
import vrml.node.Node;

/**
 * Usage: BattleSceneBrowser   (with the sonar host running on localhost:4130)
 */
public class BattleSceneBrowser {
    public final Browser browser = new Browser();
    public final Node root = new Node("root");
    /** The own ship, at depth 500. */
    public final Node manta = new Node("manta");
    public final Node beam = new Node("beam");
    public final BattleScene script = new BattleScene();

    public BattleSceneBrowser() {
        root.add(new MFNode(root, "addChildren")).add(new MFNode(root, "removeChildren"));
        manta.add(new SFVec3f(manta, "translation", 0, -500, 0)).add(new SFRotation(manta, "yaw"));
        beam.add(new MFNode(beam, "addChildren")).add(new MFNode(beam, "removeChildren"))
                .add(new SFVec3f(beam, "translation", 0, 0, 0)).add(new SFRotation(beam, "yaw"));
        script.setBrowser(browser);
        script.setField("root", new SFNode(root));
        script.setField("manta", new SFNode(manta));
        script.setField("beam", new SFNode(beam));
    }

    /** Loads the script: initialize, then the "entered" event, which opens its control panel. */
    public void load() {
        script.initialize();
        script.processEvent(new Event("entered", new ConstSFBool(true)));
    }

    public static void main(String[] args) {
        BattleSceneBrowser host = new BattleSceneBrowser();
        host.load();
        for (Frame frame : Frame.getFrames()) {
            if (frame.getTitle().equals("ControlPanel")) {
                frame.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        host.script.shutdown();
                        System.exit(0);
                    }
                });
            }
        }
    }
}
