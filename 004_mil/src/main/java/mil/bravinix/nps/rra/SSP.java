package mil.bravinix.nps.rra;

/**
 * This class represents the sound-speed profile of the ocean: the speed of sound
 * as a function of depth, in metres per second.
 */
public class SSP
{

    /**
     * "constant" gives 1500 m/s at every depth. "traditional" gives a mixed surface layer
     * where the speed rises with depth, a thermocline below it where the speed falls, and a
     * deep layer where it rises again, so that rays bend. Any other name (case ignored) prints
     * a notice and gets the constant profile.
     */
    public SSP (String name) {
	// The name must not be null.
	if (name.equalsIgnoreCase ("constant")) {
	    profile = CONSTANT;
	} else if (name.equalsIgnoreCase ("traditional")) {
	    profile = TRADITIONAL;
	} else {
	    System.out.println ("User defined not implemented yet, defaulting to constant");
	    profile = CONSTANT;
	}
    }

    /**
     * @param depth metres below the surface
     * @return the speed of sound at that depth in m/s
     */
    public double getSpeed (double depth) {
	if (profile == CONSTANT) {
	    return (SURFACE_SPEED);
	}
	// For the traditional profile at 500 m: 1500 + 0.017 x 50 - 0.05 x 450 = 1478.35 m/s. At 1200
	// m, another 0.017 x 200 on top of the 1000 m speed gives 1456.75 m/s.
	double speed = SURFACE_SPEED + MIXED_GRADIENT * Math.min (depth, MIXED_LAYER_DEPTH);
	if (depth > MIXED_LAYER_DEPTH) {
	    speed += THERMOCLINE_GRADIENT * (Math.min (depth, DEEP_LAYER_DEPTH) - MIXED_LAYER_DEPTH);
	}
	if (depth > DEEP_LAYER_DEPTH) {
	    speed += MIXED_GRADIENT * (depth - DEEP_LAYER_DEPTH);
	}
	return (speed);
    }

    /**
     * @param depth metres below the surface
     * @return the change of the speed of sound with depth there, in 1/s
     */
    public double getGradient (double depth) {
	if (profile == CONSTANT) {
	    return (0.0);
	}
	// The bounds match getSpeed's strict comparisons. Depth 50 is still in the mixed layer, and
	// depth 1000 is still in the thermocline.
	if (depth > MIXED_LAYER_DEPTH && depth <= DEEP_LAYER_DEPTH) {
	    return (THERMOCLINE_GRADIENT);
	}
	return (MIXED_GRADIENT);
    }

    private static final int CONSTANT = 1;
    private static final int TRADITIONAL = 2;
    private static final double SURFACE_SPEED = 1500.0;
    private static final double MIXED_LAYER_DEPTH = 50.0;
    private static final double DEEP_LAYER_DEPTH = 1000.0;
    private static final double MIXED_GRADIENT = 0.017;
    private static final double THERMOCLINE_GRADIENT = -0.05;
    private int profile = CONSTANT;
}
