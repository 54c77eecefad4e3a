package rez;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import rez.plugins.scene.EarthVRMLPresentation;
import rez.plugins.scene.VRMLPresenterSceneObjects;

/**
 * Rez's start: places the models of a model list on the globe of a VRML scene through a scene
 * plug-in.
 *
 * <pre>
 * Usage: Rez plugin models.txt scene.wrl
 *   plugin  VRMLWorldSceneObjects (adds to the existing scene.wrl) or VRMLPresenterSceneObjects
 *           (writes a new scene.wrl); a name without a package is taken from rez.plugins.scene
 * </pre>
 *
 * The model list has one model per line, its fields separated by '|' in this order (missing
 * trailing fields are empty; blank lines and lines starting with # are skipped):
 * <pre>
 * latitude | longitude | height | latExtent | lonExtent | vpHeight | doVP | doLC | path | name | description | metaImage | metaScale
 * </pre>
 * Angles are in degrees, heights in meters, doVP and doLC are true or false.
 */
public class Rez {
    private static final String lineSep = System.getProperty("line.separator");
    /** Meters above the models' centre from which the scene is viewed. */
    private static final double VIEW_HEIGHT = 1000000.0;

    /** Start of a new presentation: the CityProto that it places, and the node list that closeObjects closes. */
    private static final String PRESENTATION_HEADER = "#VRML V2.0 utf8" + lineSep
            + "PROTO CityProto [" + lineSep
            + "  field SFVec3f at 0 0 0" + lineSep
            + "  field MFFloat range [ ]" + lineSep
            + "  field SFRotation rotation 0 0 1 0" + lineSep
            + "  field MFString linkUrl [ ]" + lineSep
            + "] {" + lineSep
            + "  Transform { translation IS at rotation IS rotation" + lineSep
            + "    children LOD { range IS range level [ Inline { url IS linkUrl } Group { } ] } }" + lineSep
            + "}" + lineSep
            + "Group { children [" + lineSep;

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.out.println("Usage: Rez plugin models.txt scene.wrl");
            System.out.println("  plugin : VRMLWorldSceneObjects (adds to scene.wrl) or VRMLPresenterSceneObjects (writes scene.wrl)");
            System.exit(1);
        }
        // A name without a dot gets the package, so VRMLWorldSceneObjects loads
        // rez.plugins.scene.VRMLWorldSceneObjects.
        String pluginName = args[0].contains(".") ? args[0] : "rez.plugins.scene." + args[0];
        // The class needs a no-argument constructor and must extend EarthVRMLPresentation, or the
        // cast throws ClassCastException.
        EarthVRMLPresentation plugin = (EarthVRMLPresentation) Class.forName(pluginName).getDeclaredConstructor().newInstance();
        GeoObject[] objects = readModels(args[1]);
        World world = new World();
        boolean presenter = plugin instanceof VRMLPresenterSceneObjects;

        // The centre is the plain mean of latitudes and longitudes. For 0, 0 and 36.6, -121.9 it
        // is 18.3, -60.95. An empty list leaves 0, 0, as the loop does not run.
        double lat = 0, lon = 0;
        for (GeoObject object : objects) {
            lat += object.getLatTranslation() / objects.length;
            lon += object.getLonTranslation() / objects.length;
        }
        MultirezTile tile = new MultirezTile();
        // A presenter replaces the scene file; every other plug-in appends to it. The try closes
        // the writer, so everything written reaches the file.
        try (Writer out = new FileWriter(args[2], !presenter)) {
            if (presenter) {
                // The header opens "Group { children [", which closeObjects closes at the end.
                out.write(PRESENTATION_HEADER);
            }
            plugin.setOutput(out);
            // The target lies on the surface at the centre, and the position lies VIEW_HEIGHT
            // above it. Both are set before anything is added.
            plugin.setTarget(sceneCoordinate(tile, lat, lon, 0));
            plugin.setPosition(sceneCoordinate(tile, lat, lon, VIEW_HEIGHT));
            plugin.addObjects(objects, world);
            // Viewpoints follow all the models in the file.
            for (GeoObject object : objects) {
                plugin.addObjectVp(object, world);
            }
            if (presenter) {
                ((VRMLPresenterSceneObjects) plugin).closeObjects();
            }
        }
    }

    /** A place on the globe in the scene's x, y, z, which are the tile's x, z, y. */
    private static double[] sceneCoordinate(MultirezTile tile, double lat, double lon, double height) {
        double[] coordinate = new double[3];
        tile.getCoordinate(Math.toRadians(lat), Math.toRadians(lon), height, coordinate);
        // The tile's y and z trade places, so the tile's north (+z) becomes VRML's +Y.
        return new double[] {coordinate[0], coordinate[2], coordinate[1]};
    }

    static GeoObject[] readModels(String path) throws IOException {
        List<GeoObject> objects = new ArrayList<GeoObject>();
        for (String line : Files.readAllLines(Paths.get(path))) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            // There are always 13 fields, and missing trailing ones become "".
            String[] fields = new String[13];
            // split drops trailing empty fields, and fields after the thirteenth are ignored.
            String[] given = line.split("\\|");
            for (int i = 0; i < fields.length; i++) {
                fields[i] = i < given.length ? given[i].trim() : "";
            }
            // The first six fields must be numbers, since parseDouble throws NumberFormatException
            // on "". parseBoolean gives false for anything but "true", in any case.
            objects.add(new GeoObject(Double.parseDouble(fields[0]), Double.parseDouble(fields[1]),
                    Double.parseDouble(fields[2]), Double.parseDouble(fields[3]), Double.parseDouble(fields[4]),
                    Double.parseDouble(fields[5]), Boolean.parseBoolean(fields[6]), Boolean.parseBoolean(fields[7]),
                    fields[8], fields[9], fields[10], fields[11], fields[12]));
        }
        return objects.toArray(new GeoObject[0]);
    }
}
