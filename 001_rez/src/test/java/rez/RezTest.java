/*
 * Runs Rez.main in this JVM on a two-model list, once with each scene plug-in, and checks the VRML
 * text each one writes; then checks the globe coordinates, the standing-up rotation and the
 * look-at rotation directly. Each run gets a fresh temporary folder, and printed output is
 * captured so it stays out of the test log.
 */
package rez;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import rez.utils.LookAt;
import rez.utils.Orientation;
import testsupport.Capture;

/**
 * Rez's start with each scene plug-in on a model list of two models, and the rules of the
 * coordinates and orientations that they write.
 */
class RezTest {
    /**
     * readModels skips the comment line and the blank line, and the three missing trailing fields
     * become empty. Only Origin has doVP and only Monterey has doLC, which the beacon and
     * viewpoint counts below depend on.
     */
    private static final String MODELS = "# latitude | longitude | height | latExtent | lonExtent | vpHeight | doVP | doLC | path | name\n"
            + "0 | 0 | 0 | 0.1 | 0.1 | 5000 | true | false | models/origin.wrl | Origin\n"
            + "\n"
            + "36.6 | -121.9 | 100 | 0.2 | 0.2 | 20000 | false | true | models/monterey.wrl | Monterey\n";

    @TempDir
    File dir;

    /**
     * Writes the model list, and an existing scene when one is given, runs Rez, and returns the
     * scene with line separators turned into \n so the expected text holds whatever the separator.
     */
    private String run(String plugin, String existing) throws Exception {
        File models = new File(dir, "models.txt");
        Files.writeString(models.toPath(), MODELS);
        File scene = new File(dir, "scene.wrl");
        if (existing != null) {
            Files.writeString(scene.toPath(), existing);
        }
        Capture.stdout(() -> Rez.main(new String[] {plugin, models.getPath(), scene.getPath()}));
        return Files.readString(scene.toPath()).replace(System.lineSeparator(), "\n");
    }

    private static void assertBalanced(String vrml) {
        // Quoted strings are emptied first, so braces or brackets inside a description or URL do
        // not skew the counts.
        String code = vrml.replaceAll("\"[^\"]*\"", "\"\"");
        assertEquals(code.chars().filter(c -> c == '{').count(), code.chars().filter(c -> c == '}').count(), vrml);
        assertEquals(code.chars().filter(c -> c == '[').count(), code.chars().filter(c -> c == ']').count(), vrml);
    }

    private static int count(String text, String part) {
        // Pattern.quote makes { match literally, and the limit -1 keeps trailing empty pieces, so
        // a match at the very end is counted too.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void worldSceneObjectsAddsTheModelsToAnExistingWorld() throws Exception {
        String existing = "#VRML V2.0 utf8\nDEF FlyNav Viewpoint { }\n";
        String vrml = run("VRMLWorldSceneObjects", existing);
        assertTrue(vrml.startsWith(existing));
        // Origin lies at latitude 0, longitude 0 and height 0, so its translation is the earth
        // radius along x.
        assertTrue(vrml.contains("Transform {\ntranslation 6378137.0 0.0 0.0\n\nchildren [\n\nLOD {"), vrml);
        assertTrue(vrml.contains("Inline {url [\"../models/origin.wrl\" ]}"));
        assertTrue(vrml.contains("Inline {url [\"../models/monterey.wrl\" ]}"));
        // Only one beacon, since only Origin has doVP.
        assertEquals(1, count(vrml, "\nbeacon {"));
        assertTrue(vrml.contains("beaconView \"Vp: models/origin.wrl\""));
        assertEquals(1, count(vrml, "\nGroup { }"));
        assertEquals(1, count(vrml, "\nSpaceBeacon {"));
        assertTrue(vrml.contains("point [6398137.0 0.0 0.0 0 0 0]"));
        assertEquals(1, count(vrml, "Vp00Vp Viewpoint {"));
        assertTrue(vrml.contains("ROUTE Vp00Vp.isBound TO FlyNav.set_bind"));
        assertBalanced(vrml);
    }

    @Test
    void presenterSceneObjectsWritesANewWorldOfCityProtos() throws Exception {
        String vrml = run("VRMLPresenterSceneObjects", "#VRML V2.0 utf8\nold content\n");
        assertTrue(vrml.startsWith("#VRML V2.0 utf8\nPROTO CityProto ["));
        // The world plug-in opens the scene for appending, while the presenter run overwrites it,
        // so the old content must be gone.
        assertTrue(!vrml.contains("old content"));
        assertEquals(2, count(vrml, "\nCityProto {"));
        // The rotation turns +Y to +X at Origin: the cross product of (0,1,0) and (1,0,0) is
        // (0,0,-1), and the angle is π/2, written as 1.5707964.
        assertTrue(vrml.contains("CityProto {\nat 6378137.0 0.0 0.0\nrange [3000000] \nrotation 0.0 0.0 -1.0 1.5707964\n"
                + "linkUrl \"models/origin.wrl\"}"), vrml);
        assertTrue(vrml.contains("linkUrl \"models/monterey.wrl\"}"));
        // the precision viewpoint for doVP, the locale viewpoint 20 km above Monterey for doLC
        assertEquals(1, count(vrml, "DEF Vp00Vp Viewpoint {"));
        assertTrue(vrml.contains("DEF Vp36-121Vp Viewpoint {"));
        assertTrue(vrml.contains("description \"Monterey\""));
        // The closing ]} ends the Group children list that the presenter header opens.
        assertTrue(vrml.trim().endsWith("]}"));
        assertBalanced(vrml);
    }

    /** Turns v about the unit axis by the angle, as VRML does. */
    private static double[] rotate(double[] rotation, double[] v) {
        // Rodrigues' formula: v cos θ + (k × v) sin θ + k (k·v)(1 − cos θ), for the unit axis k.
        double[] k = {rotation[0], rotation[1], rotation[2]};
        double cos = Math.cos(rotation[3]), sin = Math.sin(rotation[3]);
        double dot = k[0] * v[0] + k[1] * v[1] + k[2] * v[2];
        double[] cross = {k[1] * v[2] - k[2] * v[1], k[2] * v[0] - k[0] * v[2], k[0] * v[1] - k[1] * v[0]};
        double[] result = new double[3];
        for (int i = 0; i < 3; i++) {
            result[i] = v[i] * cos + cross[i] * sin + k[i] * dot * (1 - cos);
        }
        return result;
    }

    private static double[] unit(double x, double y, double z) {
        double length = Math.sqrt(x * x + y * y + z * z);
        return new double[] {x / length, y / length, z / length};
    }

    @Test
    void modelsStandUpOnTheGlobeAndViewpointsLookAtTheirTarget() {
        MultirezTile tile = new MultirezTile();
        double[] point = new double[3];
        // Longitude turns from +x toward +y, latitude turns toward +z, and height is added to the
        // radius.
        tile.getCoordinate(0, 0, 0, point);
        assertArrayEquals(new double[] {World.EARTH_RADIUS, 0, 0}, point, 1e-6);
        tile.getCoordinate(Math.PI / 2, 0, 1000, point);
        assertArrayEquals(new double[] {0, 0, World.EARTH_RADIUS + 1000}, point, 1e-6);
        tile.getCoordinate(0, Math.PI / 2, 0, point);
        assertArrayEquals(new double[] {0, World.EARTH_RADIUS, 0}, point, 1e-6);

        // +Y turns to the globe's up in scene coordinates (the tile's x, z, y), at the poles too
        double[][] places = {{0.64, -2.13}, {-0.3, 2.5}, {Math.PI / 2, 0}, {-Math.PI / 2, 0}};
        // At the north pole +Y already is up, giving angle 0; at the south pole the two are
        // opposite, so getRotation takes its fallback axis (0,0,1) and turns by π.
        for (double[] place : places) {
            tile.getCoordinate(place[0], place[1], 0, point);
            double[] up = rotate(Orientation.getTangentialOrientation(point), new double[] {0, 1, 0});
            assertArrayEquals(unit(point[0], point[2], point[1]), up, 1e-9);
        }

        // -Z turns toward the target, also when that is straight behind
        double[] from = {1, 2, 3};
        // {1,2,10} lies straight behind, opposite to -Z, and {1,2,-5} straight ahead, so both
        // parallel cases of getRotation are covered.
        double[][] targets = {{4, -2, 7}, {1, 2, 10}, {1, 2, -5}};
        for (double[] to : targets) {
            double[] view = rotate(LookAt.getOrientation(from, to), new double[] {0, 0, -1});
            assertArrayEquals(unit(to[0] - from[0], to[1] - from[1], to[2] - from[2]), view, 1e-9);
        }
        String viewpoint = LookAt.getPrecisionViewpoint(from, new double[] {1, 2, 10}, "Home", "home", false);
        assertTrue(viewpoint.contains("DEF HomeVp Viewpoint {"));
        assertTrue(viewpoint.contains("position 1.0 2.0 3.0"));
        assertTrue(viewpoint.contains("jump FALSE"));
    }
}
