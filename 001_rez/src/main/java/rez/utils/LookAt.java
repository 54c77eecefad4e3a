package rez.utils;

/**
 * Viewpoints that look from one place at another, written as VRML text.
 */
public class LookAt {
    private static final String lineSep = System.getProperty("line.separator");

    /**
     * Returns the rotation that turns VRML's view direction (-Z) from one point toward another.
     * @return axis x, y, z and angle in radians
     */
    public static double[] getOrientation(double[] from, double[] to) {
        // from and to must differ. A zero direction makes Orientation divide by a zero length, and
        // the result is NaN.
        return Orientation.getRotation(new double[] {0, 0, -1},
                new double[] {to[0] - from[0], to[1] - from[1], to[2] - from[2]});
    }

    /**
     * Returns a Viewpoint at position looking at target, both in scene coordinates, written at
     * full precision.
     * @param name the Viewpoint's DEF is name + "Vp"
     */
    public static String getPrecisionViewpoint(double[] position, double[] target, String name, String description,
            boolean jump) {
        return viewpoint(position, getOrientation(position, target), name, description, jump);
    }

    /**
     * Returns a Viewpoint at vpCoord looking at position: a viewpoint above a model.
     * @param vpCoord the viewpoint, as the globe tile gives it (x, y, z written as x, z, y)
     * @param position the model, as the globe tile gives it
     * @param rotation the tangential orientation at the viewpoint; the view looks along the
     * globe's down there
     * @param target the scene's target; the locale viewpoint looks at its own model instead
     * @param name the Viewpoint's DEF is name + "Vp"
     */
    public static String getLocaleViewpoint(double[] vpCoord, double[] position, double[] rotation, double[] target,
            String name, String description) {
        // The globe tile gives x, y, z. The scene's x, y, z are the tile's x, z, y, so north comes
        // out as +Y.
        double[] from = {vpCoord[0], vpCoord[2], vpCoord[1]};
        double[] to = {position[0], position[2], position[1]};
        // Locale viewpoints always jump.
        return viewpoint(from, getOrientation(from, to), name, description, true);
    }

    private static String viewpoint(double[] position, double[] orientation, String name, String description,
            boolean jump) {
        // The text starts with a line separator and writes the numbers in full by Double.toString,
        // e.g. 6398137.0. A null description is written as "". With name "Home" the node reads
        // "DEF HomeVp Viewpoint {".
        return lineSep + "DEF " + name + "Vp Viewpoint {" + lineSep
                + "  position " + position[0] + " " + position[1] + " " + position[2] + lineSep
                + "  orientation " + orientation[0] + " " + orientation[1] + " " + orientation[2] + " " + orientation[3]
                + lineSep
                + "  jump " + (jump ? "TRUE" : "FALSE") + lineSep
                + "  description \"" + (description == null ? "" : description) + "\"" + lineSep
                + "}" + lineSep;
    }
}
