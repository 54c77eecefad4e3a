/*
 * Loads one image through the inherited loader, then for each level from start to finish cuts it
 * into a grid of tiles, scales every tile to the output size and writes it as a JPEG into
 * images/<level index>. The constructor parses the options, loads the image, runs sliceImage and
 * ends the JVM, so constructing the object never returns. The grid starts at startLatDivisions
 * rows by startLonDivisions columns and grows by powers of two per level. sliceImage and
 * smoothScale share destBImage, scaledImage, g2 and the division counts through fields, so each
 * tile's source region must be in destBImage before smoothScale runs.
 */
package slicer;

import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// This is a subclass of ImageSlicer.
// It does the work (starting in the super) of dividing the image into tiles according to the starting divisors passed in as arguments. It also scales
// each tile down to the output size.


public class SmoothImageSlicer extends ImageSlicer  {
    /** Operating system directory separator symbol - OS-dependent */
    private static final String fileSep = System.getProperty("file.separator");

    /**
     * Requested output tile size from the command line; destWidth and destHeight are reset to
     * these at the start of every level.
     */
    private int maxOutputWidth  = 256;
    private int maxOutputHeight = 256;

    /**
     * Size of the tile actually written for the current level; smoothScale reads these to size the
     * scaled copy.
     */
    private int destWidth  = 256;
    private int destHeight = 256;

    private boolean bsp    = false;
    private boolean gifEncode = false;
    private boolean geoFlag = false;
    /**
     * Nothing in this class reassigns this, so BSP levels here always take the widthFirst
     * branches.
     */
    private boolean widthFirst = true;

    /**
     * Row and column counts at level index 0. A value of zero makes a count zero and the slice
     * division throws ArithmeticException.
     */
    private int startLatDivisions, startLonDivisions;
    private BufferedImage destBImage = null;
    private Image image = null;
    private Image scaledImage = null;
    private Graphics2D g2 = null;
    private int numColDivisions;
    private int numRowDivisions;


    /**
     * Parses the option strings and runs the whole job. A non-numeric width, height or division
     * string throws NumberFormatException here, which main does not catch.
     */
    public SmoothImageSlicer(String imagePath, 
                           int startLevel, 
                           int finishLevel, 
                           String widthStr, 
                           String heightStr, 
                           String BSPStr, 
                           String GIFStr,
                           String geoStr,
                           String startLatDiv,
                           String startLonDiv) {

	super(imagePath, startLevel, finishLevel);

	// image specs
 

	maxOutputWidth  = Integer.parseInt(widthStr);
	maxOutputHeight = Integer.parseInt(heightStr);
	startLatDivisions = Integer.parseInt(startLatDiv);
	startLonDivisions = Integer.parseInt(startLonDiv);


	// default image size
	destWidth = maxOutputWidth;
    	destHeight = maxOutputHeight;


	bsp = false;
	gifEncode = false;
	geoFlag = false;

	// Flags match only the exact lowercase "y"; "Y", "yes" or anything else leaves them false.
	if (BSPStr.equals("y") )
	   bsp = true;

	if (GIFStr.equals("y") )
	   gifEncode=true;

	if (geoStr.equals("y"))
	    geoFlag=true;

	System.out.println("BSPStr "+ BSPStr);
	System.out.println("bsp "+ bsp);

	// load the image

	image = loadImage(path);




	// The exit status here is 1, unlike the 0 after a successful run.
	if (image == null) {
      	   System.out.println("Unable to load image " +path);
           // A load failure exits with status 1; a finished run exits with status 0.
           System.exit(1);
	}


	
  

	// slice it

   	sliceImage();
	System.out.println("** Finished **");
	System.exit(0); 
  }   


     protected void sliceImage() {
  
	// The loop index runs from 0 to finish - start, so start 1 and finish 3 gives i = 0, 1, 2 and
	// directories images/0, images/1 and images/2. If finish is below start, no level is written.
	int      levels = finish - start;
	int      level = start;
  
	String filename = "";
   	String prename = "";
	boolean smoothing = true;
	// index of the '.' separating the filename from the extension/suffix
	int dotindex   = path.lastIndexOf("."); // path is a protected field in Super 
	System.out.println("path " +path);
	dotindex = (dotindex < 0) ? 0 : dotindex;

	int slashindex = -1;
	// Takes the last separator, preferring the platform one and using '/' only when the platform
	// one is absent.
	if (path.indexOf(fileSep) != -1 || path.indexOf("/") != -1) {
           if (path.indexOf(fileSep) == -1)
		slashindex = path.lastIndexOf("/");
	   else
		slashindex = path.lastIndexOf(fileSep);
	}

	// Strips directory and extension, so "data/map.jpg" gives slashindex 4, dotindex 8 and prefix
	// "map". With no dot after the last separator, the whole remainder is kept.
	prename = path.substring(slashindex + 1, dotindex > slashindex + 1 ? dotindex : path.length());
  
	int x_slice = 0;
	int y_slice = 0;
	float x_slicef = 0.0f, y_slicef = 0.0f;
	float x0f = 0.0f, y0f = 0.0f;
	int x0 = 0;
  
    // Set the Kernel for smoothing
     float weight = 1.0f/18.0f;
        float[] elements = new float[9];
        for (int element = 0; element < 9; element++)
	    elements[element] = weight;
        elements[4] =  0.46666667f ;
        // Eight neighbours weigh 1/18 each and the centre weighs 0.46666667; the kernel is stored
        // in the inherited myKernel field.
        myKernel = new Kernel(3,3,elements);
       new ConvolveOp(myKernel);
  
           // iterate through levels
       for (int i=0; i<=levels; i++) {
	  System.out.println(" level: "+i);

  
            // BSP doubles the columns on odd levels and the rows on even ones. With both starts at
            // 1: i=0 gives 1x1, i=1 one row by 2 columns, i=2 2x2 and i=3 2 rows by 4 columns.
            if (bsp) {

		if (widthFirst) {
            	   numRowDivisions = startLatDivisions << (i/2);
            	   numColDivisions = startLonDivisions << ((i+1)/2);
            	}
            	else {
            	   numColDivisions = startLonDivisions << (i/2);
                   numRowDivisions = startLatDivisions << ((i+1)/2);            
                }
            }
            else {
            	// Quadtree doubles both counts each level, and the row count is set equal to the
            	// column count. With startLon 1, i=2 gives a 4x4 grid.
            	numColDivisions = startLonDivisions << i;
            	numRowDivisions = numColDivisions;
            }
  
            // The integer sizes set each source rectangle's extent. The float sizes advance the
            // origins so rounding does not pile up: width 1000 with 3 columns gives x_slice 333
            // and x_slicef 333.33, so origins are 0, 333 and 667.
            y_slice = img_height/numRowDivisions;
            x_slice = img_width/numColDivisions;
  
  
            x_slicef = (float)img_width/numColDivisions;
            y_slicef = (float)img_height/numRowDivisions;

  
    	       smoothing = true;

            destWidth  = maxOutputWidth;
            destHeight = maxOutputHeight;

            // On odd BSP levels with a wider-than-tall output, the tile is made square: 512x256
            // becomes 256x256.
            if ((bsp) && (maxOutputWidth > maxOutputHeight) && (i% 2 != 0) ) {
               destWidth  = destHeight;
            }

  // Make the output directory
            File dirname = new File("images/" + Integer.toString(i));
            if (!dirname.exists()) {
            	boolean status = dirname.mkdirs();
                if (!status) {
	            System.out.println("SmoothImageSlicer: Could not create directory: " + dirname);
                }
            }
  
    	        x0 = 0;
                int y0 = 0;
		y0f = 0.0f;
		int x_sliceOut =1, y_sliceOut = 1;
  
                // iterate through row divisions of image
           for (int j=0; j<numRowDivisions; j++) {
           	
                // iterate through col divisions of image
		x0 = 0;
		x0f = 0.0f;// these 2 get incremented by the floats in the next for k 
             	for (int k=0; k<numColDivisions; k++) {

		   if (scaledImage != null) scaledImage = null;
		   if (destBImage != null) destBImage = null;
		   // Releases the graphics context of the previous tile before a new buffer is made.
		   if (g2 != null) g2.dispose();


                    // Set the tile width and height
		    if (bsp) {
            	 	if (widthFirst) {
		           // When BSP counts differ, the intermediate buffer is square on the slice width.
		           // A 1024x1024 image at i=1 gives x_slice 512 and y_slice 1024, so the 512x1024
		           // region is squeezed into a 512x512 buffer.
		           if (numColDivisions != numRowDivisions) {
				x_sliceOut = x_slice;			
            			y_sliceOut = x_slice;			
		           }
			   else {
			   	x_sliceOut = x_slice;
            			y_sliceOut = y_slice;
			   }

            		}
            		else {
		           if (numColDivisions != numRowDivisions) {
				x_sliceOut = y_slice;			
            			y_sliceOut = y_slice;			
		           }
			   else {
			   	x_sliceOut = x_slice;
            			y_sliceOut = y_slice;
			   }

                	}

        	   }
                   else {
 			x_sliceOut = x_slice;		
            		y_sliceOut = y_slice;
                    }
    
 	          destBImage = new BufferedImage(x_sliceOut, y_sliceOut, BufferedImage.TYPE_INT_RGB);
                  g2 = (Graphics2D) destBImage.getGraphics();

                 // draw the sub-image in, then draw its scaled copy into the output tile
	          g2.drawImage(image, 0,0, x_sliceOut, y_sliceOut, x0, y0, x0+x_slice, y0+y_slice, comp );

	          // Must run before the next line replaces destBImage, since smoothScale scales
	          // whatever destBImage holds.
	          smoothScale();

		  destBImage = new BufferedImage(destWidth    , destHeight , BufferedImage.TYPE_INT_RGB);
	          
		  g2.dispose();
		  g2 = (Graphics2D) destBImage.getGraphics();
	          g2.drawImage(scaledImage, 0,0, null);
	          String ext = ".jpg";

		   
                  // Flips j so the bottom row is 0: with 4 rows, the top row j=0 is named row 3,
                  // as in images/2/map3-0.jpg.
                  int row = numRowDivisions-j-1; // rows are numbered from the bottom
              
                  if (geoFlag) {
                       filename = dirname + fileSep + prename + j + "-" + k + ext;  // j is rows k is cols
             	  }
                  else {
                        filename = dirname + fileSep + prename + row + "-" + k + ext;  // 	 put as row - col
		  }


		   if (verbose) 
		      System.out.println("Writing " + filename);
		   // try-with-resources closes the stream. A write or encode failure is printed and the
		   // loop goes on to the next tile.
		   try (FileOutputStream output = new FileOutputStream(filename)) {
		     JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(output);
		      encoder.encode(destBImage);
		   }
	  	   catch (IOException ioe) {
		      System.out.println("Unable to write file " + filename);
		   }
	  	   catch (ImageFormatException ife) {
		      System.out.println(ife.toString());
		   }

                  x0f += x_slicef;
		  // Adds half and truncates, rounding the non-negative float origin to the nearest pixel:
		  // 666.67 becomes 667.
		  x0 = (int) (x0f + 0.5);
  
		  if (destBImage != null) { 
		     if (scaledImage != null) scaledImage.flush();
		     scaledImage = null;
		     destBImage. flush();
   		     destBImage = null;
                     // Each tile's buffers are dropped and the inherited memory check runs before
                     // the next tile is drawn.
                     ensureMemory();

		  }
           }
  
           	y0f += y_slicef;  
		y0 = (int) (y0f + 0.5);
    
    
           }
        }
  
     	// Prints the starting level, not the last level processed.
     	System.out.println("finished level " + level );
  }
  
/**
 * Expects destBImage to hold the working copy of the slice. On BSP levels whose counts differ, the
 * result is square: destWidth on both sides with widthFirst, destHeight otherwise. filterType
 * AreaAveraging selects area averaging; any other value selects SCALE_SMOOTH.
 */
private void smoothScale() {

  
  // Get a scaled copy of the sub-image.
  
       if (filterType == AreaAveraging) {
          scaledImage = destBImage.getScaledInstance(destWidth,destHeight, Image.SCALE_AREA_AVERAGING);
	 }
       else {
	   if (bsp) {
	   	if (widthFirst) {
			if (numColDivisions != numRowDivisions) {
       	        	 scaledImage = destBImage.getScaledInstance(destWidth,destWidth, Image.SCALE_SMOOTH);
            		}
            		else {
       	        	 scaledImage = destBImage.getScaledInstance(destWidth,destHeight, Image.SCALE_SMOOTH);
            		}

        	}
            	else {
	                if (numColDivisions != numRowDivisions) {
       	        		 scaledImage = destBImage.getScaledInstance(destHeight,destHeight, Image.SCALE_SMOOTH);
            		}
            		else {
       	        		 scaledImage = destBImage.getScaledInstance(destWidth,destHeight, Image.SCALE_SMOOTH);
            		}

		}

           }
	   else
       	     scaledImage = destBImage.getScaledInstance(destWidth,destHeight, Image.SCALE_SMOOTH);
   }
}



/** This application will take a file path to a jpg & create 2**n
  * slices of it for each level between start and stop level.
  */
  public static void main(String[] args) {
  
    String path = "";
    int startlevel, stoplevel;
  
   
    // Get the image
   
    if (args.length == 0 || args[0].equals("-?") || args[0].equals("-help") ) {
          // The usage path exits with status 1 before any image is read.
          System.out.println("Usage: SmoothImageSlicer path [start finish] [verbose] width height binaryTreeFlag gifFlag geoFlag");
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
          System.out.println("  geoFlag : for geo image output - to be mapped onto an IFS.  Default is for elevationGrid mapping (n).");
	  System.out.println("  -? -help : brings up this help message");

          System.exit(1);
    }
   
    // Get the path 
    path = args[0];
   
    
    /* We default to levels 1 to 2 if no levels are specified */
    startlevel = 1;
    stoplevel  = 2; 
    // Positions are fixed: 0 path, 1 start, 2 finish, 3 verbose, 4 width, 5 height, 6 BSP, 7 GIF,
    // 8 geo, 9 start rows, 10 start columns. Positions 4 and above are read only when at least
    // three arguments are given.
    int numargs = args.length;
    String widthStr = "256";
    String heightStr = "256";
    String geoStr = "n";
    String BSPStr = "n";
    String GIFStr = "n";
    String startLatDiv = "1";
    String startLonDiv ="1";

  
   
    try { 

   
   
	// check for verbose
    	if (numargs > 3 && args[3].toLowerCase().equals("y")) {
          verbose = true;
       	}
      
       	// check for levels
       	if (numargs > 2) {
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

         if (args.length > 8) {
               geoStr = args[8];

	 }

         if (args.length > 9) {
               startLatDiv = args[9];

	 }
         if (args.length > 10) {
               startLonDiv = args[10];

	 }
	System.out.println("BSPStr, args  "+ BSPStr);


      
       }
    }
    catch (NumberFormatException e) {
          // Both levels fall back to 1 and 2 even if only the finish failed to parse, and options
          // 4 to 10 keep their defaults because they are read only after both levels parse.
          System.out.println("Unable to parse level - setting default level to 3");
          startlevel = 1;
          stoplevel = 2;
    }

  
   
    new SmoothImageSlicer(path, startlevel, stoplevel, widthStr, heightStr, BSPStr, GIFStr, geoStr, startLatDiv, startLonDiv);


  }

  //////////////////////////////////////////////////////////////////////////////////////////////////////////////////


   static int[][] getPixels(Image image) throws IOException {
	    int w = image.getWidth(null);
	    int h = image.getHeight(null);
	    int[] pix = new int[w * h];
	    // Returns a column-major [x][y] array built from the grabber's row-major buffer. A false
	    // grab throws IOException; an interrupt is only printed and the copy continues with
	    // whatever pix holds.
	    PixelGrabber grabber = new PixelGrabber(image, 0, 0, w, h, pix, 0, w);
	    try {
	      if (!grabber.grabPixels()) {
		throw new IOException("Grabber returned false: " + grabber.status());
	      }
	    } catch (InterruptedException e) {e.printStackTrace();}

	    int[][] pixels = new int[w][h];
	    for (int x = w; x-- > 0;) {
	      for (int y = h; y-- > 0;) {
		// Transposes: with w=3, pixel x=2, y=1 comes from pix[1*3+2] = pix[5].
		pixels[x][y] = pix[y * w + x];
	      }
	    }
	    return pixels;
	  }


	  private Image setImage(int[] palette, int[][] pixels) {
	    int w = pixels.length;
	    // An empty outer array throws here, since pixels[0] does not exist; all columns are taken
	    // to share one height.
	    int h = pixels[0].length;
	    int[] pix = new int[w * h];
	    for (int x = w; x-- > 0;) {
	      for (int y = h; y-- > 0;) {
		// Each entry is a palette index; an index outside the palette throws
		// ArrayIndexOutOfBoundsException.
		pix[y * w + x] = palette[pixels[x][y]];
	      }
	    }
	    return setImage(w, h, pix);
	  }


	  private Image setImage(int[][] pixels) {
	    int w = pixels.length;
	    int h = pixels[0].length;
	    int[] pix = new int[w * h];
	    for (int x = w; x-- > 0;) {
	      for (int y = h; y-- > 0;) {
		// Flattens back to row-major with the same y*w+x layout that getPixels reads.
		pix[y * w + x] = pixels[x][y];
	      }
	    }
	    return setImage(w, h, pix);
	  }


	  private Image setImage(int w, int h, int[] pix) {
	    return null;
	  }

}
