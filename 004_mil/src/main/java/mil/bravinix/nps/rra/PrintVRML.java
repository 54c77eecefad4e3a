package mil.bravinix.nps.rra;

public class PrintVRML {

	public static final int RAINBOW = 1;
	public static final int RED = 2;
	public static final int GREEN = 3;
	public static final int BLUE = 4;
	public static final int TRICOLOR = 5;

	public static final int CONSTANT = 6;
	public static final int LINEAR = 7;

	public static final String HORIZONTAL = "0 0 1 0";
	public static final String VERTICAL = "0 0 1 1.57";
	public static final String RIGHT = "\"END\"";
	public static final String CENTER = "\"MIDDLE\"";
	public static final String LEFT = "\"BEGIN\"";

	/**
	 * Kept per instance, so the EXTERNPROTO is written once in the scene that each instance builds.
	 */
	public boolean protoLegendViewpointFirstInvocation = true;

	/**
	 * Counts protos made by protoColorBar; -1 means none yet, and getColorBarViewpoint checks for
	 * it.
	 */
	public int protoColorBarCount = -1;

	private final String LINE_FEED = "\n";
	private final String SPACE = " ";
	private boolean appendLineFeed = true;
	private String appendage = LINE_FEED;

	private int colorScheme = 1;
	private double colorMaximum = 1.;
	private double colorMinimum = 0.;
	private double colorDelta = 1.;
	private double colorSubDelta = 0.333333333;
	private double colorDetection = 0.;
	private double colorCounterDetection = 0.;
	private double colorValue = 0.5;

	private int intensityScheme = LINEAR;
	private double intensityMaximum = 1.;
	private double intensityMinimum = 0.;
	private double intensityDelta = 1.;
	private double intensityValue = 0.5;

	/** Gets the standard Vrml scene header with a light and navigation info.
	 *
	 * @return  The scene header.
	 */
	public String getSceneHeader() {

		String string = "";

		string += "#VRML V2.0 utf8" + appendage;
		string += appendage;
		string += "DirectionalLight {" + appendage;
		string += "  direction 0 -1 0" + appendage;
		string += "}" + appendage;
		string += appendage;
		string += "NavigationInfo { " + appendage;
		string += "  type  [\"EXAMINE\" \"FLY\" \"ANY\"]" + appendage;
		string += "  speed 250" + appendage;
		string += "  headlight FALSE" + appendage;
		string += "  visibilityLimit 50000" + appendage;
		string += "}" + appendage;
		string += appendage;

		return string;
	}


	/** Gets a scene background of dark gray.
	 *
	 * @return  A Background node.
	 */
	public String getBackground() {

		String string = "";

		string += "Background { " + appendage;
		string += "  groundColor [.1 .1 .1]" + appendage;
		string += "  skyColor    [.1 .1 .1]" + appendage;
		string += "}" + appendage;
		string += appendage;

		return string;
	}


	/** Gets a scene background with the specified color.
	 *
	 * @param r the red component value.
	 * @param g the geen component value.
	 * @param b the blue component value.
	 * @return  A Background node.
	 */
	public String getBackground(double r, double g, double b) {

		String string = "";

		string += "Background { " + appendage;
		string += "  groundColor [" + r + " " + g + " " + b + " ]" + appendage;
		string += "  skyColor    [" + r + " " + g + " " + b + " ]" + appendage;
		string += "}" + appendage;

		return string;

	}


	/** Gets a node that puts a proto legend in front of the scene.
	 *  This method uses an external proto.
	 *
	 * @param title The first line of legend text.
	 * @param info1 The second line of legend text.
	 * @param info2 The third line of legend text.
	 * @param info3 The fourth line of legend text.
	 * @param info4 The fifth line of legend text.
	 * @param info5 The sixth line of legend text.
	 * @param x     X value of the legend position.
	 * @param y     Y value of the legend position.
	 * @param z     Z value of the legend position.
	 * @return  A protoLegendViewpoint node, preceded by its EXTERNPROTO declaration on first use.
	 */
	public String getLegendViewpoint(String title, String info1, String info2, String info3, String info4, String info5,
			double x, double y, double z) {

		String string = "";

		string += appendage;

		// if not already referenced put out the proto Expression

		if (protoLegendViewpointFirstInvocation) {

			string += "EXTERNPROTO protoLegendViewpoint[" + appendage;
			string += "eventIn      SFBool     set_bind" + appendage;
			string += "exposedField SFFloat    fieldOfView   " + appendage;
			string += "exposedField SFBool     jump       " + appendage;
			string += "exposedField SFRotation orientation " + appendage;
			string += "exposedField SFVec3f    position     "	+ appendage;
			string += "field        SFString   description"	+ appendage;
			string += "eventOut     SFTime     bindTime" + appendage;
			string += "eventOut     SFBool     isBound" + appendage;
			string += "field        MFString   Title   " + appendage;
			string += "field        MFString   info  " + appendage;
			string += "]  \"protoLegendViewpoint.wrl\"" + appendage;

			// Cleared after the first declaration, so later legends only instance the proto.
			protoLegendViewpointFirstInvocation = false;
		}

		// now put out the call to Proto with params

		string += "protoLegendViewpoint{" + appendage;
		// Text goes in unescaped, so a quote in a title or info line ends the VRML string early.
		string += "Title [\"" + title + "\"]" + appendage;
		string += "position "	+ x + SPACE + y + SPACE +  z +  "" + appendage;
		string += "info  [\"" + info1 + "\" \""	+ info2 + "\" \"" + info3 + "\"" + appendage;
		string += " \"" + info4 + "\" \"" + info5 + "\"]" + appendage;
		string += "}" + appendage;

		return string;
	}


	/** Generates a Transform node that contains a colorBar drawn
	 * vertically.  This makes use of prototyping.  Each call to this
	 * method creates a new proto, even if all parameters are
	 * identical.
	 *
	 * @param colorBarLabel    - A title string.
	 * @param intensityLabel   - A title string.
	 * @param detectionLabel   - A title string.
	 * @param ctrDetectionLabel - A title string.
	 * @return  A Transform node containing a colorBar drawn vertically.
	 */
	public String protoColorBar(String colorBarLabel, String intensityLabel, String detectionLabel, String ctrDetectionLabel) {
		// Incremented before use, so the first proto is protoColorBar0 and each call declares a
		// new, uniquely named proto.
		protoColorBarCount++;

		String string = appendage;

		string += "PROTO protoColorBar" + protoColorBarCount + " [" + appendage;
		string += "]  {" + appendage;
		string += "Transform {" + appendage;
		string += "translation 2 1 4.5" + appendage;
		string += "children [" + appendage;

		string += this.colorBar(colorBarLabel, intensityLabel, detectionLabel, ctrDetectionLabel); 
		string += "]" + appendage;
		string += "}" + appendage;
		string += "}" + appendage;

		return string;
	}


	/** Generates a Viewpoint node to the this proto colorBar.
	 *
	 * @param description   - A title string.
	 * @param posX    - X value of the viewpoint position.
	 * @param posY    - Y value of the viewpoint position.
	 * @param posZ    - Z value of the viewpoint position.
	 * @param rotX    - X value of the viewpoint rotation.
	 * @param rotY    - Y value of the viewpoint rotation.
	 * @param rotZ    - Z value of the viewpoint rotation.
	 * @param angle   - Value of the viewpoint rotation in radians.
	 * @return  A Transform node that just contains a protoColorBar.
	 */
	public String getColorBarViewpoint(String description, double posX, double posY, double posZ, double rotX, double rotY, double rotZ,
			double angle) {

		// No proto is declared yet, so returning a node that instances one would give an undefined
		// name.
		if (protoColorBarCount == -1) {
			// The error note is a VRML comment, which runs to the end of the line; with spaces in
			// place of line feeds it would comment out what follows, so only the appendage is
			// returned then.
			if (appendage.equals("\n"))
				return ("# Error, called PrintVRML.getColorBarViewpoint () without first performing an initializing PrintVRML.protoColorBar () call." + appendage);
			return (appendage);
		}

		String string = "";

		if (appendage.equals("\n"))
			string += "# PrintVRML.getColorBarViewpoint()" + appendage;

		string += "Transform {" + appendage;

		// Translation is left out only for 0 0 0, the VRML default.
		if (posX != 0. || posY != 0. || posZ != 0.)
			string += "translation " + posX + " " + posY + " " + posZ +"" + appendage;

		if (rotX != 0. || rotY != 0. || rotZ != 1. || angle != 0.)
			string += "rotation " + rotX + " " + rotY + " " + rotZ + " " +  angle + appendage;

		string += "children [" + appendage;
		string += "Viewpoint{" + appendage;
		string += "description \"" + description + "\"" + appendage;
		string += "}" + appendage;
		// No appendage follows here, so the closing bracket comes straight after the braces.
		string += "protoColorBar"+ protoColorBarCount + " {}";
		string += "]" + appendage;
		string += "}" + appendage;

		return string;

	}


	/**  If set to false all Vrml lines will NOT append a line feed.
	 * Default behavior is true.  This flag is only a guideline, various
	 * methods may or may not behave according this flag.
	 *
	 * @param b If true appends a line feed to every Vrml line.
	 * @see Ray#setAppendLineFeed(boolean)
	 */
	public void setAppendLineFeed(boolean b) {
		// Ray's flag is set from here too, so both classes' output stays in the same line mode.
		appendLineFeed = b;
		Ray.setAppendLineFeed(appendLineFeed);
		if (appendLineFeed) {
			appendage = LINE_FEED;
		}
		else {
			// With line feeds off, tokens are separated by a space so the VRML stays parseable on
			// one line.
			appendage = SPACE;
		}
	}


	/**  Returns true if all Vrml lines will appear on separate lines.
	 * Default value is true.  This flag is only a guideline, various
	 * methods may or may not behave according this flag.
	 *
	 * @return True if appending a line feed.
	 * @see #setAppendLineFeed(boolean)
	 */
	public boolean getAppendLineFeed() {
		return appendLineFeed;
	}


	/** Sets the color scheme used for drawing with color.
	 * Possible values are RAINBOW, RED, GREEN, BLUE and TRICOLOR.
	 * The default value is RAINBOW and the utilized range is 0.0 to 1.0.
	 *
	 * @param colorScheme RAINBOW, RED, GREEN, BLUE or TRICOLOR.
	 */
	public void setColorScheme(int colorScheme) {
		if ((colorScheme == RAINBOW) ||
				(colorScheme == RED) ||
				(colorScheme == GREEN) ||
				(colorScheme == BLUE) ||
				(colorScheme == TRICOLOR))
		{
			this.colorScheme = colorScheme;
		}
		else {
			System.out.println("#PrintVRML:  setColorScheme: not a valid scheme, used mil.bravinix.nps.rra.PrintVRML.RAINBOW");
			this.colorScheme = RAINBOW;
		}
		// Every scheme change resets the range, so a call to the one-argument overload drops a
		// range set earlier.
		colorMaximum = 1.;
		colorMinimum = 0.;
		colorDelta = colorMaximum - colorMinimum;
		colorSubDelta = colorDelta / 3.; 	     
	}


	/** Sets the color scheme used for drawing with color.
	 * Possible values are RAINBOW, RED, GREEN, BLUE and TRICOLOR.
	 * If the first argument is not set to a legal value RAINBOW is used.
	 *
	 * @param colorScheme RAINBOW, RED, GREEN, BLUE or TRICOLOR.
	 * @param colorMaximum The maximum value of the utilized range.
	 * @param colorMinimum The minimum value of the utilized range.
	 */
	public void setColorScheme(int colorScheme, double colorMaximum, double colorMinimum) {
		// The one-argument call resets the range to 0..1 first; the assignments that follow must
		// come after it, or they would be overwritten.
		setColorScheme(colorScheme);
		this.colorMaximum = colorMaximum;
		this.colorMinimum = colorMinimum;
		colorDelta = colorMaximum - colorMinimum;
		colorSubDelta = colorDelta / 3.;
	}


	/** Sets the color scheme used for drawing with color.
	 * If the first argument is not set to a legal value RAINBOW is used.
	 *
	 * @param colorScheme RAINBOW, RED, GREEN, BLUE or TRICOLOR.
	 * @param colorMaximum The maximum value of the utilized range.
	 * @param colorDetection The color threshold value in TRICOLOR mode.
	 * @param colorCounterDetection The color threshold value in TRICOLOR mode.
	 * @param colorMinimum The minimum value of the utilized range.
	 */
	public void setColorScheme(int colorScheme, double colorMaximum, double colorDetection, double colorCounterDetection, double colorMinimum) {
		setColorScheme(colorScheme);
		this.colorMaximum = colorMaximum;
		this.colorDetection = colorDetection;
		this.colorCounterDetection = colorCounterDetection;
		this.colorMinimum = colorMinimum;
		// Unlike the other overloads, colorSubDelta is left at the value setColorScheme(int)
		// computed for range 0..1.
		colorDelta = colorMaximum - colorMinimum;
	}


	/** Sets the color value used for drawing with color.
	 * Compressed to the range 0.0 to 1.0 asuming maximum and minimum reflect the utilized range.
	 *
	 * @param colorValue The value to be colored.
	 */
	public void setColorValue(double colorValue) {
		if (colorScheme == RAINBOW || colorScheme == TRICOLOR) {
			// Only RAINBOW and TRICOLOR scale the value; single-hue schemes always use 1.0, so the
			// hue comes at full strength and only intensity shades it.
			this.colorValue = (colorValue - colorMinimum) / colorDelta;
			if (this.colorValue < 0.0) this.colorValue= 0.0;
			else if (this.colorValue > 1.0) this.colorValue = 1.0;
		}
		else
			this.colorValue = 1.0;
	}


	/** Sets the shading scheme used for drawing with color.  Possible values are LINREAR and CONSTANT.
	 * LINEAR scales the intensity over the utilized range, CONSTANT always uses full intensity.
	 *
	 * @param intensityScheme The intensity scheme to be used, LINEAR or CONSTANT.
	 */
	public void setIntensityScheme(int intensityScheme) {
		if (intensityScheme == LINEAR)
			this.intensityScheme = intensityScheme;
		else if (intensityScheme == CONSTANT)
			this.intensityScheme = intensityScheme;
		else {
			System.out.println("#PrintVRML:  setIntensityValue: not a valid scheme, used mil.bravinix.nps.rra.PrintVRML.LINEAR");
			this.intensityScheme = LINEAR;
		}
		// Changing the scheme always resets the range to 0..1.
		intensityMaximum = 1.;
		intensityMinimum = 0.;
		intensityDelta = intensityMaximum - intensityMinimum;
	}


	/** Sets the shading scheme used for drawing with color.  Possible values are LINREAR and CONSTANT.
	 * LINEAR scales the intensity over the utilized range, CONSTANT always uses full intensity.
	 *
	 * @param intensityScheme The intensity scheme to be used, LINEAR or CONSTANT.
	 * @param intensityMaximum The maximum value of the utilized range.
	 * @param intensityMinimum The minimum value of the utilized range.
	 */
	public void setIntensityScheme(int intensityScheme, double intensityMaximum, double intensityMinimum) {
		// Called first because it resets the range to 0..1, which the following lines then
		// replace.
		setIntensityScheme(intensityScheme);
		this.intensityMaximum = intensityMaximum;
		this.intensityMinimum = intensityMinimum;
		intensityDelta = intensityMaximum - intensityMinimum;
	}


	/** Sets the shading value used for drawing with color.  The instance attribute is calculated based
	 * on intensityScheme, intensityMinimum and intensityDelta.
	 *
	 * @param intensityValue The value to be shaded.
	 */
	public void setIntensityValue(double intensityValue) {
		if (intensityScheme == LINEAR) {
			// Unlike setColorValue, this does not depend on the color scheme; the result is
			// clamped to 0..1 below in every branch.
			this.intensityValue = (intensityValue - intensityMinimum) / intensityDelta; // compress to  0.0 - 1.0
		}
		else if (intensityScheme == CONSTANT) {
			this.intensityValue = 1.0;
		}
		else { // fall back to LINEAR
			System.out.println("#PrintVRML:  setIntensityValue: not a valid scheme, reset to LINEAR");
			intensityScheme = LINEAR;
			this.intensityValue = (intensityValue - intensityMinimum) / intensityDelta;
		}
		if (this.intensityValue < 0.0) this.intensityValue = 0.0;
		else if (this.intensityValue > 1.0) this.intensityValue = 1.0;
	}


	/** Gets a emissiveColor string.
	 * The results are based on the instance variables that are set.
	 *
	 * @return  "r g b\n" where 0.0&lt;=r&lt;=1.0, 0.0&lt;=g&lt;=1.0 and 0.0&lt;=b&lt;=1.0.
	 */
	public String getColor() {

		double r = 0.0;
		double g = 0.0;
		double b = 0.0;

		if (colorScheme == RAINBOW) { // Divide Color range in to three segments

			// Rainbow splits 0..1 into thirds: 0 is pure red, 0.33333 pure blue, 0.66667 pure
			// green, 1 pure red again. Example: 0.5 gives g = 0.5, b = 0.5.
			if (colorValue > 0.66667) { // G to R
				r = (colorValue - 0.66667) / 0.33333;
				g = 1.0 - r;
			}
			else if (colorValue > 0.33333) { // B to G
				g = (colorValue - 0.33333) / 0.33333;
				b = 1.0 - g;
			}
			else { // R to B
				b = colorValue / 0.33333;
				r = 1.0 - b;
			}
		}
		else if (colorScheme == RED)
			r = 1.0;
		else if (colorScheme == GREEN)
			g = 1.0;
		else if (colorScheme == BLUE)
			b = 1.0;
		else if (colorScheme == TRICOLOR) {
			// Thresholds are mapped into the same 0..1 space as colorValue, so above detection is
			// red, above counter detection green, otherwise blue. Detection should be above
			// counter detection, or green never shows.
			if (colorValue > (colorDetection - colorMinimum) / colorDelta)
				r = 1.0;
			else if (colorValue > (colorCounterDetection - colorMinimum) / colorDelta)
				g = 1.0;
			else
				b = 1.0;
		}

		// Apply shading

		r = r * intensityValue;
		g = g * intensityValue;
		b = b * intensityValue;

		// Output ends with appendage, so the colors in colorBar's array are separated by line
		// feeds or spaces.
		return (r + SPACE + g + SPACE + b + appendage);
	}


	/** Gets a Vrml string containing a color bar with its labels.
	 *
	 * @param colorBarLabel Comply words or terse, this label appears vertically beside the color bar.
	 * @param intensityLabel Label for the 3D dimension, appears above the color bar.
	 * @param detectionLabel    Label at the detection level in TRICOLOR mode.
	 * @param ctrDetectionLabel Label at the counter detection level in TRICOLOR mode.
	 * @return The label nodes followed by a Shape node drawing the color bar.
	 */
	public String colorBar(String colorBarLabel, String intensityLabel, String detectionLabel, String ctrDetectionLabel) {

		double x;
		double z;

		String string = "";

		// Color scale labels

		switch (colorScheme) {
		case RAINBOW:
		{
			string = string + getTransformedTextNode(VERTICAL, -0.75, 0, 0, colorBarLabel, 0.25, 0.25, CENTER);
			string = string + getTransformedTextNode(HORIZONTAL, 0.6, 0.4, 0, "" + colorMaximum, 0.15,	0.15, LEFT);
			string = string + getTransformedTextNode(HORIZONTAL, 0.6, -0.4, 0, "" + colorMinimum, 0.15, 0.15, LEFT);
		}
		break;
		case RED:
		{
			string = string + getTransformedTextNode(VERTICAL, -0.75, 0, 0, colorBarLabel, 0.25, 0.25, CENTER);
		}
		break;
		case GREEN:
		{
			string = string + getTransformedTextNode(VERTICAL, -0.75, 0, 0, colorBarLabel, 0.25, 0.25, CENTER);
		}
		break;
		case BLUE:
		{
			string = string + getTransformedTextNode(VERTICAL, -0.75, 0, 0, colorBarLabel, 0.25, 0.25, CENTER);
		}
		break;
		case TRICOLOR:
		{
			// Label heights place 0.5 at colorMaximum and -0.5 at colorMinimum; with range 0..10
			// and detection 7, y = 0.5 + (7-10)/10 = 0.2.
			string = string + getTransformedTextNode(HORIZONTAL, -0.6, 0.5 + (colorDetection -  colorMaximum) / colorDelta, 0, detectionLabel, 0.15, 0.15, RIGHT);
			string = string + getTransformedTextNode(HORIZONTAL, -0.6, 0.5 + (colorCounterDetection - colorMaximum) / colorDelta, 0, ctrDetectionLabel, 0.15, 0.15, RIGHT);
			string = string + getTransformedTextNode(HORIZONTAL, 0.6, 0.5, 0, "" + colorMaximum,	0.15, 0.15, LEFT);
			string = string + getTransformedTextNode(HORIZONTAL, 0.6, 0.5 + (colorDetection - colorMaximum) / colorDelta, 0, "" + colorDetection, 0.15, 0.15, LEFT);
			string = string + getTransformedTextNode(HORIZONTAL, 0.6, 0.5 + (colorCounterDetection - colorMaximum) / colorDelta, 0, "" + colorCounterDetection, 0.15, 0.15, LEFT);
			string = string + getTransformedTextNode(HORIZONTAL, 0.6, -0.5, 0,"" + colorMinimum, 0.15, 0.15, LEFT);
		}
		break;
		}

		switch (intensityScheme) {
		case CONSTANT:
		{
			string += getTransformedTextNode(HORIZONTAL, 0, 0.75, 0, intensityLabel, 0.25, 0.25, CENTER);
		}
		break;
		case LINEAR:
		{
			string += getTransformedTextNode(HORIZONTAL, 0, 0.75, 0, intensityLabel, 0.25, 0.25, CENTER);
			string += getTransformedTextNode(VERTICAL, -0.4, -0.6, 0, "" + intensityMaximum, 0.15, 0.15, RIGHT);
			string += getTransformedTextNode(VERTICAL, 0.4, -0.6, 0, "" + intensityMinimum, 0.15, 0.15, RIGHT);
		}
		break;
		}

		// Draw The ColorBar as an IndexedFaceSet

		string += "Shape {" + appendage;
		string += "geometry IndexedFaceSet {"  + appendage;

		// Vertices - laid out in a grid
		string += "coord Coordinate {" + appendage;
		string += "point [" + appendage;
		// Grid is 20 by 20 vertices, index x*20+z, spanning x from -0.5 to 0.5 and y from 0.5
		// down to -0.5, the span of the labels.
		for (x=0;x<20;x++) {
			for (z=0;z<20;z++) {
				string += ((-0.5 + (x/19)) + " ");
				string += ((0.5 - (z/19))+ " 0.0" + appendage);
			}
		}
		string += "]" + appendage;  // end array of vertices
		string += "}" + appendage;  // end coordinate node


		// Vertex Order
		string += "coordIndex [" + appendage;
		// Loops stop at 19 so x+1 and z+1 stay inside the 20-wide grid; 19*19 = 361 quads, each
		// closed by -1.
		for (x=0;x<19;x++) {
			for (z=0;z<19;z++) {
				// Index is z*20+x while points were written as x*20+z, so faces are built over the
				// transposed grid; both axes share 20 steps, so every index stays in 0..399.
				string += ((int)(z*20+x) + " "); // first column first row to -Z
				string += ((int)((z+1)*20+x) + " ");  // just to +X
				string += ((int)((z+1)*20+x+1) + " ");    // and up -Z again
				string += ((int)(z*20+x+1) + " ");        // then back down to -X
				string += ("-1" + appendage);
			}
		}
		string += "]" + appendage;  // end coordinate order (indexes/special values)

		// Colors, one per vertex in the same order as the points

		string += "color Color {" + appendage;
		string += "color [" + appendage;
		double callersIntensity = intensityValue, callersColor = colorValue;
		for (x=0;x<20;x++) {  // for each Vertex like in the generation of the Vertex array
			for (z=0;z<20;z++) {
				// Each vertex resets the intensity and color values; the caller's are put back
				// after this loop. Intensity falls along x from the maximum at x=0 to the minimum
				// at x=19.
				setIntensityValue(this.intensityMaximum - (x/19)*intensityDelta);
				// Color falls along z; setColorValue divides by colorDelta, so equal maximum and
				// minimum give NaN or infinity before clamping.
				setColorValue(this.colorMaximum - (z/19)*colorDelta);
				string += getColor();
			}
		}
		intensityValue = callersIntensity;
		colorValue = callersColor;

		string += "]" + appendage;  // end array of color
		string += "}" + appendage;  // end color node


		// Color Order
		string += "colorIndex [" + appendage;
		// Same index order as coordIndex, so every face vertex takes the color written for that
		// vertex.
		for (x=0;x<19;x++) {
			for (z=0;z<19;z++) {
				string += ((int)(z*20+x) + " "); // first column first row to -Z
				string += ((int)((z+1)*20+x) + " ");  // just to +X
				string += ((int)((z+1)*20+x+1) + " ");    // and up -Z again
				string += ((int)(z*20+x+1) + " ");        // then back down to -X
				string += ("-1" + appendage);
			}
		}
		string += "]" + appendage; // end coordinate order (indexes/special values)

		//	Render both sides of the faces.
		string += "solid FALSE" + appendage;

		string += "}" + appendage;  // end IndexedFaceSet
		string += "}" + appendage;  // end Shape

		return string;

	}


	/**  Generates Vrml for tic marks only along a line.
	 * Usefull as horizontal axis on a two or three dimensional
	 * scatter plot.  Note: the label values always increase from
	 * the endPosB end toward the endPosA end.
	 *
	 * @param label A label for the axis.
	 * @param endPosA One end of axis.
	 * @param endPosB The other end of axis.
	 * @param x     X value of the transform translation.
	 * @param y     Y value of the transform translation.
	 * @param z     Z value of the transform translation.
	 * @param rotX  X value of the transform rotation around center axis.
	 * @param rotY  Y value of the transform rotation around center axis.
	 * @param rotZ  Z value of the transform rotation around center axis.
	 * @param angle The angle in radians of the rotation.
	 * @param nLabels Number of labels to embed.
	 * @return  A Transform node containing the axis line and its labels.
	 */
	public String getScaleGeometry(String label, double endPosA, double endPosB, double x, double y, double z, double rotX, double rotY, double rotZ, double angle, int nLabels) {
		int i = 0;

		String text = "";
		String string = "";
		string += "Transform {" + appendage;
		if (x != 0 || y != 0 || z != 0) {
			string += "translation " + x + " " + y + " " + z + appendage;
		}
		// Rotation 0 0 1 0 is the identity, so it is left out.
		if (rotX != 0 || rotY != 0 || rotZ != 1 || angle != 0) {
			string += "rotation " + rotX + " " + rotY + " " + rotZ + " " + angle + appendage;
		}
		string += "children [" + appendage;
		string += "Shape {" + appendage;
		string += "appearance Appearance {" + appendage;
		string += "material Material {" + appendage;
		string += "emissiveColor 1 1 1" + appendage; /* default color */
		string += "}" + appendage; /* end material */
		string += "}" + appendage; /* end appearance */
		string += "geometry IndexedLineSet{" + appendage;
		string += "coord Coordinate{" + appendage;
		string += "point [" + appendage;
		string += ("" + endPosB + " 0 0" + appendage);
		string += ("" + endPosA + " 0 0" + appendage);
		string += "]" +  appendage;
		string += "}" +  appendage;
		string += "coordIndex [ 0 1 -1 ]" +  appendage;
		string += "}" +  appendage;
		string += "}" +  appendage;

		// Runs nLabels+1 times so both ends get a label; nLabels of 0 divides by zero.
		for (i = 0; i <= nLabels ; i++) {

			// label size is a quarter of the spacing between tic marks

			if (endPosB > endPosA)
				text = "" + ((int) (endPosA + i * ((endPosB - endPosA) / nLabels)));
			else
				text = "" + ((int) (endPosB + i * ((endPosA - endPosB) / nLabels)));
			// Positions go from endPosB toward endPosA, and sizes are a quarter of the tic
			// spacing.
			string += getTransformedTextNode(VERTICAL, endPosB + (endPosA - endPosB) * i / nLabels, 0.0, 0, text, Math.abs((endPosA-endPosB)/4.0/nLabels), Math.abs((endPosA-endPosB)/4.0/nLabels), RIGHT);
		}
		// The axis label sits one spacing below the line at half that spacing in size.
		string += getTransformedTextNode(HORIZONTAL, (endPosB + endPosA) / 2.0, -Math.abs((endPosB - endPosA) / nLabels) , 0, label, Math.abs((endPosA-endPosB)/2.0/nLabels), Math.abs((endPosA-endPosB)/2.0/nLabels), CENTER);

		string += "]" + appendage;
		string += "}" + appendage;
		return string;

	}

	/** Internal method called to generate text convenient for display in a scene.
	 * For internal use not to be called directly by user.
	 *
	 * @param rotation The transform rotation, e.g. HORIZONTAL or VERTICAL.
	 * @param xp    X value of the transform translation.
	 * @param yp    Y value of the transform translation.
	 * @param zp    Z value of the transform translation.
	 * @param text  The text string including spaces.
	 * @param size  The text girth and height.
	 * @param spacing The tracking of characters including spaces.
	 * @param justify Recommend values are LEFT, CENTER and RIGHT.
	 * @return  A Transform node containing the text
	 */
	private String getTransformedTextNode(String rotation, double xp, double yp, double zp, String text, double size, double spacing, String justify) {

		String string = "";
		float scale = 1.0f;

		// Sizes of exactly 250 or 500 are written as size 10 scaled by 500, giving 5000 units.
		if (size == 250) {
			System.out.println("Big size: " + size);
			scale = 500.0f;
			size = 10.0;
			spacing = 1.0;
		}

		else if (size == 500) {
			System.out.println("Big size: " + size);
			scale = 500.0f;
			size = 10.0;
			spacing = 1.0;
		}

		string += "Transform {" + appendage;
		if (xp != 0 || yp != 0 || zp != 0) {
			string += "translation " + xp + " " + yp + " " + zp + appendage;
		}
		// Both the HORIZONTAL constant and its decimal spelling count as no rotation.
		if (!(rotation.equals("0.0 0.0 1.0 0.0") || rotation.equals(HORIZONTAL))) {
			string += "rotation " + rotation + appendage;
		}

		if (scale > 1)
			string += "scale " + scale + " " + scale + " " + scale + appendage;

		string += "children [ Shape {" + appendage;
		string += "appearance Appearance{material Material{ emissiveColor 1 1 1}}" + appendage; /* default color */
		string +=  "geometry Text {" + appendage;
		// The text is padded with a space on each side inside the quotes.
		string +=  "string \" " + text +  " \" " + appendage;
		string += "fontStyle FontStyle {" + appendage;
		string += "size " + size + appendage;
		string += "spacing " + spacing + appendage;
		// LEFT is not written, so the viewer's default justify applies.
		if (! justify.equals(LEFT))
			string += "justify " + justify + appendage;
		string += "} " + appendage; /* end fontStyle */
		string += "} " + appendage; /* end geometry Text */
		string += "} ] }" + appendage; /* end Shape, children and Transform */

		return string;
	}

}
