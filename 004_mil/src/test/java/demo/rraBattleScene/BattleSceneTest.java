/*
 * Drives the loaded battle scene from end to end. Each test makes sure the sonar host is
 * listening, then builds and loads a BattleSceneBrowser. It types into the control panel's text
 * fields and posts button presses, then polls the scene graph, the browser description and
 * captured standard output until they show the expected state. The loaded browser is kept in a
 * field so the after-each step can shut its script down and stop every TimerThread, which keeps
 * one test's ticking out of the next. Waits are bounded polls, except where a test checks that
 * nothing changes.
 */
package demo.rraBattleScene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import vrml.BaseNode;
import vrml.BattleSceneBrowser;
import testsupport.Capture;
import vrml.field.SFVec3f;

/**
 * The battle scene as the browser stand-in loads it, with the sonar host stand-in on 4130 and
 * its control panel used as a user uses it.
 */
class BattleSceneTest {
    /**
     * Set by load and read by shutdown; it stays null if a test fails before loading, and then
     * only the timer threads are stopped.
     */
    private BattleSceneBrowser host;

    /**
     * The field is assigned before load is called, so teardown can still reach the browser if load
     * throws.
     */
    private BattleSceneBrowser load() throws Exception {
        Sonar.ensureRunning();
        host = new BattleSceneBrowser();
        host.load();
        return host;
    }

    /**
     * Shuts the script down first, then interrupts and joins each live TimerThread; join has no
     * timeout, so teardown ends only once every timer thread has ended.
     */
    @AfterEach
    void shutdown() throws InterruptedException {
        if (host != null) {
            host.script.shutdown();
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof TimerThread) {
                thread.interrupt();
                thread.join();
            }
        }
    }

    /**
     * Polls every 100 ms up to 300 times, about 30 seconds, then checks once more so that a
     * timeout fails with the given message instead of letting the test go on.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean(), what);
    }

    /** Clicks the panel's button of that label, through the AWT event queue. */
    private void press(String label) {
        // Posting to the system event queue delivers the action on the AWT event thread as a real
        // click would, and returns before it is handled, hence the waits after each press; a label
        // that matches no button leaves a null source, which ActionEvent rejects with
        // IllegalArgumentException.
        Button button = find(host.script.panel, label);
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label));
    }

    /**
     * Depth-first search through nested containers for the first Button whose label equals the
     * text exactly; returns null when none matches.
     */
    private static Button find(Container container, String label) {
        for (Component component : container.getComponents()) {
            if (component instanceof Button && ((Button) component).getLabel().equals(label)) {
                return (Button) component;
            } else if (component instanceof Container && find((Container) component, label) != null) {
                return find((Container) component, label);
            }
        }
        return null;
    }

    /**
     * Looked up on every call, so each poll and assertion reads the translation field as it is at
     * that moment.
     */
    private SFVec3f mantaTranslation() {
        return (SFVec3f) host.manta.getExposedField("translation");
    }

    @Test
    void theShipReportsItsPositionAndManeuversAsOrdered() throws Exception {
        // Checks the default orders, that the root holds just the one IndexedFaceSet child, and
        // the starting description, before giving course 90 and speed 10.
        load();
        ControlPanel panel = host.script.panel;
        assertTrue(panel.isShowing());
        assertEquals("500", panel.orderedDepth.getText());
        assertEquals("90", panel.elevation.getText());
        assertEquals("4", panel.pingInterval.getText());
        assertEquals(1, host.root.getChildren().size(), "no sea surface");
        assertTrue(host.root.getChildren().get(0).toString().contains("IndexedFaceSet"));
        waitFor("position shown", () -> host.browser.getDescription().equals(" X=0 Y=0 Z=500"));

        panel.orderedCourse.setText("90");
        panel.orderedSpeed.setText("10");
        press("Execute");
        waitFor("ship under way", () -> mantaTranslation().getX() >= 2);
        // The scene's y is the ordered depth negated, and z staying below x shows a track running
        // mostly along x.
        assertEquals(-500, mantaTranslation().getY(), 0.001);
        assertTrue(mantaTranslation().getZ() > 0 && mantaTranslation().getZ() < mantaTranslation().getX());
        // The pattern needs a nonzero X without a leading zero and Z still at 500, so the depth
        // order is unchanged.
        waitFor("position shown", () -> host.browser.getDescription().matches(" X=[1-9]\\d* Y=\\d+ Z=500"));
        assertTrue(Float.parseFloat(panel.speed.getText()) > 0);
    }

    @Test
    void anOrderThatIsNotANumberLeavesTheShipAsItWas() throws Exception {
        load();
        host.script.panel.orderedCourse.setText("90");
        // "ten" cannot be parsed as a speed; after 1.5 s the ship must still be at x 0 with the
        // starting description.
        host.script.panel.orderedSpeed.setText("ten");
        press("Execute");
        Thread.sleep(1500);
        assertEquals(0, mantaTranslation().getX());
        assertEquals(" X=0 Y=0 Z=500", host.browser.getDescription());
    }

    @Test
    void pingsAddTargetsAndEveryFifthTheBeamReplacingOldOnes() throws Exception {
        load();
        // One-second pings and a search width of 6; the log is captured while waiting for a
        // RequestThread to appear and then for all of them to end.
        host.script.panel.pingInterval.setText("1");
        host.script.panel.horizontalSearchWidth.setText("6");
        BooleanSupplier pinging = () -> Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof RequestThread);
        String log = Capture.stdout(() -> {
            press("Ping");
            waitFor("pinging", pinging);
            waitFor("pings done", () -> !pinging.getAsBoolean());
        });
        // Splitting on the marker and subtracting one counts its occurrences: six endings, one for
        // each ping at a width of 6.
        assertEquals(6, log.split("BattleScene:  setSonarParameters:  ending").length - 1);
        // the sea surface and the last five pings' targets: the first ping's were removed by the sixth
        assertEquals(6, host.root.getChildren().size());
        Set<String> markers = new HashSet<>();
        // Children 1 to 5 are the markers: each is a Transform with a Sphere, x positive, y
        // negative, and z either sign, possibly in exponent form.
        for (BaseNode node : host.root.getChildren().subList(1, 6)) {
            assertTrue(node.toString().matches("Transform \\{ translation \\d+\\.\\d+ -\\d+\\.\\d+ -?\\d+\\.\\d+(E-?\\d+)? children .*Sphere.*"),
                    node.toString());
            markers.add(node.toString());
        }
        // Adding the strings to a set proves that the five markers all differ.
        assertEquals(5, markers.size(), "every azimuth gets its own marker");
        // pings 1 and 6 drew the beam, each replacing the one before; the scan's end removes the last
        assertEquals(2, log.split("beam.addChildren: 1 node").length - 1, log);
        assertEquals(2, log.split("beam.removeChildren: 1 node\\(s\\), 0 children now").length - 1, log);
        // Checks the beam group directly, beside the log counts.
        assertEquals(0, host.beam.getChildren().size());
    }
}
