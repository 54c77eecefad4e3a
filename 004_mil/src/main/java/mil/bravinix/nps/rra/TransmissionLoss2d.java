/*
 * Sweeps the beam elevation from 120 down to 70 degrees in 0.1 degree steps, about 500 beams,
 * through a constant sound speed profile. The summed field is written as a plain text table rather
 * than VRML. The header gives the total range and depth and the cell sizes, and then each row
 * lists decibel levels for one range.
 */
package mil.bravinix.nps.rra;

import java.util.Date;

/* model in range vs depth */
public class TransmissionLoss2d {

    public static void main (String args[]) {
	SSP ssp = new SSP ("constant");
	Bottom bottom = new Bottom ("noslope", 100.0);
	Surface surface = new Surface ("smooth");

	// since we only transmit in 2nd dim focus on theta
	double theta = 120.0;
	double minTheta = 70.0;
	double thetaSpacing = 0.1;
	Beam beam = new Beam();
	int soundPressureMax = 301;
	int rangeMax = 21;
	double soundPressureField[][][] = new double[soundPressureMax][rangeMax][2];
	double maxPressure=1.0E-50;
	double minPressure=1.0E50;
	double xSpacing = 50.0;
	double zSpacing = 5.0;
	double sourceDepth = 100.0;
	double endTime = 8.0;
	int count = 0;
	Date before = new Date();
	System.out.println ("StartTheta "+ theta);
	while (theta > minTheta) {
		if (count%20 == 0) {
		    System.out.println ("# theta = " + theta);
		}
		count++;
		beam.setElevation(theta);
		beam.setAzimuth(0);
		beam.setHalfBeamWidthY(0.05);
		beam.setHalfBeamWidthX(0.00003);
		beam.setPosition(0.0, 25.0, 0.0);
		beam.setDuration(1);
		beam.setBottom(bottom);
		beam.setSurface(surface);
		beam.setSsp(ssp);
		beam.setEndTime(endTime);
		beam.reset();
		beam.calculateSoundPressureLevel (soundPressureField, xSpacing, zSpacing, sourceDepth);
	    // Repeatedly subtracting 0.1 gathers rounding error, so the printed StopTheta may differ
	    // slightly from 70.
	    theta -= thetaSpacing;
	}
	System.out.println ("StopTheta "+ theta);
	Date after = new Date();
	
        double pSquared;
        // 301 range cells at 50 each span 15000, and 21 depth cells at 5 each span 100.
        System.out.println ("TotalRange "+ (xSpacing * (soundPressureMax-1)));
        System.out.println ("TotalDepth "+ (zSpacing * (rangeMax-1)));
        System.out.println ("RangeResolution "+ xSpacing);
	System.out.println ("DepthResolution "+ zSpacing);
	System.out.println ("Seconds 1");
	for (int i=0; i<soundPressureMax; i++) {
	    System.out.print ("\nRange "+ (i * xSpacing));
	    // Steps of 5 print only the depths 0, 25, 50, 75 and 100.
	    for (int j=0; j<rangeMax; j+=5) {
		pSquared = soundPressureField[i][j][0]*soundPressureField[i][j][0] +
		    soundPressureField[i][j][1]*soundPressureField[i][j][1];
		// Values below 1e-10 print as -100 and values above 1e10 print as 100. Between those
		// limits 10*log10 is used, so 1e-4 gives -40.
		if (pSquared < 0.0000000001) {
		    System.out.print (" -100.0 ");
		    soundPressureField[i][j][0] = -100.0;
		} else if (pSquared > 10000000000.0) {
		    System.out.print (" 100.0 ");
		    soundPressureField[i][j][0] = 100.0;
		} else {
		    soundPressureField[i][j][0] = 10 * Math.log (pSquared) / Math.log (10);
		    System.out.print (" " + soundPressureField[i][j][0] + " ");
		}
		if (maxPressure < soundPressureField[i][j][0]) {
		    maxPressure = soundPressureField[i][j][0];
		}
		if (minPressure > soundPressureField[i][j][0]) {
		    minPressure = soundPressureField[i][j][0];
		}
	    }
	}
	System.out.println ("\n# started  " + before );
	System.out.println ("# finished " + after );

    }
}
