package slicer;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.File;
import java.io.FileOutputStream;

/**
Creates the slices of an image for each level in the pyramid.
The dimensions of the output images can be passed in.
*/
public class GeoSmoothImageSlicer extends ImageSlicer
{

	private Image image = null;
	// dimensions of output images
	private int width = 256, height = 256;

	/**
	 * Perform the slicing
	 * @param  path    Full path to the source image file
	 * @param  start   Default Level the data parsing is started at
	 * @param  finish  Default Level the data parsing is finished at
	 * @param  widthStr  the output file width
	 * @param  heightStr  the output file height
	 */
	public GeoSmoothImageSlicer(String path, int start,int finish, String widthStr, String heightStr) {
		super(path, start, finish);
		// Width and height are parsed here rather than in main's try block, so a non-numeric value
		// ends the run with a NumberFormatException.
		width = Integer.parseInt(widthStr);
		height = Integer.parseInt(heightStr);

		// Constructing the object runs the whole job and ends the JVM, so nothing after the
		// constructor call in a caller runs.
		image = loadImage(path);
		if (image==null) {
		System.out.println("Unable to load image "+path);
		System.exit(1);
		}
		sliceImage();

		System.out.println("** Finished **");
		System.exit(0);
	}

	protected void sliceImage() {
	// div is the number of tiles per side at the first level and doubles each level. For example,
	// start=1 and finish=3 give div 2, 4 and 8, so 4, 16 and 64 tiles.
	int div = 1<<start;
	int levels = finish-start;

	String filename = "";
	String prename = "";

	BufferedImage destBImage = null, destBImage2 = null;
	Image scaledImage = null;
	Graphics2D g2 = null, g3 = null;

	// A backslash or a slash counts as a separator here. For example, C:\maps\world.png or
	// /maps/world.png gives the prefix world; a file name without a dot is taken whole.
	int dotindex       = path.lastIndexOf(".");
	int slashindex     = Math.max(path.lastIndexOf("\\"), path.lastIndexOf("/"));
	dotindex = dotindex < 0 ? 0 : dotindex;
	prename      = path.substring(slashindex+1, dotindex > slashindex+1 ? dotindex : path.length());
	int x_slice=0;
	int y_slice=0;

		 //----------- Smooth Option
	// Create a smoothing kernel
	float weight = 1.0f/18.0f;
	// Eight neighbours weigh 1/18 each and the centre weighs 0.46666667.
	float[] elements = new float[9];
	for (int element = 0; element<9; element++)
	{
		elements[element] = weight;
	}

	elements[4] = 0.46666667f;
	myKernel = new Kernel(3,3,elements);
	new ConvolveOp(myKernel);

		 for (int i=0; i<=levels; i++)
	{
	// Integer division drops the remainder. With img_width 1001 and div 8, tiles are 125 wide and
	// the last pixel column is in no tile.
	x_slice = img_width/div;
	y_slice = img_height/div;
	File dirname = new File("images");
	if (!dirname.exists()) {
		if (!dirname.mkdir()) {
		System.out.println("GeoSmoothImageSlicer: Could not create directory: "+dirname);
		}
	}
	// Directory names count levels from 0, not from start.
	dirname = new File("images/"+Integer.toString(i));
	if (!dirname.exists()) {
		if (!dirname.mkdir()) {
		System.out.println("GeoSmoothImageSlicer: Could not create directory: "+dirname);
		}
	}
	for (int j=0; j<div; j++)
		{
		int y0 = j*y_slice;
		for (int k=0; k<div; k++)
		{
			int x0 = k*x_slice;
			 // Buffers from the previous tile are released first, so only one tile's images are
			 // held at a time.
			 if (scaledImage!=null) scaledImage = null;
		 if (destBImage!=null) destBImage = null;
		if (destBImage2!=null) destBImage2 = null;
			 if (g2!=null) g2.dispose();
			if (g3!=null) g3.dispose();
			// The first buffer holds the tile at source size and the second holds it at output
			// size.
			destBImage  = new BufferedImage(x_slice,y_slice,BufferedImage.TYPE_INT_RGB);
			destBImage2 = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);

			// filterType starts as Smooth, so the SCALE_SMOOTH branch runs unless filterType is
			// changed.
			if (filterType == Pyramidal) {
			g2 = (Graphics2D)destBImage.getGraphics();
			g2.drawImage(image,0,0,x_slice,y_slice,x0,y0,x0+x_slice,y0+y_slice,comp);

			// apply filter
			pyramidFilter.filter(destBImage,destBImage2);
				 } else {
			g2 = (Graphics2D)destBImage.getGraphics();
			g2.drawImage(image,0,0,x_slice,y_slice,x0,y0,x0+x_slice,y0+y_slice,comp);
			if (filterType == AreaAveraging) {
				scaledImage = destBImage.getScaledInstance(width,height,Image.SCALE_AREA_AVERAGING);
			}
			else  {
				System.out.println("smoothing"); //debug
				scaledImage = destBImage.getScaledInstance(width,height,Image.SCALE_SMOOTH);
			}
			g3 = (Graphics2D)destBImage2.getGraphics();
			g3.drawImage(scaledImage,0,0,null);
				 }

			// Rows are numbered bottom-up. With div=4, the top row j=0 is written as row 3. Names
			// are prefix, row, "-", column.
			int row = div-j-1;
			 filename = dirname+"/"+prename+row+"-"+k+".jpg";
			if (verbose) System.out.println("Writing "+filename);
			try (FileOutputStream output = new FileOutputStream(filename)) {
			com.sun.image.codec.jpeg.JPEGCodec.createJPEGEncoder(
				output).encode(destBImage2);
			} catch (java.io.IOException ioe) {
			System.out.println("Unable to write file "+filename);
			} catch (com.sun.image.codec.jpeg.ImageFormatException ife) {
			System.out.println(ife.toString());
			}

			if (destBImage!=null) {
			if (scaledImage!=null) scaledImage.flush();
			scaledImage=null;
			destBImage.flush();
			destBImage=null;
				if (destBImage!=null) destBImage2.flush();
			destBImage2=null;
			ensureMemory();
			}

		}
		}
		div=div<<1;
	}
	}

	/**
	 * Parse the command line (or print some help) and run the slicer
	 */
	public static void main(String [] args) {
	// Exits with status 1 when there are no arguments or when help is asked for.
	if ((args.length == 0) || (args[0].equals("-?")) || (args[0].equals("-help"))) {
		System.out.println("Usage: GeoSmoothImageSlicer path [start finish] [verbose]");
		System.out.println("");
		System.out.println("where options include:");
		System.out.println("  path : the fully qualified path of the source image");
		System.out.println("  start : the level to start parsing from. Default is 1");
		System.out.println("  finish : the level to finish parsing at. Default is 2");
		System.out.println("  -verbose -v : verbose output set on");
		System.out.println("  -? -help : brings up this help message");
		System.exit(1);
	}

	String path = args[0];

	// defaults
	int startlevel = 1;
	int stoplevel = 2;
	int numargs = args.length;

	// used to read in the passed in parameters
	String widthStr = "256", heightStr = "256";

	try {
		// Verbose is on with exactly two arguments, or with more than three, whatever args[1] or
		// args[3] hold. Three arguments give levels only.
		if ((numargs==2) || (numargs>3)) verbose = true;
		if (numargs>2) {
		// If either level fails to parse, both fall back to 1 and 2. Width and height are read
		// only when levels are given.
		startlevel = Integer.parseInt(args[1]);
		stoplevel = Integer.parseInt(args[2]);
		if (args.length > 4) {
			widthStr = args[4];
		}
		if (args.length > 5) {
			heightStr = args[5];
		}
	}
	} catch (NumberFormatException e) {
		System.out.println("Unable to parse level - setting default level to 3");
		startlevel = 1;
		stoplevel = 2;
	}
	new GeoSmoothImageSlicer(path,startlevel,stoplevel,widthStr,heightStr);

	}

}
