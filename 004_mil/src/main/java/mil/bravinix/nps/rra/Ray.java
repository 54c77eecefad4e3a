package mil.bravinix.nps.rra;

/**
 * One ray of a beam. It is stepped in time through the sound-speed profile, which bends
 * it, and is reflected by the surface and the bottom.
 */
public class Ray
{

    /**
     * @param start where the ray starts; copied
     * @param _direction the direction it starts in; copied and normalized
     */
    public Ray (Vec3d start, Vec3d _direction, SSP _ssp, Surface _surface, Bottom _bottom) {
	position.add (start, position);
	trailingPosition.add (start, trailingPosition);
	direction.add (_direction, direction);
	direction.normalize();
	ssp = _ssp;
	surface = _surface;
	bottom = _bottom;
    }

    /**
     * Moves the ray on for timeStep seconds at the local speed of sound. The slowness
     * vector (direction / speed) keeps its horizontal part, as Snell's law says, and its
     * vertical part changes with the speed gradient, so the ray bends toward slower water.
     * A ray that crosses the surface or the bottom is reflected back into the water.
     */
    public void step (double timeStep) {
	// The speed is taken once, at the start of the step, and used for the whole step.
	double speed = ssp.getSpeed (position.get(1));
	double length = speed * timeStep;
	trailingPosition.set (0, position.get(0));
	trailingPosition.set (1, position.get(1));
	trailingPosition.set (2, position.get(2));
	for (int i = 0; i < 3; i++) {
	    position.set (i, position.get(i) + direction.get(i) * length);
	}
	distance += length;
	// Dividing by speed gives the slowness vector. Its vertical part then changes by -c'/c^2 times
	// the length, which is the change of 1/c along the path.
	direction.scale (1.0 / speed);
	direction.set (1, direction.get(1) - ssp.getGradient (position.get(1)) / (speed * speed) * length);
	direction.normalize();
	// Each crossing adds one to the reflection count. Beam compares these counts across its four
	// rays.
	if (surface.hasIntersected (position)) {
	    phase += surface.reflect (position, direction);
	    reflections++;
	}
	if (bottom.hasIntersected (position)) {
	    phase += bottom.reflect (position, direction);
	    reflections++;
	}
    }

    /**
     * The live vector is returned, so changing it moves the ray.
     */
    public Vec3d getPosition () {
	return (position);
    }

    /**
     * @return where the ray was one step before
     */
    public Vec3d getTrailingPosition () {
	return (trailingPosition);
    }

    /**
     * @return the length of the path travelled so far in metres
     */
    public double getDistance () {
	return (distance);
    }

    /**
     * @return the sum of the phase changes of its reflections in radians
     */
    public double getPhase () {
	return (phase);
    }

    /**
     * @return how often the ray has been reflected
     */
    public int getReflections () {
	return (reflections);
    }

    public String toString () {
	return (position.toString());
    }

    /**
     * appendage is static, so this choice affects every Ray. It selects newline or
     * single-space separators, as in Surface.
     */
    public static void setAppendLineFeed (boolean appendLineFeed) {
	appendage = appendLineFeed ? "\n" : " ";
    }

    private static String appendage = "\n";

    private Vec3d position = new Vec3d();
    private Vec3d trailingPosition = new Vec3d();
    private Vec3d direction = new Vec3d();
    private double distance = 0.0;
    private double phase = 0.0;
    private int reflections = 0;
    private SSP ssp;
    private Surface surface;
    private Bottom bottom;
}
