/*
 * Runs as a VRML Script that simulates one vehicle's motion and draws sonar results in the scene.
 * initialize binds the root, manta and beam nodes, opens a socket to HOST:PORT and starts a
 * TimerThread. Its ticks ease speed, heading and depth toward the orders ControlPanel sets, and
 * move the manta. Each ping from ControlPanel goes through setSonarParameters and then
 * sonarDetection, which write an opcode and its data, read reply lines, dead-reckon the vehicle
 * over the ping interval and hand the replies to the targets and beam threads. The Add and Remove
 * methods change the scene's children and keep recent node arrays in slot arrays.
 */
package demo.rraBattleScene;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

import vrml.BaseNode;
import vrml.Browser;
import vrml.Event;
import vrml.field.ConstSFBool;
import vrml.field.MFNode;
import vrml.field.SFNode;
import vrml.field.SFRotation;
import vrml.field.SFVec3f;
import vrml.node.Node;
import vrml.node.Script;

public class BattleScene extends Script implements Timed {
    private Browser browser;
    ControlPanel panel;

    MFNode addChildren;
    MFNode removeChildren;
    MFNode addBeamChildren;
    MFNode removeBeamChildren;
    SFVec3f beamTranslation;
    SFRotation yaw;
    SFVec3f translation;
    SFRotation beamYaw;
    BaseNode nodes[] = null;
    /**
     * Only slot 0 is ever used, because every index into this array is taken modulo 1; the other
     * four entries stay null.
     */
    private BaseNode oldBeamNodes[][] = {null, null, null, null, null};
    /**
     * Holds the last five target arrays, indexed by activeTargetsNode%5; each new array overwrites
     * the oldest one.
     */
    private BaseNode oldTargetsNodes[][] = {null, null, null, null, null};
    private int activeBeamNode = 0;
    private int activeTargetsNode = 0;
    public static final int PORT = 4130;
    public static final String HOST = "localhost";
    /**
     * These opcodes are written as floats at the start of each request, and BridgeServer and
     * ControlPanel must keep the same four values.
     */
    public static final float SET_SONAR_PARAMETERS = 0;
    public static final float DETECT_TARGETS = 1;
    public static final float DETECT_BEAM = 2;
    public static final float DETECT_BOTH = 3;
    Socket socket = null;

    DataInputStream in = null;
    DataOutputStream out = null;

    private static final boolean DEBUG = true;
    private static final boolean LOCAL = false;

    private static final float START_DEPTH = 500.0f;
    private static final float START_X_POS = -5000.0f;
    private static final float START_Y_POS = 00.0f;

    private float orderedSpeed = 00.0f;
    private float orderedDepth = 00.0f;
    private float orderedCourse = 00.0f;
    /**
     * Index 0 is the VRML x, 1 is the VRML z, and 2 is depth, the negated VRML y, so depth grows
     * downward; drPosition uses the same layout.
     */
    private float position[] = new float[3];
    private float drPosition[] = new float[3];
    private float heading = 00.0f;
    private float drHeading = 00.0f;
    private float speed = 00.0f;
    private float drSpeed = 00.0f;
    private float depth = START_DEPTH;
    private float drDepth = 00.0f;

    /**
     * This is the period handed to TimerThread; each tick advances the motion by the same step
     * that deadReckon counts as 0.1 seconds.
     */
    private static final int interval = 100;
    /**
     * It is volatile because the timer thread increments it while sonarDetection and removeBeam
     * spin on it.
     */
    private volatile int tickCount = 0;
    private int pingOrderTick = 0;
    public boolean createVRMLThreadRunning = false;
    private float pingInterval = 4.0f;

    private CreateVRMLBeamThread beamThread = null;
    private CreateVRMLTargetsThread targetsThread = null;

    public void initialize() {
        System.out.println("BattleScene:  initialize:  starting");
        browser = getBrowser();
        Node root = (Node)((SFNode)this.getField("root")).getValue();
        Node manta = (Node)((SFNode)this.getField("manta")).getValue();
        Node beam = (Node)((SFNode)this.getField("beam")).getValue();
        panel = new ControlPanel(this);

	addChildren = (MFNode)root.getEventIn("addChildren");
        removeChildren = (MFNode)root.getEventIn("removeChildren");
        addBeamChildren = (MFNode)beam.getEventIn("addChildren");
        removeBeamChildren = (MFNode)beam.getEventIn("removeChildren");
        beamTranslation = (SFVec3f)beam.getExposedField("translation");
        beamYaw = (SFRotation)beam.getEventIn("yaw");
        translation = (SFVec3f)manta.getExposedField("translation");
	position[0] = (translation.getX());
	position[1] = (translation.getZ());
	position[2] = -(translation.getY());
        yaw = (SFRotation)manta.getEventIn("yaw");

        // On a failed connect, in and out stay null. Later sonar calls then throw
        // NullPointerException, which their handlers report like an IOException.
        try {
            socket = new Socket(HOST, PORT);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
        } catch (UnknownHostException e) {
            browser.setDescription("Unknown host: " + HOST);
        } catch (Exception e) {
            browser.setDescription("Connection error");
        }

        new TimerThread(this, interval).start();
        depth = position[2];
        orderedDepth = depth;
    System.out.println("BattleScene:  initialize:  ending");
    }

    public void tick(TimerThread thread) {

	// Speed, heading and depth each move 0.1 per tick toward their order and stop inside the 0.05
	// dead band; for example, speed 0 ordered to 5 gets there after 50 ticks.
	if(orderedSpeed - speed > 0.05)
	    speed += 0.1;
	else if(orderedSpeed - speed < -0.05)
	    speed -= 0.1;
	if(orderedCourse - heading > 0.05)
	    heading += 0.1;
	else if(orderedCourse - heading < -0.05)
	    heading -= 0.1;
	// Heading is in degrees and is converted using 3.14 for pi; at heading 90 and speed 10,
	// position[1] grows by about 1.0 per tick while position[0] barely moves.
	position[0] += Math.cos(heading*3.14/180.0) * 0.1 * speed;
	position[1] += Math.sin(heading*3.14/180.0) * 0.1 * speed;
	if(orderedDepth - depth > 0.05)
	    depth += 0.1;
	else if(orderedDepth - depth < -0.05)
	    depth -= 0.1;
	position[2] = depth;
	// The first tick and every tenth one after it refresh the panel, the status line and the
	// manta.
	if( tickCount++ % 10 == 0 ) {
	    panel.updateShipState(heading, speed, depth);
	    browser.setDescription(" X="+((int)position[0])+" Y="+((int)position[1])+" Z="+((int)position[2]));
	    updateVehiclePosition();
	}
    }

    /**
     * Predicts the state after the given seconds by copying the current state into the dr fields
     * and repeating tick's update in 0.1 steps, about seconds*10 of them; zero or negative seconds
     * leaves the dr fields equal to the current state, and the real state is never changed.
     */
    private void deadReckon(float seconds) {
	float t = 0.0f;
	drPosition[0] = position[0];
	drPosition[1] = position[1];
	drPosition[2] = position[2];
	drSpeed = speed;
	drHeading = heading;
	drDepth = depth;

	while(t < seconds) {
	    if(orderedSpeed - drSpeed > 0.05)
		drSpeed += 0.1;
	    else if(orderedSpeed - drSpeed < -0.05)
		drSpeed -= 0.1;
	    if(orderedCourse - drHeading > 0.05)
		drHeading += 0.1;
	    else if(orderedCourse - drHeading < -0.05)
		drHeading -= 0.1;
	    drPosition[0] += Math.cos(drHeading*3.14/180.0) * 0.1 * drSpeed;
	    drPosition[1] += Math.sin(drHeading*3.14/180.0) * 0.1 * drSpeed;
	    if(orderedDepth - drDepth > 0.05)
		drDepth += 0.1;
	    else if(orderedDepth - drDepth < -0.05)
		drDepth -= 0.1;
	    drPosition[2] = drDepth;
	    t += 0.1;
	}
    }

    public void processEvent(Event event) {
    System.out.println("BattleScene:  processEvent:  starting");
        String vrmlText;

        if (event.getName().equals("entered")) {

            ConstSFBool visible = (ConstSFBool)event.getValue();
	    vrmlText = "#VRML V2.0 utf8\n";
	    try {
		// Writes true as a request and appends the single reply line to the header; if this fails,
		// only the header reaches createVrmlFromString.
		out.writeBoolean(true);
		vrmlText += in.readLine();
		browser.setDescription("Got a String!");
	    } catch (Exception e) {
		browser.setDescription("IOException:  " + e);
	    }
            try {
                nodes = browser.createVrmlFromString(vrmlText);
                if(null != nodes)
                    addChildren.setValue(nodes);
            }
            catch (Exception e) {
                browser.setDescription("can not create VRML node");
                e.printStackTrace();
            }
            // DEBUG is true, so the panel is always mapped or hidden according to the event's
            // value; the else belongs to the inner if.
            if (DEBUG) 
		if (visible.getValue()) panel.map();
		else panel.hide();

        }
	System.out.println("BattleScene:  processEvent:  ending");
    }

    /**
     * If the connect failed, out is null and the first close throws, so the handler reports it and
     * the remaining closes are skipped.
     */
    public void shutdown() {
        panel.dispose();
        try {
            out.close();
            in.close();
            socket.close();
        } catch (Exception e) {
            browser.setDescription("Connection close error");
        }
    }
    
    public void setManeuver(float od, float os, float oc) {
	orderedDepth = od;
	orderedSpeed = os;
	orderedCourse = oc;
    }

    /**
     * Writes opcode 0 and then exactly eleven floats, the count BridgeServer.setParameters reads.
     * They are position as x, depth and negated z, then elevation, negated azimuth, both widths,
     * both beam counts, half the ping interval and power. vPings and hPings are not sent, and
     * nothing is read back.
     */
    public void setSonarParameters(float elevat, float azimuth, float vBeamWidth, float hBeamWidth, float vBCount, float hBCount, float vPings, float hPings, float pingInterval, float powerLevel) {
    System.out.println("BattleScene:  setSonarParameters:  starting");
	this.pingInterval = pingInterval;
	browser.setDescription("Sending Ping");
        try {
            out.writeFloat(SET_SONAR_PARAMETERS);
            out.writeFloat(position[0]);
            out.writeFloat(position[2]);
            out.writeFloat(-position[1]);
            out.writeFloat(elevat);
            out.writeFloat(-azimuth);
            out.writeFloat(vBeamWidth);
            out.writeFloat(hBeamWidth);
            out.writeFloat(vBCount);
            out.writeFloat(hBCount);
            out.writeFloat(pingInterval/2);
            out.writeFloat(powerLevel);    //dB level
        } catch (Exception e) {
            browser.setDescription("IOException:  " + e);
        }
    System.out.println("BattleScene:  setSonarParameters:  ending");
    }

    /**
     * Joins the threads from the previous detection so that a new ping never starts while they
     * still run; an interrupt is printed and the wait moves on.
     */
    public void waitOnThreads() {
    if ( (targetsThread != null) && targetsThread.isAlive() ) {
        try {
            targetsThread.join();
        }   catch(InterruptedException e) { 
                System.out.println("BattleScene:  waitOnThreads: targetsThread "+e);
        }
    }
    if ( (beamThread != null) && beamThread.isAlive() ) {
        try {
            beamThread.join();
        }   catch(InterruptedException e) {
                System.out.println("BattleScene:  waitOnThreads: beamThread: "+e);
        }
    }
    }

    public void sonarDetection(float whatType) {
    System.out.println("BattleScene:  sonarDetection:  starting");
        waitOnThreads();
	String targetsReply = "";
	String beamReply = "";
	try {
            pingOrderTick = tickCount;
            deadReckon(pingInterval);
        System.out.println("BattleScene:  sonarDetection: order = "+whatType);
            out.writeFloat(whatType);
	    // For DETECT_BOTH the targets line comes before the beam line; any other opcode reads
	    // nothing and leaves both replies empty.
	    if(whatType == DETECT_TARGETS) {
		targetsReply = in.readLine();
	    }
	    else if(whatType == DETECT_BEAM) {
		beamReply = in.readLine();
	    }
	    else if(whatType == DETECT_BOTH) {
		targetsReply = in.readLine();
		beamReply = in.readLine();
	    }
	} catch (Exception e) {
	    browser.setDescription("IOException:  " + e);
	}
    targetsThread = new CreateVRMLTargetsThread(this, browser);
    beamThread = new CreateVRMLBeamThread(this, browser,targetsThread);
    // Spins until the timer has advanced pingInterval*10 ticks past the order, so real motion
    // catches up with the dead-reckoned state before the replies are shown; at 4 seconds that is
    // 40 ticks.
    while(tickCount - pingOrderTick < (int)(pingInterval*10)) {
        for(int i=0;i<10;i++) {
        }
    }
	if(whatType == DETECT_TARGETS){
	    // Passes the slot that AddTargetsChildren will overwrite next, which is the oldest; with
	    // activeTargetsNode at 5 that is slot 1, written by the first call.
	    targetsThread.start(targetsReply,oldTargetsNodes[(activeTargetsNode+1)%5]); 
        updateBeamPosition();
	}
	else if(whatType == DETECT_BEAM) {
	    beamThread.start(beamReply,oldBeamNodes[(activeBeamNode+1)%1]);
	}
	else if(whatType == DETECT_BOTH) {
	    targetsThread.start(targetsReply, oldTargetsNodes[(activeTargetsNode+1)%5]);
	    beamThread.start(beamReply, oldBeamNodes[(activeBeamNode+1)%1]);
            updateBeamPosition();
	}
    System.out.println("BattleScene:  sonarDetection:  ending");
    }

    /**
     * The counter is raised first, then the array is stored in slot activeBeamNode%1, which is
     * always 0.
     */
    public void AddBeamChildren(BaseNode newNodes[]) {
    System.out.println("BattleScene:  AddBeamChildren:  starting");
	activeBeamNode++;
	oldBeamNodes[activeBeamNode%1] = newNodes;
	addBeamChildren.setValue(newNodes);
    System.out.println("BattleScene:  AddBeamChildren:  ending");
    }

    /**
     * Waits for running threads, then spins until pingInterval*20 ticks have passed since the last
     * order, twice the detection wait (80 ticks at 4 seconds), before removing the stored beam
     * nodes; if no beam was ever added, that slot is null.
     */
    public void removeBeam() {
        waitOnThreads();
        while(tickCount - pingOrderTick < (int)(pingInterval*20)) {
            for(int i=0;i<10;i++) {
            }
        }
        RemoveBeamChildren(oldBeamNodes[activeBeamNode%1]);
    }

    public void RemoveBeamChildren(BaseNode removeNodes[]) {
    System.out.println("BattleScene:  RemoveBeamChildren:  starting");
        removeBeamChildren.setValue(removeNodes);
    System.out.println("BattleScene:  RemoveBeamChildren:  ending");
    }

    /**
     * The counter is raised before use, so the first call writes slot 1 and the sixth writes slot
     * 1 again, which keeps five arrays.
     */
    public void AddTargetsChildren(BaseNode newNodes[]) {
    System.out.println("BattleScene:  AddTargetsChildren:  starting");
	activeTargetsNode++;
	oldTargetsNodes[activeTargetsNode%5] = newNodes;
        addChildren.setValue(newNodes);
    System.out.println("BattleScene:  AddTargetsChildren  ending");
    }

    public void RemoveTargetsChildren(BaseNode removeNodes[]) {
    System.out.println("BattleScene:  RemoveTargetsChildren:  starting");
    	removeChildren.setValue(removeNodes);
    System.out.println("BattleScene:  RemoveTargetsChildren:  ending");
    }

    /**
     * Reverses initialize's axis mapping and turns the manta about the Y axis by the negated
     * heading in radians; heading 90 gives about -1.57.
     */
    private void updateVehiclePosition() {
        float t[] = new float[3];
	t[0] = position[0];
	
	t[2] = position[1];
        t[1] = -position[2];
        float y[] = new float[4];
	y[0] = 0.0f;
	y[1] = 1.0f;
	y[2] = 0.0f;
	y[3] = heading * (-3.14f / 180.0f);

        translation.setValue(t);
        yaw.setValue(y);
    }

    /**
     * Places the beam at the current position but turns it by the dead-reckoned heading, which is
     * the way the vehicle should face when the ping interval ends.
     */
    private void updateBeamPosition() {
        float t[] = new float[3];
	t[0] = position[0];
	
	t[2] = position[1];
        t[1] = -position[2];
        float y[] = new float[4];
	y[0] = 0.0f;
	y[1] = 1.0f;
	y[2] = 0.0f;
	y[3] = drHeading * (-3.14f / 180.0f);

        beamTranslation.setValue(t);
        beamYaw.setValue(y);
    }

    private String targetsVRML() {
    return (
            "Transform {  translation "+(drPosition[0]+Math.cos(-drHeading)*50)+" "+(-drPosition[2])+" "+(drPosition[1]+Math.sin(-drHeading)*50)+"  children ["+
            "    Shape {"+
            "      appearance Appearance {"+
            "        material Material {"+
            "          emissiveColor 1.0 0 0"+
            "        }"+
            "      }"+

            "      geometry Sphere { radius 20}"+
            "    }"+
            "  ]"+
            "}"
	    );
    }


    private String beamVRML() {
    return (
            "Transform {"+
            "  translation 50 50 0"+
            "  children ["+
            "    Shape {"+
            "      appearance Appearance {"+
            "        material Material {"+
            "          emissiveColor 0 1.0 0"+
            "        }"+
            "      }"+
            "      geometry Sphere { radius 20}"+
            "    }"+
            "  ]"+
            "}"
	    );
    }
}
