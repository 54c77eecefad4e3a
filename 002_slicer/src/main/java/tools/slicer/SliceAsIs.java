package tools.slicer;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.net.URL;

public class SliceAsIs  {



    private static final String fileSep = System.getProperty ("file.separator");
    // default output image sizes.
    private static final int WIDTH = 256;
    private static final int HEIGHT = 256;
    // pyramidal filtering algorithm
    private static final int Pyramidal = 1;
    // area averaging algorithm
    private static final int AreaAveraging = 2;
    // full smooth filtering algorithm
    private static final int Smooth = 3;


    /** Shared component used as the image observer. */
    private static Component comp = new Component () {};

    /** MediaTracker tracker. */
    private static MediaTracker tracker = new MediaTracker (comp);

    private static Runtime runtime = Runtime.getRuntime ();


    /** A Kernel object. */
    private java.awt.image.Kernel myKernel;

    /** pyramidFilter is a ConvolveOp. */
    private java.awt.image.ConvolveOp pyramidFilter;

    /** Start slicing at what level? */
    private int start;

    /** Finish slicing at what level? */
    private int finish;

    /** Filepath. */
    private String path;
    /** maxOutputWidth. */
    private int maxOutputWidth = WIDTH;
    /** maxOutputHeight. */
    private int maxOutputHeight = HEIGHT;
    /** destWidth. */
    private int destWidth = WIDTH;
    /** destHeight. */
    private int destHeight = HEIGHT;
    /** bsp. */
    private boolean bsp = false;
    /** gifEncode. */
    private boolean gifEncode = false;

    /** geoFlag. */
    private boolean geoFlag = false;

    /**
      * widthFirst Does the binary division begin on the width axis?
      */
    private boolean widthFirst = true;
    /** img_width. */
    private int img_width = -1;
    /** img_height. */
    private int img_height = -1;
    /** filterType. */
    private int filterType = Smooth;
    /** verbose. */
    private static boolean verbose = false;

    /** destBImage. */
    private java.awt.image.BufferedImage destBImage = null;
    /** image. */
    private Image image = null;
    /** scaledImage. */
    private Image scaledImage = null;
    /** g2. */
    private Graphics2D g2 = null;




    /** Pre-calculated number of col Divisions. */
    private int numColDivisions;
    /** Pre-calculated number of row Divisions. */
    private int numRowDivisions;

    /**
    * Constructor for image smoothing.
    *
    * @param aPath a String object.
    * @param aStart a int.
    * @param aFinish a int.
    * @param aFinalWidth a String object.
    * @param aFinalHeight a String object.
    * @param isBSP a String object.
    * @param isGifEncode a String object.
    * @param isGeo a String object.
    */
    public SliceAsIs (final String aPath,
        final int aStart, final int aFinish,
        final String aFinalWidth,
        final String aFinalHeight,
        final String isBSP,
        final String isGifEncode,
        final String isGeo) {

        // The constructor does all the work. It loads, slices and then ends the JVM, so it never
        // returns normally to the caller.
        this.path = aPath;
        this.start = aStart;
        this.finish = aFinish;
        // Throws NumberFormatException on non-numeric sizes. Nothing catches it, so the run stops
        // before loading the image.
        this.maxOutputWidth = Integer.parseInt (aFinalWidth);
        this.maxOutputHeight = Integer.parseInt (aFinalHeight);
        this.destWidth = maxOutputWidth;
        this.destHeight = maxOutputHeight;
        bsp = false;
        gifEncode = false;
        geoFlag = false;
        if (isBSP.equals ("y")) {
            bsp = true;
        }
        if (isGifEncode.equals ("y")) {
            gifEncode = true;
        }
        if (isGeo.equals ("y")) {
            geoFlag = true;
        }


        // get the image
        this.image = loadImage (path);
        if (image == null) {
            System.out.println ("Unable to load image " + path);
            System.exit (1);
        }

        sliceImage ();

        System.out.println ("** Finished **");
        System.exit (0);
    }

    /**
    *
    * @param aPath a String object.
    * @return a Image object.
    */
    private Image loadImage (final String aPath) {
        URL url;
        Image img = null;
        try {
            url = new URL ("file:///" + aPath);
            // new URL never returns null, so this branch cannot run. A bad path surfaces through
            // the tracker error check instead.
            if (url == null) {
                System.out.println ("Unable to open file - wrong path");
                return img;
            }
            img = Toolkit.getDefaultToolkit ().getImage (url);
            // Image loading is asynchronous. Waiting on the shared tracker ensures the width and
            // height read below are real and not -1.
            synchronized (tracker) {
                // Wait for the images to load
                try  {
                    tracker.addImage (img, 0);
                    tracker.waitForID (0);
                } catch (java.lang.InterruptedException ie) {
                    System.out.println ("INTERRUPTED while loading Image");
                }
                try {
                    if (tracker.isErrorAny ()) {
                        tracker.removeImage (img);
                        throw new java.awt.AWTException (
                            "error loading image " + img.toString ());
                    }
                } catch (java.awt.AWTException awte) {
                    System.err.println ("Error loading image "
                    + img.toString ());
                    return null;
                }

                // Records the source size used by sliceImage to compute the tile sizes.
                img_width = img.getWidth (comp);
                img_height = img.getHeight (comp);
            }
        } catch (java.net.MalformedURLException me) {
            System.out.println ("Malformed URL");
            return null;
        }
        return img;
    }

    /**
    * Cuts the image into tiles for each level and writes them as JPEG files.
    */
    private void sliceImage () {
        // Counts levels from start. With start 1 and finish 2 this loop runs levels 1 and 2, and
        // the images/<level> directory names come from this counter.
        int level = start;
        String fileOutName = "";
        int i;
        int j;

        int lastDot = -1;
        int lastFileSep = -1;
        String cachePath;


        lastDot = path.lastIndexOf (".");
        System.out.println ("path " + path);
        // Without a dot in the file name, the name runs to the end of the path.
        if (lastDot < 0) {
            // No extension
            lastDot = 0;
        }
        lastFileSep = -1;
        // Paths are accepted with either the platform separator or '/'. The platform separator
        // wins when both appear.
        if ((path.indexOf (fileSep) != -1)
        || (path.indexOf ("/") != -1)) {
            if (path.indexOf (fileSep) == -1) {
                // use regular unix separator
                lastFileSep = path.lastIndexOf ("/");
            } else {
                // use system separator
                lastFileSep = path.lastIndexOf (fileSep);
            }
        }
        /* Figure out cache path */
        cachePath = path.substring (lastFileSep + 1,
            lastDot > lastFileSep + 1 ? lastDot : path.length ());


        // Make a smoothing kernel
        float scale = 1 / 18.0f;
        float[] kdata = new float[9];
        // Eight neighbours at 1/18 plus a centre of 0.46666667 sum to about 0.911, so applying
        // this kernel would slightly darken the image.
        for (i = 0; i < 9; i++) kdata[i] = scale;
        // Center weight
        kdata[4] = 0.46666667f;
        Kernel kernel = new Kernel (3, 3, kdata);

        // Create a filter
        new ConvolveOp (kernel);

        // loop over all levels
        for (level = start; level <= finish; level++) {

            if (bsp) {
                if (widthFirst) {
                    // With widthFirst the column count doubles first. Levels 0, 1, 2, 3 give
                    // columns 1, 2, 2, 4 and rows 1, 1, 2, 2, so odd levels split only the width.
                    numRowDivisions = (1 << (level / 2));
                    numColDivisions = (1 << ((level + 1) / 2));
                } else {
                    numColDivisions = (1 << (level / 2));
                    numRowDivisions = (1 << ((level + 1) / 2));

                }
            } else {
                // Quadtree split. Level n gives 2^n by 2^n tiles, so level 3 yields 64 tiles, each
                // one eighth of the image width and height.
                numColDivisions = (1 << level);
                numRowDivisions = numColDivisions;
            }
            // Integer division drops the remainder. A 1000-pixel-wide image at 8 columns gives
            // 125-pixel tiles, and any leftover right or bottom pixels are never copied.
            int x_slice = img_width / numColDivisions;
            int y_slice = img_height / numRowDivisions;
            boolean isSmoothing = true;
            destWidth = maxOutputWidth;
            destHeight = maxOutputHeight;

            // When the tile already fits the output limits, the output is the tile size itself and
            // no scaling pass is made. For example, a 1024x1024 image at level 2 gives 256x256
            // tiles, which pass through unscaled.
            if ((x_slice <= maxOutputWidth)
                && (y_slice <= maxOutputHeight)) {
                // slice already fits; copy without smoothing
                destWidth = x_slice;
                destHeight = y_slice;
                isSmoothing = false;
            }


            // Output directory for this level
            File dirLevelFile = new File ("images/"
                + Integer.toString (level));
            if ((!dirLevelFile.exists ()) && (!dirLevelFile.mkdirs ())) {
                System.out.println (
                "SmoothImageSlicer: Could not create directory:"
                                                    + " " + dirLevelFile);
            }

            int y0 = 0;
            int x0 = 0;
            for (j = 0; j < numRowDivisions; j++) {
               x0 = 0;
               for (i = 0; i < numColDivisions; i++) {
                    if (scaledImage != null)  {
                        scaledImage = null;
                    }
                    if (destBImage != null)  {
                        destBImage = null;
                    }
                    if (g2 != null)  {
                        g2.dispose ();
                    }

                    if (bsp) {
                        int scaledWidth;
                        int scaledHeight;
                        if (widthFirst) {
                            // On levels where the row and column counts differ, the tile is
                            // treated as square, with its side taken from the axis that was split
                            // more.
                            if (numColDivisions != numRowDivisions) {
                                scaledWidth = x_slice;
                                scaledHeight = x_slice;
                            } else {
                                scaledWidth = x_slice;
                                scaledHeight = y_slice;
                            }

                        } else {
                            if (numColDivisions != numRowDivisions) {
                                scaledWidth = y_slice;
                                scaledHeight = y_slice;
                            } else {
                                scaledWidth = x_slice;
                                scaledHeight = y_slice;
                            }

                        }
                        System.out.println ("scaling\nColDivisions: "
                        + numColDivisions
                        + " numRowDivisions: " + numRowDivisions);
                        System.out.println ("x_slice: "
                        + scaledWidth + " y_slice: " + scaledHeight);
                        System.out.println ("x0: " + x0 + " y0: " + y0);
                        System.out.println ("destWidth: " + destWidth
                        + " destHeight: " + destHeight);
                    }

                    // The buffer is always sized to the unscaled tile. In the non-smoothing branch
                    // destWidth and destHeight equal x_slice and y_slice, so the drawImage below
                    // does not resize.
                    destBImage = new BufferedImage (
                        x_slice, y_slice, BufferedImage.TYPE_INT_RGB);

                    // get graphics context to paint on the destImage
                    g2 = (Graphics2D) destBImage.getGraphics ();

                    if (isSmoothing) {
                        g2.drawImage (image, 0, 0, x_slice,
                        y_slice, x0, y0, x0 + x_slice, y0 + y_slice, comp);

                        // smoothScale reads destBImage, so it must run after the tile is drawn and
                        // before destBImage is replaced with the destination-sized buffer below.
                        smoothScale ();
                        destBImage = new BufferedImage (
                              destWidth, destHeight,
                              BufferedImage.TYPE_INT_RGB);
                    } else {
                        g2.drawImage (image, 0, 0, destWidth, destHeight,
                             x0, y0, x0 + x_slice, y0 + y_slice, comp);
                    }
                    if (isSmoothing) {
                        // get graphics context to paint on the destBImage
                        g2 = (Graphics2D) destBImage.getGraphics ();
                        // scaledImage is drawn with no observer, so the scaled pixels are taken as
                        // available at this point. The result is written out as destBImage.
                        g2.drawImage (scaledImage, 0, 0, null);
                    }

                    // Write this image out to disk
                    int newY = (numRowDivisions - j) - 1;
                    String fileExten = ".jpg";
                    if (geoFlag) {
                        fileOutName = dirLevelFile + fileSep + cachePath
                        + j + "-" + i + fileExten;
                    } else {
                        fileOutName = dirLevelFile + fileSep + cachePath
                        + newY + "-" + i + fileExten;
                    }

                    try (java.io.FileOutputStream outStream
                        = new java.io.FileOutputStream (fileOutName)) {
                        if (verbose) {
                            System.out.println (
                                "Writing " + fileOutName);
                        }
                        com.sun.image.codec.jpeg.JPEGImageEncoder encoder
                        = com.sun.image.codec.jpeg.JPEGCodec.
                        createJPEGEncoder (outStream);

                        encoder.encode (destBImage);
                    } catch (java.io.IOException ioe) {
                        System.out.println ("Unable to write file "
                        + fileOutName);
                    } catch (com.sun.image.codec.jpeg.
                        ImageFormatException ife) {
                        System.out.println (ife.toString ());
                    }
                    // Advances across the row by the tile width. x0 is reset at the start of each
                    // row and y0 grows by y_slice per row.
                    x0 += x_slice;
                    if (destBImage != null) {
                        if (scaledImage != null)  {
                            scaledImage.flush ();
                        }
                        scaledImage = null;
                        destBImage.flush ();
                        destBImage = null;
                        // Runs after each tile to keep the memory use of full-size intermediates
                        // from piling up across many tiles.
                        ensureMemory ();
                    }
                }
                y0 += y_slice;

            }
        }
        System.out.println ("finished level " + start);

    }

    // Scales destBImage to the destination size into scaledImage.
    private void smoothScale () {

        // filterType is fixed to Smooth, so the area-averaging path is not taken as configured.
        // Every path here uses SCALE_REPLICATE.
        if (filterType == AreaAveraging) {
           scaledImage = destBImage.getScaledInstance (destWidth, destHeight,
           Image.SCALE_AREA_AVERAGING);
        } else if (bsp) {
           // Mirrors the square sizing chosen in sliceImage, so that bsp levels with unequal
           // splits scale to a square of the larger limit.
           if (widthFirst) {
               if (numColDivisions != numRowDivisions) {
                   scaledImage = destBImage.getScaledInstance (destWidth,
                   destWidth,
                   Image.SCALE_REPLICATE);
               } else {
                   scaledImage = destBImage.getScaledInstance (destWidth,
                   destHeight,
                   Image.SCALE_REPLICATE);
               }
           } else {
               if (numColDivisions != numRowDivisions) {
                    scaledImage = destBImage.getScaledInstance (destHeight,
                    destHeight,
                    Image.SCALE_REPLICATE);
               } else {
                   scaledImage = destBImage.getScaledInstance (destWidth,
                   destHeight,
                   Image.SCALE_REPLICATE);
               }
            }
        } else  {
            scaledImage = destBImage.getScaledInstance (destWidth,
            destHeight, Image.SCALE_REPLICATE);
        }
    }
    // Wait for the memory for the image's to be released
    private void ensureMemory () {
        runtime.runFinalization ();
        long mem1 = runtime.freeMemory ();
        long mem2 = -1;
        // Repeats gc while each pass frees more memory and stops at the first pass that frees
        // none.
        do   {
            mem2 = mem1;
            runtime.gc ();
            mem1 = runtime.freeMemory ();
        } while (mem1 > mem2);
    }

    public static void main (String[] args) {

        // Argument order is path, start, finish, verbose, width, height, bsp, gif, geo. Flags
        // count as set only when given as "y".
        if ((args.length == 0) || (args[0].equals ("-?"))
           || (args[0].equals ("-help"))) {
           System.out.println ("Usage: "
           + "SmoothImageSlicer path [start finish] "
           + "[verbose] "
           + "width height binaryTreeFlag gifFlag");
           System.out.println ("");
           System.out.println ("where options include:");
           System.out.println ("  path : the fully qualified path "
            + "of the source image");
           System.out.println ("  start : the level to start parsing from. "
           + "Default is 1");
           System.out.println ("  finish : the level to finish parsing at. "
           + "Default is 2");
           System.out.println ("  -verbose -v : verbose output set on");

           System.out.println ("  imageWidth : width of the image in "
           + "pixels. Default 256.");
           System.out.println ("  imageHeight : height of the image in "
           + "pixels.  Default 256.");
           System.out.println ("  binaryTreeFlag : for binary tree "
            + "subdivision. Default is quadtree (n).");
           System.out.println ("  gifFlag : for gif image output.  "
           + "Default is jpeg (n).");
           System.out.println ("  geoFlag : for geo (IFS) image output.  "
           + "Default is for elevationGrid (n).");
           System.out.println ("  -? -help : brings up this help message");
           System.exit (1);
       }

        String path = args[0];
        int start = 1;
        int finish = 2;
        int paramsLength = args.length;
        String width = "256";
        String height = "256";
        String isBinaryTree = "n";
        String isGifEncode = "n";
        String isGeo = "n";

        try {

            // The verbose flag is only read when at least four arguments are given and the fourth
            // equals "y", ignoring case.
            if (args.length > 3 && args[3].toLowerCase ().equals ("y")) {
                verbose = true;
            }

            // Width, height and the flags are only read when start and finish are also given.
            // Otherwise the defaults of 256x256 and "n" apply.
            if (paramsLength > 2) {

                start = Integer.parseInt (args[1]);
                finish = Integer.parseInt (args[2]);

                if (args.length > 4) {
                   width = args[4];
                }
                if (args.length > 5) {
                    height = args[5];
                }
                if (args.length > 6) {
                  isBinaryTree = args[6];

                }

                if (args.length > 7) {
                    isGifEncode = args[7];

                }
                if (args.length > 8) {
                    isGeo = args[8];

                }
            }
        } catch (NumberFormatException ne) {
            // On a parse failure the levels fall back to 1 and 2. Any other arguments already read
            // are kept.
            System.out.println ("Unable to parse level "
            +"- setting default level to 3");
            start = 1;
            finish = 2;
        }



        new SliceAsIs (path, start, finish,
        width, height, isBinaryTree, isGifEncode, isGeo);
    }




    /**
    * Takes the pixel values from the image and returns a 2d array
    * of pixel values.  First dimension, the width.
    * Second dimension, the height.
    * @param image a Image object.
    * @return an int[][] object.
    * @throws java.io.IOException when something goes wrong.
    */
    static int[][] getPixels (Image image) throws java.io.IOException {
        int w = image.getWidth (null);
        int h = image.getHeight (null);
        int[] pix = new int[w * h];
        PixelGrabber grabber = new PixelGrabber (image, 0, 0, w, h, pix, 0, w);
        try {
            if (!grabber.grabPixels ()) {
                throw new java.io.IOException (
                  "Grabber returned false: " + grabber.status ());
            }
        } catch (InterruptedException e) {
            e.printStackTrace ();
        }
        int[][] result = new int[w][h];
        // Copies the row-major grab buffer into [x][y] order; pixel (x, y) sits at index y * w +
        // x, so with w = 4 pixel (1, 2) is pix[9].
        for (int x = w; x-- > 0;)  {
            for (int y = h; y-- > 0;)  {
                result[x][y] = pix[y * w + x];
            }
        }
        return result;
    }


    /**
    * Builds an image from a palette and a 2d array of palette indices.
    * @param palette pixel values indexed by the entries of indices.
    * @param indices palette indices, first dimension the width.
    * @return the image.
    */
    private Image setImage (int[] palette, int[][] indices) {

        int w = indices.length;
        // Assumes a non-empty array whose columns all share the length of column 0.
        int h = indices[0].length;
        int[] pix = new int[w * h];
        for (int x = w; x-- > 0;) {
           for (int y = h; y-- > 0;) {
             // Each entry of indices is an index into the palette, and must lie within the bounds
             // of palette.
             pix[y * w + x] = palette[indices[x][y]];
           }
        }
        return setImage (w, h, pix);
    }

    /**
    * Builds an image from a 2d array of pixel values.
    * @param pixels pixel values, first dimension the width.
    * @return the image.
    */
    private Image setImage (int[][] pixels) {

        int w = pixels.length;
        int h = pixels[0].length;
        int[] pix = new int[w * h];
        for (int x = w; x-- > 0;)  {
            for (int y = h; y-- > 0;) {
              pix[y * w + x] = pixels[x][y];
            }
        }
        return setImage (w, h, pix);
    }

    /**
    *
    * @param w width of image.
    * @param h height of image.
    * @param pix pixel data.
    * @return always null.
    */
    private Image setImage (int w, int h, int[] pix) {
        return null;
    }

}
