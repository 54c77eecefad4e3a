package rez;

/**
 * One model of the model list: where it stands on the globe, how large an area it covers,
 * whether it gets a viewpoint, and the file and texts that present it.
 */
public class GeoObject {
    /**
     * All fields are final and set only by the constructor, so a GeoObject never changes once
     * built.
     */
    private final double latTranslation;
    private final double lonTranslation;
    private final double heightTranslation;
    private final double latExtent;
    private final double lonExtent;
    private final double vpHeight;
    private final boolean doVP;
    private final boolean doLC;
    private final String path;
    private final String name;
    private final String description;
    private final String metaImage;
    private final String metaScale;

    /**
     * @param latTranslation latitude in degrees
     * @param lonTranslation longitude in degrees
     * @param heightTranslation height above the globe in meters
     * @param latExtent extent in latitude, degrees
     * @param lonExtent extent in longitude, degrees
     * @param vpHeight height of its viewpoint above the model in meters
     * @param doVP whether it gets a viewpoint and a beacon
     * @param doLC whether its viewpoint is a locale viewpoint above the model
     * @param path the model file
     */
    public GeoObject(double latTranslation, double lonTranslation, double heightTranslation, double latExtent,
            double lonExtent, double vpHeight, boolean doVP, boolean doLC, String path, String name,
            String description, String metaImage, String metaScale) {
        // Values are kept as given: angles stay in degrees, and Rez.readModels passes an empty
        // string for each trailing field the model list leaves out.
        this.latTranslation = latTranslation;
        this.lonTranslation = lonTranslation;
        this.heightTranslation = heightTranslation;
        // Extents are in degrees like the translation. At World.getDegreesToMeters, about 111319.5
        // m per degree, an extent of 0.1 covers about 11132 m.
        this.latExtent = latExtent;
        this.lonExtent = lonExtent;
        this.vpHeight = vpHeight;
        this.doVP = doVP;
        this.doLC = doLC;
        this.path = path;
        this.name = name;
        this.description = description;
        this.metaImage = metaImage;
        this.metaScale = metaScale;
    }

    public double getLatTranslation() {
        return latTranslation;
    }

    public double getLonTranslation() {
        return lonTranslation;
    }

    public double getHeightTranslation() {
        return heightTranslation;
    }

    public double getLatExtent() {
        return latExtent;
    }

    public double getLonExtent() {
        return lonExtent;
    }

    public double getVpHeight() {
        return vpHeight;
    }

    public boolean getDoVP() {
        return doVP;
    }

    public boolean getDoLC() {
        return doLC;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getMetaImage() {
        return metaImage;
    }

    public String getMetaScale() {
        return metaScale;
    }
}
