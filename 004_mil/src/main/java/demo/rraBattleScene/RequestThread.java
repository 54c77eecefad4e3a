package demo.rraBattleScene;

/**
 * Sends the panel's sonar pings on its own thread, so that the AWT event thread stays free
 * while they wait for their replies.
 */
public class RequestThread extends Thread {
    private final ControlPanel panel;

    /**
     * A Thread starts only once, so each ping needs a new RequestThread.
     */
    public RequestThread(ControlPanel panel) {
        this.panel = panel;
    }

    public void run() {
        panel.SendSonarPing();
    }
}
