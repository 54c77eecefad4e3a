package mil.bravinix.nps.rra;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Example: sweeps a sonar beam across a box of mines that Targets placed, reports the
 * detections on standard output and writes a small VRML scene of the search.
 *
 * Usage: MineSearch [scene.wrl]   (default MineSearch.wrl)
 */
public class MineSearch {

    public static void main (String args[]) throws IOException {
	// An existing file of that name is overwritten.
	String sceneFile = (args.length > 0) ? args[0] : "MineSearch.wrl";
	SSP ssp = new SSP ("constant");
	Bottom bottom = new Bottom ("noslope", 100.0);
	Surface surface = new Surface ("smooth");
	// eight mines ahead of the sonar, and the standard field of mines and subs around it
	Targets minefield = new Targets (surface, bottom, 600.0, 200.0, 150.0, -150.0, 8);
	Targets battlefield = new Targets (surface, bottom, 10, 2);

	Beam beam = new Beam();
	// The sonar is 50 m down, since y is depth.
	beam.setPosition (0.0, 50.0, 0.0);
	beam.setHalfBeamWidthY (1.0);
	beam.setHalfBeamWidthX (1.0);
	beam.setDuration (1);
	beam.setBottom (bottom);
	beam.setSurface (surface);
	beam.setSsp (ssp);
	beam.setEndTime (0.5);
	int detections = 0;
	double collisionArea = 0.0;
	// beams side by side: azimuth -40 to 40 and elevation 76 to 104 in steps of the beam width
	for (double azimuth = -39.0; azimuth <= 39.0; azimuth += 2.0) {
	    for (double elevation = 77.0; elevation <= 103.0; elevation += 2.0) {
		beam.setElevation (elevation);
		beam.setAzimuth (azimuth);
		beam.reset();
		minefield.resetTargets();
		// Each beam is traced for 0.5 s, about 750 m at 1500 m/s.
		while (beam.step()) {
		    if (minefield.isCollision (beam.getRay(0), beam.getRay(1), beam.getRay(2), beam.getRay(3))) {
			// This counts steps with a collision, so one beam can add several detections.
			detections++;
			collisionArea += minefield.getCollisionArea();
		    }
		}
	    }
	}
	System.out.println ("Detections " + detections + " CollisionArea " + collisionArea);
	minefield.printMineStatistics();

	PrintVRML vrml = new PrintVRML();
	PrintWriter scene = new PrintWriter (new FileWriter (sceneFile));
	scene.print (vrml.getSceneHeader());
	scene.print (vrml.getBackground());
	scene.print (vrml.getLegendViewpoint ("Mine search", "8 mines ahead", "detections " + detections,
		"collision area " + collisionArea, "sonar at 0 50 0", "beams 2 by 2 degrees", 400.0, 500.0, 800.0));
	scene.print (surface.getVRMLSurface());
	scene.print (minefield.getVRML());
	scene.print (battlefield.getVRMLTargets());
	scene.print (vrml.protoColorBar ("Level", "Intensity", "Detection", "Counter detection"));
	scene.print (vrml.getColorBarViewpoint ("Color bar", 0.0, 0.0, 10.0, 0.0, 0.0, 1.0, 0.0));
	scene.print (vrml.getScaleGeometry ("Range (m)", 600.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 6));
	scene.close();
	System.out.println ("Scene written to " + sceneFile);
    }
}
