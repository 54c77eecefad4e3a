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

// This is a helper class (subclass of ImageSlicer) that slices a large image into blocks of smaller images.
// The params (in the constructor) set the level(s) to slice at, the desired image wxh size of the blocks,
// whether to use a quadtree or binary space subdivision (bsp), a GIF flag (currently unused - output is always JPEG),
// and whether the images are to be IFS-mapped.
public class SliceAsIs extends ImageSlicer  {
    /** Operating system directory separator symbol - OS-dependent */
    private static final String fileSep = System.getProperty("file.separator");

    private int maxOutputWidth  = 256;
    private int maxOutputHeight = 256;

    private int destWidth  = 256;
    private int destHeight = 256;

    private boolean bsp    = false;
    private boolean gifEncode = false;
    private boolean geoFlag = false;
    private boolean widthFirst = true;

    private BufferedImage destBImage = null;
    private Image image = null;
    private Image scaledImage = null;
    private Graphics2D g2 = null;
    private int numColDivisions;
    private int numRowDivisions;


    /**
     * Runs the whole job: parses the sizes, loads the image, slices every level and then ends the
     * JVM through System.exit, so nothing after construction runs. Width and height go through
     * Integer.parseInt here, outside the caller's try, so a non-numeric value ends the program
     * with a NumberFormatException. Each flag turns on only for the exact lowercase string "y".
     */
    public SliceAsIs(String imagePath, 
                           int startLevel, 
                           int finishLevel, 
                           String widthStr, 
                           String heightStr, 
                           String BSPStr, 
                           String GIFStr,
                           String geoStr) {

	super(imagePath, startLevel, finishLevel);


	// image specs
 

	maxOutputWidth  = Integer.parseInt(widthStr);
	maxOutputHeight = Integer.parseInt(heightStr);


	// default image size
	destWidth = maxOutputWidth;
    	destHeight = maxOutputHeight;



	bsp = false;
	gifEncode = false;
	geoFlag = false;

	if (BSPStr.equals("y") )
	   bsp = true;

	if (GIFStr.equals("y") )
	   gifEncode=true;

	if (geoStr.equals("y"))
	    geoFlag=true;


	// load the image

	image = loadImage(path);

	// The exit status here is 1, unlike the 0 after a successful run.
	if (image == null) {
      	   System.out.println("Unable to load image " +path);
           System.exit(1);
	}
  

	// slice it

   	sliceImage();
	System.out.println("** Finished **");
	System.exit(0); 
  }   



	/** Core functionality here. Slices up the loaded image */

     protected void sliceImage() {
 
	// Levels run from i = start to finish inclusive. Both the division count and the output
	// directory name come from i. Example: start 1, finish 2 gives i = 1 and 2, written to
	// images/1 and images/2. If finish is below start, no level is written.
	int      level = start;
  
	String filename = "";
   	String prename = "";
	boolean smoothing = true;
	// index of the '.' separating the filename from the extension/suffix
	int dotindex   = path.lastIndexOf("."); // path is a protected field in Super 

	System.out.println("path " +path);
	dotindex = (dotindex < 0) ? 0 : dotindex;

	int slashindex = -1;
	// When the platform separator appears anywhere in the path, only it is used to find the file
	// name. '/' is searched only when the platform separator is absent.
	if (path.indexOf(fileSep) != -1 || path.indexOf("/") != -1) {
           if (path.indexOf(fileSep) == -1)
		slashindex = path.lastIndexOf("/");
	   else
		slashindex = path.lastIndexOf(fileSep);
	}

	// Base name without directory or extension, used as the prefix of every tile file;
	// "maps/world.jpg" gives "world".
	prename = path.substring(slashindex + 1, dotindex > slashindex + 1 ? dotindex : path.length());
  
	int x_slice = 0;
	int y_slice = 0;
  
  
  	// Set the Kernel for smoothing
	float weight = 1.0f/18.0f;
   	// myKernel is the inherited field. The eight neighbours weigh 1/18 each (about 0.444 together)
   	// and the centre 0.4667, so the weights sum to about 0.911 rather than 1.
   	float[] elements = new float[9];
   	for (int element = 0; element < 9; element++)
	    elements[element] = weight;
   	elements[4] =  0.46666667f ;
   	myKernel = new Kernel(3,3,elements);
   	new ConvolveOp(myKernel);
  

 	 // iterate through levels
  	for (int i=start; i<=finish; i++) {
  
       	    // BSP doubles one axis per level, alternating. With widthFirst, columns double on odd
       	    // i and rows on even i, giving 1x1, 1x2, 2x2, 2x4 (rows x cols) for i = 0..3. Quadtree
       	    // doubles both axes, so level i has 4^i tiles.
       	    if (bsp) {
       	 	if (widthFirst) {
           	    numRowDivisions = 1 << (i/2);
            	    numColDivisions = 1 << ((i+1)/2);
            	}
            	else {
            	    numColDivisions = 1 << (i/2);
                    numRowDivisions = 1 << ((i+1)/2);            
                }
            }
            else {
            	numColDivisions = 1 << i;
            	numRowDivisions = numColDivisions;
            }
  
            // Integer division, so pixels left over on the right and bottom edges fall in no tile.
            // Width 1001 over 8 columns gives 125, and pixel column 1000 is skipped. Each slice
            // must be at least 1 pixel, because BufferedImage rejects a zero size with
            // IllegalArgumentException.
            y_slice = img_height/numRowDivisions;
            x_slice = img_width/numColDivisions;
  

  
    	    smoothing = true;

            destWidth  = maxOutputWidth;
            destHeight = maxOutputHeight;
  
            // A slice that fits within the maximum on both axes is written at its own size with no
            // scaling. Otherwise the output is the full maximum on both axes, even when only one
            // axis is too large. Example: max 256x256 and a 2048x1024 image at quadtree i = 2 give
            // 512x256 slices, each smoothed down to 256x256.
            if ((x_slice <= maxOutputWidth) && (y_slice <= maxOutputHeight)) {
            	destWidth  = x_slice;
                destHeight = y_slice;
                smoothing = false;
            }
  
           // Make the output directory
            File dirname = new File("images/" + Integer.toString(i));
            if (!dirname.exists()) {
            	boolean status = dirname.mkdirs();
                if (!status) {
	            System.out.println("SmoothImageSlicer: Could not create directory: " + dirname);
                }
            }
  
    	        int x0 = 0;
                int y0 = 0;
		int x_sliceOut = 1;
		int y_sliceOut = 1;

             // iterate through row divisions of image
            for (int j=0; j<numRowDivisions; j++) {
           	
                // x0 restarts at the left edge for every row, and y0 advances by one slice height
                // after each row.
                x0 = 0;
  
              
   
                // iterate through col divisions of image
                for (int k=0; k<numColDivisions; k++) {
                
			
  
		   if (scaledImage != null) scaledImage = null;
		   if (destBImage != null) destBImage = null;
		   if (g2 != null) g2.dispose();


                    // Set the tile width and height
		    if (bsp) {
            	 	if (widthFirst) {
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
  			System.out.println("scaling\nColDivisions: "+numColDivisions+ " numRowDivisions: "+numRowDivisions);
  			System.out.println("x_slice: "+x_sliceOut+ " y_slice: "+y_sliceOut);
  			System.out.println("x0: "+x0+ " y0: "+y0);
  			System.out.println("destWidth: "+destWidth+ " destHeight: "+destHeight);

        	   }
                   else {
 			x_sliceOut = x_slice;		
            		y_sliceOut = y_slice;
                    }
                  
  		  x_sliceOut = x_slice;		
            	  y_sliceOut = y_slice;
    
 	          // The working buffer always matches the source slice size, so the drawImage calls
 	          // below copy the slice 1:1.
 	          destBImage = new BufferedImage(x_sliceOut, y_sliceOut, BufferedImage.TYPE_INT_RGB);
                  g2 = (Graphics2D) destBImage.getGraphics();

                 // draw the images in.
	          if (smoothing) {
	              // Order matters: smoothScale reads destBImage, so it must run while destBImage
	              // still holds the full-resolution slice. Only after that is destBImage replaced
	              // by the output-size buffer.
	              g2.drawImage(image, 0,0, x_sliceOut, y_sliceOut, x0, y0, x0+x_slice, y0+y_slice, comp );

	     	      smoothScale();

		      destBImage = new BufferedImage(destWidth    , destHeight , BufferedImage.TYPE_INT_RGB);
                  }
                  else {
	              // On this path destWidth and destHeight equal the slice size, so this buffer is
	              // encoded as it stands.
	              g2.drawImage(image, 0, 0, destWidth,  destHeight, x0, y0, x0+x_slice, y0+y_slice, comp );
                  }

	          if (smoothing) {
		     g2.dispose();
		     g2 = (Graphics2D) destBImage.getGraphics();
	             g2.drawImage(scaledImage, 0,0, null);
	          }

		   
		  int row = numRowDivisions-j-1; // rows are numbered from the bottom
	          String ext = ".jpg";

        
                  // Files are named <prename><row>-<col>.jpg. With 4 rows, the top-left tile is
                  // world3-0.jpg in non-geo mode and world0-0.jpg in geo mode.
                  if (geoFlag) {
                       filename = dirname + fileSep + prename + j + "-" + k + ext;  // j is rows k is cols
             	  }
                  else {
                        filename = dirname + fileSep + prename + row + "-" + k + ext;  // 	 put as row - col
		  }


		   if (verbose) 
		      System.out.println("Writing " + filename);
		   try (FileOutputStream output = new FileOutputStream(filename)) {
		     // A failed write is only reported, and the loop moves on to the next tile.
		     JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(output);
		      encoder.encode(destBImage);
		   }
	  	   catch (IOException ioe) {
		      System.out.println("Unable to write file " + filename);
		   }
	  	   catch (ImageFormatException ife) {
		      System.out.println(ife.toString());
		   }

                  x0 += x_slice;
  
		  // Releases the tile's pixel memory before the next tile is built.
		  if (destBImage != null) { 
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
  
     	System.out.println("finished level " + level );
  }
  
/**
 * Expects destBImage to hold the full-resolution slice and destWidth/destHeight to be set for the
 * level. On BSP levels whose row and column counts differ, the result is square: destWidth on both
 * sides with widthFirst, destHeight otherwise. filterType AreaAveraging selects area averaging;
 * any other value selects SCALE_SMOOTH.
 */
private void smoothScale() {


      // start with 1st      
  
       if (filterType == AreaAveraging)
          scaledImage = destBImage.getScaledInstance(destWidth,destHeight, Image.SCALE_AREA_AVERAGING);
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
  * slices of it.
  */

  public static void main(String[] args) {
  
    // Arguments are positional: path, start, finish, verbose, width, height, bsp, gif, geo.
    // Everything after the path is read only when start and finish are both given. Verbose turns
    // on only when the fourth argument is "y" in either case.
    String path = "";
    int startlevel, stoplevel;
  
   
    // Get the image
   
    if (args.length == 0 || args[0].equals("-?") || args[0].equals("-help") ) {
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
   
    // Get the path 
    path = args[0];
   
    
    /* We default to levels 1 to 2 if no levels are specified */
    startlevel = 1;
    stoplevel  = 2; 
    int numargs = args.length;
    String widthStr = "256";
    String heightStr = "256";
    String geoStr = "n";
    String BSPStr = "n";
    String GIFStr = "n";
  
  
   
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

       }

    }
    catch (NumberFormatException e) {
          // A bad start or finish resets the levels to 1 and 2. The width, height and flag
          // arguments are then never read and keep their defaults.
          System.out.println("Unable to parse level - setting default level to 3");
          startlevel = 1;
          stoplevel = 2;
    }

  
   
    // Does not return, because the constructor ends the JVM.
    new SliceAsIs(path, startlevel, stoplevel, widthStr, heightStr, BSPStr, GIFStr, geoStr);



  }

  //////////////////////////////////////////////////////////////////////////////////////////////////////////////////


   static int[][] getPixels(Image image) throws IOException {
	    // Needs a fully loaded image, because getWidth(null) and getHeight(null) return -1 while
	    // the size is unknown. The result is indexed [x][y], filled from PixelGrabber's row-major
	    // array where pixel (x, y) sits at y*w + x.
	    int w = image.getWidth(null);
	    int h = image.getHeight(null);
	    int[] pix = new int[w * h];
	    PixelGrabber grabber = new PixelGrabber(image, 0, 0, w, h, pix, 0, w);
	    // An interrupted grab is only printed, and the partly filled pixels are still returned.
	    try {
	      if (!grabber.grabPixels()) {
		throw new IOException("Grabber returned false: " + grabber.status());
	      }
	    } catch (InterruptedException e) {e.printStackTrace();}

	    int[][] pixels = new int[w][h];
	    for (int x = w; x-- > 0;) {
	      for (int y = h; y-- > 0;) {
		pixels[x][y] = pix[y * w + x];
	      }
	    }
	    return pixels;
	  }


	  private Image setImage(int[] palette, int[][] pixels) {
	    // pixels must have at least one column, and every entry must be a valid index into
	    // palette. The values are packed back into the row-major order that getPixels reads.
	    int w = pixels.length;
	    int h = pixels[0].length;
	    int[] pix = new int[w * h];
	    for (int x = w; x-- > 0;) {
	      for (int y = h; y-- > 0;) {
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
		pix[y * w + x] = pixels[x][y];
	      }
	    }
	    return setImage(w, h, pix);
	  }


	  private Image setImage(int w, int h, int[] pix) {
	    return null;
	  }


}
