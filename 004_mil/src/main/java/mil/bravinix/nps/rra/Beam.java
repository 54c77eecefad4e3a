package mil.bravinix.nps.rra;

/**
 * A sonar beam: four corner rays around the elevation and azimuth, plus and minus the half
 * beam widths, from one position. Elevation is in degrees from straight up, so 90 is
 * horizontal and more than 90 points downward; azimuth is in degrees about the vertical,
 * from +x toward +z.
 */
public class Beam
{
    /**
     * Seconds per step. At about 1500 m/s a ray moves under 12 m a step, the distance per
     * call that Targets.isCollision allows for.
     */
    public static final double TIME_STEP = 0.0075;
    private static final double FREQUENCY = 25.0;
    /**
     * About 0.105 radians per metre: 2 pi times 25 Hz over 1500 m/s.
     */
    private static final double WAVENUMBER = 2 * Math.PI * FREQUENCY / 1500.0;

    public void setElevation (double _elevation) {
	elevation = _elevation;
    }

    public void setAzimuth (double _azimuth) {
	azimuth = _azimuth;
    }

    /** Half the beam width in the azimuth, in degrees. */
    public void setHalfBeamWidthX (double _halfBeamWidthX) {
	halfBeamWidthX = _halfBeamWidthX;
    }

    /** Half the beam width in the elevation, in degrees. */
    public void setHalfBeamWidthY (double _halfBeamWidthY) {
	halfBeamWidthY = _halfBeamWidthY;
    }

    public void setPosition (double x, double y, double z) {
	position = new Vec3d (x, y, z);
    }

    /** The length of the ping in seconds. */
    public void setDuration (double _duration) {
	duration = _duration;
    }

    public void setBottom (Bottom _bottom) {
	bottom = _bottom;
    }

    public void setSurface (Surface _surface) {
	surface = _surface;
    }

    public void setSsp (SSP _ssp) {
	ssp = _ssp;
    }

    /** How long, in seconds, the beam is traced. */
    public void setEndTime (double _endTime) {
	endTime = _endTime;
    }

    /**
     * Starts the four rays again from the position, in the directions that the elevation,
     * azimuth and half beam widths give. Rays 1 and 3, and rays 2 and 4, are opposite corners.
     */
    public void reset () {
	time = 0.0;
	// The corners run around the beam in order: (-,-), (-,+), (+,+), (+,-). That order is why rays
	// 1 and 3 are opposite corners.
	double elevations[] = {elevation - halfBeamWidthY, elevation - halfBeamWidthY, elevation + halfBeamWidthY, elevation + halfBeamWidthY};
	double azimuths[] = {azimuth - halfBeamWidthX, azimuth + halfBeamWidthX, azimuth + halfBeamWidthX, azimuth - halfBeamWidthX};
	Vec3d directions[] = new Vec3d[4];
	for (int i = 0; i < 4; i++) {
	    double theta = Math.toRadians (elevations[i]);
	    double phi = Math.toRadians (azimuths[i]);
	    // y grows downward. Elevation 0 gives (0, -1, 0), straight up; 90 gives a horizontal ray;
	    // 180 gives (0, 1, 0), straight down.
	    directions[i] = new Vec3d (Math.sin (theta) * Math.cos (phi), -Math.cos (theta), Math.sin (theta) * Math.sin (phi));
	    rays[i] = new Ray (position, directions[i], ssp, surface, bottom);
	}
	// Made from unit directions, this is the cross-section one metre out. For half widths of 1
	// degree at elevation 90, it is about 0.0349 squared, or 0.00122 square metres.
	unitArea = crossSection (directions[0], directions[1], directions[3]);
    }

    /**
     * Moves all four rays on by one time step.
     *
     * @return false, without moving, once the end time is reached
     */
    public boolean step () {
	// The check happens before moving. An end time of 0.5 s therefore takes about 67 steps of
	// 0.0075 s.
	if (time >= endTime) {
	    return (false);
	}
	for (int i = 0; i < 4; i++) {
	    rays[i].step (TIME_STEP);
	}
	time += TIME_STEP;
	return (true);
    }

    /**
     * @param corner 0 to 3, for rays 1 to 4
     */
    public Ray getRay (int corner) {
	return (rays[corner]);
    }

    /**
     * Traces the beam until the end time and adds its complex pressure into each grid cell
     * that the centre of the beam enters. The amplitude falls with the spreading of the
     * beam's cross-section, relative to its area one metre from the position; the phase is
     * that of the distance travelled plus the phase changes of the reflections. While a
     * reflection has turned some rays but not all, the cross-section is folded and nothing is
     * added.
     *
     * @param field pressure as [range index][depth index][real, imaginary]
     * @param xSpacing metres of range between grid cells
     * @param zSpacing metres of depth between grid cells
     * @param sourceDepth the callers' source depth; the beam starts from its own position
     */
    public void calculateSoundPressureLevel (double field[][][], double xSpacing, double zSpacing, double sourceDepth) {
	int lastX = -1;
	int lastZ = -1;
	while (step()) {
	    // A folded cross-section would give a meaningless area, so such steps are skipped.
	    if (rays[0].getReflections() != rays[1].getReflections() || rays[0].getReflections() != rays[2].getReflections()
		|| rays[0].getReflections() != rays[3].getReflections()) {
		continue;
	    }
	    double x = 0.0, depth = 0.0, distance = 0.0;
	    for (int i = 0; i < 4; i++) {
		// The centre is the mean of the four corners. Its y is depth.
		x += rays[i].getPosition().get(0) / 4;
		depth += rays[i].getPosition().get(1) / 4;
		distance += rays[i].getDistance() / 4;
	    }
	    int xIndex = (int) Math.round (x / xSpacing);
	    int zIndex = (int) Math.round (depth / zSpacing);
	    // A cell gets one addition per visit, not one per step. Leaving a cell and coming back
	    // adds to it again. Centres off the grid are skipped.
	    if ((xIndex == lastX && zIndex == lastZ) || xIndex < 0 || xIndex >= field.length || zIndex < 0 || zIndex >= field[xIndex].length) {
		continue;
	    }
	    lastX = xIndex;
	    lastZ = zIndex;
	    // Taking the larger of the two keeps the amplitude at or below 1 near the source.
	    double area = Math.max (crossSection (rays[0].getPosition(), rays[1].getPosition(), rays[3].getPosition()), unitArea);
	    // Pressure falls with the square root of the area. An area 4 times unitArea gives 0.5.
	    double amplitude = Math.sqrt (unitArea / area);
	    // Only ray 0's reflection phase is used. All four rays have the same reflection count
	    // here.
	    double phase = WAVENUMBER * distance + rays[0].getPhase();
	    field[xIndex][zIndex][0] += amplitude * Math.cos (phase);
	    field[xIndex][zIndex][1] += amplitude * Math.sin (phase);
	}
    }

    /** The area of the parallelogram spanned from corner a to corners b and d. */
    private static double crossSection (Vec3d a, Vec3d b, Vec3d d) {
	Vec3d side1 = new Vec3d();
	Vec3d side2 = new Vec3d();
	side1.sub (b, a);
	side2.sub (d, a);
	side1.cross (side1, side2);
	return (Math.sqrt (side1.dot (side1)));
    }

    private double elevation = 90.0;
    private double azimuth = 0.0;
    private double halfBeamWidthX = 1.0;
    private double halfBeamWidthY = 1.0;
    private Vec3d position = new Vec3d();
    private double duration = 1.0;
    private double endTime = 1.0;
    private double time = 0.0;
    private double unitArea = 1.0;
    private Bottom bottom = new Bottom ("noslope", 100.0);
    private Surface surface = new Surface ("smooth");
    private SSP ssp = new SSP ("constant");
    /**
     * Until reset is called, getRay returns null and step throws NullPointerException.
     */
    private Ray rays[] = new Ray[4];
}
