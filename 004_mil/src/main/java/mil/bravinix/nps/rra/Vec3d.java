package mil.bravinix.nps.rra;

/**
 * A vector in three dimensions: x is range, y is depth (positive downward) and z is cross-range.
 * The operations that take two vectors store their result in this vector.
 */
public class Vec3d
{

    public Vec3d () {
    }

    public Vec3d (double x, double y, double z) {
	value[0] = x;
	value[1] = y;
	value[2] = z;
    }

    public double get (int i) {
	return (value[i]);
    }

    public void set (int i, double v) {
	value[i] = v;
    }

    /** this = a + b */
    public void add (Vec3d a, Vec3d b) {
	// Each index is read before it is written, so a or b may be this vector.
	for (int i = 0; i < 3; i++) {
	    value[i] = a.value[i] + b.value[i];
	}
    }

    /** this = a - b */
    public void sub (Vec3d a, Vec3d b) {
	for (int i = 0; i < 3; i++) {
	    value[i] = a.value[i] - b.value[i];
	}
    }

    /** this = a x b; a or b may be this vector. */
    public void cross (Vec3d a, Vec3d b) {
	// All three components are computed into locals before any is stored, so a or b may be this
	// vector; storing value[0] first would corrupt the y and z terms.
	double x = a.value[1] * b.value[2] - a.value[2] * b.value[1];
	double y = a.value[2] * b.value[0] - a.value[0] * b.value[2];
	double z = a.value[0] * b.value[1] - a.value[1] * b.value[0];
	value[0] = x;
	value[1] = y;
	value[2] = z;
    }

    public double dot (Vec3d v) {
	return (value[0] * v.value[0] + value[1] * v.value[1] + value[2] * v.value[2]);
    }

    /**
     * Scales this vector to length 1; a zero vector stays zero.
     */
    public void normalize () {
	// For example, (3, 4, 0) has dot 25 and length 5, and becomes (0.6, 0.8, 0).
	double length = Math.sqrt (dot (this));
	if (length > 0.0) {
	    scale (1.0 / length);
	}
    }

    public void scale (double s) {
	for (int i = 0; i < 3; i++) {
	    value[i] *= s;
	}
    }

    public String toString () {
	return (value[0] + " " + value[1] + " " + value[2]);
    }

    private double value[] = new double[3];
}
