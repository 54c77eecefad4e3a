// Stand-in for the sonar host that BattleScene (HOST:PORT) and BridgeServer (HOST:REMOTE_PORT) talk
// to, a server that can't be had: it answers their requests with VRML that the acoustics model
// (mil.bravinix.nps.rra) computes from the sonar parameters sent.
package sonar;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import mil.bravinix.nps.rra.Beam;
import mil.bravinix.nps.rra.Bottom;
import mil.bravinix.nps.rra.SSP;
import mil.bravinix.nps.rra.Surface;
import mil.bravinix.nps.rra.Vec3d;

/**
 * Usage: SonarHost [port]   (default 4130)
 *
 * Each client is served on its own thread. A request starts with one byte 1 (a boolean true:
 * answered with the sea surface, one line of VRML) or with a 4-byte float opcode:
 * SET_SONAR_PARAMETERS (0) and eleven floats (x, depth, z, elevation, azimuth, vertical and
 * horizontal beam width, vertical and horizontal beam count, end time, power level) are kept;
 * DETECT_TARGETS (1) is answered with one line, a marker where the beam ends up; DETECT_BEAM (2)
 * with one line, the beam's four rays drawn as lines from its position; DETECT_BOTH (3) with both
 * lines, targets first. Both trace the beam through the sound-speed profile.
 */
public class SonarHost {
    public static final int PORT = 4130;
    private static final float SET_SONAR_PARAMETERS = 0, DETECT_TARGETS = 1, DETECT_BEAM = 2, DETECT_BOTH = 3;
    private static final double BOTTOM_DEPTH = 1000.0;

    public static void main(String[] args) throws IOException {
        int port = (args.length > 0) ? Integer.parseInt(args[0]) : PORT;
        Surface.setAppendLineFeed(false);
        try (ServerSocket server = new ServerSocket(port)) {
            System.out.println("SonarHost listening on port " + port);
            while (true) {
                Socket client = server.accept();
                new Thread(() -> serve(client)).start();
            }
        }
    }

    private static void serve(Socket client) {
        // until the client sets them: at the origin, horizontal, 10 by 1 degrees, 2 seconds
        float parameters[] = {0, 0, 0, 90, 0, 10, 1, 1, 1, 2, 200};
        try (Socket socket = client;
             DataInputStream in = new DataInputStream(socket.getInputStream());
             PrintStream out = new PrintStream(socket.getOutputStream(), true)) {
            int first;
            while ((first = in.read()) != -1) {
                if (first == 1) {
                    out.println(new Surface("smooth").getVRMLSurface());
                    continue;
                }
                float opcode = Float.intBitsToFloat((first << 24) | (in.readUnsignedByte() << 16)
                        | (in.readUnsignedByte() << 8) | in.readUnsignedByte());
                if (opcode == SET_SONAR_PARAMETERS) {
                    for (int i = 0; i < parameters.length; i++) {
                        parameters[i] = in.readFloat();
                    }
                } else if (opcode == DETECT_TARGETS) {
                    out.println(targets(trace(parameters)));
                } else if (opcode == DETECT_BEAM) {
                    out.println(beam(trace(parameters), parameters));
                } else if (opcode == DETECT_BOTH) {
                    List<List<Vec3d>> paths = trace(parameters);
                    out.println(targets(paths));
                    out.println(beam(paths, parameters));
                } else {
                    System.out.println("SonarHost: unknown request " + opcode + ", closing");
                    return;
                }
            }
        } catch (IOException e) {
            System.out.println("SonarHost: " + e);
        }
    }

    /** Traces the beam of the parameters; each ray's positions from the start, every tenth step and at the end. */
    private static List<List<Vec3d>> trace(float p[]) {
        Beam beam = new Beam();
        beam.setPosition(p[0], p[1], p[2]);
        beam.setElevation(p[3]);
        beam.setAzimuth(p[4]);
        beam.setHalfBeamWidthY(p[5] / 2);
        beam.setHalfBeamWidthX(p[6] / 2);
        beam.setSsp(new SSP("traditional"));
        beam.setSurface(new Surface("smooth"));
        beam.setBottom(new Bottom("noslope", BOTTOM_DEPTH));
        beam.setEndTime(p[9]);
        beam.reset();
        List<List<Vec3d>> paths = new ArrayList<>();
        for (int ray = 0; ray < 4; ray++) {
            paths.add(new ArrayList<>());
        }
        for (int step = 0; ; step++) {
            if (step % 10 == 0) {
                record(beam, paths);
            }
            if (!beam.step()) {
                break;
            }
        }
        record(beam, paths);
        return paths;
    }

    private static void record(Beam beam, List<List<Vec3d>> paths) {
        for (int ray = 0; ray < 4; ray++) {
            Vec3d position = beam.getRay(ray).getPosition();
            paths.get(ray).add(new Vec3d(position.get(0), position.get(1), position.get(2)));
        }
    }

    /** A red sphere where the middle of the beam ends up, in VRML axes (x, up, -z). */
    private static String targets(List<List<Vec3d>> paths) {
        double x = 0, y = 0, z = 0;
        for (List<Vec3d> path : paths) {
            Vec3d end = path.get(path.size() - 1);
            x += end.get(0) / 4;
            y += end.get(1) / 4;
            z += end.get(2) / 4;
        }
        return "Transform { translation " + (float) x + " " + (float) -y + " " + (float) -z + " children [ Shape { "
                + "appearance Appearance { material Material { emissiveColor 1 0 0 } } geometry Sphere { radius 20 } } ] }";
    }

    /** The four rays as green lines, from the beam's position, in VRML axes. */
    private static String beam(List<List<Vec3d>> paths, float p[]) {
        StringBuilder points = new StringBuilder();
        StringBuilder index = new StringBuilder();
        int count = 0;
        for (List<Vec3d> path : paths) {
            for (Vec3d point : path) {
                points.append((float) (point.get(0) - p[0])).append(' ').append((float) -(point.get(1) - p[1])).append(' ')
                        .append((float) -(point.get(2) - p[2])).append(", ");
                index.append(count++).append(' ');
            }
            index.append("-1 ");
        }
        return "Shape { appearance Appearance { material Material { emissiveColor 0 1 0 } } geometry IndexedLineSet { "
                + "coord Coordinate { point [ " + points + "] } coordIndex [ " + index + "] } }";
    }
}
