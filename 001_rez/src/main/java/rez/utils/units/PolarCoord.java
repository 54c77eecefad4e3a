package rez.utils.units;

import java.io.Serializable;

/**
 *  PolarCoord provides a polar coordinate (theta, phi, radius) object
 *  which also has the corresponding cartesian point as well (X, Y, Z).
 *  This class handles the details of making sure these stay in sync and manipulates
 *  both sets of coordinates the same way.
 */
public class PolarCoord implements Serializable {
    private double theta;
    private double phi;
    private double radius;
    private double pt[] = new double[3];
    private double ptx, pty, ptz;
    private boolean pointValid = false;

    /**
     *  Constructor which defaults the coordinate to the point (0, 0, 0) on the
     *  sphere centered at the origin.
     */
    public PolarCoord() {
        theta = 0;
        phi = 0;
        radius = 0;
    }

    /**
     *  This constructor allow the user to set the specific theta, phi, and
     *  radius for the coordinate.
     */
    public PolarCoord(double newRadius, double newTheta, double newPhi) {
        radius = newRadius;
        theta = newTheta;
        phi = newPhi;
    }

    /**
     *  Creates a new copy of the given coordinate.
     */
    public PolarCoord(PolarCoord newPolar) {
        radius = newPolar.radius;
        theta = newPolar.theta;
        phi = newPolar.phi;
    }

    /**
     *  This constructor takes a cartesian point to initialize the class,
     *  converting it to polar coordinates.
     */
    public PolarCoord(double newPt[]) {
        radius = Math.sqrt(newPt[0]*newPt[0] + newPt[1]*newPt[1] + newPt[2]*newPt[2]);
        theta = Math.atan2(newPt[1], newPt[0]);
        // atan2 returns values in (-PI, PI]; this maps theta into [0, 2*PI), so (0, -1, 0) gives
        // 3*PI/2.
        if (theta<0) {
            theta += Math.PI*2.0;
        }
        // A zero-length point gives phi 0, like theta, because atan2(0, 0) returns 0.
        phi = Math.atan2(newPt[2], Math.sqrt(newPt[0]*newPt[0] + newPt[1]*newPt[1]));
        pointValid = false;
    }

    public void setTheta(double newTheta) {
        theta = newTheta;
        pointValid = false;
    }
    public double getTheta() {
        return theta;
    }
    public void setPhi(double newPhi) {
        phi = newPhi;
        pointValid = false;
    }
    public double getPhi() {
        return phi;
    }
    public void setRadius(double newRadius) {
        radius = newRadius;
        pointValid = false;
    }
    public double getRadius() {
        return radius;
    }
    /**
     * Latitude is the same field as phi, and longitude is the same as theta.
     */
    public void setLatitude(double latitude) {
        phi = latitude;
        pointValid = false;
    }
    public double getLatitude() {
        return phi;
    }
    public void setLongitude(double longitude) {
        theta = longitude;
        pointValid = false;
    }
    public double getLongitude() {
        return theta;
    }
    /**
     * Adds each coordinate separately; this is not a vector sum of the cartesian points, and theta
     * is not wrapped back into [0, 2*PI).
     */
    public void add(PolarCoord newPt) {
        phi += newPt.phi;
        theta += newPt.theta;
        radius += newPt.radius;
        pointValid = false;
    }
    public void add(PolarCoord pt1, PolarCoord pt2) {
        phi = pt1.phi + pt2.phi;
        theta = pt1.theta + pt2.theta;
        radius = pt1.radius + pt2.radius;
        pointValid = false;
    }
    public void sub(PolarCoord newPt) {
        phi -= newPt.phi;
        theta -= newPt.theta;
        radius -= newPt.radius;
        pointValid = false;
    }
    public void sub(PolarCoord pt1, PolarCoord pt2) {
        phi = pt1.phi - pt2.phi;
        theta = pt1.theta - pt2.theta;
        radius = pt1.radius - pt2.radius;
        pointValid = false;
    }
    /**
     * Scales the angles as well as the radius, so a factor of 2 also doubles theta and phi.
     */
    public void scale(double factor) {
        phi *= factor;
        theta *= factor;
        radius *= factor;
        pointValid = false;
    }
    public double[] getPoint() {
        return checkForPoint();
    }
    /**
     * The caller supplies an array of at least three elements; a fresh conversion also refreshes
     * the cached values.
     */
    public void getCartesianPt(double returnpt[]) {
        if (pointValid) {
            returnpt[0] = ptx;
            returnpt[1] = pty;
            returnpt[2] = ptz;
        } else {
            calculatePoint(returnpt);
            ptx = returnpt[0];
            pty = returnpt[1];
            ptz = returnpt[2];
        }
    }

    /**
     *  Returns a String representing the polar coordinate in "radius theta phi" format.
     */
    public String toString() {
        return Float.toString((float)radius) + " " + Float.toString((float)theta) + " " + Float.toString((float)phi);
    }
    
    /**
     * The returned array is the shared field pt, not a copy, and it is overwritten on every call,
     * so callers must copy it before the next getPoint.
     */
    private double[] checkForPoint() {
        if (pointValid) {
            pt[0] = ptx;
            pt[1] = pty;
            pt[2] = ptz;
            return pt;
        }
        if (pt==null) {
            pt = new double[3];
        }
        calculatePoint(pt);
        ptx = pt[0];
        pty = pt[1];
        ptz = pt[2];
        return pt;
    }
    
    /**
     * Converts with phi measured from the xy-plane, not from +z: x = r·cos(phi)·cos(theta), z =
     * r·sin(phi). For r=2, theta=0, phi=PI/2 this gives about (0, 0, 2). It also sets pointValid,
     * so callers copy the result into ptx/pty/ptz right after.
     */
    private void calculatePoint(double calcPt[]) {
        double xyRadius = radius * Math.cos(phi);
        calcPt[0] = xyRadius*Math.cos(theta);
        calcPt[1] = xyRadius*Math.sin(theta);
        calcPt[2] = radius * Math.sin(phi);
        pointValid = true;
    }
}
