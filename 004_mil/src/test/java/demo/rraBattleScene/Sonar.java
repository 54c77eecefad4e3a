/*
 * Starts SonarHost.main in a daemon thread when nothing accepts connections on SonarHost.PORT,
 * then waits up to five seconds for the port to open. The method is synchronized, so concurrent
 * callers check and start one at a time.
 */
package demo.rraBattleScene;

import java.net.Socket;

import sonar.SonarHost;

/**
 * The sonar host stand-in on localhost:4130, started once for all tests that talk to it.
 */
final class Sonar {
    private Sonar() {}

    static synchronized void ensureRunning() throws Exception {
        if (listening()) {
            return;
        }
        Thread host = new Thread(() -> {
            try {
                SonarHost.main(new String[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        host.setDaemon(true);
        host.start();
        for (int i = 0; i < 50 && !listening(); i++) {
            Thread.sleep(100);
        }
    }

    /**
     * Probes with a throwaway connection; any exception, not just a refused one, counts as not
     * listening.
     */
    private static boolean listening() {
        try (Socket socket = new Socket("localhost", SonarHost.PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
