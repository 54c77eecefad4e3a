package demo.rraBattleScene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;
import testsupport.Capture;
import vrml.BattleSceneBrowser;
import vrml.field.SFVec3f;

/**
 * BattleScene.tick's rules, with its timer stopped and tick called by hand: speed, course and
 * depth step by 0.1 toward the order and stop within 0.05 of it; the ship moves 0.1 x speed a
 * tick along its course; panel, description and scene follow every tenth tick.
 */
class TickTest {
    private static BattleSceneBrowser loadWithTheTimerStopped() throws Exception {
        Sonar.ensureRunning();
        BattleSceneBrowser host = new BattleSceneBrowser();
        host.load();
        // With every TimerThread stopped, only the test's tick calls advance the scene.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof TimerThread) {
                thread.interrupt();
                thread.join();
            }
        }
        return host;
    }

    @Test
    void speedCourseAndDepthStepTowardTheOrder() throws Exception {
        BattleSceneBrowser host = loadWithTheTimerStopped();
        BattleScene scene = host.script;
        // Clearing the description and ticking until it is set again lines the ticks up with the
        // every-tenth-tick update, so the next ten ticks end on one.
        host.browser.setDescription("");
        while (host.browser.getDescription().isEmpty()) {
            scene.tick(null);
        }
        // Depth 510, speed 1, course 2. After ten steps of 0.1, speed is 1, course 1 and depth
        // 501.
        scene.setManeuver(510, 1, 2);
        for (int i = 0; i < 10; i++) {
            scene.tick(null);
        }
        assertEquals(1.0, Float.parseFloat(scene.panel.speed.getText()), 1e-4);
        assertEquals(1.0, Float.parseFloat(scene.panel.course.getText()), 1e-4);
        assertEquals(501.0, Float.parseFloat(scene.panel.depth.getText()), 1e-3);
        for (int i = 0; i < 10; i++) {
            scene.tick(null);
        }
        assertEquals(1.0, Float.parseFloat(scene.panel.speed.getText()), 1e-4, "speed goes past the order");
        assertEquals(2.0, Float.parseFloat(scene.panel.course.getText()), 1e-4, "course goes past the order");
        assertEquals(502.0, Float.parseFloat(scene.panel.depth.getText()), 1e-3);
        SFVec3f translation = (SFVec3f) host.manta.getExposedField("translation");
        // 0.01 + 0.02 + ... + 0.1 over the first ten ticks, then 0.1 a tick at speed 1
        assertEquals(1.55, translation.getX(), 0.01);
        // The course turns from 0 to 2 over these ticks, so there is only a small drift across,
        // between 0.02 and 0.05.
        assertTrue(translation.getZ() > 0.02 && translation.getZ() < 0.05, "z " + translation.getZ());
        assertEquals(-502, translation.getY(), 0.01);
        // X shows 1 for 1.55. Y stays 0, and Z is the depth.
        assertEquals(" X=1 Y=0 Z=502", host.browser.getDescription());
        scene.shutdown();
    }

    @Test
    void theBeamTurnsWithTheShipsHeading() throws Exception {
        BattleScene scene = loadWithTheTimerStopped().script;
        scene.setManeuver(500, 0, 90);
        // A hundred ticks of 0.1 bring the heading from 0 to 10 of the ordered 90.
        for (int i = 0; i < 100; i++) {
            scene.tick(null);
        }
        String log = Capture.stdout(() -> {
            scene.setSonarParameters(90, 0, 10, 10, 1, 1, 1, 1, 0, 200);
            scene.sonarDetection(BattleScene.DETECT_TARGETS);
        });
        // The beam turns about the y axis, so its yaw is minus the heading in radians.
        Matcher yaw = Pattern.compile("beam\\.yaw: 0\\.0 1\\.0 0\\.0 (\\S+)").matcher(log);
        assertTrue(yaw.find(), log);
        // heading 10 degrees, dead reckoned over a ping interval of 0 s
        assertEquals(-10 * 3.14 / 180, Float.parseFloat(yaw.group(1)), 1e-3);
        scene.shutdown();
    }
}
