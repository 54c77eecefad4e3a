package mil.bravinix.nps.rra;

/**
 * This class represents the bottom of the ocean.
 * This very simple implementation is a flat bottom at one depth.
 */
public class Bottom
{

    /**
     * "noslope" (case ignored) is a flat bottom at the given depth in metres. Any other name
     * prints a notice and still gets the flat bottom.
     */
    public Bottom (String name, double _depth) {
	// The name must not be null.
	if (!name.equalsIgnoreCase ("noslope")) {
	    System.out.println ("User defined not implemented yet, defaulting to noslope");
	}
	bottomDepth = _depth;
    }

    /**
     * @return the depth of the bottom below the point (x, z)
     */
    public double depth (double x, double z) {
	return (bottomDepth);
    }

    /**
     * Determines if a position vector has gone below the bottom.
     *
     * @param position a Vec3d that represents the position in space
     * @return boolean, true if the position is below the bottom
     */
    public boolean hasIntersected (Vec3d position) {
	// y is depth, so larger is deeper. The bottom depth ignores x and z.
	return (position.get(1) > depth (position.get(0), position.get(2)));
    }

    /**
     * Reflects the position and direction from the bottom.
     *
     * @param position a Vec3d that represents the position in space
     * @return double, the phase change of the reflection: 0, the bottom is rigid
     */
    public double reflect (Vec3d position, Vec3d direction) {
	// mirror position and the y-component of direction
	double below = position.get(1) - depth (position.get(0), position.get(2));
	// Mirrors the point about the bottom: at a depth of 100, y 103 becomes 97.
	position.set (1, position.get(1) - 2 * below);
	direction.set (1, -direction.get(1));
	return (0.0);
    }

    private double bottomDepth;
}
