/*
 * Builds an AWT window through which the user steers the vehicle and orders sonar pings, and shows
 * the current course, speed and depth. Button presses reach action, which dispatches on the label:
 * Execute parses the ordered fields into BattleScene.setManeuver, and Ping starts a RequestThread.
 * SendSonarPing reads the beam and search fields and runs a grid of pings through BattleScene,
 * then removes the beam. BattleScene calls map when its scene is entered and calls updateShipState
 * from its timer.
 */
package demo.rraBattleScene;

import java.awt.Button;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class ControlPanel extends Frame 
{
    BattleScene tester;

    TextField orderedCourse, orderedSpeed, orderedDepth;
    TextField course, speed, depth;

    TextField elevation, azimuth, verticalBeamWidth, horizontalBeamWidth, verticalBeamConfiguration, horizontalBeamConfiguration;
    TextField verticalSearchWidth, horizontalSearchWidth, pingInterval, powerLevel;

    float val = 0.0f;
    /**
     * These must keep the values BattleScene and BridgeServer use for the same opcodes.
     */
    public static final float SET_SONAR_PARAMETERS = 0;
    public static final float DETECT_TARGETS = 1;
    public static final float DETECT_BEAM = 2;
    public static final float DETECT_BOTH = 3;

    ControlPanel(BattleScene tester)
    {
        super("ControlPanel");

	Container p = new Panel();
	// Four rows of three: a header row with Execute, then a label, an ordered field and a current
	// field for each of course, speed and depth.
	p.setLayout(new GridLayout(4,3));
	p.add(new Button("Execute"));
	p.add(new Label("Ordered"));
	p.add(new Label("Current"));
	orderedCourse = new TextField(4);
	course = new TextField(4);
	orderedSpeed = new TextField(3);
	speed = new TextField(3);
	orderedDepth = new TextField(5);
	depth = new TextField(5);
        p.add(new Label("Course:"));
	p.add(orderedCourse);
	p.add(course);
        p.add(new Label("Speed:"));
	p.add(orderedSpeed);
	p.add(speed);
        p.add(new Label("Depth:"));
	p.add(orderedDepth);
	p.add(depth);
        // Frame's default BorderLayout places the three panels north, west and east.
        add("North", p);
	
	p = new Panel();
	p.setLayout(new GridLayout(7,2));
	p.add(new Label("Beam"));
	p.add(new Label("Formation"));
	elevation = new TextField(4);
	azimuth = new TextField(4);
	horizontalBeamWidth = new TextField(4);
	verticalBeamWidth = new TextField(4);
	horizontalBeamConfiguration = new TextField(4);
	verticalBeamConfiguration = new TextField(4);
        p.add(new Label("Elevation:"));
	p.add(elevation);
        p.add(new Label("Azimuth:"));
	p.add(azimuth);
        p.add(new Label("VBeamWidth"));
	p.add(verticalBeamWidth);
        p.add(new Label("HBeamWidth:"));
	p.add(horizontalBeamWidth);
        p.add(new Label("# VBeams:"));
	p.add(verticalBeamConfiguration);
        p.add(new Label("# HBeams:"));
	p.add(horizontalBeamConfiguration);
        add("West", p);

	p = new Panel();
	// A header row, four label and field rows, and a last row holding Ping and Reset.
	p.setLayout(new GridLayout(6,2));
	p.add(new Label("Search"));
	p.add(new Label("Setup"));
	horizontalSearchWidth = new TextField(4);
	verticalSearchWidth = new TextField(4);
	pingInterval = new TextField(4);
	powerLevel = new TextField(4);
        p.add(new Label("# HPings:"));
	p.add(horizontalSearchWidth);
        p.add(new Label("# VPings:"));
	p.add(verticalSearchWidth);
        p.add(new Label("Ping Interval:"));
	p.add(pingInterval);
        p.add(new Label("Power (dB):"));
	p.add(powerLevel);
        p.add(new Button("Ping"));
        p.add(new Button("Reset"));
        add("East", p);

        this.tester = tester;
    }

    /**
     * Fills each field with its starting value, depth 500 and ping interval 4 matching
     * BattleScene's defaults, then sizes and shows the window.
     */
    public void map()
    {
	orderedCourse.setText("0");
	orderedSpeed.setText("0");
	orderedDepth.setText("500");
	course.setText("0");
	speed.setText("0");
	depth.setText("500");
	elevation.setText("90");
	azimuth.setText("0");
	verticalBeamWidth.setText("10");
	horizontalBeamWidth.setText("1");
	verticalBeamConfiguration.setText("1");
	horizontalBeamConfiguration.setText("1");
	verticalSearchWidth.setText("1");
	horizontalSearchWidth.setText("1");
	pingInterval.setText("4");
	powerLevel.setText("200");
        pack();
        show();
    }

    /**
     * Calling show() here makes the frame visible again on each update, even after hide().
     */
    public void updateShipState(float c, float s, float d) {
	course.setText(""+c);
	speed.setText(""+s);
	depth.setText(""+d);
        show();
    }

    /**
     * Any String argument is consumed with true, even one that matches no button; other arguments
     * go to Frame's handler.
     */
    public boolean action(Event evt, Object arg)
    {
        if(arg instanceof String)
        {
            String s = (String)arg;
            if(s.equals("Execute"))
            {
                ManeuverOwnShip();
            }
            else if(s.equals("Ping"))
            {
		new RequestThread(this).start();
            }
            else if(s.equals("Reset"))
            {
                ResetSonar();
            }
            return true;
	}
	else
        {
	    return super.action(evt, arg);
	}
    }

    void set_removeCount(){
	    val = 3.0f;
    }


    /**
     * All three fields are parsed before setManeuver, so a non-numeric field throws
     * NumberFormatException and leaves the previous orders in place.
     */
    public void ManeuverOwnShip()
    {
	float c, s, d;
	c = Float.parseFloat(orderedCourse.getText());
	s = Float.parseFloat(orderedSpeed.getText());
	d = Float.parseFloat(orderedDepth.getText());
	tester.setManeuver(d, s, c);
    }

    public void SendSonarPing()
    {
        int pingCount = 0;
	float elevat, azimuth, vBeamWidth, hBeamWidth, vBCount, hBCount, vPings, hPings, pingInterval, powerLevel;
	elevat = Float.parseFloat(elevation.getText());
	azimuth = Float.parseFloat(this.azimuth.getText());
	vBeamWidth = Float.parseFloat(verticalBeamWidth.getText());
	hBeamWidth = Float.parseFloat(horizontalBeamWidth.getText());
	vBCount = Float.parseFloat(verticalBeamConfiguration.getText());
	hBCount = Float.parseFloat(horizontalBeamConfiguration.getText());
	vPings = Float.parseFloat(verticalSearchWidth.getText());
	hPings = Float.parseFloat(horizontalSearchWidth.getText());
	pingInterval = Float.parseFloat(this.pingInterval.getText());
	powerLevel = Float.parseFloat(this.powerLevel.getText());

	// The grid is hPings columns by vPings rows, each truncated to int, so 2.9 gives 2; each cell
	// offsets elevation by verticalIndex*vBeamWidth and azimuth by horizontalIndex*hBeamWidth, so
	// elevation 90 with width 10 gives 90 and then 100.
	for(int horizontalIndex = 0; horizontalIndex < (int)hPings; horizontalIndex++)
        for(int verticalIndex = 0; verticalIndex < (int)vPings; verticalIndex++)
	{
	    tester.setSonarParameters(elevat+(verticalIndex*vBeamWidth), azimuth+(horizontalIndex*hBeamWidth), vBeamWidth, hBeamWidth, vBCount, hBCount, vPings, hPings, pingInterval, powerLevel);
        // pingCount starts at 0, so pings 1, 6, 11 and so on ask for both targets and beam, and
        // the rest ask for targets only; a 3 by 3 grid has two such pings.
        if(pingCount++%5 == 0)
        tester.sonarDetection(DETECT_BOTH);
	    else
		tester.sonarDetection(DETECT_TARGETS);
	}
    // This runs even when the grid is empty, and it blocks until BattleScene's beam wait is over.
    tester.removeBeam();
    }

    public void ResetSonar()
    {
        System.out.println("Nothing Yet");
    }
}
