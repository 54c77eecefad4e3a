package rez.plugins.scene;

import java.io.Writer;

import rez.GeoObject;
import rez.MultirezTile;
import rez.World;

/**
 * Base of the scene plug-ins: it holds where the VRML goes, the globe tile on which models are
 * placed, and the scene's viewing position and target. Each plug-in writes the models of the
 * model list through addObjects, then each model's viewpoint through addObjectVp.
 */
public abstract class EarthVRMLPresentation {
    /** System line separator. */
    protected static final String lineSep = System.getProperty("line.separator");

    /** Where the VRML text goes. */
    protected Writer mainDisplay;
    /** Text gathered before it is written to mainDisplay. */
    protected StringBuffer buffer = new StringBuffer();
    /** The globe on which the models stand. */
    protected MultirezTile multirezTile = new MultirezTile();
    /** The scene's point of interest, in scene coordinates. */
    protected double[] target = new double[3];
    /** The scene's viewing position, in scene coordinates. */
    protected double[] position = new double[3];
    /** Meters added above a model for its bounding box. */
    protected double bbRadiusAdjust = 0.0;

    /**
     * Rez opens and closes the writer; the plug-in only writes to it.
     */
    public void setOutput(Writer mainDisplay) {
        this.mainDisplay = mainDisplay;
    }

    /**
     * The array is kept, not copied. It holds scene coordinates, the tile's x, z, y, as
     * Rez.sceneCoordinate gives them.
     */
    public void setTarget(double[] target) {
        this.target = target;
    }

    /**
     * Kept by reference like target. Rez sets it VIEW_HEIGHT above the centre.
     */
    public void setPosition(double[] position) {
        this.position = position;
    }

    /** Adds the nodes of all models to the scene. */
    public abstract void addObjects(GeoObject[] objects, World world);

    /** Adds a model's viewpoint to the scene. */
    public abstract void addObjectVp(GeoObject object, World world);
}
