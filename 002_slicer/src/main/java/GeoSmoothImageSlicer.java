/*
 * Cuts one source image into JPEG map tiles at several zoom levels. The image is loaded through
 * the AWT toolkit, a MediaTracker waits until it is complete, and its pixel size is stored in
 * fields. Slicing only works after that, because it divides those stored sizes into tile sizes.
 * For each level the image is split into an n-by-n grid, with n starting at 2^start and doubling
 * per level. Each cell is scaled to the output tile size and written below "images". The
 * constructor runs the whole job and then ends the JVM, so one instance runs per process.
 */
import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Shares one static observer component, tracker and Runtime across instances. Per-run state comes
 * from the constructor and from loadImage.
 */
public class GeoSmoothImageSlicer {
  // Default tile size in pixels
  private static final int WIDTH = 256, HEIGHT = 256;
  // Handy constants for these filters
  private static final int Pyramidal = 1, AreaAveraging = 2, Smooth = 3;
  // Component used as image observer
  private static Component comp;
  // MediaTracker to wait for the image
  private static MediaTracker tracker;
  private static Runtime runtime;
  // Pyramidal Filter
  private Kernel myKernel;
  public ConvolveOp pyramidFilter;
  // Source image which is sliced into tiles
  private Image image = null;
  private int start, finish;
  private String path;
  private int width = WIDTH, height = HEIGHT;
  private int img_width = -1, img_height = -1; 
  private int filterType = Smooth;
  private static boolean verbose = false;

  static {
    // Component is abstract, so an empty anonymous subclass is made. It acts as the image observer
    // and as the MediaTracker's target.
    comp = new Component() {}; 	
    tracker = new MediaTracker(comp);
    runtime = Runtime.getRuntime();
  }
  
  /**
   * A non-numeric w or h throws NumberFormatException out of this constructor, because only main's
   * level parsing catches that exception.
   */
  public GeoSmoothImageSlicer(String p, int s, int e, String w, String h) {
    path = p; start = s; finish = e;
    width = Integer.parseInt(w);
    height = Integer.parseInt(h);
    image = loadImage(path);
    if (image == null) {
        System.out.println("Unable to load image "+path);
        // Exits with status 1 when the image cannot be loaded.
        System.exit(1);
    }
    sliceImage();
    System.out.println("** Finished **");
    System.exit(0);
  }
  
  public static void main(String[] args) {
    String path;
    int start = 1, finish = 2;
    String w = "256", h = "256";

    if (args.length == 0 || args[0].equals("-?") || args[0].equals("-help")) {
        System.out.println("Usage: GeoSmoothImageSlicer path [start finish] [verbose]");
        System.out.println("");
        System.out.println("where options include:");
        System.out.println("  path : the fully qualified path of the source image");
        System.out.println("  start : the level to start parsing from. Default is 1");
        System.out.println("  finish : the level to finish parsing at. Default is 2");
        System.out.println("  -verbose -v : verbose output set on" );
        System.out.println("  -? -help : brings up this help message" );
        System.exit(1);
    }
    
    path = args[0];
    int n = args.length;
    try {
        // Verbose is on when there are exactly 2 arguments or more than 3. For example, "world.png
        // -v" (2 arguments) and "world.png 1 3 -v" (4 arguments) both turn it on, but "world.png 1
        // 3" does not.
        if ( n == 2 || n > 3)  verbose = true;
        if (n > 2) {
            start = Integer.parseInt(args[1]);
            finish = Integer.parseInt(args[2]);
            // args[3] is never read, but it must be present for width and height to be given as
            // args[4] and args[5].
            if (args.length > 4) 
                w = args[4];
            if (args.length > 5) 
                h = args[5];
        }
    } catch (NumberFormatException nfe) {
        System.out.println("Unable to parse level" +
            " - setting default level to 3");
        // A parse failure resets both levels, even if start parsed before finish failed.
        start = 1;
        finish = 2;
    }
    new GeoSmoothImageSlicer(path, start, finish, w, h); 
  }

  /**
   * Cuts the source image into tiles for each level from start to finish
   * and writes them as JPEG files below the "images" directory.
   */
  private void sliceImage() {
    // With start=1 and finish=2, level offset 0 gives a 2x2 grid and offset 1 gives a 4x4 grid, so
    // 4+16=20 tiles are written.
    int n = 1 << start; 
    int interval = finish - start;
    String fileName = "";
    String newExcludePath = "";
    BufferedImage img = null;
    BufferedImage smoothImage = null;
    Image smaller_img = null; 
    Graphics2D g = null;
    Graphics2D imageGraphics = null; 

    int loc = path.lastIndexOf(".");
    int loc2 = Math.max(path.lastIndexOf("\\"), path.lastIndexOf("/"));
    if (loc < 0) loc = 0;
    // The base name lies between the last backslash or slash and the last dot, e.g. C:\maps\world.png
    // or /maps/world.png gives "world"; a file name without a dot is taken whole.
    String subpath = path.substring(loc2+1, loc > loc2+1 ? loc : path.length());
    int srcX = 0, srcY = 0;

    // The 3x3 weights are in row-major order, so index 4 is the centre cell.
    float[] myKernel = new float[9];
    float value = 0.055555556F;
    for (int i = 0; i < myKernel.length; i++) {
        myKernel[i] = value;
    }
    myKernel[4] = 0.46666667F;
    Kernel kernel = new Kernel(3,3,myKernel);
    new ConvolveOp(kernel);

    for (int i = 0; i <= interval; i++) {
	// Integer division drops any remainder. With a 1001-pixel-wide image and n=8, tiles are 125
	// wide and the last pixel column is never drawn.
	int tile_width = img_width/n; 
	int tile_height = img_height/n;
        File newDir;
        newDir = new File("images");
        if (!newDir.exists())
            if (!newDir.mkdir())
            System.out.println(
                "GeoSmoothImageSlicer: Could not create directory: "+newDir);
        // The directory is named by the 0-based offset from start, not by the level number.
        newDir = new File("images/" + Integer.toString(i));
        if (!newDir.exists())
            if (!newDir.mkdir())
            System.out.println(
                "GeoSmoothImageSlicer: Could not create directory: "+newDir);
	for (int j = 0; j < n; j++) {
            srcY = j*tile_height;
            for (int k = 0; k < n; k++) {
                srcX = k*tile_width;
                // create a buffered image
                if (smaller_img != null) smaller_img = null;
                if (img != null) img = null;
                if (smoothImage != null) smoothImage = null;
                if (g != null) g.dispose();
                if (imageGraphics != null) imageGraphics.dispose();
                img = new BufferedImage(
                    tile_width, tile_height, BufferedImage.TYPE_INT_RGB);
                smoothImage = new BufferedImage(
                    width, height, BufferedImage.TYPE_INT_RGB);
                // filterType stays Smooth because nothing here reassigns it. Each tile therefore
                // goes through the SCALE_SMOOTH branch.
                if (filterType == Pyramidal) {
                    g = (Graphics2D)img.getGraphics();
                    // Copies the grid cell at (srcX, srcY) into a buffer of the same size, with no
                    // scaling yet.
                    g.drawImage(image, 0, 0, tile_width, tile_height, 
                        srcX, srcY, srcX+tile_width, srcY+tile_height, comp);
                    pyramidFilter.filter(img, smoothImage); 
                } else {
                    g = (Graphics2D)img.getGraphics();
                    g.drawImage(image, 0, 0, tile_width, tile_height, 
                        srcX, srcY, srcX+tile_width, srcY+tile_height, comp);
                    if (filterType == AreaAveraging) {
                        smaller_img =
                            img.getScaledInstance(width, height, Image.SCALE_AREA_AVERAGING);
                    } else { // Smooth image in place of filter
                        System.out.println("smoothing");
                        smaller_img =
                            img.getScaledInstance(width, height, Image.SCALE_SMOOTH);
                    }
                    // Draws the scaled tile into the output buffer of width by height pixels. A
                    // 512-pixel cell becomes a 256-pixel tile by default.
                    imageGraphics = (Graphics2D)smoothImage.getGraphics();
                    imageGraphics.drawImage(smaller_img, 0, 0, null);
                } 
                // Rows are numbered from the bottom. With n=2, the top row j=0 gives world1-k.jpg
                // and the bottom row gives world0-k.jpg.
                newExcludePath = newDir+"/"+subpath + ( n - j - 1 ) + "-" + k + ".jpg";
                if (verbose) 
                    System.out.println( "Writing " + newExcludePath);
                // The stream is closed on every path. A write failure only prints a message, and
                // slicing continues with the next tile.
                try (FileOutputStream out = new FileOutputStream(newExcludePath)) {
                    JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder (
                            out);   
                    encoder.encode(smoothImage);
                } catch (IOException e) { 
                    System.out.println(
                        "Unable to write file "+newExcludePath);
                } catch (ImageFormatException ife) {
                    System.out.println(ife.toString());
                }
                // Frees each tile's pixel data and forces collection before the next tile, which
                // keeps peak memory near one tile.
                if (img != null) {
                    if (smaller_img != null) smaller_img.flush(); 
                    smaller_img = null; 
                    img.flush(); img = null;
                    if (smoothImage != null) smoothImage.flush();
                    smoothImage = null;
                    ensureMemory();
                }
            }
	}
	n = n << 1;
    }
  }


  private Image loadImage(String path) {
    Image img = null;
    URL url = null;
    try {
        url = new URL("file:///"+path); 
        if (url == null) { 
            System.out.println("Unable to open file - wrong path");
            return null;
        }
        img = Toolkit.getDefaultToolkit().getImage(url);
        synchronized (tracker) {
            //this code ensures the image is fully loaded
            try {
                tracker.addImage(img, 0);
                // Blocks until the image has finished loading or failed. An interrupt prints a
                // message and falls through to the error check.
                tracker.waitForID(0);
            } catch (InterruptedException ie) { 
                System.out.println("INTERRUPTED while loading Image");
            }
            try {
                // Any tracker error removes the image and returns null, so the constructor exits
                // with status 1.
                if (tracker.isErrorAny()) {
                    tracker.removeImage(img);
                    throw new AWTException("error loading image "+img.toString());
                }
            } catch (AWTException awte) {
                System.err.println("Error loading image "+img.toString());
                return null;
            }
            // These sizes are read only after the wait, when the image is complete and the sizes
            // are known. sliceImage depends on them.
            img_width = img.getWidth(comp);
            img_height = img.getHeight(comp);
        }
    } catch (MalformedURLException mue) { 
        System.out.println("Malformed URL"); 
        return null;
    }
    return img; 
  }

  /**
   * Runs pending finalizers, then keeps calling gc while free memory rises between passes. It
   * stops at the first pass that frees nothing more.
   */
  public void ensureMemory() {
    long freemem = 0;
    long lastfreemem = 0;
    runtime.runFinalization();
    freemem = runtime.freeMemory();
    do {
        lastfreemem = freemem;
        runtime.gc();
        freemem = runtime.freeMemory();
    } while (freemem > lastfreemem);
  }
}
