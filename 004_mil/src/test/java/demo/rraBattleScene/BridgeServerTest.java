/*
 * Starts BridgeServer.main in a thread and connects to BridgeServer.PORT. It sends the same framed
 * requests that it also sends straight to BridgeServer.REMOTE_PORT, and compares the text lines
 * that come back. A request is the SET_SONAR_PARAMETERS float, then the eleven parameter floats,
 * then detection opcodes. Each opcode is answered by one line, or by two for DETECT_BOTH.
 */
package demo.rraBattleScene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import org.junit.jupiter.api.Test;

/**
 * BridgeServer on 4129, pointed at the sonar host stand-in on this machine, relaying a client.
 */
class BridgeServerTest {
    /**
     * Eleven floats, written in this order after the SET_SONAR_PARAMETERS opcode in every request.
     */
    private static final float[] PARAMETERS = {100, 300, -50, 80, 10, 10, 2, 1, 1, 1, 200};

    /** Sends the parameters, then each opcode, and returns the lines that come back. */
    private static String[] ask(int port, float... opcodes) throws Exception {
        // DataOutputStream writes each float as four big-endian bytes, while replies are read as
        // text lines; each read blocks until a newline arrives or the peer closes.
        try (Socket socket = new Socket("localhost", port)) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            out.writeFloat(BridgeServer.SET_SONAR_PARAMETERS);
            for (float parameter : PARAMETERS) {
                out.writeFloat(parameter);
            }
            java.util.List<String> lines = new java.util.ArrayList<>();
            for (float opcode : opcodes) {
                out.writeFloat(opcode);
                lines.add(in.readLine());
                // DETECT_BOTH is answered with two lines, so a second read keeps later replies
                // lined up with their opcodes.
                if (opcode == BridgeServer.DETECT_BOTH) {
                    lines.add(in.readLine());
                }
            }
            return lines.toArray(new String[0]);
        }
    }

    /**
     * Only a ConnectException leads to a retry, up to 50 tries 100 ms apart, because the bridge
     * thread may not be listening yet.
     */
    private static String[] throughBridge(float... opcodes) throws Exception {
        Sonar.ensureRunning();
        Thread bridge = new Thread(() -> {
            try {
                BridgeServer.main(new String[] {"localhost"});
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        bridge.start();
        for (int i = 0; i < 50; i++) {
            try {
                String[] lines = ask(BridgeServer.PORT, opcodes);
                // Waits up to five seconds for the bridge thread to end after the exchange; the
                // lines are returned either way.
                bridge.join(5000);
                return lines;
            } catch (java.net.ConnectException notYet) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("bridge not listening");
    }

    @Test
    void aClientOfTheBridgeGetsWhatTheSonarHostAnswers() throws Exception {
        // relayed[0] is the Transform and relayed[1] the Shape; the same request sent straight to
        // REMOTE_PORT must give identical lines.
        String[] relayed = throughBridge(BridgeServer.DETECT_BOTH);
        assertEquals(2, relayed.length);
        assertTrue(relayed[0].startsWith("Transform { translation "), relayed[0]);
        assertTrue(relayed[1].startsWith("Shape { "), relayed[1]);
        String[] direct = ask(BridgeServer.REMOTE_PORT, BridgeServer.DETECT_BOTH);
        assertEquals(direct[0], relayed[0]);
        assertEquals(direct[1], relayed[1]);
    }

    @Test
    void eachDetectionOpcodeIsRelayedWithItsOwnReply() throws Exception {
        // The beam yields a Shape and the targets a Transform; both together yield the Transform,
        // then the Shape, each equal to its single-opcode reply.
        String[] relayed = throughBridge(BridgeServer.DETECT_BEAM, BridgeServer.DETECT_TARGETS, BridgeServer.DETECT_BOTH);
        assertEquals(4, relayed.length);
        assertTrue(relayed[0].startsWith("Shape { "), relayed[0]);
        assertTrue(relayed[1].startsWith("Transform { "), relayed[1]);
        assertEquals(relayed[1], relayed[2]);
        assertEquals(relayed[0], relayed[3]);
    }
}
