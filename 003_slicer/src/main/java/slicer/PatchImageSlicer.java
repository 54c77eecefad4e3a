/*
 * Loads one source image, cuts it into a grid of patches for every level from start to finish, and
 * writes each patch as a JPEG file under MVimages/level_N. The constructor parses the output
 * limits and flags, loads the image through the base class (which fills img_width and img_height),
 * runs sliceImage and ends the process. For each level, sliceImage picks row and column counts,
 * either quadtree or BSP. Patches larger than the output limit are drawn into a scratch buffer,
 * shrunk by smoothScale into scaledImage, and copied into an output-sized buffer. destBImage,
 * scaledImage and the division counts are fields shared by sliceImage and smoothScale, so
 * smoothScale depends on sliceImage having set them for the current patch.
 */
package slicer;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PatchImageSlicer extends ImageSlicer
{

	/**
	 * Used both to build the output paths and to find the file-name prefix in the source path.
	 */
	private static final String fileSep = System.getProperty("file.separator");

	// dimensions of output images
	private int maxOutputWidth = 256, maxOutputHeight = 256;
	/**
	 * Size of the current level's output patch; sliceImage resets it to the maximums at every
	 * level and shrinks it when a slice already fits.
	 */
	private int destWidth = 256, destHeight = 256;

	// set to true if dealing with binary space partitioning tree (BSPTree)
	// subdivision
	private boolean bsp = false;

	// gif output flag (the output is always written as .jpg)
	private boolean gifEncode = true;

	/**
	 * In BSP mode, this chooses whether columns or rows get the extra split at odd levels; square
	 * images stay width-first.
	 */
	private boolean widthFirst = true;

	private BufferedImage destBImage = null;

	private Image image = null;

	private Image scaledImage = null;
	private Graphics2D g2 = null;
	
	/**
	 * Kept as fields so that smoothScale can pick the same target shape that sliceImage used for
	 * the scratch buffer.
	 */
	private int numColDivisions;
	private int numRowDivisions;

	/**
	 * Perform the slicing
	 * @param  path    Full path to the source image file
	 * @param  start   Default Level the data parsing is started at
	 * @param  finish  Default Level the data parsing is finished at
	 * @param  widthStr  the output file width
	 * @param  heightStr  the output file height
	 * @param  BSPStr  "y" split to make a BSPTree
	 * @param  GIFStr  "y" for gif encoding
	 */
	public PatchImageSlicer(String path, int start,int finish, String widthStr, String heightStr, String BSPStr, String GIFStr) {
		super(path, start, finish);
		// A non-numeric width or height throws NumberFormatException out of this constructor,
		// because main's catch block does not surround the constructor call.
		maxOutputWidth = Integer.parseInt(widthStr);
		maxOutputHeight = Integer.parseInt(heightStr);	// defaults are 256...
		destWidth = maxOutputWidth;
		destHeight = maxOutputHeight;
		
		bsp = false;
		gifEncode = false;
		// Only an exact lowercase "y" sets a flag; any other value leaves it false.
		if (BSPStr.equals("y")) bsp=true;
		if (GIFStr.equals("y")) gifEncode=true;

		// loadImage waits for the image to load and sets img_width and img_height, which
		// sliceImage divides, so it has to run before slicing.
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
		char letter = (char)('A'-1+start);

		if (img_height>img_width) widthFirst=false;

		String filename = "";
		String prename = "";

		boolean smoothing = true;

		int dotindex       = path.lastIndexOf(".");

		System.out.println("path "+path);

		// With no dot, dotindex becomes 0, the end test below fails, and the whole tail after the
		// last separator is taken.
		dotindex = dotindex < 0 ? 0 : dotindex;
		// Stays -1 when there is no separator, so the prefix starts at index 0; the platform
		// separator is preferred over "/" when both occur. For example, "maps.v2/world" has its
		// dot before the slash, so the prefix is "world".
		int slashindex = -1;
		// handle Windows (\) or Unix (/)
		if ((path.indexOf(fileSep) != -1) || (path.indexOf("/") != -1)) {
		if (path.indexOf(fileSep) == -1) {
		slashindex = path.lastIndexOf("/");
		} else {
		slashindex = path.lastIndexOf(fileSep);
		}
		}
		prename      = path.substring(slashindex+1, dotindex > slashindex+1 ? dotindex : path.length());

		int x_slice=0;
		int y_slice=0;

		//----------- Smooth Option
		// Create a smoothing kernel
		float weight = 1.0f/18.0f;
		// Every neighbour weight is 1/18, and the centre entry is then overwritten; the kernel is
		// stored in myKernel.
		float[] elements = new float[9];
		for (int element = 0; element<9; element++)
		{
			elements[element] = weight;
		}

		elements[4] = 0.46666667f;
		myKernel = new Kernel(3,3,elements);
		new ConvolveOp(myKernel);

		for (int i=start; i<=finish; i++)
		{
			// Binary Space Partitioning Tree Option
			if (bsp) {
				if (widthFirst) {
					// Example: when width-first, level 3 gives 2 rows and 4 columns, and level 4
					// gives 4 by 4, so the columns take the extra split on odd levels.
					numRowDivisions = 1<<(i/2);
					numColDivisions = 1<<((i+1)/2);
				} else {
					numColDivisions = 1<<(i/2);
					numRowDivisions = 1<<((i+1)/2);
				}
			} else {
				// default quadtree subdivision
				numColDivisions = 1<<i;
				numRowDivisions = numColDivisions;
			}

			// Integer division drops the remainder: a 1001-pixel width at 8 columns gives 125, so
			// the last column of source pixels is never copied.
			x_slice = img_width/numColDivisions;
			y_slice = img_height/numRowDivisions;

			// no smoothing needed when the slice already fits the output size
			smoothing = true;
			destWidth = maxOutputWidth;
			destHeight = maxOutputHeight;
			// Example: for a 1024x1024 quadtree at level 3, the slices are 128x128, which is at
			// most 256, so each patch is written at 128x128 and not scaled.
			if ((x_slice<=maxOutputWidth) && (y_slice<=maxOutputHeight)) {
				destWidth = x_slice;
				destHeight = y_slice;
				smoothing = false;
			}

			// create a new directory
			File dirname = new File("MVimages"+fileSep+"level_"+Integer.toString(i));
			if (!dirname.exists()) {
				// mkdirs also creates MVimages if it is missing. A failure is only printed, and
				// each later write then reports its own error.
				if (!dirname.mkdirs()) {
					System.out.println("PatchImageSlicer: Could not create directory: "+dirname);
				}
			}

			// Patches go left to right and top to bottom; the file name patch_j_k carries the row
			// and column, with row 0 at the top.
			int y0 = 0, x0;	// starting x and y coordinates for subimage
			for (int j=0; j<numRowDivisions; j++)
			{
			x0=0;
			for (int k=0; k<numColDivisions; k++)
			{
				// cleanup routine
				if (scaledImage!=null) scaledImage = null;
				if (destBImage!=null) destBImage = null;
				if (g2!=null) g2.dispose();

				if (bsp) {
					if (widthFirst) {
						// At odd BSP levels the counts differ, so the source rectangle is
						// stretched into a square of side x_slice. Example: a 1024x1024 image at
						// level 1 has 2 columns and 1 row, so a 512x1024 strip is squeezed into
						// 512x512 and then scaled to 256x256.
						if (numColDivisions != numRowDivisions) {
							destBImage = new BufferedImage(x_slice, x_slice,BufferedImage.TYPE_INT_RGB);
							g2 = (Graphics2D)destBImage.getGraphics();
							if (smoothing) {
								// draw smoothed
								g2.drawImage(image,0,0,x_slice,x_slice,x0,y0,x0+x_slice,y0+y_slice,comp);
								// smoothScale reads the scratch buffer, so it has to run before
								// destBImage is replaced by the output-size buffer on the next
								// line.
								smoothScale();
								destBImage = new BufferedImage(destWidth, destWidth,BufferedImage.TYPE_INT_RGB);
							} else {
								// draw non-smoothed
								g2.drawImage(image,0,0,destWidth,destWidth,x0,y0,x0+x_slice,y0+y_slice,comp);
							}
						} else {
							destBImage = new BufferedImage(x_slice, y_slice,BufferedImage.TYPE_INT_RGB);
							g2 = (Graphics2D)destBImage.getGraphics();
							if (smoothing) {
								// draw smoothed
								g2.drawImage(image,0,0,x_slice,y_slice,x0,y0,x0+x_slice,y0+y_slice,comp);
								smoothScale();
								destBImage = new BufferedImage(destWidth, destHeight,BufferedImage.TYPE_INT_RGB);
							} else {
								// draw non-smoothed
								g2.drawImage(image,0,0,destWidth,destHeight,x0,y0,x0+x_slice,y0+y_slice,comp);
							}
						}
					} else {
						// does a check here if numColDivisions != numRowDivisions
						// because if it did, then the image source dimensions
						// need to be switched
						if (numColDivisions != numRowDivisions) {
							destBImage = new BufferedImage(y_slice, y_slice,BufferedImage.TYPE_INT_RGB);
							g2 = (Graphics2D)destBImage.getGraphics();
							if (smoothing) {
								// draw smoothed
								g2.drawImage(image,0,0,y_slice,y_slice,x0,y0,x0+x_slice,y0+y_slice,comp);
								smoothScale();
								destBImage = new BufferedImage(destHeight, destHeight,BufferedImage.TYPE_INT_RGB);
							} else {
								// draw non-smoothed
								g2.drawImage(image,0,0,destHeight,destHeight,x0,y0,x0+x_slice,y0+y_slice,comp);
							}
						} else {
							destBImage = new BufferedImage(x_slice, y_slice,BufferedImage.TYPE_INT_RGB);
							g2 = (Graphics2D)destBImage.getGraphics();
							if (smoothing) {
								// draw smoothed
								g2.drawImage(image,0,0,x_slice,y_slice,x0,y0,x0+x_slice,y0+y_slice,comp);
								smoothScale();
								destBImage = new BufferedImage(destWidth, destHeight,BufferedImage.TYPE_INT_RGB);
							} else {
								// draw non-smoothed
								g2.drawImage(image,0,0,destWidth,destHeight,x0,y0,x0+x_slice,y0+y_slice,comp);
							}
						}
					}
				} else {
					// quadtree subdivision
					destBImage = new BufferedImage(x_slice, y_slice,BufferedImage.TYPE_INT_RGB);
					g2 = (Graphics2D)destBImage.getGraphics();
					if (smoothing) {
						// draw smoothed
						g2.drawImage(image,0,0,x_slice,y_slice,x0,y0,x0+x_slice,y0+y_slice,comp);
						smoothScale();
						destBImage = new BufferedImage(destWidth, destHeight,BufferedImage.TYPE_INT_RGB);
					} else {
						// draw non-smoothed
						g2.drawImage(image,0,0,destWidth,destHeight,x0,y0,x0+x_slice,y0+y_slice,comp);
					}
				}

				// For smoothed patches, destBImage now holds the empty output buffer, so the
				// scaled image is drawn into it through a new Graphics.
				if (smoothing) {
					g2 = (Graphics2D)destBImage.getGraphics();
					g2.drawImage(scaledImage,0,0,null);
				}

				String ext = ".jpg";
				filename = dirname+fileSep+"patch_"+j+"_"+k+ext;
				if (verbose) System.out.println("Writing "+filename);
				// A write or encoding error is only printed, and the loop goes on to the next
				// patch.
				try (FileOutputStream output = new FileOutputStream(filename)) {
					com.sun.image.codec.jpeg.JPEGCodec.createJPEGEncoder(
												output).encode(destBImage);
				} catch (java.io.IOException ioe) {
					System.out.println("Unable to write file "+filename);
				} catch (com.sun.image.codec.jpeg.ImageFormatException ife) {
					System.out.println(ife.toString());
			}

				x0 = x0 + x_slice;

				// After every patch, the pixel resources are flushed and ensureMemory keeps
				// running the garbage collector until free memory stops rising.
				if (destBImage!=null) {
					if (scaledImage!=null) scaledImage.flush();
					scaledImage=null;
					destBImage.flush();
					destBImage=null;
					ensureMemory();
				}
			}
			y0 = y0 + y_slice;
			}
			letter++;
		}
	}

	/**
	 * Scales destBImage into scaledImage. The sizes match the buffers sliceImage makes: a destWidth
	 * square for wide splits with unequal counts, a destHeight square for tall ones, and destWidth
	 * by destHeight otherwise.
	 */
	private void smoothScale() {
		// The area-averaging branch always targets destWidth by destHeight; only the smooth branch
		// follows the square BSP shapes.
		if (filterType == AreaAveraging) {
			scaledImage = destBImage.getScaledInstance(destWidth,destHeight,Image.SCALE_AREA_AVERAGING);
		} else {
			if (bsp) {
				if (widthFirst) {
					if (numColDivisions != numRowDivisions) {
						scaledImage = destBImage.getScaledInstance(destWidth,destWidth,Image.SCALE_SMOOTH);
					} else {
						scaledImage = destBImage.getScaledInstance(destWidth,destHeight,Image.SCALE_SMOOTH);
					}
				} else {
					if (numColDivisions != numRowDivisions) {
						scaledImage = destBImage.getScaledInstance(destHeight,destHeight,Image.SCALE_SMOOTH);
					} else {
						scaledImage = destBImage.getScaledInstance(destWidth,destHeight,Image.SCALE_SMOOTH);
					}
				}
			} else {
				// default quadtree subdivision
				scaledImage = destBImage.getScaledInstance(destWidth,destHeight,Image.SCALE_SMOOTH);
			}
		}
	}

	/**
	 * Parse the command line (or print some help) and run the slicer
	 */
	public static void main(String [] args) {
		if ((args.length == 0) || (args[0].equals("-?")) || (args[0].equals("-help"))) {
			System.out.println("Usage: PatchImageSlicer path [start finish] [verbose] width height binaryTreeFlag gifFlag");
			System.out.println("");
			System.out.println("where options include:");
			System.out.println("  path : the fully qualified path of the source image");
			System.out.println("  start : the level to start parsing from. Default is 1");
			System.out.println("  finish : the level to finish parsing at. Default is 2");
			System.out.println("  -verbose -v : verbose output set on");
			System.out.println("  imageWidth : width of the image in pixels. Default 256.");
			System.out.println("  imageHeight : height of the image in pixels.  Default 256.");
			System.out.println("  binaryTreeFlag : for binary tree subdivision. Default is quadtree.");
			System.out.println("  gifFlag : for gif image output.  Default is jpeg.");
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
		// Defaults that leave both flags off, since the constructor tests for "y".
		String BSPStr = "n", GIFStr="n";

		try {
			// Verbose output is switched on only by a fourth argument equal to "y" in either case.
			if (numargs > 3 && args[3].toLowerCase().equals("y")) verbose = true;
			// The levels, sizes and flags are read only when at least three arguments are given; a
			// width at index 4 therefore needs index 3 to be filled as well.
			if (numargs>2) {
				startlevel = Integer.parseInt(args[1]);
				stoplevel = Integer.parseInt(args[2]);

				if (args.length > 4) {
					widthStr = args[4];
				}
				if (args.length > 5) {
					heightStr = args[5];
				}
				if (args.length > 6) {
					BSPStr = args[6];
				}
				if (args.length > 7) {
					GIFStr = args[7];
				}
			}
		} catch (NumberFormatException e) {
			// Any unparsable level restores both defaults, including a level that was already
			// parsed.
			System.out.println("Unable to parse level - setting default level to 3");
			startlevel = 1;
			stoplevel = 2;
		}
		new PatchImageSlicer(path,startlevel,stoplevel,widthStr,heightStr,BSPStr,GIFStr);
	}

	/**
	 * PixelGrabber fills a row-major array indexed y*w+x, which is then repacked as [x][y]. After
	 * an interruption, the stack trace is printed and the array is still returned with whatever
	 * was grabbed.
	 */
	static int[][] getPixels(Image image) throws IOException { 
		int w = image.getWidth(null); 
		int h = image.getHeight(null); 
		int data[] = new int[w*h];
		PixelGrabber pg = new PixelGrabber(image, 0,0,w,h,
						   data, 0 ,w);
		try { 
			if (!pg.grabPixels()) 
		        throw new IOException("Grabber returned false: " + 
					      pg.status()); 
	    }
	    catch (InterruptedException e) {
			e.printStackTrace();
	    }
		int[][] newData = new int[w][h];
		for(int x=w;x-->0;)
			for(int y=h;y-->0;)
				newData[x][y]=data[y*w+x];
		return newData;
    }
	
	/**
	 * Each entry of data is a palette index that is replaced by its colour. The height comes from
	 * data[0], so at least one column is needed.
	 */
	private Image setImage(int[] palette, int[][] data) {
		int w=data.length;
		int h=data[0].length;
		int[] newData=new int[w*h];
		for(int x=w;x-->0;)
		  for(int y=h;y-->0;)
			newData[y*w+x]=palette[data[x][y]];
		return setImage(w,h,newData);
	}
	
	/**
	 * Flattens [x][y] back into the row-major order y*w+x that getPixels reads from.
	 */
	private Image setImage(int[][] data){
	    int w=data.length;
	    int h=data[0].length;
	    int[] newData=new int[w*h];
	    for(int x=w;x-->0;)
	      for(int y=h;y-->0;)
	        newData[y*w+x]=data[x][y];
	    return setImage(w,h,newData);
	}
	
	private Image setImage(int w, int h, int[] data) {
		return null;
	}
}
