package slicer;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This program takes a single image and creates sub-images depending on the parameters start and finish
 */
public abstract class ImageSlicer {

protected static final int WIDTH = 256, HEIGHT = 256;
protected static final int Pyramidal=1, AreaAveraging=2, Smooth=3;
/**
 * This component is never shown. It only serves as the image observer and as the host for the
 * MediaTracker.
 */
protected static Component comp = new Component(){};
/**
 * The tracker is shared by all instances, so loads lock on it and all use ID 0.
 */
protected static MediaTracker tracker = new MediaTracker(comp);

protected static Runtime runtime = Runtime.getRuntime();

// used with Pyramidal smoothing
protected Kernel myKernel;
protected ConvolveOp pyramidFilter;

// needed for constructing file names
protected int start,finish;
protected String path;

// dimensions of source image
protected int img_width = -1;
protected int img_height = -1;

// Filter Options
protected int filterType = Smooth;

protected static boolean verbose = false;

/**
 * Store the slicing parameters
 * @param  path    Full path to the source image file
 * @param  start   Default Level the data parsing is started at
 * @param  finish  Default Level the data parsing is finished at
 */
public ImageSlicer(String path, int start,int finish) {

	this.path = path;
	this.start = start;
	this.finish = finish;
}

protected Image loadImage(String fname) {
Image img = null;
try
    {
    URL url = new URL ("file:///" + fname);
	if(url == null)
		{
		System.out.println("Unable to open file - wrong path");
		return null;
		}
	img=Toolkit.getDefaultToolkit().getImage(url);
	synchronized (tracker)
	{
	try
	    {
	    tracker.addImage(img, 0);
	    // Blocks until the image loads or fails. An interrupt is reported and the error check
	    // still runs.
	    tracker.waitForID(0);
	    } catch(InterruptedException e) {
		System.out.println("INTERRUPTED while loading Image");
		}
    try
	{
	if(tracker.isErrorAny()){
	    tracker.removeImage(img);
	    throw new AWTException("error loading image " + img.toString());
	    }
	} catch (AWTException t) {
	System.err.println("Error loading image " + img.toString());
	return null;
	}
	// Sizes are read only after the wait. On error, null is returned and both sizes stay -1.
	img_width=img.getWidth(comp);
	img_height=img.getHeight(comp);
	}
	}
catch (MalformedURLException ex) {System.out.println("Malformed URL"); return null;}
return img;
}

protected abstract void sliceImage();

/**
 * Calls gc repeatedly while each pass frees more memory, and stops at the first pass that frees
 * none.
 */
protected void ensureMemory() {

    runtime.runFinalization();
    long was_free, free_memory = runtime.freeMemory();

    do {
		was_free = free_memory;
		runtime.gc();
		free_memory = Runtime.getRuntime().freeMemory();
    } while (free_memory > was_free);

}

}
