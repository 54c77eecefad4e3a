/*
 * Checks the printed report and written VRML scene of MineSearch, then tests the physics directly.
 * Rays are stepped through Surface, Bottom and SSP objects, and their depth, phase and reflection
 * count are compared with values worked out by hand. Single beams are swept past mines at random
 * depths to see whether Targets records a detection. Mine depths are read back from the geometry
 * text Targets produces, so the mine tests loop until the random placement fits the case they
 * need.
 */
package mil.bravinix.nps.rra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import testsupport.Capture;

/**
 * The mine-search example, and the rules that it rests on: rays reflected by the surface and the
 * bottom and bent by the sound-speed profile, and a beam's detection of a mine by Targets.
 */
class MineSearchTest {
    /**
     * Shared by every ray and beam here; the bottom at 100.0 is the floor that the reflection test
     * expects at depth 100.
     */
    private final Surface surface = new Surface("smooth");
    private final Bottom bottom = new Bottom("noslope", 100.0);

    @TempDir
    File dir;

    /**
     * Counts one character, used to check that braces and brackets pair up in the written scene.
     */
    private static long count(String text, char c) {
        return text.chars().filter(x -> x == c).count();
    }

    @Test
    void mineSearchReportsDetectionsAndWritesItsScene() throws Exception {
        File scene = new File(dir, "search.wrl");
        String report = Capture.stdout(() -> MineSearch.main(new String[] {scene.getPath()}));
        // (?s) lets .* span newlines, so the Detections line may come anywhere after the first
        // line.
        assertTrue(report.matches("(?s).*\nDetections \\d+ CollisionArea [0-9.]+\n.*"), report);
        for (int mine = 0; mine < 8; mine++) {
            assertTrue(report.contains("\nMine " + mine + " Position "), report);
        }
        String vrml = Files.readString(scene.toPath());
        assertTrue(vrml.startsWith("#VRML V2.0 utf8\n"));
        for (String part : new String[] {"Background {", "EXTERNPROTO protoLegendViewpoint[", "# Surface.getVRMLSurface() geometry",
                "#Targets geometry", "EXTERNPROTO ContactMine", "DieselSub {translation", "PROTO protoColorBar0 [",
                "protoColorBar0 {}", "geometry IndexedLineSet{"}) {
            assertTrue(vrml.contains(part), part);
        }
        // Split-and-subtract-one counts: eight scaled Transforms and ten ContactMine instances.
        assertEquals(8, vrml.split("Transform \\{ scale 10 10 10 translation").length - 1);
        assertEquals(10, vrml.split("ContactMine \\{translation").length - 1);
        assertEquals(count(vrml, '{'), count(vrml, '}'));
        assertEquals(count(vrml, '['), count(vrml, ']'));
        // a second scene in the same run declares the legend's proto too
        File second = new File(dir, "second.wrl");
        Capture.stdout(() -> MineSearch.main(new String[] {second.getPath()}));
        assertTrue(Files.readString(second.toPath()).contains("EXTERNPROTO protoLegendViewpoint["));
    }

    @Test
    void raysAreReflectedByTheSurfaceAndTheBottom() {
        SSP ssp = new SSP("constant");
        // Both rays start 10 m from a boundary, one heading up and one heading down at 45 degrees;
        // y grows with depth.
        Ray up = new Ray(new Vec3d(0, 10, 0), new Vec3d(1, -1, 0), ssp, surface, bottom);
        Ray down = new Ray(new Vec3d(0, 90, 0), new Vec3d(1, 1, 0), ssp, surface, bottom);
        for (int step = 0; step < 4; step++) {
            up.step(0.01);
            down.step(0.01);
            assertTrue(up.getPosition().get(1) >= 0 && down.getPosition().get(1) <= 100);
        }
        // 10 m up at 45 degrees reaches the surface after 14.1 m, then goes down again.
        double travelled = 4 * 15.0 / Math.sqrt(2);
        // Each 0.01 s step covers 15 m of path, so four steps move 4 × 15 / √2 ≈ 42.43 m
        // vertically: the up ray ends at 42.43 − 10 = 32.43 m, and the down ray mirrors it at 100
        // − 32.43 = 67.57 m.
        assertEquals(travelled - 10, up.getPosition().get(1), 1e-9);
        assertEquals(100 - (travelled - 10), down.getPosition().get(1), 1e-9);
        // A surface reflection gives phase π, while the bottom reflection leaves phase 0.
        assertEquals(Math.PI, up.getPhase());
        assertEquals(0.0, down.getPhase());
        assertEquals(1, up.getReflections());
        up.step(0.01);
        // Larger y is deeper, so a depth beyond the trailing one shows the ray now heads down.
        assertTrue(up.getPosition().get(1) > up.getTrailingPosition().get(1), "reflected ray still goes up");
    }

    @Test
    void raysBendTowardSlowerWater() {
        SSP traditional = new SSP("traditional");
        SSP constant = new SSP("constant");
        // the speed rises with depth in the surface layer and falls with it in the thermocline
        assertTrue(traditional.getSpeed(40) > traditional.getSpeed(10));
        assertTrue(traditional.getSpeed(400) < traditional.getSpeed(100));
        Bottom deep = new Bottom("noslope", 5000.0);
        // Level rays at 25 m in the surface layer and at 300 m in the thermocline, plus a
        // constant-profile reference, all stepped 100 times by 0.01 s.
        Ray layer = new Ray(new Vec3d(0, 25, 0), new Vec3d(1, 0, 0), traditional, surface, deep);
        Ray thermocline = new Ray(new Vec3d(0, 300, 0), new Vec3d(1, 0, 0), traditional, surface, deep);
        Ray straight = new Ray(new Vec3d(0, 300, 0), new Vec3d(1, 0, 0), constant, surface, deep);
        for (int step = 0; step < 100; step++) {
            layer.step(0.01);
            thermocline.step(0.01);
            straight.step(0.01);
        }
        // Speed rising with depth must lift the layer ray to a smaller y, and falling speed must
        // sink the thermocline ray past 301 m.
        assertTrue(layer.getPosition().get(1) < 25, "no upward bend in the surface layer");
        assertTrue(thermocline.getPosition().get(1) > 301, "no downward bend in the thermocline");
        // The constant-profile ray keeps its depth and covers 1500 m in the 1 s stepped.
        assertEquals(300, straight.getPosition().get(1), 1e-9);
        assertEquals(1500, straight.getPosition().get(0), 1e-6);
    }

    /** One mine at range 300 and cross-range 0, at a random depth from 10 to 90 m, and its depth. */
    private Targets mine(double[] depth) {
        // Regenerates until the random depth lies strictly between 10 and 90 m.
        while (true) {
            Targets targets = new Targets(surface, bottom, 300.0, 300.0, 0.0, 0.0, 1);
            String geometry = targets.getVRML();
            // The second number after "translation " is the VRML y, which is the depth negated;
            // for example, "translation 300 -45.2 0" gives a depth of 45.2.
            depth[0] = -Double.parseDouble(geometry.split("translation ")[1].split("\\s+")[1]);
            if (depth[0] > 10 && depth[0] < 90) {
                return targets;
            }
        }
    }

    /**
     * Sends one beam from range 0 at the given depth and azimuth and steps it until step returns
     * false after its 0.5 s end time; resetTargets is called before every sweep.
     */
    private boolean sweep(Targets targets, double depth, double azimuth) {
        Beam beam = new Beam();
        beam.setPosition(0.0, depth, 0.0);
        beam.setElevation(90);
        beam.setAzimuth(azimuth);
        beam.setHalfBeamWidthY(1.0);
        beam.setHalfBeamWidthX(1.0);
        beam.setBottom(bottom);
        beam.setSurface(surface);
        beam.setSsp(new SSP("constant"));
        beam.setEndTime(0.5);
        beam.reset();
        targets.resetTargets();
        boolean detected = false;
        while (beam.step()) {
            // The four rays bound the beam; any step with a collision marks a detection, and the
            // collision area must be 3.1415 each time.
            if (targets.isCollision(beam.getRay(0), beam.getRay(1), beam.getRay(2), beam.getRay(3))) {
                detected = true;
                assertEquals(3.1415, targets.getCollisionArea());
            }
        }
        return detected;
    }

    @Test
    void aDetectionStandsWhenALaterMineCrossesTheFaceOutsideTheBeam() throws Exception {
        while (true) {
            Targets targets = new Targets(surface, bottom, 300.0, 300.0, 0.0, 0.0, 2);
            String[] geometry = targets.getVRML().split("translation ");
            double first = -Double.parseDouble(geometry[1].split("\\s+")[1]);
            double second = -Double.parseDouble(geometry[2].split("\\s+")[1]);
            // Needs the first mine between 10 and 90 m and the second more than 20 m above or
            // below it, so the beam aimed at the first passes the second at another depth.
            if (first > 10 && first < 90 && Math.abs(second - first) > 20) {
                assertTrue(sweep(targets, first, 0.0));
                // The printed statistics must end with " Detects 0".
                assertTrue(Capture.stdout(targets::printMineStatistics).endsWith(" Detects 0\n"));
                return;
            }
        }
    }

    @Test
    void aBeamDetectsTheMineInItsPathAndMissesOneBeside() throws Exception {
        double[] depth = new double[1];
        Targets targets = mine(depth);
        // An azimuth of 10 degrees must miss and 0 degrees must hit; the estimate must lie within
        // 12 m of range 300 and within 6 m of the true depth.
        assertFalse(sweep(targets, depth[0], 10.0));
        assertTrue(Capture.stdout(targets::printMineStatistics).endsWith(" Detects 0\n"));
        assertTrue(sweep(targets, depth[0], 0.0));
        String statistics = Capture.stdout(targets::printMineStatistics);
        assertTrue(statistics.endsWith(" Detects 1\n"), statistics);
        String[] estimate = statistics.split(" Estimate ")[1].split(" ");
        assertEquals(300.0, Double.parseDouble(estimate[0]), 12.0);
        assertEquals(depth[0], Double.parseDouble(estimate[1]), 6.0);
    }
}
