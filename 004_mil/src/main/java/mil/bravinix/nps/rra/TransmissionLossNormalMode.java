/*
 * Builds the sound field from a sum of two normal modes instead of tracing beams, and prints it in
 * the same text table layout as the range-depth ray model. After NormalMode.Initialize runs, each
 * cell adds, for modes 1 and 2, the mode amplitude at its depth times the cosine and sine of the
 * horizontal wavenumber times the range. The squared magnitude is then scaled down with range and
 * converted to decibels.
 */
package mil.bravinix.nps.rra;

import java.util.Date;

/**
 * This class estimates the intensity of sound that would be received at
 * various points in the ocean volume from a sum of normal modes.
 */
public class TransmissionLossNormalMode {

    public static void main (String args[]) {

	int soundPressureMax = 301;
	int rangeMax = 21;
	int modeMax = 2;
	double soundPressureField[][][] = new double[soundPressureMax][rangeMax][2];
	double maxPressure=1.0E-50;
	double minPressure=1.0E50;
	double xSpacing = 50.0;
	double zSpacing = 5.0;
	double sourceDepth = 100.0;
	Date before = new Date();
        // Initialize is called once, before any amplitude or wavenumber is requested.
        NormalMode.Initialize (25.0, 1500, 100, 100);
        // The sums below use +=, so every cell starts from zero.
        for (int range = 0; range < soundPressureMax; range++) {
	    for (int depth = 0; depth < rangeMax; depth++) {
		soundPressureField[range][depth][0] = 0.0;
		soundPressureField[range][depth][1] = 0.0;
	    }
        }
        for (int range = 0; range < soundPressureMax; range++) {
	    for (int depth = 0; depth < rangeMax; depth++) {
		for (int modeCnt = 0; modeCnt < modeMax; modeCnt++) {
                // Mode numbers start at 1, so modeCnt 0 and 1 stand for modes 1 and 2. The two
                // parts together form amplitude times exp(i k r), with r equal to range*xSpacing.
                soundPressureField[range][depth][0] += 
                         NormalMode.calculateAmplitude (modeCnt+1, depth*zSpacing) * Math.cos (NormalMode.calculateKr (modeCnt+1) * range*xSpacing);
                soundPressureField[range][depth][1] += 
                         NormalMode.calculateAmplitude (modeCnt+1, depth*zSpacing) * Math.sin (NormalMode.calculateKr (modeCnt+1) * range*xSpacing);
                }
            }
        }
	
	Date after = new Date();
	
        double pSquared;
        System.out.println ("TotalRange "+ (xSpacing * (soundPressureMax-1)));
        System.out.println ("TotalDepth "+ (zSpacing * (rangeMax-1)));
        System.out.println ("RangeResolution "+ xSpacing);
	System.out.println ("DepthResolution "+ zSpacing);
	System.out.println ("Seconds 1");
	for (int i=0; i<soundPressureMax; i++) {
	    System.out.print ("\nRange "+ (i * xSpacing));
	    for (int j=0; j<rangeMax; j+=5) {
		pSquared = soundPressureField[i][j][0]*soundPressureField[i][j][0] +
		    soundPressureField[i][j][1]*soundPressureField[i][j][1];
                // The spreading factor falls as 1/range. At i = 10 the range is 500, and the
                // factor is 8*pi/500/10000, about 5.0e-6.
                pSquared *=  8 * Math.PI / i  / xSpacing / 10000.0;
		if (pSquared < 0.0000000001) {
		    System.out.print (" -100.0 ");
		    soundPressureField[i][j][0] = -100.0;
		} else if (pSquared > 100000.0) {
		    System.out.print (" 50.0 ");
		    soundPressureField[i][j][0] = 50.0;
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
