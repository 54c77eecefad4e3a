package demo.rraBattleScene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import vrml.BattleSceneBrowser;
import vrml.field.SFVec3f;

/**
 * BattleScene.tick's rules, with its timer stopped and tick called by hand: speed, course and
 * depth step by 0.1 toward the order and stop within 0.05 of it; the ship moves 0.1 x speed a
 * tick along its course; panel, description and scene follow every tenth tick.
 */
class TickTest {
    @Test
    void speedCourseAndDepthStepTowardTheOrder() throws Exception {
        Sonar.ensureRunning();
        BattleSceneBrowser host = new BattleSceneBrowser();
        host.load();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof TimerThread) {
                thread.interrupt();
                thread.join();
            }
        }
        BattleScene scene = host.script;
        host.browser.setDescription("");
        while (host.browser.getDescription().isEmpty()) {
            scene.tick(null);
        }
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
        assertTrue(translation.getZ() > 0.02 && translation.getZ() < 0.05, "z " + translation.getZ());
        assertEquals(-502, translation.getY(), 0.01);
        assertEquals(" X=1 Y=0 Z=502", host.browser.getDescription());
        scene.shutdown();
    }
}
