package rez.utils;

/**
 * Rotations of models standing on the globe, as VRML axis-angle values.
 */
public class Orientation {

    /**
     * Returns the rotation that turns VRML's up (+Y) to the globe's up at a point.
     * @param point x, y, z as the globe tile gives it, which the scene writes as x, z, y
     * @return axis x, y, z and angle in radians
     */
    public static double[] getTangentialOrientation(double[] point) {
        // Scene coordinates are the tile's x, z, y. At the north pole (0, 0, R) the globe's up is
        // +Y, and the angle is 0.
        return getRotation(new double[] {0, 1, 0}, new double[] {point[0], point[2], point[1]});
    }

    /**
     * Returns the shortest rotation that turns one direction into another.
     * @param from a direction
     * @param to a direction
     * @return axis x, y, z and angle in radians; a turn of half a circle goes about an axis
     * at right angles to from
     */
    public static double[] getRotation(double[] from, double[] to) {
        double[] a = normalize(from);
        double[] b = normalize(to);
        // The cross product a × b is the axis; its length is sin of the angle.
        double[] axis = {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
        double cosine = a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
        // atan2 of sine and cosine gives 0 to π and keeps its precision near 0 and π.
        double angle = Math.atan2(Math.sqrt(axis[0] * axis[0] + axis[1] * axis[1] + axis[2] * axis[2]), cosine);
        // Only an exact zero takes this branch. Parallel directions keep angle 0, and opposite
        // ones keep π.
        if (axis[0] == 0 && axis[1] == 0 && axis[2] == 0) {
            // parallel or opposite: any axis at right angles to from will do
            axis = Math.abs(a[0]) < 0.9 ? new double[] {0, -a[2], a[1]} : new double[] {-a[1], a[0], 0};
        }
        axis = normalize(axis);
        return new double[] {axis[0], axis[1], axis[2], angle};
    }

    /**
     * A zero vector gives NaN in every part.
     */
    private static double[] normalize(double[] v) {
        double length = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        return new double[] {v[0] / length, v[1] / length, v[2] / length};
    }
}
