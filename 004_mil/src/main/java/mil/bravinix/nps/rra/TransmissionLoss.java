/*
 * Traces 40 beams from a source at (0,25,0) and prints the field they build up as a VRML97 world.
 * Each beam is set to a new elevation, from 110 down to 71 degrees, then reset and given the same
 * field array. The field is then turned into decibels and written as a flat ElevationGrid, with
 * vertex colors showing the level.
 */
package mil.bravinix.nps.rra;

import java.util.Date;

/**
 * This class estimates the intensity of sound that would be received at
 * various points in the ocean volume and prints it as a VRML color plot.
 */
public class TransmissionLoss {

    public static void main (String args[]) {
	PrintVRML vrml = new PrintVRML();

	System.out.println ("#VRML V2.0 utf8");
	System.out.println ("Viewpoint {");
	System.out.println ("   position    150 300 100");
	System.out.println ("   orientation 1 0 0 -1.57");
	System.out.println ("   description \"above TransmissionLoss color plot\" ");
	System.out.println ("}");
	System.out.println ("NavigationInfo {");
	System.out.println ("   type\t[\"EXAMINE\" \"FLY\" \"ANY\"]");
	System.out.println ("   speed\t50");
	System.out.println ("}");
	System.out.println ("WorldInfo { title \"TransmissionLoss.wrl\" }");



	SSP ssp = new SSP ("traditional");
	Bottom bottom = new Bottom ("noslope", 100.0);
	Surface surface = new Surface ("smooth");

	Beam beam = new Beam();
	int soundPressureMax = 301;
	int rangeMax = 21;
	// The last index holds two parts whose squares are summed into p squared below. The first
	// index is the column and the second the row of the grid.
	double soundPressureField[][][] = new double[soundPressureMax][rangeMax][2];
	double maxPressure=1.0E-50;
	double minPressure=1.0E50;
	double xSpacing = 100.0;
	double zSpacing = 5.0;
	double sourceDepth = 100.0;
	int count = 0;
	Date before = new Date();
	for (double theta=110.0; theta>70.0; theta-=1.0) {
		// Prints a progress comment for the first beam and every 20th after it, here at 110 and 90
		// degrees.
		if (count%20 == 0) {
		    System.out.println ("# theta = " + theta);
		}
		count++;
		beam.setElevation(theta);
		beam.setAzimuth(0);
		beam.setHalfBeamWidthY(0.5);
		beam.setHalfBeamWidthX(0.00003);
		beam.setPosition(0.0, 25.0, 0.0);
		beam.setDuration(1);
		beam.setBottom(bottom);
		beam.setSurface(surface);
		beam.setSsp(ssp);
		beam.setEndTime(0.2);
		beam.reset();
		// The same field array goes to every beam and is not cleared between calls here.
		beam.calculateSoundPressureLevel (soundPressureField, xSpacing, zSpacing, sourceDepth);
	    }
	Date after = new Date();
	
        double pSquared;
	System.out.println ("Transform { children [");
        System.out.println ("  Shape {");
        System.out.println ("    geometry ElevationGrid { ");
        System.out.println ("      xDimension " + soundPressureMax);
        System.out.println ("      xSpacing 1.0");
        System.out.println ("      zDimension " + rangeMax);
        System.out.println ("      zSpacing 10.0");
        System.out.println ("      height [");
	// Rows follow the second index and columns the first, giving 21 rows of 301 heights in
	// ElevationGrid order. Every height is 0, so only color shows the level.
	for (int i=0; i<rangeMax; i++) {
	    for (int j=0; j<soundPressureMax; j++) {
		pSquared = soundPressureField[j][i][0]*soundPressureField[j][i][0] +
		    soundPressureField[j][i][1]*soundPressureField[j][i][1];
		// The level is 10*log10(p squared), held at -50 below 1e-5 and at 100 above 1e10. For
		// example, p squared of 100 gives 20.
		if (pSquared < 0.00001) {
		    soundPressureField[j][i][0] = -50.0;
		} else if (pSquared > 10000000000.0) {
		    soundPressureField[j][i][0] = 100.0;
		} else {
		    soundPressureField[j][i][0] = 10 * Math.log (pSquared) / Math.log (10);
		}
	        System.out.print ("0 ");
		if (maxPressure < soundPressureField[j][i][0]) {
		    maxPressure = soundPressureField[j][i][0];
		}
		if (minPressure > soundPressureField[j][i][0]) {
		    minPressure = soundPressureField[j][i][0];
		}
	    }
	    System.out.println();
	}
        System.out.println ("     ]"); // close list for height[]

	vrml.setColorScheme (1, -10.0, -80.0); // set color scheme
	vrml.setIntensityScheme (6, 1.0, 0.0); // set intensity scheme
	System.out.println ("      color Color {");
	System.out.println ("        color [");
	// Colors are written in the same row order as the heights, so each one matches its grid
	// vertex.
	for (int i=0; i<rangeMax; i++) {
	    for (int j=0; j<soundPressureMax; j++) {
               vrml.setColorValue (soundPressureField[j][i][0]);
               vrml.setIntensityValue (1.0);
	       System.out.print (vrml.getColor());
            }
	    System.out.println ("# end of inner loop");
        } 
        System.out.println ("     ] }"); // close list for color Color {[
        System.out.println ("     creaseAngle 0.8");
	System.out.println ("    }");
	System.out.println ("    appearance Appearance { ");
	System.out.println ("      material Material { emissiveColor 1 0 0 }");
	System.out.println ("    }");
	System.out.println ("  }");
	
	System.out.println ("]}");
	// The two times bracket only the beam sweep, not the conversion and printing.
	System.out.println ("# started  " + before );
	System.out.println ("# finished " + after );

    }
}
