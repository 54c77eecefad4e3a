package testsupport;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Runs code in this JVM and returns what it printed on standard output.
 */
public final class Capture {
    public interface Code {
        void run() throws Exception;
    }

    private Capture() {}

    /**
     * System.out is shared by the whole JVM, so calls wait for each other. finally restores it
     * even when code throws.
     */
    public static synchronized String stdout(Code code) throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            code.run();
        } finally {
            System.setOut(original);
        }
        // Bytes are decoded with the platform's default charset.
        return bytes.toString();
    }
}
