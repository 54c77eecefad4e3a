/*
 * Starts a main class in a new JVM with the current java.home and class path, in the given folder,
 * with standard output and error merged into a temporary log, and returns its exit code and
 * output. A child still running after 120 seconds is killed, and the call fails with an
 * AssertionError carrying its output.
 */
package testsupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a program's main in a new JVM, the way a user starts it, since the programs call System.exit.
 */
public final class ChildJvm {
    public record Result(int exit, String output) {}

    private ChildJvm() {}

    public static Result run(File dir, String mainClass, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), mainClass));
        command.addAll(Arrays.asList(args));
        File log = File.createTempFile("child", ".log", dir);
        Process process = new ProcessBuilder(command).directory(dir)
                .redirectErrorStream(true).redirectOutput(log).start();
        boolean ended = process.waitFor(120, TimeUnit.SECONDS);
        process.destroyForcibly();
        // ISO-8859-1 maps every byte to a character, so any output reads without a decoding error.
        String output = Files.readString(log.toPath(), StandardCharsets.ISO_8859_1);
        log.delete();
        if (!ended) {
            throw new AssertionError("timed out: " + mainClass + "\n" + output);
        }
        return new Result(process.exitValue(), output);
    }
}
