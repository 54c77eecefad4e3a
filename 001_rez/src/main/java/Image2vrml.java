/*
 * Asks the user for an image file, loads it, shows it in a window of the same size, and writes a
 * VRML 2.0 scene that maps the image's pixels onto a flat square through a PixelTexture. The
 * constructor drives the order: askForFilePath fills theDir and theFile, getImageFromFile loads
 * img, img2pix reads img's pixels and builds the scene text, and saveVrmlFile writes it beside the
 * source image. While the image loads, a helper thread runs run() and repaints the window once the
 * load finishes. The program exits after saving, or at once if no file was chosen.
 */
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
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
 * Converts a chosen image into a VRML file with a PixelTexture.
 * The image will be displayed in its original size.
 */

public class Image2vrml extends Frame implements Runnable {
    Toolkit tk;
    MediaTracker mtrack;
	Image img;
	/**
	 * These values are the component count written into the PixelTexture header: 1 gray, 2 gray
	 * plus alpha, 3 RGB, 4 RGB plus alpha.
	 */
	final int GRAY=1;
	final int GRAY_WITH_ALPHA=2;
	final int RGB=3;
	final int RGB_WITH_ALPHA=4;
	
	/**
	 * Set by askForFilePath and reused by saveVrmlFile, so the dialog must run before saving.
	 */
	String theFile;
	String theDir;
	Thread runMe;
	
    public static void main (String[] args) 
    {
        new Image2vrml();
    }
    
    public Image2vrml () {
        //use it as dialog owner !
        setLayout (null);
           
        // query file name 
        String thePath = askForFilePath();
        
        // An empty path is how askForFilePath reports a cancelled or incomplete choice.
        if (thePath.isEmpty()){
        	System.exit(0);
        } else {	        
	        // load selected image
	        getImageFromFile(thePath);
	        
	        // resize the window
	        setSize (img.getWidth(this), img.getHeight(this));
	        setVisible(true);
	        
	        // convert it, save it and quit
	        String vrml = img2pix(img);
	        saveVrmlFile(vrml);
	    }
        
        System.exit(0);
    }

    /**
     * Blocks until image id 0 is loaded, then repaints so paint draws the whole image; exceptions,
     * including the interrupt from getImageFromFile, are ignored.
     */
    public void run() {
    	try {
    		mtrack.waitForID(0);    		
    	} catch (Exception e){}
    	repaint();
    }
    
    public String askForFilePath(){
    	//let user choose the file       
		FileDialog fd = new FileDialog(this, "Choose an gif or jpg image !" );
		fd.setMode(FileDialog.LOAD);
	    fd.setVisible(true);
	    theFile = fd.getFile();
	    theDir = fd.getDirectory();
	    
	    // FileDialog returns null for the file when the user cancels.
	    if ( theDir == null || theDir.length() == 0 || theFile == null || theFile.length() == 0) {
	        return "";
	    }
	    
	    return theDir + theFile;

    }
    
    public void getImageFromFile(String path){
        tk = Toolkit.getDefaultToolkit ();
        img = tk.getImage (path);
        mtrack = new MediaTracker(this);
        mtrack.addImage(img,0);
        runMe = new Thread(this);
        runMe.start();
        
        // Polls once a second until the tracker reports that every image has finished loading or
        // failed, then interrupts the helper thread in case it is still waiting.
        while(mtrack.checkAll()==false){
        	try {
        		Thread.sleep(1000); 
        	} catch (Exception exc){}
        }
        	
        runMe.interrupt();
    }
    
    public void paint (Graphics g) 
    {
        g.drawImage (img, 0, 0, this);
    }
    
    public String img2pix(Image img2convert){	       
        int width = img2convert.getWidth(this);
        int height = img2convert.getHeight(this);
        
        // The final argument true asks for pixels in the default RGB model, so the array holds
        // packed ARGB ints that cm decodes.
        PixelGrabber pg = new PixelGrabber (img, 
                0, 0, width, height, true);
        
        try {  
            boolean worked = pg.grabPixels();
            if(!worked){
            	System.out.println("Pixels couldn't be grabbed !");
            }
        } catch (InterruptedException e) {  }
        
        int[] pixels = (int[])pg.getPixels();
        	        
        // Rows are read bottom to top because PixelTexture lists pixels from the lower-left
        // corner, while the grabbed array starts at the top-left; for width 3 and height 2 the
        // order is indices 3, 4, 5, then 0, 1, 2.
        int currentRow = height;  
        int firstOfRow = 0;      
        int index = 0;
        
        ColorModel cm = pg.getColorModel();
        //arrays to contain the hex-strings of the rgb and alpha color values
        int nrOfPixels = width*height;
        
        String[] red = new String[nrOfPixels];
        String[] green= new String[nrOfPixels];
        String[] blue= new String[nrOfPixels];
        String[] alpha = new String[nrOfPixels];
        
        boolean graytest=true;
        boolean alphatest=false;
        int count=0;
        
        for (int h=height; h>0; h--) {
            currentRow--;            
            firstOfRow = currentRow*width;            
            for (int w=0;w<width;w++){
                index = firstOfRow+w;            	
            	int r = cm.getRed(pixels[index]);
    			int g = cm.getGreen(pixels[index]);
    			int b = cm.getBlue(pixels[index]);
    			int a = cm.getAlpha(pixels[index]);
    			
    			//gray?
    			if (!(r==g && g==b && r==b))
    				graytest = false;
    			
    			//transparent?
    			if (a!=255)
    				alphatest = true;
    				
    			alpha[count]=Integer.toHexString(a);
    			red[count]=Integer.toHexString(r);
                green[count]=Integer.toHexString(g);
    			blue[count]=Integer.toHexString(b);
    			
    			// Pads each component to two hex digits, e.g. 10 gives "a" and then "0a", so the
    			// concatenated values keep a fixed width.
    			if (alpha[count].length()==1){
            		alpha[count]="0"+alpha[count];
            	}

    			if (red[count].length()==1){
            		red[count]="0"+red[count];
            	}
                
                if (green[count].length()==1){
                	green[count]="0"+green[count];
                }
                
                if (blue[count].length()==1){
                	blue[count]="0"+blue[count];
                }
                
    			count++;
            }     
        }
        
        StringBuffer pixData = new StringBuffer();
        
        int mode = RGB;
    	
        // Exactly one of the four blocks runs; gray modes write only red because red, green and
        // blue are equal. A pixel with all components 128 and alpha 255 becomes "0x80", and with
        // alpha 64 "0x8040".
        if (graytest==true && alphatest==false){
        	mode=GRAY;
        	for (int i=0; i<nrOfPixels; i++)
            	pixData.append("0x"+red[i]+"\n");
        }
        
        if (graytest==true && alphatest==true){
        	mode=GRAY_WITH_ALPHA;
        	for (int i=0; i<nrOfPixels; i++)
            	pixData.append("0x"+red[i]+alpha[i]+"\n");
        }
        
        if (graytest==false && alphatest==false){
        	mode=RGB;
        	for (int i=0; i<nrOfPixels; i++)
            	pixData.append("0x"+red[i]+green[i]+blue[i]+"\n");
        }
        
        if (graytest==false && alphatest==true){
        	mode=RGB_WITH_ALPHA;
        	for (int i=0; i<nrOfPixels; i++)
            	pixData.append("0x"+red[i]+green[i]+blue[i]+alpha[i]+"\n");
        }
        
        StringBuffer vrml = new StringBuffer();      
        vrml.append("#VRML V2.0 utf8\n");
        
        // Scales a unit square made of two triangles by width/100 and height/100, so a 200×100
        // image gives a 2×1 quad with the image's aspect ratio.
        vrml.append("Transform{ scale "+width/100f+" "+height/100f+" 1 "+
        		" children[\nShape{geometry IndexedFaceSet{creaseAngle 3.14 coord Coordinate{ point["+
        		"-.5 -.5 0,.5 -.5 0,.5 .5 0,-.5 .5 0, ] } coordIndex[0 1 2 -1, 2 3 0 -1]   } "+
        		"\nappearance Appearance{material Material{diffuseColor 1 1 1}texture ");
        // The header is width, height and component count, followed by one hex value per pixel on
        // its own line.
        vrml.append("\nPixelTexture{image "+width+" "+height+" "+mode+"\n"+pixData+"}");        
        vrml.append("\n}}]}");
        
        return vrml.toString();       
    }

    
    public void saveVrmlFile(String vstring){
        try{
            // The output name appends ".wrl" to the full image name, so pic.gif becomes
            // pic.gif.wrl.
            File outFile = new File(theDir, theFile+".wrl");
            FileWriter fw = new FileWriter(outFile);
            PrintWriter pw = new PrintWriter (fw);
            pw.print(vstring);     
            pw.flush();
            pw.close();
        }catch(IOException e){
            System.out.println("Save Error !");
        }
    }
  
}
