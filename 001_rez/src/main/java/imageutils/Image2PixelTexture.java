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
 * A converter which turns an image to a PixelTexture and optionally
 * saves the PixelTexture as a file.
 *
 */
public class Image2PixelTexture{
	/**
	 * System line separator.
	 */
	private static final String lineSep = System.getProperty("line.separator");
    Toolkit tk;
    Image img;
    /**
     * These values are the number of components per pixel in a PixelTexture image.
     */
    final int GRAY = 1;
    final int GRAY_WITH_ALPHA = 2;
    final int RGB = 3;
    final int RGB_WITH_ALPHA = 4;
    String theFile;
    String theDir;
    Component comp ;
    MediaTracker tracker;
	Runtime runtime ;

    /**
     * Filled by img2RGBAArrays with one entry per pixel in 0..1, row order set by flipVertical;
     * converted becomes true once they are filled.
     */
    float[] red, green, blue, alpha;
    boolean converted = false;

	/**
	 * Creates a new Image2PixelTexture object and loads the image at the given path.
	 */
	public Image2PixelTexture(String thePath){
		comp = new Component(){};
		System.out.println("Image2PixelTexture");
		// == compares references, so only an empty string identical to the literal ends the
		// program; an equal string built at run time does not.
		if (thePath == "")
		{
			System.exit(0);
		}

		getImageFromFile(thePath);
		int width = img.getWidth(comp);
		int height = img.getHeight(comp);
		System.out.println("img2pix "+width+ " ht: "+height);
		System.out.println("file path "+thePath);
		Thread runMe = new Thread();	
		runMe.start();

		// getWidth returns -1 while the image is still loading; the image is re-requested up to 5
		// times, one second apart, and width and height may still be -1 afterwards.
		if (width==-1) // wait for image to load
		{
			int counter =5;

			while(width==-1)
			{
				if (counter-->0)
				{
					try{
						Thread.sleep(1000L);

					}
					catch(Exception e){
					};
					getImageFromFile(thePath);
					width = img.getWidth(comp);
					height = img.getHeight(comp);

				}
					else break;
			}

		}
		runMe.stop();
	}

    public String GetPixelTexture(String thePath,boolean justPixTexture)
    {

		if (thePath == "")
		{
			System.exit(0);
		}

        // The PixelTexture comes from the image loaded in the constructor; thePath is only checked
        // for emptiness, and the result is saved as well as returned.
        String vrml = img2pix(img,justPixTexture);
		saveVrmlFile(vrml);
        return vrml;
    }

	/**
	 * Return a String with a serie of vrml colors by
	 * calling img2Color on the image loaded in the constructor and return the result.
	 * @param thePath a path; the program exits when it is empty
	 * @param colorPerVertex set to true when there should be as many colors as vertices,
	 * set to false when there should be as many colors as faces
	 * @param flipVertical should the texture be flipped vertically
	 * @param vertexRows the nr of rows with vertices of the vertexmesh to which the colors will be applied
	 * @param vertexCols the nr of columns with vertices of the vertexmesh to which the colors will be applied
	 * @return a String with VRML colors for a IFS
	 */
    public String GetPixelColor(String thePath, boolean colorPerVertex, boolean flipVertical, int vertexRows, int vertexCols)
    {
		if (thePath == "")
		{
			System.exit(0);
		}
        // Colours are taken from the image loaded in the constructor, not from thePath.
        String vrml = img2Color(img,colorPerVertex,flipVertical, vertexRows, vertexCols);
        return vrml;
    }


    public void getImageFromFile(String path) {
        tk = Toolkit.getDefaultToolkit() ;
        img = tk.getImage( path ) ;
	}


    /**
     * Returns a complete VRML file with a textured unit quad, or just the PixelTexture node when
     * justPixTexture is true.
     */
    public String img2pix(Image img2convert, boolean justPixTexture)
    {

		int width = img2convert.getWidth(comp);
		int height = img2convert.getHeight(comp);
		System.out.println("img2pix "+width+ " ht: "+height);
        PixelGrabber pg = new PixelGrabber(img2convert, 0, 0,width , height, true);
		try {
			boolean worked = pg.grabPixels();
			if(!worked) {
				System.out.println("Pixels couldn't be grabbed !");
			}
			} catch(InterruptedException ie) {}


		int[] pixels = (int[])pg.getPixels();
        int currentRow   =height;
        int firstOfRow =0;
        int index = 0;
        ColorModel cm = pg.getColorModel();
	    // With forceRGB set, every grabbed int is a default-model ARGB pixel, so one ColorModel
	    // reads all channels; a width or height of -1 gives a negative pixel count here.
	    int nrOfPixels= width*height;
		String[] red= new String[nrOfPixels];
		String[] green= new String[nrOfPixels];
		String[] blue= new String[nrOfPixels];
		String[] alpha= new String[nrOfPixels];
	    boolean graytest=true;
	    boolean alphatest=false;
		int count=0;

		/* parse the pixel array */
		for(int h = height; h>0; h --)
		{
            currentRow--;
            firstOfRow = currentRow*width;
            for(int  w = 0; w<width;w ++)
			{
                index = firstOfRow+w;
                int r = cm.getRed(pixels[index]);
                int g = cm.getGreen(pixels[index]);
                int b = cm.getBlue(pixels[index]);
                int a = cm.getAlpha(pixels[index]);
                // One non-gray pixel makes the whole image RGB and one pixel with alpha below 255
                // adds an alpha channel; the four combinations below are mutually exclusive, so
                // exactly one branch fills pixData.
                if(!(r==g&&g==b&&r==b)) graytest=false;
				if(a!=255) alphatest=true;
				alpha[count]=Integer.toHexString(a);
                red[count]=Integer.toHexString(r);
                green[count]=Integer.toHexString(g);
                blue[count]=Integer.toHexString(b);
				// Each channel must be exactly two hex digits so components can be concatenated
				// per pixel, e.g. 10 -> "a" -> "0a", and RGB 255,10,0 -> 0xff0a00.
				if(alpha[count].length()==1) alpha[count]="0"+alpha[count];
                if(red[count].length()==1) red[count]="0"+red[count];
                if(green[count].length()==1) green[count]="0"+green[count];
                if(blue[count].length()==1) blue[count]="0"+blue[count];
				count++;
			}
		}



		/* check the image properties */
		StringBuffer pixData=new StringBuffer();
		int mode=RGB;

		if(graytest&&!alphatest)
		{
			mode=GRAY;
                // Gray pixels have r == g == b, so the red string alone stands for the pixel.
                for(int i = 0; i<nrOfPixels;i++)pixData.append("0x"+red[i]+" ");
        }

        if(graytest&&alphatest)
		{
            mode=GRAY_WITH_ALPHA;
        for(int i = 0; i<nrOfPixels;i++)pixData.append("0x"+red[i]+alpha[i]+" ");
		}
        if(!graytest&&!alphatest)
		{
            System.out.println("img2pix - rgb");
            mode=RGB;
            for(int i = 0; i<nrOfPixels;i++)pixData.append("0x"+red[i]+green[i]+blue[i]+" ");
		}
		if(!graytest&&alphatest)
		{
            System.out.println("img2pix - rgb+alpha"  );
            System.out.println("img2pix - nrOfPixels"+nrOfPixels  );
            mode=RGB_WITH_ALPHA;

            for(int i = 0; i<nrOfPixels;i++)
			{
				pixData.append("0x"+red[i]+green[i]+blue[i]+alpha[i]+" ");
			}
		}

		StringBuffer vrml=new StringBuffer();
		if (!justPixTexture)
		{
			vrml.append("#VRML V2.0 utf8"+lineSep);

			/* create a vrml document */
			vrml.append("Transform{ scale "+width/100.0f+" "+height/100.0f+" 1 "+" children["+lineSep
		               +"Shape{geometry IndexedFaceSet{creaseAngle 3.14 coord Coordinate{ point["
		               +"-.5 -.5 0,.5 -.5 0,.5 .5 0,-.5 .5 0, ] } coordIndex[0 1 2 -1, 2 3 0 -1]   }"
		               +lineSep
		               +"appearance Appearance{material Material{diffuseColor 1 1 1}texture ");
		}
		// The third number is the component count per pixel (1 to 4), which the mode constants are
		// chosen to equal.
		vrml.append(lineSep+"PixelTexture{image "+width+" "+height+" "+mode+lineSep+pixData+" repeatS FALSE repeatT FALSE}");

		if (!justPixTexture)
		{
			vrml.append(lineSep+"}}]}");
		}
		return vrml.toString();
    }

	public void GetPixelColorArrays(boolean colorPerVertex, boolean flipVertical, int vertexRows, int vertexCols,
	float[] red, float[] green, float[] blue, float[] alpha)
	{
		// The result is stored in this object's channel fields, readable through the get...Array
		// methods.
		img2RGBAArrays(img,colorPerVertex,flipVertical, vertexRows, vertexCols);
	}
	
    private void img2RGBAArrays(Image img2convert, boolean colorPerVertex, boolean flipVertical, int vertexRows, int vertexCols)
    {
		int width = img2convert.getWidth(comp);
		int height = img2convert.getHeight(comp);
		System.out.println("img2pix "+width+ " ht: "+height);
        PixelGrabber pg = new PixelGrabber(img2convert, 0, 0,width , height, true);
		try {
			boolean worked = pg.grabPixels();
			if(!worked) {
				System.out.println("Pixels couldn't be grabbed !");
			}
			} catch(InterruptedException ie) {}


		int[] pixels = (int[])pg.getPixels();
        int currentRow   =height;
        int firstOfRow =0;
        int index = 0;
        ColorModel cm = pg.getColorModel();
	    int nrOfPixels= width*height;
		int nrOfVertices=1;
		if(colorPerVertex)
		{
			nrOfVertices=vertexRows*vertexCols;
		}
		else
		{
			// Per-face colours need one entry per cell, e.g. a 10x10 vertex grid has 9x9 = 81
			// faces.
			nrOfVertices=(vertexRows-1)*(vertexCols-1);
		}
		// Pixel columns between sampled vertices, e.g. width 100 and 10 vertex columns give a step
		// of 10.
		float vertextStep=(float)width/vertexCols;
		float vertexRowtStep=(float)height/vertexRows;
		System.out.println("width "+width+"height "+height);
		System.out.println("img2pix - nrOfPixels"+nrOfPixels  );
		System.out.println("img2pix - vertextStep"+vertextStep  );
		red= new float[nrOfPixels];

		green= new float[nrOfPixels];
		blue= new float[nrOfPixels];
		alpha= new float[nrOfPixels];

	    boolean graytest=true;
	    boolean alphatest=false;
		int count=0;
		// Flipped output starts at the bottom pixel row like img2pix; otherwise rows keep the
		// grabber's top-to-bottom order.
		if(flipVertical)
		{
			currentRow   =height;
        for(int h = height; h>0; h --)
		{
            currentRow--;
            firstOfRow = currentRow*width;
            for(int  w = 0; w<width;w ++)
			{
                index = firstOfRow+w;
                int r = cm.getRed(pixels[index]);
                int g = cm.getGreen(pixels[index]);
                int b = cm.getBlue(pixels[index]);
                int a = cm.getAlpha(pixels[index]);

			if(!(r==g&&g==b&&r==b)) graytest=false;
			if(a!=255) alphatest=true;
			// Channels are scaled to 0..1 as VRML colours expect, e.g. 128 -> about 0.502.
			alpha[count]=a/255.f;
                red[count]=r/255.f;System.out.print( " :red>"+red[count]);
                green[count]=g/255.f;
                blue[count]=b/255.f;
				count++;
			}
		}
		}
		else
		{
        for(int h = 0; h<height; h ++)
		{
            
            firstOfRow = h*width;
            for(int  w = 0; w<width;w ++)
			{
                index = firstOfRow+w;
                int r = cm.getRed(pixels[index]);
                int g = cm.getGreen(pixels[index]);
                int b = cm.getBlue(pixels[index]);
                int a = cm.getAlpha(pixels[index]);

			if(!(r==g&&g==b&&r==b)) graytest=false;
			if(a!=255) alphatest=true;
			alpha[count]=a/255.f;
                red[count]=r/255.f;
                green[count]=g/255.f;
                blue[count]=b/255.f;
				count++;
			}
		}
		}
		converted=true;
    }

    public void convertToArrays(Image img2convert, boolean colorPerVertex, boolean flipVertical, int vertexRows, int vertexCols)
    {
		img2RGBAArrays(img2convert,colorPerVertex,flipVertical, vertexRows, vertexCols);
		 
	}

	/**
	 * Turn an image into an array of vrml Colors.
	 * @param img2convert an image instance
	 * @param colorPerVertex set to true when there should be as many colors as vertices,
	 * set to false when there should be as many colors as faces
	 * @param flipVertical should the texture be flipped vertically
	 * @param vertexRows the nr of rows with vertices of the vertexmesh to which the colors will be applied
	 * @param vertexCols the nr of columns with vertices of the vertexmesh to which the colors will be applied
	 * @return a String with a vrml array of color instances
	 */
    public String img2Color(Image img2convert, boolean colorPerVertex, boolean flipVertical, int vertexRows, int vertexCols)
    {
		
		int width = img2convert.getWidth(comp);
		int height = img2convert.getHeight(comp);
	    int nrOfPixels= width*height;
		
	    boolean graytest=true;
	    boolean alphatest=false;
		float vertextStep=(float)width/vertexCols;
		float vertexRowtStep=(float)height/vertexRows;
		System.out.println("img2pix "+width+ " ht: "+height);
		 
		// Fills the red, green, blue and alpha fields that the loops below read.
		img2RGBAArrays(img2convert,colorPerVertex,flipVertical, vertexRows, vertexCols);



		/* check the image properties */
		StringBuffer pixData=new StringBuffer();
		int mode=RGB;

		if(graytest&&!alphatest)
		{
			mode=GRAY;

			for(int i = 0; i<nrOfPixels;i+=(int)vertextStep)
			{
				pixData.append(shortString(red[i])+" ");
			}
		}

        if(graytest&&alphatest)
		{
            mode=GRAY_WITH_ALPHA;
			for(int i = 0; i<nrOfPixels;i+=(int)vertextStep)
			{
				pixData.append(shortString(red[i])+" ");
			}
		}
        if(!graytest&&!alphatest)
		{
			 
			mode=RGB;
			float redf;
			float greenf;
			float bluef;
			float counter=0;
			float rowCounter=0;
			int i=0; 
                int rows=0;	
				for(int rowCount =0; rowCount<vertexRows; rowCount++)
				{

            for(int colCount =0; colCount<vertexCols; colCount++)
			{
                // counter is truncated to a whole pixel, so with a step of 10 the sampled columns
                // are 0, 10, 20 ... 90 of the current pixel row.
                i=rows*width+(int)counter;
				counter+=(vertextStep);// increment counter
				// calculate color average
				 redf=red[i];		greenf=green[i];bluef=blue[i];

                // The neighbour blend is picked by where i lies; in every case the weights sum to
                // 1: interior 0.2 + 8 x 0.1, edge 0.5 + 5 x 0.1, corner 0.7 + 3 x 0.1.
                if((i%(width-1)!=0)&&(i%(width)!=0))
                {
                    // The row bounds keep i-width and i+width inside the arrays; the top and
                    // bottom rows drop the missing neighbour row and raise the centre weight.
                    if((i>(width-1))&&(i<(width*(height-1))))
                    {
						redf=(0.2f*redf)+(0.10f*red[i-1])+(0.1f*red[i+1])
						+(0.10f*red[i-width-1])+(0.1f*red[i-width])+(0.1f*red[i-width+1])
						+(0.10f*red[i+width-1])+(0.1f*red[i+width])+(0.1f*red[i+width+1]);
						greenf=(0.2f*greenf)+(0.10f*green[i-1])+(0.1f*green[i+1])
						+(0.10f*green[i-width-1])+(0.1f*green[i-width])+(0.1f*green[i-width+1])
						+(0.10f*green[i+width-1])+(0.1f*green[i+width])+(0.1f*green[i+width+1]);
						bluef=(0.2f*bluef)+(0.10f*blue[i-1])+(0.1f*blue[i+1])
						+(0.10f*blue[i-width-1])+(0.1f*blue[i-width])+(0.1f*blue[i-width+1])
						+(0.10f*blue[i+width-1])+(0.1f*blue[i+width])+(0.1f*blue[i+width+1]);
					}
                    else if(i<=(width-1))// the top row
		            {
					redf=(0.5f*redf)+ (0.1f*red[i-1])+(0.1f*red[i+1])
						+(0.10f*red[i+width-1])+(0.1f*red[i+width])+(0.1f*red[i+width+1]);
					greenf=(0.5f*greenf)+ (0.1f*green[i-1])+(0.1f*green[i+1])
						+(0.10f*green[i+width-1])+(0.1f*green[i+width])+(0.1f*green[i+width+1]);
					bluef=(0.5f*bluef)+ (0.1f*blue[i-1])+(0.1f*blue[i+1])
						+(0.10f*blue[i+width-1])+(0.1f*blue[i+width])+(0.1f*blue[i+width+1]);
					}
                    else if(i>=(width*(height-1)))// the bottom row
		            {
					redf=(0.5f*redf)+(0.10f*red[i-1])+(0.1f*red[i+1])
						+(0.10f*red[i-width-1])+(0.1f*red[i-width])+(0.1f*red[i-width+1]);
					greenf=(0.5f*greenf)+(0.10f*green[i-1])+(0.1f*green[i+1])
						+(0.10f*green[i-width-1])+(0.1f*green[i-width])+(0.1f*green[i-width+1]);
					bluef=(0.5f*bluef)+(0.10f*blue[i-1])+(0.1f*blue[i+1])
						+(0.10f*blue[i-width-1])+(0.1f*blue[i-width])+(0.1f*blue[i-width+1]);
					}
                }
                else if(i>0&& (i%(width-1)==0))
		        {
                    // Right-edge pixels leave out the i+1 neighbours.
                    if((i>(width-1))&&(i<(width*(height-1))))
		            {
					redf=(0.5f*redf)+(0.10f*red[i-1])
						+(0.10f*red[i-width-1])+(0.1f*red[i-width])
						+(0.10f*red[i+width-1])+(0.1f*red[i+width]);
					greenf=(0.5f*greenf)+(0.10f*green[i-1])
						+(0.10f*green[i-width-1])+(0.1f*green[i-width])
						+(0.10f*green[i+width-1])+(0.1f*green[i+width]);
					bluef=(0.5f*bluef)+(0.10f*blue[i-1])
						+(0.10f*blue[i-width-1])+(0.1f*blue[i-width])
						+(0.10f*blue[i+width-1])+(0.1f*blue[i+width]);
					}
                    else if(i==(width-1))
		            {
					redf=(0.7f*redf)+(0.10f*red[i-1])
						+(0.10f*red[i+width-1])+(0.1f*red[i+width]);
					greenf=(0.7f*greenf)+(0.10f*green[i-1])
						+(0.10f*green[i+width-1])+(0.1f*green[i+width]);
					bluef=(0.7f*bluef)+(0.10f*blue[i-1])
						+(0.10f*blue[i+width-1])+(0.1f*blue[i+width]);
					}
                    else if(i==(width*(height-1)))
		            {
					redf=(0.7f*redf)+(0.10f*red[i-1])
						+(0.10f*red[i-width-1])+(0.1f*red[i-width]);
					greenf=(0.7f*greenf)+(0.10f*green[i-1])
						+(0.10f*green[i-width-1])+(0.1f*green[i-width]);
					bluef=(0.7f*bluef)+(0.10f*blue[i-1])
						+(0.10f*blue[i-width-1])+(0.1f*blue[i-width]);
					}
					else
					{
						System.out.println(" no match in first condition i="+i);
					}
				}
                else if(i%(width)==0)
		        {
                    // Left-edge pixels leave out the i-1 neighbours.
                    if((i>(width-1))&&(i<(width*(height-1))))
		            {
					redf=(0.5f*redf)+(0.10f*red[i+1])
						+(0.10f*red[i-width])+(0.1f*red[i-width+1])
						+(0.10f*red[i+width])+(0.1f*red[i+width+1]);
					greenf=(0.5f*greenf)+(0.10f*green[i+1])
						+(0.10f*green[i-width])+(0.1f*green[i-width+1])
						+(0.10f*green[i+width])+(0.1f*green[i+width+1]);
					bluef=(0.5f*bluef)+(0.10f*blue[i+1])
						+(0.10f*blue[i-width])+(0.1f*blue[i-width+1])
						+(0.10f*blue[i+width])+(0.1f*blue[i+width+1]);
					}
                    else if(i==0)
		            {
					redf=(0.7f*redf)+(0.10f*red[i+1])
						+(0.10f*red[i+width])+(0.1f*red[i+width+1]);
					greenf=(0.7f*greenf)+(0.10f*green[i+1])
						+(0.10f*green[i+width])+(0.1f*green[i+width+1]);
					bluef=(0.7f*bluef)+(0.10f*blue[i+1])
						+(0.10f*blue[i+width])+(0.1f*blue[i+width+1]);
					}
                    else if(i==(width*(height-1)))
		            {
					redf=(0.7f*redf)+(0.10f*red[i+1])
						+(0.10f*red[i-width])+(0.1f*red[i-width+1]);
					greenf=(0.7f*greenf)+(0.10f*green[i+1])
						+(0.10f*green[i-width])+(0.1f*green[i-width+1]);
					bluef=(0.7f*bluef)+(0.10f*blue[i+1])
						+(0.10f*blue[i-width])+(0.1f*blue[i-width+1]);
					}
					else
					{
						System.out.println(" no match in second condition i="+i);
					}
				}
                pixData.append(shortString(redf)+" "+shortString(greenf)+" "+shortString(bluef)+" ");
			}
// rows takes rowCounter before it is advanced, so with a row step of 10 the vertex rows sample
// pixel rows 0, 0, 10, 20 ...; counter restarts at column 0 for each row.
rows=(int)rowCounter;		counter=0;
rowCounter+=vertexRowtStep;
				}

		}

		if(!graytest&&alphatest)
		{
            System.out.println("img2pix - rgb+alpha"  );
            System.out.println("img2pix - nrOfPixels"+nrOfPixels  );
            mode=RGB_WITH_ALPHA;

            for(int i = 0; i<nrOfPixels;i+=(int)vertextStep)
			{
				pixData.append(shortString(red[i])+" "+shortString(green[i])+" "+shortString(blue[i])+" ");
			}
		}

		StringBuffer vrml=new StringBuffer();

		// The colours are wrapped in brackets as a VRML array; each RGB entry is three numbers
		// separated by spaces.
		vrml.append(" [ "+pixData+" ]");

		return vrml.toString();
    }

/**
 * Returns a copy, so callers cannot change the stored channel; null until a conversion has run.
 * The other three getters follow the same rule.
 */
public float[] getRedArray(){
    float[] red=null;
    if(this.red!=null){
        red = new float[this.red.length];
        for(int i=0;i<this.red.length;i++){
            red[i]=this.red[i];}
    }
    return red;
    }
    public float[] getGreenArray(){
        float[] green=null;
        if(this.green!=null){
            green = new float[this.green.length];
            for(int i=0;i<this.green.length;i++){
                green[i]=this.green[i];}
        }
        return green;
        }
        public float[] getBlueArray(){
            float[] blue=null;
            if(this.blue!=null){
                blue = new float[this.blue.length];
                for(int i=0;i<this.blue.length;i++){
                    blue[i]=this.blue[i];}
            }
            return blue;
            }
            public float[] getAlphaArray(){
                float[] alpha=null;
                if(this.alpha!=null){
                    alpha = new float[this.alpha.length];
                    for(int i=0;i<this.alpha.length;i++){
                        alpha[i]=this.alpha[i];}
                }
                 return alpha;
                 }
 
    /**
     * Cuts a channel value in 0..1 to at most four characters, e.g. 0.23000001 -> "0.23"; whole
     * values become "1" and "0".
     */
    private String shortString(float value)
	{

		// printed number has added nr, f.i. 0.2300000000001
		String tmp=Float.toString(value);
		// substring(0,4) needs at least 4 characters
		if(tmp.length()>3)tmp=tmp.substring(0,4);
		if(tmp.equals("1.0"))tmp="1";
		if(tmp.equals("0.0"))tmp="0";
		return tmp;
	}

	public void saveVrmlFile(String vstring)
	{
		try
		{
			// The file is theDir/theFile with ".wrl" added, and an existing file is overwritten;
			// on failure only a message is printed and nothing is thrown.
			File outFile=new File(theDir,theFile+".wrl");
			FileWriter fw=new FileWriter(outFile);
			PrintWriter pw=new PrintWriter(fw);

			pw.print(vstring);
			pw.flush();
			pw.close();
		}catch(IOException e)
		{
			System.out.println("Save Error !");
		}
	}
}
