package rez;

/**
 * The map settings that the scene plug-ins read: the earth's size and how heights and models
 * are scaled on the globe.
 */
public class World {

    /** Radius of the globe in meters, the WGS84 equatorial radius. */
    public static final double EARTH_RADIUS = 6378137.0;

    /**
     * A scale of 1 and a city height of 0 leave heights and models at true size.
     */
    private static final double HEIGHT_SCALE = 1.0;
    private static final double XZ_SCALE = 1.0;
    private static final double CITY_HEIGHT = 0.0;

    /** Factor applied to model heights above the globe; 1 is true scale. */
    public static double getHeightScale() {
        return HEIGHT_SCALE;
    }

    /** Meters along the globe's surface per degree of latitude. */
    public static double getDegreesToMeters() {
        // 2π × 6378137 / 360 ≈ 111319.49 m per degree.
        return 2 * Math.PI * EARTH_RADIUS / 360.0;
    }

    /** Factor applied to the models themselves. */
    public static double getxzScale() {
        return XZ_SCALE;
    }

    /** Meters added to a city model's height before it is scaled. */
    public double getCityHeight() {
        return CITY_HEIGHT;
    }
}
