package demo.rraBattleScene;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;

/**
 * Relays requests from PORT to the sonar host's REMOTE_PORT. The float opcodes must match
 * BattleScene and ControlPanel.
 */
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
     * Copies eleven floats in order, the same count BattleScene sends after the opcode. Any
     * mismatch leaves the stream out of step, and a read failure exits the process.
     */
    private static void setParameters()
    {
        try
        {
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
