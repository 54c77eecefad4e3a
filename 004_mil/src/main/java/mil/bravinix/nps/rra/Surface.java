package mil.bravinix.nps.rra;

/**
 * This class represents the surface of the ocean.
 * This very simple implementation depends on the surface being an x,z plane.
 *
 */
public class Surface
{

    /**
     * Any name other than "smooth" (case ignored) prints a notice and still gets the smooth model.
     * A null name throws NullPointerException.
     */
    public Surface (String name) {
	// setup geometry based on name
	if (name.equalsIgnoreCase ("smooth")) {
	    environment = SMOOTH;
	} else {
	    System.out.println ("User defined not implemented yet, defaulting to smooth");
	    environment = SMOOTH;
	}
    }


    /**
     * Determines if a position vector has crossed above the surface.
     *
     * @param position a Vec3d that represents the position in space
     * @return boolean, true if the position is above the surface false if the position is below the surface
     */
    public boolean hasIntersected (Vec3d position) {
	boolean result = false; // assume no intersection
	switch (environment) {
	case (SMOOTH):
	    // check to see if position is above the surface
	    if (position.get(1) < surfaceDepth) {
		result = true;
	    }
	    break;
	}
	return (result);
    }

    /**
     * Reflects the position and direction from the surface.
     *
     * @param position a Vec3d that represents the position in space
     * @return double, the reflection coefficient
     */
    public double reflect (Vec3d position, Vec3d direction) {
	switch (environment) {
	case (SMOOTH):
	    // mirror position and the y-component of direction
	    double depth = position.get(1) - surfaceDepth;
	    position.set(1, surfaceDepth - depth);
	    direction.set (1, -direction.get(1));
	    break;
	}
	return (Math.PI);
    }

    /**
     * Method for retrieving the shape and appearance characteristics of the 
     * surface in a VRML97 format.
     *
     * @return String containing the geometry and appearance information
     */
    public String getVRMLSurface () {
        // shape of the surface 
        String thermocline = "";
	// The corners span a 10000 by 10000 square in x and z, centred on the origin, all at
	// surfaceDepth.
	int xLo = -5000; 
        int zLo = -5000; 
        int xHi = 5000;
	int zHi = 5000;
        // The header is written only in line-feed mode. "#" starts a VRML comment that runs to the
        // end of the line, so with space separators it would swallow the rest of the node.
        if (appendage.equals ("\n")) {
          thermocline += "# Surface.getVRMLSurface() geometry" + appendage ;
        }
        thermocline += "Transform {" + appendage;
        thermocline += "  rotation 1 0 0 3.14" + appendage;
        thermocline += "  children" + appendage ;
        thermocline += "Shape {" + appendage ;
  	thermocline += "  appearance Appearance {" + appendage ;
        thermocline += "    material Material {" + appendage ;
        thermocline += "      emissiveColor 0 0 .4" + appendage ;
        thermocline += "      diffuseColor 0 0 0" + appendage ;
        thermocline += "      transparency .9" + appendage ;
        thermocline += "    }" + appendage ;
        thermocline += "  }" + appendage ;
        thermocline += "  geometry IndexedFaceSet {"  + appendage ;
        thermocline += "    solid FALSE" + appendage ;
        thermocline += "    coord Coordinate {" + appendage ;
        thermocline += "      point [" + appendage;
        thermocline += "        " + xHi + " " + surfaceDepth + " " + zHi + "," + appendage;
        thermocline += "        " + xHi + " " + surfaceDepth + " " + zLo + "," + appendage;
        thermocline += "        " + xLo + " " + surfaceDepth + " " + zLo + "," + appendage;
        thermocline += "        " + xLo + " " + surfaceDepth + " " + zHi + "" + appendage;
        thermocline += "      ]" + appendage;
        thermocline += "    }" + appendage ;
        // The quad uses corners 0 to 3 in order, and -1 closes the face.
        thermocline += "    coordIndex [  0,1,2,3, -1 ]" + appendage ;
        thermocline += "  }" + appendage ;
        thermocline += "}" + appendage;
        thermocline += "}" + appendage;

        return (thermocline);
    }

    /**
     * appendage is static, so this choice affects every Surface. It selects newline or
     * single-space separators.
     */
    public static void setAppendLineFeed (boolean _appendLineFeed) {
        appendLineFeed = _appendLineFeed;
        if (appendLineFeed == true)
            appendage = "\n";
          else 
            appendage = " ";
    }

    public static boolean getAppendLineFeed() {
      return (appendLineFeed) ;
    }



    private        static final String    LINE_FEED=("\n");
    private        static final String    SPACE=(" ");
    private static boolean appendLineFeed = true;
    private static String appendage = LINE_FEED;

    private int environment=SMOOTH;
    private static final int SMOOTH = 1;
    private double surfaceDepth = 0.0;
}
