/*
 * Relays sonar requests between one client on PORT and a sonar host on REMOTE_PORT. main copies
 * each float opcode to the host and calls setParameters to forward the parameter floats of
 * SET_SONAR_PARAMETERS. It passes one reply line back for DETECT_TARGETS and DETECT_BEAM, and two
 * for DETECT_BOTH. The stream fields are static and shared by both methods, so main must set them
 * before setParameters runs.
 */
package demo.rraBattleScene;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

public class BridgeServer
{
    public static final int PORT = 4129;
    public static final int REMOTE_PORT = 4130;

    public static final float SET_SONAR_PARAMETERS = 0;
    public static final float DETECT_TARGETS = 1;
    public static final float DETECT_BEAM = 2;
    public static final float DETECT_BOTH = 3;

    public static DataInputStream remoteIn = null;
    public static DataOutputStream remoteOut = null;

    public static DataInputStream in = null;
    public static PrintStream out = null;

    public static final String HOST = "sonar-host.example";

    /**
     * Accepts one client on PORT, connects to the sonar host at REMOTE_PORT and relays each
     * opcode of the client: the parameters that follow SET_SONAR_PARAMETERS go on to the sonar
     * host, and its reply lines to DETECT_* come back to the client, until the client leaves.
     *
     * @param args the sonar host's name; HOST when none is given
     */
    public static void main(String[] args) throws IOException
    {
        String host = (args.length > 0) ? args[0] : HOST;
        // A single client is accepted before the host connection opens; leaving this block closes
        // all three sockets, so the program serves once and then ends.
        try (ServerSocket server = new ServerSocket(PORT);
             Socket client = server.accept();
             Socket remote = new Socket(host, REMOTE_PORT))
        {
            in = new DataInputStream(client.getInputStream());
            // Autoflush makes each println reach the client at once, while the client waits on its
            // readLine.
            out = new PrintStream(client.getOutputStream(), true);
            remoteIn = new DataInputStream(remote.getInputStream());
            remoteOut = new DataOutputStream(remote.getOutputStream());
            while (true)
            {
                // When the client closes, readFloat throws EOFException, which ends the loop; any
                // other IOException leaves main.
                float opcode = in.readFloat();
                // The opcode is forwarded before its payload so the host sees the same framing; an
                // unknown opcode is passed on with nothing after it and gets no reply.
                remoteOut.writeFloat(opcode);
                if (opcode == SET_SONAR_PARAMETERS)
                    setParameters();
                if (opcode == DETECT_TARGETS || opcode == DETECT_BEAM || opcode == DETECT_BOTH)
                    out.println(remoteIn.readLine());
                if (opcode == DETECT_BOTH)
                    out.println(remoteIn.readLine());
            }
        }
        catch (EOFException e)
        {
            System.out.println("Client left");
        }
    }

    private static void setParameters()
    {
        try
        {
            // These are the eleven floats BattleScene.setSonarParameters writes after its opcode;
            // any failure ends the process with status 1.
            remoteOut.writeFloat(in.readFloat());
            remoteOut.writeFloat(in.readFloat());
            remoteOut.writeFloat(in.readFloat());
            remoteOut.writeFloat(in.readFloat());
            remoteOut.writeFloat(in.readFloat());
            remoteOut.writeFloat(in.readFloat());
            remoteOut.writeFloat(in.readFloat());
            remoteOut.writeFloat(in.readFloat());
            remoteOut.writeFloat(in.readFloat());
            remoteOut.writeFloat(in.readFloat());
            remoteOut.writeFloat(in.readFloat());
        }
        catch(Exception e)
        {
            System.out.println("Could not read data");
            System.exit(1);
        }
    }
}
