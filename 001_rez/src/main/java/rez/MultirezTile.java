package rez;

import rez.utils.units.PolarCoord;

/**
 * The globe tile on which the models are placed: a sphere of the earth's radius centred at
 * the origin, with the north pole on +z. The scene plug-ins write its x, y, z as VRML x, z, y,
 * so that north is VRML's +Y.
 */
public class MultirezTile {

    /**
     * Turns a place on the globe into x, y, z.
     * @param lat latitude in radians
     * @param lon longitude in radians
     * @param height meters above the globe
     * @param coordinate receives x, y, z
     */
    public void getCoordinate(double lat, double lon, double height, double[] coordinate) {
        // PolarCoord is given radius, longitude, latitude in that order. So lat 0, lon 0 gives (R,
        // 0, 0), lon π/2 gives (0, R, 0), and lat π/2 gives (0, 0, R).
        new PolarCoord(World.EARTH_RADIUS + height, lon, lat).getCartesianPt(coordinate);
    }
}
