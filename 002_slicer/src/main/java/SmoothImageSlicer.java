/*
 * Loads one image through AWT, cuts it at each level from start to finish into a grid of tiles,
 * and writes each tile as a JPEG under images/<level>/. Tiles larger than the output bounds are
 * scaled down to fit them. main turns the command line into levels and string options, and the
 * constructor does all the work: loadImage records the image size in img_width and img_height,
 * then sliceImage runs, then the JVM exits. sliceImage and smoothScale share the tile buffers, the
 * target size and the division counts through instance fields, so smoothScale only makes sense
 * right after sliceImage has drawn a tile into destBImage.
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
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/*
 * This is a simple program to take all of the resolutions of an image,
 * and slice them from the generated pyramidal parsed image. It then writes
 * out this parsed image as a collection of jpeg files
 */

public class SmoothImageSlicer {
	private static final String fileSep = System.getProperty("file.separator");
	private static final int WIDTH = 256;
	private static final int HEIGHT = 256;
	private static final int Pyramidal = 1;
	private static final int AreaAveraging = 2;
	private static final int Smooth = 3;
	/**
	 * An empty anonymous Component serves as the ImageObserver for the MediaTracker and for the
	 * getWidth, getHeight and drawImage calls.
	 */
	private static Component comp = new Component() {
	};
	/**
	 * The tracker is static and shared, so loadImage synchronizes on it while it waits for a load.
	 */
	private static MediaTracker tracker = new MediaTracker(comp);
	private static Runtime runtime = Runtime.getRuntime();

	private Kernel myKernel;
	private ConvolveOp pyramidFilter;
	private int start;
	private int finish;
	private String path;
	/**
	 * maxOutputWidth and maxOutputHeight are the bounds a tile may not exceed. destWidth and
	 * destHeight are the target size for the current level and are reset at the start of each
	 * level.
	 */
	private int maxOutputWidth = WIDTH;
	private int maxOutputHeight = HEIGHT;
	private int destWidth = WIDTH;
	private int destHeight = HEIGHT;
	private boolean bsp = false;
	private boolean gifEncode = false;
	private boolean geoFlag = false;
	/**
	 * widthFirst is always true here. At odd levels under binary subdivision this gives columns
	 * twice as many divisions as rows.
	 */
	private boolean widthFirst = true;
	/**
	 * Both stay -1 until loadImage reads the loaded image's size.
	 */
	private int img_width = -1;
	private int img_height = -1;
	private int filterType = Smooth;
	private static boolean verbose = false;
	/*
	 * a buffered copy of the original image and the new image -> these should
	 * be big/scaled if the image pixel ratios dont fit the proper window
	 */
	private BufferedImage destBImage = null;
	private Image image = null;
	private Image scaledImage = null;
	private Graphics2D g2 = null;
	private int numColDivisions;
	private int numRowDivisions;

	/**
	 * Never returns normally: it exits with status 1 if the image fails to load and with status 0
	 * after slicing. The bounds are parsed with Integer.parseInt, so a non-numeric width or height
	 * throws here. Each flag is set only by exactly "y", and the match is case-sensitive.
	 */
	public SmoothImageSlicer(String path, int start, int finish, String maxX,
							 String maxY, String bspFlag, String gifFlag, String geoFlag) {
		this.path = path;
		this.start = start;
		this.finish = finish;
		maxOutputWidth = Integer.parseInt(maxX);
		maxOutputHeight = Integer.parseInt(maxY);
		destWidth = maxOutputWidth;
		destHeight = maxOutputHeight;
		bsp = false;
		gifEncode = false;
		this.geoFlag = false;
		if (bspFlag.equals("y")) bsp = true;
		if (gifFlag.equals("y")) gifEncode = true;
		if (geoFlag.equals("y")) this.geoFlag = true;
		image = loadImage(this.path);
		if (image == null) {
			System.out.println("Unable to load image " + this.path);
			System.exit(1);
		}
		sliceImage();
		System.out.println("** Finished **");
		System.exit(0);
	}


	private Image loadImage(String path) {
		Image image = null;
		URL imgURL = null;
		try {
			imgURL = new URL("file:///" + path);
			if (imgURL == null) {
				System.out.println("Unable to open file - wrong path");
				return null;
			}
			image = Toolkit.getDefaultToolkit().getImage(imgURL);
		} catch (MalformedURLException e) {
			System.out.println("Malformed URL");
			return null;
		}
		/* synchronize the loading operation */
		synchronized (tracker) {
			try {
				tracker.addImage(image, 0);
				// getImage loads asynchronously. Waiting on ID 0 blocks until the load finishes or
				// fails, so the width and height read below are real values rather than -1. If the
				// wait is interrupted, a message is printed and loading goes on.
				tracker.waitForID(0);
			} catch (InterruptedException e) {
				System.out.println("INTERRUPTED while loading Image");
			}
			try {
				// A load error removes the image from the tracker. The AWTException thrown here is
				// caught at once, so the method returns null.
				if (tracker.isErrorAny()) {
					tracker.removeImage(image);
					throw new AWTException("error loading image " + image.toString());
				}
			} catch (AWTException e) {
				System.err.println("Error loading image " + image.toString());
				return null;
			}
			img_width = image.getWidth(comp);
			img_height = image.getHeight(comp);
		} // end synchronize
		return image;
	}

	/*
	 * Step through the levels, dividing down by 2 at each level. Create the
	 * image scaled by .5, .25, .125 etc. Then resize that image to fit the
	 * correct size, 256 by 256 by default.
	 */
	private void sliceImage() {
		// The loop runs from start to finish inclusive, so it writes finish - start + 1
		// levels, and the level directories are numbered by level.
		int level = start;
		String imageName = "";
		String scratchDirectory = "";
		int postExtIndex;
		int sepIndex = 0;
		int x0 = 0;
		int y0 = 0;
		int x_slice, y_slice;
		float value = 0.055555556F;
		float[] kernelMat = new float[]{
				value, value, value, value, 0.46666667F, value, value, value, value
		};
		// With no dot in the file name the name runs to the end of the path.
		postExtIndex = path.lastIndexOf(".");
		System.out.println("path " + path);
		if (postExtIndex < 0) {
			postExtIndex = 0;
		}
		// The platform separator takes precedence. "/" is used only when the platform separator is
		// absent. With neither present, sepIndex is -1 and the name starts at index 0.
		if (path.indexOf(fileSep) == -1 && path.indexOf("/") == -1) {
			sepIndex = -1;
		} else {
			/* there is a file separator in the string */
			if (path.indexOf(fileSep) == -1) {
				sepIndex = path.lastIndexOf("/");
			} else {
				sepIndex = path.lastIndexOf(fileSep);
			}
		}
		imageName = path.substring(sepIndex + 1, postExtIndex > sepIndex + 1 ? postExtIndex : path.length());
		// The 3x3 kernel weights the centre pixel most heavily and its eight neighbours equally.
		Kernel kernel = new Kernel(3, 3, kernelMat);
		new ConvolveOp(kernel);
		/* for the number of levels in the parsing */
		for (; level <= finish; level++) {
			/* compute the slice sizes the original img width/(2^level) */
			if (bsp) { // binary space parsing
				if (widthFirst) {
					numRowDivisions = 1 << (level / 2);
					numColDivisions = 1 << ((level + 1) / 2);
				} else {
					numColDivisions = 1 << (level / 2);
					numRowDivisions = 1 << ((level + 1) / 2);
				}
			} else {
				numColDivisions = 1 << level;
				numRowDivisions = numColDivisions;
			}
			// Integer division drops the remainder. A 1000-pixel width at quadtree level 3 gives
			// 125-pixel tiles covering all 1000 pixels, while a 1001-pixel width leaves its last
			// column out of every tile.
			x_slice = img_width / numColDivisions;
			y_slice = img_height / numRowDivisions;
			/*
			 * then we check to see if they are bigger than the allocated
			 * window, otherwise, we set the destWidth to be that of x_slice and
			 * y_slice
			 */
			boolean pyramidOperation = true;
			destWidth = maxOutputWidth;
			destHeight = maxOutputHeight;
			// A tile within both bounds is written at its native size with no scaling. Otherwise
			// it is scaled into destWidth by destHeight. Example with a 2048x2048 image: at level
			// 2 the slices are 512, so the tiles are scaled to 256x256; at level 3 the slices are
			// 256 and are copied as they are.
			if ((x_slice <= maxOutputWidth) && (y_slice <= maxOutputHeight)) {
				destWidth = x_slice;
				destHeight = y_slice;
				pyramidOperation = false;
			}
			/* create the directory to hold the images - based on level */
			scratchDirectory = "images/" + Integer.toString(level);
			File scratchDir = new File(scratchDirectory);
			/* notify if the directory could not be created */
			if (!scratchDir.exists() && !scratchDir.mkdirs())
				System.out.println("SmoothImageSlicer: Could not " +
						"create directory: " + scratchDir);
			int xSlice = 1;
			int ySlice = 1;
			y0 = 0;
			for (int rowDiv = 0; rowDiv < numRowDivisions; rowDiv++) {
				x0 = 0;
				for (int colDiv = 0; colDiv < numColDivisions; colDiv++) {
					xSlice = x_slice;
					ySlice = y_slice;
					if (scaledImage != null) scaledImage = null;
					if (destBImage != null) destBImage = null;
					int y_slice_scaled = ySlice;
					int x_slice_scaled = xSlice;
					// The previous tile's Graphics is disposed before a new one is taken from the
					// next buffer.
					if (g2 != null) g2.dispose();
					if (bsp) {
						if (widthFirst) {
							// Under binary subdivision with unequal counts, the intermediate
							// buffer is made square. For a 1024x1024 image at level 1 there is 1
							// row and 2 columns, so each 512x1024 source region is drawn into a
							// 512x512 buffer.
							if (numColDivisions != numRowDivisions) {
								y_slice_scaled = xSlice;
								x_slice_scaled = xSlice;
							} else {
								y_slice_scaled = ySlice;
								x_slice_scaled = xSlice;
							}
						} else {
							if (numColDivisions != numRowDivisions) {
								y_slice_scaled = ySlice;
								x_slice_scaled = ySlice;
							} else {
								y_slice_scaled = ySlice;
								x_slice_scaled = xSlice;
							}
						}
						System.out.println("scaling\nColDivisions: " +
								numColDivisions +
								" numRowDivisions: " +
								numRowDivisions);
						System.out.println("x_slice: " + x_slice_scaled +
								" y_slice: " + y_slice_scaled);
						System.out.println("x0: " + x0 + " y0: " + y0);
						System.out.println("destWidth: " + destWidth + " destHeight: " + destHeight);
					} else {
						x_slice_scaled = x_slice;
						y_slice_scaled = y_slice;
					}
					destBImage = new BufferedImage(x_slice_scaled,
							y_slice_scaled,
							BufferedImage.TYPE_INT_RGB);
					/* a buffered image should be created for the destination */
					g2 = (Graphics2D) destBImage.getGraphics();
					/* use buffered image graphics as backing store for rendering */
					if (pyramidOperation) {
						// The source rectangle x0..x0+xSlice by y0..y0+ySlice is scaled into the
						// buffer. smoothScale must read this destBImage before the next line
						// replaces it with a fresh buffer of the target size.
						g2.drawImage(image, 0, 0, x_slice_scaled, y_slice_scaled, x0, y0, x0 + xSlice, y0 + ySlice, comp);
						smoothScale();
						destBImage = new BufferedImage(destWidth, destHeight, BufferedImage.TYPE_INT_RGB);
					} else {
						g2.drawImage(image, 0, 0, x_slice_scaled, y_slice_scaled, x0, y0, x0 + xSlice, y0 + ySlice, comp);
					}

					if (pyramidOperation) {
						// The fresh target-size buffer gets its own Graphics, and the scaled image
						// is drawn into it at the origin.
						g2 = (Graphics2D) destBImage.getGraphics();
						g2.drawImage(scaledImage, 0, 0, null);
					}
					// Unless geoFlag is set, rows are numbered from the bottom. With 4 rows the
					// top row (rowDiv 0) is written as row 3.
					int rowDivRev = numRowDivisions - rowDiv - 1;
					String fileName;
					String ext = ".jpg";
					if (geoFlag) {
						// Example: image "map" at level 2, row 1, column 0 is written as images/2
						// + separator + "map1-0.jpg".
						fileName = scratchDir + fileSep + imageName + rowDiv + "-" + colDiv + ext;
					} else {
						fileName = scratchDir + fileSep + imageName + rowDivRev + "-" + colDiv + ext;
					}
					if (verbose) {
						System.out.println("Writing " + fileName);
					}
					// try-with-resources closes the stream even when encoding fails. A write or
					// format failure is printed and the loop moves on to the next tile.
					try (FileOutputStream out = new FileOutputStream(fileName)) {
						JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
						encoder.encode(destBImage);
					} catch (IOException e) {
						System.out.println("Unable to write file " + fileName);
					} catch (ImageFormatException e) {
						System.out.println(e.toString());
					}
					/* move on to the next x offset */
					x0 += x_slice;
					if (destBImage != null) {
						// Each tile's images are flushed and memory is reclaimed before the next
						// tile is allocated.
						if (scaledImage != null) scaledImage.flush();
						scaledImage = null;
						destBImage.flush();
						destBImage = null;
						ensureMemory();
					}
				}
				y0 += y_slice;
			}
		}
		System.out.println("finished level " + start);

	} // sliceImage


	/**
	 * Builds scaledImage from destBImage at the target size. Only AreaAveraging selects area
	 * averaging; every other filterType uses SCALE_SMOOTH. Under binary subdivision with unequal
	 * counts the result is square: destWidth per side when widthFirst is set, destHeight per side
	 * otherwise.
	 */
	private void smoothScale() {
		if (filterType == AreaAveraging) {
			scaledImage = destBImage.getScaledInstance(destWidth, destHeight, Image.SCALE_AREA_AVERAGING);
		} else {
			if (bsp) {
				if (widthFirst) {
					if (numColDivisions != numRowDivisions)
						scaledImage = destBImage.getScaledInstance(destWidth, destWidth,
								Image.SCALE_SMOOTH);
					else
						scaledImage = destBImage.getScaledInstance(destWidth, destHeight,
								Image.SCALE_SMOOTH);
				} else {
					if (numColDivisions != numRowDivisions)
						scaledImage = destBImage.getScaledInstance(destHeight, destHeight,
								Image.SCALE_SMOOTH);
					else
						scaledImage = destBImage.getScaledInstance(destWidth, destHeight,
								Image.SCALE_SMOOTH);
				}
			} else
				scaledImage = destBImage.getScaledInstance(destWidth, destHeight, Image.SCALE_SMOOTH);
		}
	}


	/**
	 * Runs finalization, then calls gc repeatedly while free memory keeps rising, and stops after
	 * the first collection that frees nothing more.
	 */
	private void ensureMemory() {
		long lastMem = 0;
		runtime.runFinalization();
		long mem = runtime.freeMemory();
		// collect until free memory stops growing
		do {
			lastMem = mem;
			runtime.gc();
			mem = runtime.freeMemory();
		} while (mem > lastMem);

	}

	/**
	 * Arguments are positional: path, start, finish, a verbose flag at index 3 ("y" in any case),
	 * then width, height, binary flag, gif flag and geo flag. Example: "img.png 0 3 n 512 512 y"
	 * slices levels 0 to 3 with 512-pixel bounds and binary subdivision.
	 */
	public static void main(String[] args) {

		if (args.length == 0 || args[0].equals("-?") ||
				args[0].equals("-help")) {
			System.out.println("Usage: SmoothImageSlicer path [start finish] [verbose] width height binaryTreeFlag gifFlag");
			System.out.println("");
			System.out.println("where options include:");
			System.out.println("  path : the fully qualified path of the source image");
			System.out.println("  start : the level to start parsing from. Default is 1");
			System.out.println("  finish : the level to finish parsing at. Default is 2");
			System.out.println("  -verbose -v : verbose output set on");
			System.out.println("  imageWidth : width of the image in pixels. Default 256.");
			System.out.println("  imageHeight : height of the image in pixels.  Default 256.");
			System.out.println("  binaryTreeFlag : for binary tree subdivision. Default is quadtree (n).");
			System.out.println("  gifFlag : for gif image output.  Default is jpeg (n).");
			System.out.println("  geoFlag : for geo (IFS) image output.  Default is for elevationGrid (n).");
			System.out.println("  -? -help : brings up this help message");
			System.exit(1);
		}
		String pathToFile = args[0];
		int startLevel = 1;
		int finishLevel = 2;

		int numArgs = args.length;
		String width = "256";
		String height = "256";
		String bspFlag = "n";
		String gifFlag = "n";
		String geoFlag = "n";

		try {

			if (numArgs > 3 && args[3].toLowerCase().equals("y")) {
				verbose = true;
			}
			// The width and the later options are read only when the levels are given. If a level
			// fails to parse, the exception skips those assignments, so the defaults remain.
			if (numArgs > 2) {
				// Integer.parseInt throws NumberFormatException on non-numeric input, handled below
				// by falling back to levels 1 and 2.
				startLevel = Integer.parseInt(args[1]);
				finishLevel = Integer.parseInt(args[2]);
				if (args.length > 4) width = args[4];
				if (args.length > 5) height = args[5];
				if (args.length > 6) bspFlag = args[6];
				if (args.length > 7) gifFlag = args[7];
				if (args.length > 8) geoFlag = args[8];
			}
		} catch (NumberFormatException e) {
			System.out.println("Unable to parse level - setting default level to 3");
			// Both levels fall back together even if only the finish level was bad.
			startLevel = 1;
			finishLevel = 2;
		}

		new SmoothImageSlicer(pathToFile, startLevel, finishLevel, width, height, bspFlag, gifFlag, geoFlag);
	} // main


	/**
	 * Converts the row-major PixelGrabber buffer into a column-indexed [x][y] array. With w = 4,
	 * pixel (1,2) comes from index 2*4+1 = 9.
	 */
	static int[][] getPixels(Image img) throws IOException {
		int w = img.getWidth(null);
		int h = img.getHeight(null);
		int[] pixels = new int[w * h];
		PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, pixels, 0, w);
		try {
			if (!pg.grabPixels()) {
				throw new IOException("Grabber returned false: " + pg.status());
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		int[][] imagePixels = new int[w][h];
		for (int x = w; x-- > 0; ) {
			for (int y = h; y-- > 0; ) {
				imagePixels[x][y] = pixels[y * w + x];
			}
		}
		return imagePixels;
	}

	/**
	 * Replaces each palette index with its colour from colorMap and flattens back to row-major
	 * order, which is the inverse of the getPixels layout. indexedImage must have at least one
	 * column, because the height is read from column 0.
	 */
	private Image setImage(int[] colorMap, int[][] indexedImage) {
		int w = indexedImage.length;
		int h = indexedImage[0].length;
		int[] pixels = new int[w * h];
		for (int x = w; x-- > 0; ) {
			for (int y = h; y-- > 0; ) {
				pixels[y * w + x] = colorMap[indexedImage[x][y]];
			}
		}
		return setImage(w, h, pixels);
	}

	/**
	 * Flattens a column-indexed [x][y] array back to row-major order, the same layout that
	 * getPixels reverses.
	 */
	private Image setImage(int[][] imagePixels) {
		int w = imagePixels.length;
		int h = imagePixels[0].length;
		int[] pixels = new int[w * h];
		for (int x = w; x-- > 0; ) {
			for (int y = h; y-- > 0; ) {
				pixels[y * w + x] = imagePixels[x][y];
			}
		}
		return setImage(w, h, pixels);
	}

	private Image setImage(int w, int h, int[] pixels) {
		return null;
	}
}
