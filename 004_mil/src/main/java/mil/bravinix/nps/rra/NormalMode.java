package mil.bravinix.nps.rra;

/**
 * Normal modes of a channel of one sound speed, between a pressure-release surface and a
 * rigid flat bottom. Mode n has the vertical wavenumber (n - 1/2) pi / waterDepth and the
 * shape sqrt(2 / waterDepth) sin(vertical wavenumber x depth); modes are numbered from 1.
 */
public class NormalMode
{

    /**
     * Sets up the channel; call it before the other methods.
     *
     * @param frequency in Hz
     * @param soundSpeed in m/s
     * @param _waterDepth in metres
     * @param _sourceDepth in metres
     */
    public static void Initialize (double frequency, double soundSpeed, double _waterDepth, double _sourceDepth) {
	// k = 2 pi f / c. For 25 Hz at 1500 m/s, that is about 0.105 per metre.
	wavenumber = 2 * Math.PI * frequency / soundSpeed;
	waterDepth = _waterDepth;
	sourceDepth = _sourceDepth;
    }

    /**
     * @return the horizontal wavenumber of the mode in 1/m; NaN for a mode above the cut-off,
     * which does not propagate
     */
    public static double calculateKr (int mode) {
	double kz = verticalWavenumber (mode);
	// NaN once kz exceeds k. With 25 Hz, 1500 m/s and a depth of 100 m, kz is (n - 0.5) times
	// 0.0314, so only modes 1 to 3 propagate and mode 4 gives NaN.
	return (Math.sqrt (wavenumber * wavenumber - kz * kz));
    }

    /**
     * @return the amplitude of the mode at the depth, excited by the source: the product of
     * the mode's shape at the source depth and at this depth, over the square root of its
     * horizontal wavenumber
     */
    public static double calculateAmplitude (int mode, double depth) {
	// A NaN wavenumber makes the amplitude NaN as well.
	return (shape (mode, sourceDepth) * shape (mode, depth) / Math.sqrt (calculateKr (mode)));
    }

    private static double verticalWavenumber (int mode) {
	return ((mode - 0.5) * Math.PI / waterDepth);
    }

    private static double shape (int mode, double depth) {
	// The sine is zero at depth 0, the pressure-release surface, and its slope is zero at
	// waterDepth, the rigid bottom.
	return (Math.sqrt (2 / waterDepth) * Math.sin (verticalWavenumber (mode) * depth));
    }

    /**
     * The state is static, so one channel is shared by every caller. Before Initialize, waterDepth
     * is 0 and the results are not finite.
     */
    private static double wavenumber;
    private static double waterDepth;
    private static double sourceDepth;
}
