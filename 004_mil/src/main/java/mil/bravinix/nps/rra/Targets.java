/*
 * Places mine and submarine targets at random in the water column, and tests, call by call,
 * whether a face bounded by four rays has swept across any of them. A constructor fills parallel
 * per-target arrays (position, box size, area, last signed distance, detect count, estimated
 * position), with mines first and subs after. Each full isCollision call builds a plane from the
 * ray positions and compares each target's signed distance with the one stored last time.
 * resetTargets clears those stored distances so a new run starts fresh.
 */
package mil.bravinix.nps.rra;

public class Targets
{

    /**
     * Mines take indices 0 to numberofMines-1 and subs follow; getVRMLTargets and
     * printMineStatistics rely on that order. Each depth is a random fraction of whatever
     * bottom.depth gives at the chosen x,z.
     */
    public Targets (Surface surface, Bottom bottom, int _numberofMines, int _numberofSubs) {
	surfaceNormal = new Vec3d();
	position = new Vec3d();
	segment1 = new Vec3d();
	segment2 = new Vec3d();
	numberofMines = _numberofMines;
	numberofSubs = _numberofSubs;
	// The test uses >=, so at most 99 targets are accepted. When it fails nothing is placed, and
	// the counts are set to none.
	if (numberofMines + numberofSubs >= MAX_TARGETS) {
	    System.out.println ("Too many Targets: " + (numberofMines + numberofSubs));
	    numberofMines = numberofSubs = 0;
	} else {
	    int index = 0;
	    // Integer division puts the smaller half in the positive-z field. With 5 mines, indices 0
	    // and 1 get z in [200,5000) and indices 2 to 4 go to the negative-z field below.
	    for (; index < numberofMines/2; index++) {
		// mines are uniformly distributed in the minefield
		double xPos = Math.random() * 2500;
		double zPos = Math.random() * 4800 + 200;
		double yPos = Math.random() * bottom.depth (xPos, zPos);
		target[index] = new Vec3d (xPos, yPos, zPos);
		targetSize[index][0] = 1.0;
		targetSize[index][1] = 1.0;
		targetSize[index][2] = 1.0;
		targetArea[index] = 3.1415;
		targetDistance[index] = 0.0;
		estimatedPosition[index] = new Vec3d();
	    }
	    for (; index < numberofMines; index++) {
		// mines are uniformly distributed in the minefield
		double xPos = Math.random() * 2500;
		// Mirror of the first field: z falls in (-5000,-200], and x is still in [0,2500).
		double zPos = Math.random() * -4800 - 200;
		double yPos = Math.random() * bottom.depth (xPos, zPos);
		target[index] = new Vec3d (xPos, yPos, zPos);
		targetSize[index][0] = 1.0;
		targetSize[index][1] = 1.0;
		targetSize[index][2] = 1.0;
		targetArea[index] = 3.1415;
		targetDistance[index] = 0.0;
		estimatedPosition[index] = new Vec3d();
	    }
	    for (; index < numberofSubs + numberofMines; index++) {
		// subfield spread over x in [-1000,0] and z in [-400,400]
		double xPos = Math.random() * -1000;
		double zPos = Math.random() * 800 - 400;
		double yPos = Math.random() * bottom.depth (xPos, zPos);
		target[index] = new Vec3d (xPos, yPos, zPos);
		// Subs get a 100 by 10 by 10 box and a hundred times the mine area, so each one adds far
		// more to getCollisionArea.
		targetSize[index][0] = 100.0;
		targetSize[index][1] = 10.0;
		targetSize[index][2] = 10.0;
		targetArea[index] = 100 * 3.1415;
		targetDistance[index] = 0.0;
		estimatedPosition[index] = new Vec3d();
	    }
	}
    }

    /**
     * Spreads every mine uniformly over [xLo,xHi) by [zLo,zHi) and places no subs. Swapped bounds
     * still work, because the span only changes sign.
     */
    public Targets (Surface surface, Bottom bottom, double xHi, double xLo, double zHi, double zLo, int _numberofMines) {
	surfaceNormal = new Vec3d();
	position = new Vec3d();
	segment1 = new Vec3d();
	segment2 = new Vec3d();
	numberofMines = _numberofMines;
	numberofSubs = 0;
	if (numberofMines + numberofSubs >= MAX_TARGETS) {
	    System.out.println ("Too many Targets: " + (numberofMines + numberofSubs));
	    numberofMines = 0;
	} else {
	    for (int index = 0; index < numberofMines; index++) {
		// mines are uniformly distributed in the minefield
		double xPos = Math.random() * (xHi - xLo) + xLo;
		double zPos = Math.random() * (zHi - zLo) + zLo;
		double yPos = Math.random() * bottom.depth (xPos, zPos);
		target[index] = new Vec3d (xPos, yPos, zPos);
		targetSize[index][0] = 1.0;
		targetSize[index][1] = 1.0;
		targetSize[index][2] = 1.0;
		targetArea[index] = 3.1415;
		targetDistance[index] = 0.0;
		numberOfDetects[index] = 0;
		estimatedPosition[index] = new Vec3d();
	    }
	}
    }


    /**
     * With every stored distance at 0, the product test in isCollision cannot be negative, so the
     * next full call only records distances. Clearing skipCount makes that call a full one.
     */
    public void resetTargets() {
	skipCount = 0;
	counter = 0;
	while ((counter < (numberofSubs + numberofMines))) {
	    targetDistance[counter] = 0.0;
	    counter++;
	}
    }    



    /**
     * The y and z values are truncated to int and negated. A mine at (120.7, 35.2, -800.4) is
     * written as translation 120 -35 800.
     */
    public String getVRMLTargets() {
        // shape of the minefield
        String minefield = "EXTERNPROTO ContactMine [\n  exposedField SFVec3f translation ]" + 
	                   "\"ContactMine.wrl\"\n" + 
	                   "EXTERNPROTO DieselSub [\n  exposedField SFVec3f translation ]" + 
	                   "\"DieselSub.wrl\"\n" + 
	                   "Transform {\n" +
	                   "  children [\n";
	int index;
	for (index = 0; index < numberofMines; index++) {
	    minefield += "    ContactMine {translation " 
		         + (int) target[index].get(0) + " " 
		         + (- (int) target[index].get(1)) + " " 
		         + (- (int) target[index].get(2)) + " " 
		         +   "}\n";  
	}
	for (; index < (numberofMines + numberofSubs); index++) {
	    minefield += "    DieselSub {translation " 
		         + (int) target[index].get(0) + " " 
		         + (- (int) target[index].get(1)) + " " 
		         + (- (int) target[index].get(2)) + " " 
		         +   "}\n";  
	}

        minefield += "  ]\n}\n";
	return minefield;
    }    


    public boolean isCollision (Ray ray1, Ray ray2, Ray ray3, Ray ray4) {
        collisionCount = 0;
	collision = false;
	// While skipCount is positive, the call returns false without testing, and collisionArea keeps
	// its value from the last full test.
	if (skipCount > 0) {
            skipCount--;
  	} else {
	    minDistance = 100000.0;
            // vector across the face
            segment1.sub (ray2.getPosition(), ray1.getPosition());
    	    segment2.sub (ray4.getPosition(), ray1.getPosition());

	    surfaceNormal.cross (segment1, segment2);
            // normalize surface normal
	    surfaceNormal.normalize();
	    collisionArea = 0.0;
	    counter = 0;
	    while ((counter < (numberofSubs + numberofMines))) {
		// check each submarine and mine against surfacePlane
		position.sub (target[counter], ray1.getPosition());
		distance = position.dot (surfaceNormal);
		// The stored value is this target's signed distance from the previous full test. A
		// negative product means the target has changed side, so the face has crossed it since
		// then.
		if ((targetDistance[counter] * distance) < 0.0) {
		    // possibleCollision and inBox read target[counter], so counter must still point at
		    // this target here.
		    if (possibleCollision (ray1, ray2, ray3, ray4)) {
			collision = true;
                        numberOfDetects[counter]++;
                        System.out.println ("ray1: " + ray1 + " ray3: " + ray3 + " estPos: " + estimatedPosition[counter] +" counter: " + counter);
	                // The estimate is the midpoint of ray 1 and ray 3, and each new detection
	                // overwrites the one before.
	                estimatedPosition[counter].add (ray1.getPosition(), ray3.getPosition());
	                estimatedPosition[counter].scale (0.5);
			collisionArea += targetArea[counter];
		    }
		}
		targetDistance[counter] = distance;
		if (Math.abs (distance) < minDistance) {
		    minDistance = Math.abs (distance);
		}
		counter++;
	    }
	    // About one call is skipped per 12 units of the nearest target's distance from the plane.
	    // A closest distance of 60 skips the next 5 calls. With no targets, minDistance stays
	    // 100000 and 8333 calls are skipped.
	    skipCount = (int) (minDistance / 12);
	} // if skipCount
	return (collision);
    }

    public double getCollisionArea() {
	return (collisionArea);
    }

    public void printMineStatistics() {
	for (int i = 0; i < numberofMines; i++) {
	    System.out.println ("Mine " + i + " Position " + target[i].get(0) + " " + target[i].get(1) + " " + target[i].get(2) + " Estimate " + estimatedPosition[i].get(0) + " " + estimatedPosition[i].get(1) + " " + estimatedPosition[i].get(2) + " Detects " + numberOfDetects[i]);
	}
    }

    /**
     * Only mines are written, each as a box scaled tenfold.
     */
    public String getVRML() {
        StringBuffer geometry = new StringBuffer();
        geometry.append ("#Targets geometry\n");

        for (int counter = 0; counter < numberofMines; counter++) {
        geometry.append ("Transform { scale 10 10 10 translation ");
	geometry.append (target[counter].get(0));
        geometry.append (" -");
	geometry.append (target[counter].get(1));
        geometry.append (" ");
	geometry.append (target[counter].get(2));
	geometry.append ("\n children [ Shape { geometry Box { size ");
	geometry.append (targetSize[counter][0]);
	geometry.append (" ");
	geometry.append (targetSize[counter][1]);
	geometry.append (" ");
	geometry.append (targetSize[counter][2]);
	geometry.append ("} } ] }\n");
	}
	return (geometry.toString());
    }

    /**
     * Ray 1 is paired with ray 3 and ray 2 with ray 4. For all four pairings, the target must lie
     * strictly between one ray's trailing position and the other ray's current position on all
     * three axes.
     */
    private boolean possibleCollision (Ray ray1, Ray ray2, Ray ray3, Ray ray4) {
	if (inBox (ray1.getTrailingPosition(), ray3.getPosition()) &&
	    inBox (ray2.getTrailingPosition(), ray4.getPosition()) &&
	    inBox (ray3.getTrailingPosition(), ray1.getPosition()) &&
	    inBox (ray4.getTrailingPosition(), ray2.getPosition())) {
	    collisionCount++;
	    return (true);
        } else {
	    return (false);
        }
    }

    // make this a position inBox operator on a Vec3d
    private boolean inBox (Vec3d intervalLow, Vec3d intervalHigh) {
      if (inInterval (intervalLow.get(0), intervalHigh.get(0), target[counter].get(0)) &&
	  inInterval (intervalLow.get(1), intervalHigh.get(1), target[counter].get(1)) &&
	  inInterval (intervalLow.get (2), intervalHigh.get(2), target[counter].get(2))) {
	    return (true);
	} else
	    return (false);
    }
    
    // simple interval inclusion operator (a,b) or (b,a)
    private boolean inInterval (double a, double b, double c) {
	// The interval is open and its ends may come in either order. a=5, b=2, c=3 passes, but c
	// equal to either end fails.
	if ((a < c && c < b) || (b < c && c < a)) {
	    return (true);
	} else
	    return (false);
    }
    
    /**
     * All per-target arrays share this size and use the same target index.
     */
    private static final int MAX_TARGETS = 100;
    private Vec3d target[] = new Vec3d[MAX_TARGETS];
    private double targetSize[][] = new double [MAX_TARGETS][3];
    private int numberOfDetects[] = new int[MAX_TARGETS];
    private Vec3d estimatedPosition[] = new Vec3d[MAX_TARGETS];
    private double collisionArea = 0.0;
    private double targetArea[] = new double[MAX_TARGETS];
    private int numberofMines; 
    private int numberofSubs;
    private boolean collision = true;
    /**
     * This loop index is shared by isCollision, resetTargets and inBox, and it names the target
     * that possibleCollision is testing.
     */
    private int counter;
    private int collisionCount = 0;
    private Vec3d surfaceNormal = null;
    private Vec3d position = null;
    private Vec3d segment1 = null;
    private Vec3d segment2 = null;
    private double distance = 0.0;
    private double targetDistance[] = new double[MAX_TARGETS];
    private int skipCount = 0;
    private double minDistance;
}
