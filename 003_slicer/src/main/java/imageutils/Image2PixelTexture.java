/*
 * Loads an image file through the AWT toolkit and turns its pixels into VRML text. The output is
 * either a PixelTexture node, optionally wrapped in a complete textured-square scene and written
 * to a .wrl file, or a bracketed list of colour triples sampled on a vertex grid. The constructor
 * loads the image into the img field and polls until its width is known, and the public Get
 * methods all convert that field. img2pix grabs every pixel, writes each channel as two hex digits
 * and picks gray, gray+alpha, RGB or RGBA mode from the pixel content. img2RGBAArrays fills the
 * shared red, green, blue and alpha float fields with values from 0 to 1; img2Color then samples
 * and smooths them, and the getters hand out copies.
 */
package imageutils;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * A class to convert an image to either a standalone Pixeltexture Node or a
 * pixelcolor array for use in setting the color of an indexedfaceset.
 * 
 */
public class Image2PixelTexture {
    /**
     * Put between the VRML lines so the written text uses the platform's own line ending.
     */
    private final static String lineSep = System.getProperty("line.separator");
    Toolkit tk;
    /**
     * Replaced on each getImageFromFile call; GetPixelTexture, GetPixelColor and
     * GetPixelColorArrays all convert whatever image this holds at that moment.
     */
    Image img; // Image

    /**
     * These values are the component counts written as the third number of the PixelTexture image
     * header: 1 means one hex byte per pixel, 2 gray plus alpha, 3 RGB and 4 RGB plus alpha.
     */
    final int GRAY = 1;
    final int GRAY_WITH_ALPHA = 2;
    final int RGB = 3;
    final int RGB_WITH_ALPHA = 4;
    /**
     * theDir is null when the path has no directory part, and File(null, name) then resolves the
     * output against the working directory.
     */
    String theFile, theDir; // File

    /**
     * An empty anonymous Component, used only as the ImageObserver that getWidth and getHeight
     * require.
     */
    Component comp; // Component
    MediaTracker tracker; // MediaTracker

    Runtime runtime;
    /**
     * One entry per image pixel, from 0 to 1, in the row order img2RGBAArrays read them; these
     * stay null until a conversion has run.
     */
    float[] red;
    float[] green;
    float[] blue;
    float[] alpha;
    /**
     * Set true once img2RGBAArrays has filled the four arrays.
     */
    boolean converted = false;

    /**
     * Constructor. Opens the image immediately for width and height and waits
     * a few seconds for it to load. Exits if an empty path is passed.
     * 
     * @param thePath the file path
     */
    public Image2PixelTexture(String thePath) {
        // Created first because the size queries below need an observer.
        comp = new Component() {};

        System.out.println("Image2PixelTexture");

        // An empty path ends the whole JVM with status 0 before anything loads, and a null path
        // throws NullPointerException on this call.
        if (thePath.equals("")) {
            System.exit(0);
        }

        // The .wrl that saveVrmlFile writes goes beside the image, with .wrl added to its name.
        File imageFile = new File(thePath);
        theDir = imageFile.getParent();
        theFile = imageFile.getName();

        // Toolkit.getImage returns before the image data are read, so the width and height below
        // can still be -1.
        getImageFromFile(thePath);

        int width = img.getWidth(comp);
        int height = img.getHeight(comp);

        System.out.println("img2pix " + width + " ht: " + height);

        System.out.println("file path " + thePath);

        Thread runMe = new Thread();
        runMe.start();

        if (width == -1) {
            int counter = 5;

            // The post-decrement test lets the loop run at most five times, counter going 5 to 0,
            // so it waits about five seconds and then carries on even if the width is still -1.
            while ((width == -1) && (counter-- > 0)) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }

                // Asks the toolkit for the image again and re-reads its size after each one-second
                // wait.
                getImageFromFile(thePath);
                width = img.getWidth(comp);
                height = img.getHeight(comp);

            }
        }

        runMe.interrupt();

    }

    /**
     * Method to generate a Pixeltexture node or just create a pixel texture
     * string
     * 
     * @param thePath the file path
     * @param justPixTexture true to save just a pixeltexture node
     * 
     * @return a String representation of the vrml node
     */
    public String GetPixelTexture(String thePath, boolean justPixTexture) {

        // Only the empty-path check uses thePath; the conversion works on the image the
        // constructor loaded, not on this path.
        if (thePath.equals("")) {
            System.exit(0);
        }
        // In the standalone case the complete scene is built and also written to disk before it is
        // returned.
        String vrml = img2pix(img, justPixTexture); // do the work here

        // our standalone vrmlNode has no parent, so lets save it
        saveVrmlFile(vrml);

        return vrml;

    }

    /**
     * Method to generate a color array for use with an indexedfaceset and
     * colorpervertex value.
     * 
     * @param thePath - the file path
     * @param colorPerVertex - true if color per vertex, false if per face
     * @param flipVertical - true to flip to Java coord sys
     * @param vertexRows - the number of vertices per row
     * @param vertexCols - the number of vertices per column
     * 
     * @return the string to represent the color
     */
    public String GetPixelColor(String thePath, boolean colorPerVertex, boolean flipVertical, int vertexRows, int vertexCols) {

        if (thePath.equals("")) {
            System.exit(0);
        }
        // Returns only the bracketed colour list, ready to be placed into a colour node; nothing
        // is written to a file.
        String vrml = img2Color(img, colorPerVertex, flipVertical, vertexRows, vertexCols); // do the work here

        // no saving - this is for parsing into a node
        return vrml;
    }

    public void getImageFromFile(String path) {
        tk = Toolkit.getDefaultToolkit();

        // The returned image may still be loading, which is why the constructor polls its width
        // afterwards.
        img = tk.getImage(path);

    }

    public String img2pix(Image img2convert, boolean justPixTexture) {
        int width = img2convert.getWidth(comp);
        int height = img2convert.getHeight(comp);

        System.out.println("img2pix " + width + " ht: " + height);

        // With forceRGB true, getPixels returns an int array in the default ARGB colour model, so
        // the cast below holds and the ColorModel getters each extract an 8-bit channel.
        PixelGrabber pg = new PixelGrabber(img2convert, 0, 0, width, height, true);

        try {
            // grabPixels blocks until the pixels arrive or grabbing fails; on failure or
            // interruption only a message is printed and the conversion carries on.
            boolean worked = pg.grabPixels();

            if (!worked) {
                System.out.println("Pixels couldn't be grabbed !");
            }
        } catch (InterruptedException e) {
        }

        int[] pixels = (int[]) pg.getPixels();
        // Rows are walked from bottom to top, the order PixelTexture lists its pixels in VRML97:
        // with height 3, currentRow is decremented before use, so rows 2, 1 and 0 are read.
        int currentRow = height;
        int firstOfRow = 0;
        int index = 0;

        ColorModel cm = pg.getColorModel();

        int nrOfPixels = width * height;

        String[] localRed = new String[nrOfPixels];
        String[] localGreen = new String[nrOfPixels];
        String[] localBlue = new String[nrOfPixels];
        String[] localAlpha = new String[nrOfPixels];

        // graytest stays true only if every pixel has equal red, green and blue; alphatest turns
        // true at the first pixel whose alpha is below 255.
        boolean graytest = true;
        boolean alphatest = false;
        int count = 0;

        for (int h = height; h > 0; h--) {
            currentRow--;

            firstOfRow = currentRow * width;

            for (int w = 0; w < width; w++) {

                index = firstOfRow + w;

                int r, g, b, a;

                r = cm.getRed(pixels[index]);
                g = cm.getGreen(pixels[index]);
                b = cm.getBlue(pixels[index]);
                a = cm.getAlpha(pixels[index]);

                if ((r != g) || (g != b) || (r != b)) {
                    graytest = false;
                }

                if (a != 255) {
                    alphatest = true;
                }

                localAlpha[count] = Integer.toHexString(a);
                localRed[count] = Integer.toHexString(r);
                localGreen[count] = Integer.toHexString(g);
                localBlue[count] = Integer.toHexString(b);

                // Integer.toHexString gives a single digit for values below 16, so this padding
                // keeps each channel exactly two hex digits: 10 becomes "a" and then "0a", while
                // 255 stays "ff".
                if (localAlpha[count].length() == 1) {
                    localAlpha[count] = "0" + localAlpha[count];
                }

                if (localRed[count].length() == 1) {
                    localRed[count] = "0" + localRed[count];
                }

                if (localGreen[count].length() == 1) {
                    localGreen[count] = "0" + localGreen[count];
                }

                if (localBlue[count].length() == 1) {
                    localBlue[count] = "0" + localBlue[count];
                }

                count++;
            }
        }

        StringBuffer pixData = new StringBuffer();
        // The four branches cover every combination of the two flags, so exactly one of them runs
        // and sets mode to the matching component count.
        int mode = RGB;

        if (graytest && !alphatest) {
            mode = GRAY;

            for (int i = 0; i < nrOfPixels; i++) {
                // In gray mode all three channels are equal, so only red is written; a fully
                // opaque pixel with value 128 becomes "0x80 ".
                pixData.append("0x" + localRed[i] + " ");
            }
        }

        if (graytest && alphatest) {
            mode = GRAY_WITH_ALPHA;

            for (int i = 0; i < nrOfPixels; i++) {
                pixData.append("0x" + localRed[i] + localAlpha[i] + " ");
            }
        }

        if (!graytest && !alphatest) {
            System.out.println("img2pix - rgb");

            mode = RGB;

            for (int i = 0; i < nrOfPixels; i++) {
                pixData.append("0x" + localRed[i] + localGreen[i] + localBlue[i] + " ");
            }
        }

        if (!graytest && alphatest) {
            System.out.println("img2pix - rgb+alpha");
            System.out.println("img2pix - nrOfPixels" + nrOfPixels);
            mode = RGB_WITH_ALPHA;

            for (int i = 0; i < nrOfPixels; i++) {
                // Channels are packed in R, G, B, A order; a red pixel at half opacity, (255, 0,
                // 0, 128), becomes "0xff000080 ".
                pixData.append("0x" + localRed[i] + localGreen[i] + localBlue[i] + localAlpha[i] + " ");
            }
        }

        StringBuffer vrml = new StringBuffer();

        // The full scene is a unit square centred on the origin, built from two triangles and
        // scaled by width/100 and height/100, so a 200x100 image gives scale 2 1 1 and keeps its
        // aspect ratio.
        if (!justPixTexture) {
            vrml.append("#VRML V2.0 utf8" + lineSep);
            vrml.append(
                    "Transform{ scale " + (((float) width) / 100) + " " + (((float) height) / 100) + " 1  children[" + lineSep
                            + "Shape{geometry IndexedFaceSet{creaseAngle 3.14 coord Coordinate{ point[" + "-.5 -.5 0," + ".5 -.5 0," + ".5 .5 0,"
                            + "-.5 .5 0, ] } coordIndex[0 1 2 -1, 2 3 0 -1]   }" + lineSep + "appearance Appearance{material Material{diffuseColor 1 1 1}texture ");
        }

        // The header is width, height and component count, followed by one hex value per pixel;
        // repeatS and repeatT FALSE stop the texture from tiling.
        vrml.append(lineSep + "PixelTexture{image " + width + " " + height + " " + mode + lineSep + pixData + " repeatS FALSE repeatT FALSE}");

        if (!justPixTexture) {
            // Closes, in this order, the Appearance, the Shape, the children list and the
            // Transform opened above.
            vrml.append(lineSep + "}}]}");
        }

        return (vrml.toString());
    }

    /**
     * Converts the loaded image into the colour arrays of this object; the
     * passed arrays are not filled.
     */
    public void GetPixelColorArrays(boolean colorPerVertex, boolean flipVertical, int vertexRows, int vertexCols, float[] red, float[] green, float[] blue,
            float[] alpha) {
        // The passed arrays are never written; callers read the results through the get...Array
        // methods.
        img2RGBAArrays(img, colorPerVertex, flipVertical, vertexRows, vertexCols); // do the work here
    }

    private void img2RGBAArrays(Image img2convert, boolean colorPerVertex, boolean flipVertical, int vertexRows, int vertexCols) {
        int width = img2convert.getWidth(comp);
        int height = img2convert.getHeight(comp);

        System.out.println("img2pix " + width + " ht: " + height);

        // forceRGB true again gives default ARGB ints, as in img2pix.
        PixelGrabber pg = new PixelGrabber(img2convert, 0, 0, width, height, true);

        try {
            boolean worked = pg.grabPixels();

            if (!worked) {
                System.out.println("Pixels couldn't be grabbed !");
            }
        } catch (InterruptedException e) {
        }

        int[] pixels = (int[]) pg.getPixels();
        int currentRow = height;
        int firstOfRow = 0;
        int index = 0;
        ColorModel cm = pg.getColorModel();

        int nrOfPixels = width * height;
        int nrOfVertices = 1;

        //figure number of vertices
        if (colorPerVertex) {
            //one color per vertex
            nrOfVertices = vertexRows * vertexCols;
        } else {
            //one color per face
            nrOfVertices = (vertexRows - 1) * (vertexCols - 1);
        }

        float vertexStep = (float) width / vertexCols;
        float vertexRowStep = (float) height / vertexRows;
        System.out.println("width " + width + "height " + height);
        System.out.println("img2pix - nrOfPixels" + nrOfPixels);
        System.out.println("img2pix - vertextStep" + vertexStep);

        // The arrays always hold one entry per image pixel, whatever the vertex grid. Each call
        // creates new arrays, so copies handed out by the getters earlier keep the old values.
        this.red = new float[nrOfPixels];
        this.green = new float[nrOfPixels];
        this.blue = new float[nrOfPixels];
        this.alpha = new float[nrOfPixels];

        boolean graytest = true;
        boolean alphatest = false;
        int count = 0;

        // Flipping reads rows from bottom to top as img2pix does, so index 0 holds the bottom-left
        // pixel. Otherwise rows are read top-down in PixelGrabber order, so index 0 holds the
        // top-left pixel.
        if (flipVertical) {
            currentRow = height;

            for (int h = height; h > 0; h--) {
                currentRow--;

                firstOfRow = currentRow * width;

                for (int w = 0; w < width; w++) {

                    index = firstOfRow + w;

                    int r, g, b, a;

                    r = cm.getRed(pixels[index]);
                    g = cm.getGreen(pixels[index]);
                    b = cm.getBlue(pixels[index]);
                    a = cm.getAlpha(pixels[index]);

                    if ((r != g) || (g != b) || (r != b)) {
                        graytest = false;
                    }

                    if (a != 255) {
                        alphatest = true;
                    }

                    // Dividing by 255f maps each 0 to 255 channel onto 0 to 1; 128, for example,
                    // becomes about 0.502.
                    alpha[count] = a / 255f;
                    red[count] = r / 255f;

                    System.out.print(" :red>" + red[count]);

                    green[count] = g / 255f;
                    blue[count] = b / 255f;

                    count++;
                }
            }
        } else {
            // Unflipped, the flat index equals the PixelGrabber index, h * width + w.
            for (int h = 0; h < height; h++) {

                firstOfRow = h * width;

                for (int w = 0; w < width; w++) {

                    index = firstOfRow + w;

                    int r, g, b, a;

                    r = cm.getRed(pixels[index]);
                    g = cm.getGreen(pixels[index]);
                    b = cm.getBlue(pixels[index]);
                    a = cm.getAlpha(pixels[index]);

                    if ((r != g) || (g != b) || (r != b)) {
                        graytest = false;
                    }

                    if (a != 255) {
                        alphatest = true;
                    }

                    alpha[count] = a / 255f;
                    red[count] = r / 255f;
                    green[count] = g / 255f;
                    blue[count] = b / 255f;

                    count++;
                }
            }
        }

        converted = true;
    }

    /**
     * Converts the given image into the colour arrays of this object.
     */
    public void convertToArrays(Image img2convert, boolean colorPerVertex, boolean flipVertical, int vertexRows, int vertexCols) {
        // Unlike the Get methods, this converts the image passed in rather than the img field, and
        // it overwrites the same shared arrays.
        img2RGBAArrays(img2convert, colorPerVertex, flipVertical, vertexRows, vertexCols); // do the work here
    }

    /**
     * gets the image and returns a vrml array of colors
     * TODO all this averaging should be done in the conversion phase rather
     * than creation
     */
    public String img2Color(Image img2convert, boolean colorPerVertex, boolean flipVertical, int vertexRows, int vertexCols) {
        int width = img2convert.getWidth(comp);
        int height = img2convert.getHeight(comp);
        int nrOfPixels = width * height;
        boolean graytest = false;
        boolean alphatest = false;

        //output stuff
        float vertexStep = (float) width / vertexCols;
        // Pixel rows between sampled grid rows; with height 100 and vertexRows 4 this is 25.0.
        float vertexRowStep = (float) height / vertexRows;

        System.out.println("img2pix " + width + " ht: " + height);

        // Fills the red, green, blue and alpha fields read below; img2RGBAArrays keeps its own
        // graytest and alphatest, so the local flags here stay false and only the RGB branch runs,
        // giving one colour triple per vertex.
        img2RGBAArrays(img2convert, colorPerVertex, flipVertical, vertexRows, vertexCols);

        StringBuffer pixData = new StringBuffer();
        int mode = RGB;

        if (graytest && !alphatest) {
            mode = GRAY;

            for (int i = 0; i < nrOfPixels; i += (int) vertexStep) {
                pixData.append(shortString(red[i]) + " ");
            }
        }

        if (graytest && alphatest) {
            mode = GRAY_WITH_ALPHA;

            for (int i = 0; i < nrOfPixels; i += (int) vertexStep) {
                pixData.append(shortString(red[i]) + " ");
            }
        }

        if (!graytest && !alphatest) {
            mode = RGB;

            //regular block ending at column
            float counter = 0;
            //regular block ending at row
            float rowCounter = 0;
            // The flat index into the colour arrays of the pixel sampled for the current vertex.
            int i = 0;
            int rows = 0;
            float redf, greenf, bluef;
            
            for (int rowCount = 0; rowCount < vertexRows; rowCount++) {

                for (int colCount = 0; colCount < vertexCols; colCount++) {
                    // counter is a float, so fractional steps accumulate without drift: with width
                    // 10 and vertexCols 3 the step is 3.33, and the columns used are 0, 3 and 6.
                    i = rows * width + (int) counter;

                    counter += vertexStep;

                    //the vertex color is the image pixel averaged with its
                    //surrounding pixels where available.
                    //the pixel itself keeps 20% when all eight neighbours exist,
                    //50% on an edge (five neighbours)
                    //and 70% in a corner (three neighbours)
                    redf = red[i];
                    greenf = green[i];
                    bluef = blue[i];
                    // The branches test the sampled pixel's position, first by column (interior,
                    // right edge, left edge) and then by row (interior, first row, last row). In
                    // each case only neighbours inside the image are read. The weights always sum
                    // to 1, as 0.2 + 8 × 0.1, 0.5 + 5 × 0.1 or 0.7 + 3 × 0.1, so an area of one
                    // flat colour comes out unchanged.
                    if ((i % width != width - 1) && (i % width != 0)) { //rest of pixels
                        // Greater than width - 1 means the pixel is not in the first stored row;
                        // below width * (height - 1) means it is not in the last stored row.
                        if ((i > (width - 1)) && (i < (width * (height - 1)))) {
                            // Example: a pixel with red 1 among eight neighbours with red 0 gives
                            // 0.2 × 1 + 8 × 0.1 × 0 = 0.2.
                            redf = (0.2f * redf + 0.1f * red[i - 1] + 0.1f * red[i + 1] + 0.1f * red[i - width - 1] + 0.1f * red[i - width] + 0.1f
                                    * red[i - width + 1] + 0.1f * red[i + width - 1] + 0.1f * red[i + width] + 0.1f * red[i + width + 1]);
                            greenf = (0.2f * greenf + 0.1f * green[i - 1] + 0.1f * green[i + 1] + 0.1f * green[i - width - 1] + 0.1f * green[i - width] + 0.1f
                                    * green[i - width + 1] + 0.1f * green[i + width - 1] + 0.1f * green[i + width] + 0.1f * green[i + width + 1]);
                            bluef = (0.2f * bluef + 0.1f * blue[i - 1] + 0.1f * blue[i + 1] + 0.1f * blue[i - width - 1] + 0.1f * blue[i - width] + 0.1f
                                    * blue[i - width + 1] + 0.1f * blue[i + width - 1] + 0.1f * blue[i + width] + 0.1f * blue[i + width + 1]);
                        } else if (i <= (width - 1)) {
                            //top row
                            redf = (0.5f * redf + 0.1f * red[i - 1] + 0.1f * red[i + 1] + 0.1f * red[i + width - 1] + 0.1f * red[i + width] + 0.1f * red[i
                                    + width + 1]);
                            // "Top" here means the first stored row, indices 0 to width - 1; when
                            // flipVertical is true, that is the image's bottom row.
                            greenf = (0.5f * greenf + 0.1f * green[i - 1] + 0.1f * green[i + 1] + 0.1f * green[i + width - 1] + 0.1f * green[i + width] + 0.1f
                                    * green[i + width + 1]);
                            bluef = (0.5f * bluef + 0.1f * blue[i - 1] + 0.1f * blue[i + 1] + 0.1f * blue[i + width - 1] + 0.1f * blue[i + width] + 0.1f * blue[i
                                    + width + 1]);
                        } else if (i >= (width * (height - 1))) {
                            //bottom row
                            redf = (0.5f * redf + 0.1f * red[i - 1] + 0.1f * red[i + 1] + 0.1f * red[i - width - 1] + 0.1f * red[i - width] + 0.1f
                                    * red[i - width + 1]);
                            greenf = (0.5f * greenf + 0.1f * green[i - 1] + 0.1f * green[i + 1] + 0.1f * green[i - width - 1] + 0.1f * green[i - width] + 0.1f
                                    * green[i - width + 1]);
                            bluef = (0.5f * bluef + 0.1f * blue[i - 1] + 0.1f * blue[i + 1] + 0.1f * blue[i - width - 1] + 0.1f * blue[i - width] + 0.1f
                                    * blue[i - width + 1]);
                        }
                    } else if ((i > 0) && (i % width == width - 1)) { //right col pixels
                        if ((i > (width - 1)) && (i < (width * (height - 1)))) {
                            // The pixel to the right does not exist on this column, so only its
                            // five other neighbours are averaged in.
                            redf = (0.5f * redf + 0.1f * red[i - 1] + 0.1f * red[i - width - 1] + 0.1f * red[i - width] + 0.1f * red[i + width - 1] + 0.1f
                                    * red[i + width]);
                            greenf = (0.5f * greenf + 0.1f * green[i - 1] + 0.1f * green[i - width - 1] + 0.1f * green[i - width] + 0.1f * green[i + width - 1] + 0.1f
                                    * green[i + width]);
                            bluef = (0.5f * bluef + 0.1f * blue[i - 1] + 0.1f * blue[i - width - 1] + 0.1f * blue[i - width] + 0.1f * blue[i + width - 1] + 0.1f
                                    * blue[i + width]);
                        } else if (i == (width - 1)) {
                            //top right corner
                            redf = (0.7f * redf + 0.1f * red[i - 1] + 0.1f * red[i + width - 1] + 0.1f * red[i + width]);
                            greenf = (0.7f * greenf + 0.1f * green[i - 1] + 0.1f * green[i + width - 1] + 0.1f * green[i + width]);
                            bluef = (0.7f * bluef + 0.1f * blue[i - 1] + 0.1f * blue[i + width - 1] + 0.1f * blue[i + width]);
                        } else if (i == (width * height - 1)) {
                            // Index width * height - 1 is the last stored pixel, the corner at the
                            // end of the last row.
                            redf = (0.7f * redf + 0.1f * red[i - 1] + 0.1f * red[i - width - 1] + 0.1f * red[i - width]);
                            greenf = (0.7f * greenf + 0.1f * green[i - 1] + 0.1f * green[i - width - 1] + 0.1f * green[i - width]);
                            bluef = (0.7f * bluef + 0.1f * blue[i - 1] + 0.1f * blue[i - width - 1] + 0.1f * blue[i - width]);
                        }else{
                            System.out.println(" no match in first condition i="+i);
                        }
                    }else if(( i % width == 0)){ //left col pixels
                        if ((i > (width - 1)) && (i < (width * (height - 1)))) {
                            // The pixel to the left does not exist on this column, so the five
                            // neighbours to the right, above and below are used instead.
                            redf = (0.5f * redf + 0.1f * red[i + 1] + 0.1f * red[i - width] + 0.1f * red[i - width + 1] + 0.1f * red[i + width] + 0.1f
                                    * red[i + width + 1]);
                            greenf = (0.5f * greenf + 0.1f * green[i + 1] + 0.1f * green[i - width] + 0.1f * green[i - width + 1] + 0.1f * green[i + width] + 0.1f
                                    * green[i + width + 1]);
                            bluef = (0.5f * bluef + 0.1f * blue[i + 1] + 0.1f * blue[i - width] + 0.1f * blue[i - width + 1] + 0.1f * blue[i + width] + 0.1f
                                    * blue[i + width + 1]);
                        }else if(i == 0 ){
                            //0,0 corner
                            redf = (0.7f * redf + 0.1f * red[i + 1] + 0.1f * red[i + width] + 0.1f * red[i + width + 1]);
                            greenf = (0.7f * greenf + 0.1f * green[i + 1] + 0.1f * green[i + width] + 0.1f * green[i + width + 1]);
                            bluef = (0.7f * bluef + 0.1f * blue[i + 1] + 0.1f * blue[i + width] + 0.1f * blue[i + width + 1]);
                        }else if(i == width*(height-1)){
                            // Index width * (height - 1) is the first pixel of the last stored
                            // row, so only the neighbours to its right and in the row before it
                            // exist.
                            redf = (0.7f * redf + 0.1f * red[i + 1]  + 0.1f * red[i - width] + 0.1f * red[i - width + 1] );
                            greenf = (0.7f * greenf + 0.1f * green[i + 1]  + 0.1f * green[i - width]  + 0.1f * green[i - width + 1] );
                            bluef = (0.7f * bluef + 0.1f * blue[i + 1] + 0.1f * blue[i - width] + 0.1f * blue[i - width + 1]);    
                        }else{
                            System.out.println(" no match in second condition i="+i);
                        }
                    }
                    
                    // Each grid vertex contributes exactly one smoothed triple, so the list holds
                    // vertexRows × vertexCols triples in row-major order.
                    pixData.append(shortString(redf) + " " + shortString(greenf) + " " + shortString(bluef) + " ");
                }

                // rowCounter advances before rows takes it, so with height 100 and vertexRows 4
                // the rows used are 0, 25, 50, 75, like the columns.
                counter = 0;
                rowCounter += vertexRowStep;
                rows = (int) rowCounter;
            }
        }

        if (!graytest && alphatest) {
            System.out.println("img2pix - rgb+alpha");
            System.out.println("img2pix - nrOfPixels" + nrOfPixels);
            mode = RGB_WITH_ALPHA;

            for (int i = 0; i < nrOfPixels; i += (int) vertexStep) {
                pixData.append(shortString(red[i]) + " " + shortString(green[i]) + " " + shortString(blue[i]) + " ");
            }
        }

        StringBuffer vrml = new StringBuffer();

        // The list is wrapped in brackets, for example " [ 1 0.50 0 ... ]", ready to be used as a
        // VRML colour array.
        vrml.append(" [ " + pixData + " ]");

        return (vrml.toString());
    }

    /**
     * Array accessors
     */
    public float[] getRedArray() {
        // Returns null until a conversion has filled red; otherwise it returns an
        // element-by-element copy of the array.
        float[] localRed = null;

        if (red != null) {
            //returns a copy so the internal array cannot be changed
            localRed = new float[red.length];

            for (int i = 0; i < red.length; i++) {
                localRed[i] = red[i];
            }
        }

        return localRed;
    }

    public float[] getGreenArray() {
        // Same copy-or-null behaviour as getRedArray, for green.
        float[] localGreen = null;

        if (green != null) {
            //returns a copy so the internal array cannot be changed
            localGreen = new float[green.length];

            for (int i = 0; i < green.length; i++) {
                localGreen[i] = green[i];
            }
        }

        return localGreen;
    }

    public float[] getBlueArray() {
        // Same copy-or-null behaviour as getRedArray, for blue.
        float[] localBlue = null;

        if (blue != null) {
            //returns a copy so the internal array cannot be changed
            localBlue = new float[blue.length];

            for (int i = 0; i < blue.length; i++) {
                localBlue[i] = blue[i];
            }
        }

        return localBlue;
    }

    public float[] getAlphaArray() {
        // Same copy-or-null behaviour as getRedArray, for alpha.
        float[] localAlpha = null;

        if (alpha != null) {
            //returns a copy so the internal array cannot be changed
            localAlpha = new float[alpha.length];

            for (int i = 0; i < alpha.length; i++) {
                localAlpha[i] = alpha[i];
            }
        }

        return localAlpha;
    }

    /**
     * Output formating method to trim the floats
     */
    private String shortString(float value) {
        // Values from 0 to 1 are cut to at most four characters: 0.50196 gives "0.50", and 0.5
        // stays "0.5" because its text is only three characters long.
        String tmp = Float.toString(value);

        if (tmp.length() > 3) {
            tmp = tmp.substring(0, 4);
        }

        // Drops the trailing ".0" from the two end values, so 1.0 is written as "1" and 0.0 as
        // "0".
        if (tmp.equals("1.0")) {
            tmp = "1";
        }

        if (tmp.equals("0.0")) {
            tmp = "0";
        }

        return tmp;
    }

    public void saveVrmlFile(String vstring) {
        try {
            // Output goes to theDir and theFile, set from the image path in the constructor.
            File outFile = new File(theDir, theFile + ".wrl");
            // FileWriter replaces any existing file of that name and uses the platform's default
            // charset; closing the PrintWriter also closes the FileWriter beneath it.
            FileWriter fw = new FileWriter(outFile);
            PrintWriter pw = new PrintWriter(fw);
            pw.print(vstring);
            pw.flush();
            pw.close();
        } catch (IOException e) {
            // A failed write only prints a message, and GetPixelTexture still returns the VRML
            // string to its caller.
            System.out.println("Save Error !");
        }
    }
}
