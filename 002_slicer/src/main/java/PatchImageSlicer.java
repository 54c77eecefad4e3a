/*
 * Loads an image from a local file and, for each level from start to finish, cuts it into a grid
 * of patches and writes each one as a JPEG to MVimages/level_<n>/patch_<row>_<col>.jpg under the
 * working directory. main turns positional arguments into a constructor call, and the constructor
 * does all the work before ending the JVM. loadImage must run first, because it sets img_width and
 * img_height, which sliceImage uses to size the grid. sliceImage and smoothScale pass state
 * through instance fields: destBImage, destWidth, destHeight, the division counts, bsp and
 * widthFirst. smoothScale leaves its result in scaledImage. getPixels and the setImage overloads
 * convert between an Image and a 2D int array indexed [x][y].
 */
import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;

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

public class PatchImageSlicer {
	
	/**
	 * Used both to build output paths and to find the last directory separator in the source path.
	 */
	private static final String fileSep	= System.getProperty( "file.separator" );
	
	private static final int WIDTH 				= 256;
	private static final int HEIGHT				= 256;
	
	// filter type
	private static final int Pyramidal 			= 1;
	private static final int AreaAveraging		= 2;
	private static final int Smooth				= 3;
	
	/**
	 * An empty anonymous Component, so that the MediaTracker has an owner and getWidth, getHeight
	 * and drawImage have an ImageObserver.
	 */
	private static Component 	comp 			= new Component(){};
	/**
	 * Shared by all instances; loadImage synchronizes on it before adding and waiting on image ID
	 * 0.
	 */
	private static MediaTracker tracker 		= new MediaTracker(comp);
	private static Runtime		runtime			= Runtime.getRuntime();
	
	
	private	Kernel			myKernel;
	private ConvolveOp		pyramidFilter;
				
	
	// constructor parameters
	
	private int 			start;
	private int 			finish;
	private String			path;
	
	// maximum width and maximum height of output image
	private int 			maxOutputWidth 		= WIDTH;
	private int				maxOutputHeight		= HEIGHT;
	
	// actual width and height of output image
	private int				destWidth			= WIDTH;
	private int				destHeight			= HEIGHT;
	
	
	/**
	 * True gives binary subdivision, where one axis doubles per level. False gives a quad tree,
	 * where both axes double.
	 */
	private boolean 		bsp 				= false;
	private boolean			gifEncode			= true;
	/**
	 * Cleared in sliceImage when the image is taller than it is wide. It decides which axis takes
	 * the extra division on odd binary-tree levels.
	 */
	private boolean			widthFirst			= true;

			
	/**
	 * Stay at -1 until loadImage has waited for the image to finish loading.
	 */
	private int 			img_width			= -1;
	private int 			img_height			= -1;
	
	// type of filter to use when scaling
	private int filterType 			= Smooth;
	
	// controls stdout messages
	private static boolean verbose = false;
	
	private BufferedImage 	destBImage			= null;
	private Image			image				= null;
	private Image			scaledImage			= null;
	
	private Graphics2D 		g2 					= null;
	
	/**
	 * Set once per level in sliceImage and read again by smoothScale to choose the scaled size.
	 */
	private int numColDivisions;
	private int numRowDivisions;	
	
	// constructor method
		
	public PatchImageSlicer(String path, int start, int finish, String maxWidth, String maxHeight, 
			String binTreeFlag, String gifFlag) {
				
		this.path 			= path;
		this.start 			= start;
		this.finish 		= finish;
		
				
		// A non-numeric width or height throws NumberFormatException out of the constructor.
		// main's try block does not enclose the constructor call.
		maxOutputWidth 		= Integer.parseInt( maxWidth );
		maxOutputHeight		= Integer.parseInt( maxHeight );
		
		destWidth			= maxOutputWidth;
		destHeight			= maxOutputHeight;
		
		bsp 				= false;
		gifEncode			= false;
		
		// equals is case-sensitive, so only exactly "y" enables the option; "Y" or "yes" leaves it
		// false.
		if ( binTreeFlag.equals("y") ) {
			bsp 			= true;
		}
		
		if ( gifFlag.equals("y") ) {
			gifEncode		= true;
		}
		
		
		// Besides returning the image, loadImage fills img_width and img_height, which sliceImage
		// relies on.
		image 		= loadImage(this.path);
		
		// The process exits with status 1 when loading fails and 0 when slicing completes.
		if (image == null) {
			System.out.println("Unable to load image " + this.path);
			System.exit(1);
		}
		else 
			sliceImage();
		
		System.out.println("** Finished **");
		System.exit(0);
	}
	
	private Image loadImage(String path) {
		
		URL 	url		= null;
		Image	result 	= null;
		
		try {
			// A badly formed URL surfaces as MalformedURLException, which is caught at the end of
			// the method and turned into a null return.
			url 		= new URL("file:///" + path);
			
			if ( url == null ) {
				System.out.println("Unable to open file - wrong path");
				return null;
			}

			// Toolkit.getImage returns at once and loads in the background. Width and height are
			// only known after the tracker wait below.
			result = Toolkit.getDefaultToolkit().getImage(url);
				
			synchronized(tracker) 
			{
				try 
				{
					tracker.addImage(result,0);
					// Blocks until every image registered under ID 0 has loaded or failed. An
					// interrupt is only printed, and the error check still runs.
					tracker.waitForID(0);
				}
				
				catch (InterruptedException e) 
				{
					System.out.println("INTERRUPTED while loading Image");
				}
				
				try 
				{
					// The AWTException is thrown and caught right away, only to route into the
					// branch that returns null. The constructor treats null as a load failure.
					if( tracker.isErrorAny()) 
					{
						tracker.removeImage(result);
						throw( new AWTException("error loading image " + result.toString()));
					}
				}
				
				catch (AWTException e) 
				{
					System.err.println("Error loading image " + result.toString());
					return null;
				}
				
				// After a successful wait, these return real pixel sizes instead of -1.
				img_width 	= result.getWidth(comp);
				img_height 	= result.getHeight(comp);
			}
			
			return ( result );
		} 
		
		catch (MalformedURLException e) {
			System.out.println("Malformed URL");
			return null;
		}
	}
	
	private void sliceImage() {
		
		// start string form of level for subdirectory naming (level 1 is 'A')
		char strLevel 		= (char) ( 'A' - 1 + start); 
				
		// The level loop runs from start to finish inclusive. With the defaults start 1 and finish
		// 2, that is two levels, 1 and 2.
		int current_level 	= start;
  	    
  	    // if there is more rows than columns, then we want to produce the higher
  	    // number of columns, left to right - hence bsp tree left to right output first.
  	    // else, we want to produce the higher number of rows, bottom to top.
  	    
  	    if( img_height > img_width ) {
  	    	widthFirst = false;
  	    }
  	    
		String outDir 		= "";
		String levelDir		= "";  
		
		int current_patch 	= 1;
						
		// This marks where the file extension begins, so img_filename is the base name between the
		// last separator and the last dot, or the whole file name when it has no dot.
		int endtd = path.lastIndexOf(".");
		
		
		System.out.println( "path " + path );
		
		if (endtd < 0)
			endtd = 0;
		
		int lastSep = 0;
		
		// If the path contains the platform separator at all, only its last occurrence counts; '/'
		// is used only when the platform separator is absent.
		if ( path.indexOf( fileSep ) != -1 || path.indexOf( "/" ) != -1 )
		{
			if( path.indexOf( fileSep ) == -1 )
				lastSep = path.lastIndexOf( "/" );
			else
				lastSep = path.lastIndexOf( fileSep );
		}
		else lastSep = -1;
		
		// For example, "/data/maps/big.tif" with '/' gives lastSep 10 and endtd 14, so the result
		// is "big". For "/a.b/c", endtd 2 is not past lastSep + 1 = 5, so the result is "c".
		String img_filename = path.substring( lastSep + 1, endtd > lastSep + 1 ? endtd : path.length() );
		
		int xSource = 0;
		int ySource = 0;
		
		int xDest	= 0;
		int yDest	= 0;
  	    
		// define n x n kernel to use as filter when scaling
		
		float[] 	myKernel = new float[9];
		float 		weight = 1.0f/18.0f;
		
		for( int i = 0 ; i < 9 ; i++) 
		 myKernel[i] = weight;
	    
		// The eight neighbours weigh 1/18 each and the centre 7/15, so the weights sum to 20/45 +
		// 21/45 = 41/45.
		myKernel[4] = 7.0f/15.0f;
	    
		Kernel kernel = new Kernel( 3, 3, myKernel );
	    
		ConvolveOp op = new ConvolveOp( kernel );
		
		// +--------------------------------------------------------------------+
		// | START OF MAIN FILTER LOOP
		// +--------------------------------------------------------------------+
		
		for ( int level = start ; level <= finish; level++ ) {
			// NB: COLS is NORTH-SOUTH AXIS, ROWS IS EAST-WEST AXIS
			// i.e. MATRIX VIEW
			
			if ( bsp ) {
				// Shift binds looser than division, so this is 1 << (level/2). With width first,
				// level 1 gives 1 row and 2 columns, and level 3 gives 2 rows and 4 columns.
				if ( widthFirst ) {
					numRowDivisions 	= 1 << level/2 ;
		    		numColDivisions 	= 1 << (level+1)/2 ;
				}
		    	else {
		    		// The mirrored case: rows take the extra division on odd levels.
		    		numColDivisions 	= 1 << level/2 ;
		    		numRowDivisions 	= 1 << (level+1)/2 ;
		    	}
		    }
		    
		    else {
		    	// else it is quad tree
		    	numColDivisions 		= 1 << level ;
		    	// In a quad tree both counts are 2^level, so level 2 gives 4 x 4 = 16 patches.
		    	numRowDivisions 		= numColDivisions;
		    }
		    
		    // Integer division drops the remainder. A 1001-pixel width split into 8 columns gives
		    // 125-pixel patches, and the last pixel column is not covered.
		    int horDivSize 				= img_width / numColDivisions ;
			int vertDivSize 			= img_height / numRowDivisions ;
		
		    boolean doFiltering 		= true;
						
			destWidth 					= maxOutputWidth;
			destHeight 					= maxOutputHeight;
			
			
		        // A patch larger than the maximum on either axis is drawn at source size and then
		        // scaled down. Otherwise it is copied 1:1, and the output size becomes the patch
		        // size. For a 1024-pixel square image with a 256 maximum, quad level 1 (512)
		        // filters and level 2 (256) does not.
		        if ( horDivSize > maxOutputWidth || vertDivSize > maxOutputHeight ){
		        	doFiltering 		= true;
		        }
		        
		        else
		        {
		        	doFiltering 		= false;
		        	destWidth 			= horDivSize;
		        	destHeight 			= vertDivSize;
		        }
		                
		        // make MVimages subdirectory
		        
		        File imagedir = new File( "MVimages" + fileSep + "level_" + Integer.toString(level) );
		        
		        // A failed mkdirs is only reported. The later writes into the directory then fail
		        // and are reported per patch.
		        if ( !imagedir.exists() )
		        {
		        	if( !imagedir.mkdirs() ) {
		        		System.out.println("PatchImageSlicer: Could not create directory: " + imagedir );
		        	}
		        }
		
		        	// ySource restarts at the top each level, and xSource restarts at the left of
		        	// each row.
		        	ySource 				= 0;
		        
		        for ( int j = 0 ; j < numRowDivisions; j++ ) {
		        	// make sure the current variables are cleared!!
		        				       
		        	xSource 				= 0;
		        	
		        	for( int k = 0 ; k < numColDivisions; k++ ) {
		        		
		        		
		        		// +------------------------------------------------------+
						// +	GARBAGE COLLECTION
						// +------------------------------------------------------+
						if ( scaledImage != null )
							scaledImage 				= null;
						
						if ( destBImage != null )
							destBImage 			= null;
						
						// Releases the previous patch's graphics context before a new buffer and
						// context are made.
						if ( g2 != null )
							g2.dispose();
						
		        		// +-------------------------------------------------------+
		        		// +  SUB-IMAGE DIRECT IF CHECKING SECTION
		        		// +-------------------------------------------------------+
		        		
		        		if ( bsp ) {
				                		        			
		        			if (widthFirst) {
		        				// Unequal counts mean an odd level with twice as many columns as
		        				// rows. For a 1024-pixel square image at level 1, the 512 x 1024
		        				// source patch is squeezed into a 512 x 512 square buffer.
		        				if ( numColDivisions != numRowDivisions ) {
		        					destBImage 	= new BufferedImage( horDivSize, horDivSize, BufferedImage.TYPE_INT_RGB );
									g2 			= (Graphics2D) destBImage.getGraphics();
		        					
									if( doFiltering ){
		        						g2.drawImage( image, xDest, yDest, horDivSize, horDivSize, xSource, ySource, xSource + horDivSize, ySource + vertDivSize, comp );
		        						
		        						// smoothScale reads destBImage, destWidth and destHeight,
		        						// so it must run after the patch is drawn and before
		        						// destBImage is replaced. The scaled result is left in
		        						// scaledImage.
		        						smoothScale();
		        						
		        						// The buffer is reallocated at output size. scaledImage is then
		        						// drawn into it at 0,0 in the block after the branches.
		        						destBImage 	= new BufferedImage( destWidth, destWidth, BufferedImage.TYPE_INT_RGB );		
		        					}
		        					
		        					else g2.drawImage( image, xDest, yDest, destWidth, destWidth, xSource, ySource, xSource + horDivSize, ySource + vertDivSize, comp );
		        					
		        				}
		        				
		        				else
		        				{
		        					// On even levels the counts are equal, so the buffer keeps the
		        					// patch's own shape.
		        					destBImage 	= new BufferedImage( horDivSize, vertDivSize, BufferedImage.TYPE_INT_RGB );
									g2 			= (Graphics2D) destBImage.getGraphics();
		    						
		    						if ( doFiltering )
		    						{
		    							g2.drawImage( image, xDest, yDest, horDivSize, vertDivSize, xSource, ySource, xSource + horDivSize, ySource + vertDivSize , comp );
		        						
		    							smoothScale();

		    							destBImage 	= new BufferedImage( destWidth, destHeight, BufferedImage.TYPE_INT_RGB );
		    						}
		    						
		    						else g2.drawImage( image, xDest, yDest, destWidth, destHeight, xSource, ySource, xSource + horDivSize, ySource + vertDivSize , comp );
		        					
		        				}
		        				
		        			}
		        			
		        			else {
		        				if ( numColDivisions != numRowDivisions ) {
		        					// Mirrors the width-first case, with the square sized by
		        					// vertDivSize and then destHeight.
		        					destBImage 	= new BufferedImage( vertDivSize, vertDivSize, BufferedImage.TYPE_INT_RGB );
									g2 			= (Graphics2D) destBImage.getGraphics();
									
		        					if ( doFiltering )
		        					{
		        						g2.drawImage( image, xDest, yDest, vertDivSize, vertDivSize, xSource, ySource, xSource + horDivSize, ySource + vertDivSize , comp );
		        						
		        						smoothScale();

		        						destBImage 	= new BufferedImage( destHeight, destHeight, BufferedImage.TYPE_INT_RGB );
		        					}
		        					
		        					else g2.drawImage( image, xDest, yDest, destHeight, destHeight, xSource, ySource, xSource + horDivSize, ySource + vertDivSize , comp );
		        					
		        				}
		        				
		        				else {
		        					destBImage 	= new BufferedImage( horDivSize, vertDivSize, BufferedImage.TYPE_INT_RGB );
				        			g2 			= (Graphics2D) destBImage.getGraphics();
				        			
				        			if ( doFiltering ) 
				        			{
				    					g2.drawImage( image, xDest, yDest, horDivSize, vertDivSize, xSource, ySource, xSource + horDivSize, ySource + vertDivSize , comp );
		        						
				    					smoothScale();
				    					
		        						destBImage 	= new BufferedImage( destWidth, destHeight, BufferedImage.TYPE_INT_RGB );
				    				}
				    				
		        					else g2.drawImage( image, xDest, yDest, destWidth, destHeight, xSource, ySource, xSource + horDivSize, ySource + vertDivSize , comp );
				    					
		        				}
		        			}
		        		} // end of bsp EXECUTE IF
		        		
		        		else {
		        			// The quad tree always keeps the patch's shape, because both axes are
		        			// divided equally.
		        			destBImage 	= new BufferedImage( horDivSize, vertDivSize, BufferedImage.TYPE_INT_RGB );
							g2 			= (Graphics2D) destBImage.getGraphics();
							
							if ( doFiltering ) {
		    					g2.drawImage( image, xDest, yDest, horDivSize, vertDivSize, xSource, ySource, xSource + horDivSize, ySource + vertDivSize , comp );
		    					
		    					smoothScale();
		    					
		        				destBImage 	= new BufferedImage( destWidth, destHeight, BufferedImage.TYPE_INT_RGB );
		    				}
		    				
		    				else g2.drawImage( image, xDest, yDest, destWidth, destHeight, xSource, ySource, xSource + horDivSize, ySource + vertDivSize , comp );
		    					
		        		}
		        						        			
		        		// IF FILTERING OBJECT WAS CREATED, REDRAW WITH DEST UPDATED
		        		
		        		if ( doFiltering ){
		        			// Only reached when filtering. This copies scaledImage into the
		        			// freshly allocated output-size buffer before encoding.
		        			g2 			= (Graphics2D ) destBImage.getGraphics();
		        			g2.drawImage( scaledImage, 0, 0, null );
		        		}
                    		
		        		// Files are named by row j and column k under level_<n>, where n is the
		        		// level, from start to finish.
		        		String p 		= imagedir + fileSep + "patch_" + j + "_" + k + ".jpg";
		        		
		        		// try-with-resources closes the stream whether encoding succeeds or fails.
		        		// A failed patch is reported, and the loop moves on.
		        		try ( FileOutputStream out = new FileOutputStream( p ) ) { 
		        			if ( verbose )
		        				System.out.println( "Writing " + p );
		        			
                            JPEGCodec.createJPEGEncoder( out ).encode( destBImage );
			        	} 
		        		
		        		catch ( IOException e ) {
			              System.out.println( "Unable to write file " + p );
			            } 
		        		
			            catch( ImageFormatException e ) {
			              System.out.println( e.toString() );
			            }
		        		
		        		// move to the next patch in this row
		        		xSource 		= xSource + horDivSize;
		        		
			            // Flushing releases the image resources of this patch before ensureMemory
			            // forces collection ahead of the next one.
			            if ( destBImage != null ) {
			            	if ( scaledImage != null ) {
			            		scaledImage.flush();
			            	}
			            	
			            	scaledImage = null;
			            	destBImage.flush();
			            	destBImage = null;
			            	ensureMemory(); 
			            			
			            }	// end of if
		        		
		        	} // end of k 
		        	
		        	// Moves down by one patch height for the next row of the grid.
		        	ySource 			= ySource + vertDivSize;
		        			        	
		        } // end of j 
		        
		        
		        strLevel++;
		    } // end of for level loop
			// ------------------------------------------------------------------
			// MAIN ITERATION LOOP FINISHES ABOVE
			// ------------------------------------------------------------------
		
		}
	
	private void smoothScale() {
		
		// filterType keeps its initial Smooth value here, so the SCALE_SMOOTH branches below are
		// the ones taken.
		if ( filterType == AreaAveraging )
		{
			scaledImage = destBImage.getScaledInstance( destWidth, destHeight, Image.SCALE_AREA_AVERAGING );
		}
		
		else {
			
			if( bsp )
			{
				if (widthFirst)
				{
					// Matches the square buffer that sliceImage made on odd binary levels: the
					// output is destWidth by destWidth.
					if ( numColDivisions != numRowDivisions)
					{
						scaledImage = destBImage.getScaledInstance( destWidth, destWidth, Image.SCALE_SMOOTH );
					}
					
					else scaledImage = destBImage.getScaledInstance( destWidth, destHeight, Image.SCALE_SMOOTH );
					
				}
				
				else // if NOT widthFirst
				{
					if ( numColDivisions != numRowDivisions)
					{
						scaledImage = destBImage.getScaledInstance( destHeight, destHeight, Image.SCALE_SMOOTH);
					}
					
					else scaledImage = destBImage.getScaledInstance( destWidth, destHeight, Image.SCALE_SMOOTH);
				}
				
			}
			
			else scaledImage = destBImage.getScaledInstance( destWidth, destHeight, Image.SCALE_SMOOTH );
		}
    	
	}
		
	private void ensureMemory() {
		
		// Repeats gc until free memory stops rising. For example, free memory of 40 MB, then 55
		// MB, then 55 MB stops after the second call.
		runtime.runFinalization();
		
		long freemem = runtime.freeMemory();
		long lastfreemem = 0L;
		
    	do {	    		
    		lastfreemem = freemem;
    		runtime.gc();
    		freemem = runtime.freeMemory();	    	
    	} while ( freemem > lastfreemem );
    }
	
	public static void main(String[] args) {
		
		// The help path exits with status 1, like a load failure.
		if( args.length == 0 ||	args[0].equals("-?") ||	args[0].equals("-help") )
		{
			System.out.println("Usage: PatchImageSlicer path [start finish] [verbose] width height binaryTreeFlag gifFlag" );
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
			
		// Arguments are positional: path, start, finish, verbose, width, height, binary-tree flag
		// and gif flag. "img.jpg 1 3 y 512 512 y n" slices levels 1 to 3 at up to 512 pixels with
		// binary subdivision.
		String path 			= args[0];
				
		int start 				= 1;
		int finish 				= 2;
		
		int num_args 			= args.length;
		
		String width 			= "256";
		String height 			= "256";
		
		String binTree 			= "n";
		String gifEncode 		= "n";
		
		
		try {
			// Lowercased before the comparison, so "Y" also turns verbose on, unlike the
			// constructor flags.
			if ( num_args > 3 ) {
				String v_flag = args[3].toLowerCase();
				
				if ( v_flag.equals("y") )
					verbose = true;
			}
			
			// Width, height and the flags are read only inside this block. With exactly two
			// arguments, args[1] is ignored, and every default is kept.
			if( num_args > 2 ) {
			  // set level subdivisions to start and finish levels
			  start 			= Integer.parseInt( args[1] );
			  finish 			= Integer.parseInt( args[2] );
			  
			  if ( args.length > 4 ) {
			    width 			= args[4];
			  }
			  
			  if ( args.length > 5 ) {
			    height 			= args[5];
			  }
			  
			  if( args.length > 6 ) {
			    binTree 		= args[6];
			  }
			  
			  if( args.length > 7 ) {
			    gifEncode 		= args[7];
			  }
			  
			}
		}
		
		catch (NumberFormatException e) {
			
			System.out.println("Unable to parse level - setting default level to 3");
			
			// Resetting both values undoes a start that parsed before finish failed. Width, height
			// and the flags are assigned after the parses, so they keep their defaults.
			start 				= 1;
			finish 				= 2;
			
		}
		
		
		// The constructor ends with System.exit, so main never returns normally after this call.
		new PatchImageSlicer(path, start, finish, width, height, binTree, gifEncode );		
	}
	
	
	
	/**
	 * The image should already be loaded, because getWidth(null) and getHeight(null) return -1
	 * while the size is unknown. The result is indexed [x][y] and holds the packed ints from
	 * PixelGrabber.
	 */
	static int[][] getPixels(Image image) throws IOException 
    {
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        int[] pixels = new int[w * h];
        
        PixelGrabber pg = new PixelGrabber(image, 0, 0, w, h, pixels, 0, w);
        
        try 
        {
            // A false return means the grab was aborted or failed. An interrupt only prints a
            // stack trace, and conversion goes on with whatever was grabbed.
            if (!pg.grabPixels()) 
            {
                throw new IOException("Grabber returned false: " + pg.status());
            }
        } 
        
        catch (InterruptedException e) 
        {
            e.printStackTrace();
        }
        
        int[][] pixels2D = new int[w][h];
        
        // x-- > 0 tests before it decrements, so x runs from w-1 down to 0. The row-major index y
        // * w + x reads pixel (x, y).
        for (int x = w; x-- > 0;)
        {
            for (int y = h; y-- > 0;)
            {
                pixels2D[x][y] = pixels[y * w + x];	// x & y are swapped
            }
        }
        
        return pixels2D;
    }
	
    /**
     * Each entry in pixels is an index into palette, so an entry outside the palette throws
     * ArrayIndexOutOfBoundsException. pixels[0] needs at least one column.
     */
    private Image setImage(int[] palette, int[][] pixels) 
    {
        int w = pixels.length;
        int h = pixels[0].length;
        
        int[] newpixels = new int[w * h];
        
        for (int x = w; x-- > 0;) 
        {
            for (int y = h; y-- > 0;) 
            {
                newpixels[y * w + x] = palette[pixels[x][y]];
            }
        }
        
        return setImage(w, h, newpixels);
    }
    
    /**
     * Flattens the [x][y] array back into row-major order, the reverse of getPixels, and hands it
     * to the three-argument overload.
     */
    private Image setImage(int[][] pixels) 
    {
        int w = pixels.length;
        int h = pixels[0].length;
        
        int[] newpixels = new int[w * h];
        
        for (int x = w; x-- > 0;) 
        {
            for (int y = h; y-- > 0;) 
            {
                newpixels[y * w + x] = pixels[x][y];
            }
        }
        
        return setImage(w, h, newpixels);
    }
    
    private Image setImage(int width, int height, int[] pixels) 
    {
    	return null;
    }
}
