// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the root of a scene graph, which validates it and writes it out.
package org.web3d.x3d.jsail.Core;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.web3d.x3d.jsail.Element;

/**
 * An X3D scene: its profile and version, its head and its Scene.
 */
public class X3D extends Element<X3D> {
    public X3D() {
        super("X3D", "", null);
    }

    public X3D setProfile(String profile) {
        return value("profile", profile);
    }

    public X3D setVersion(String version) {
        return value("version", version);
    }

    public X3D setHead(head head) {
        return add(head);
    }

    public X3D setScene(Scene scene) {
        return add(scene);
    }

    /**
     * Checks the graph: the profile and version are given, each USE follows a DEF of its name, no
     * DEF is repeated, each ProtoInstance follows the declaration of its prototype, and each of its
     * fieldValues names a field of that prototype.
     * @return "success", or the problems found, one a line
     */
    public String validationReport() {
        Validation validation = new Validation();
        for (String required : new String[] {"profile", "version"}) {
            Object given = attributes.get(required);
            if (given == null || given.toString().isEmpty()) {
                validation.problems.add("X3D " + required + " is missing");
            }
        }
        validate(validation);
        return validation.problems.isEmpty() ? "success" : String.join("\n", validation.problems);
    }

    /**
     * Takes the command-line options that the model programs know: "-v..." and "validate" ask for
     * validation, which the programs run in any case; any other argument is reported as not handled.
     */
    public void handleArguments(String[] args) {
        // Unlike the library, which acts on its command-line options, this stub only prints the
        // arguments it does not know. Here "-v" and "validate" start no validation.
        for (String arg : args) {
            if (!arg.toLowerCase().startsWith("-v") && !arg.toLowerCase().contains("validate")) {
                System.out.println("X3D.handleArguments: argument \"" + arg + "\" is not handled (known: -v, -validate)");
            }
        }
    }

    /** Writes the XML encoding (.x3d), creating missing parent folders. */
    public void toFileX3D(String fileName) {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        toXML(out, "");
        write(fileName, out);
    }

    /** Writes the ClassicVRML encoding (.x3dv), creating missing parent folders. */
    public void toFileClassicVRML(String fileName) {
        StringBuilder out = new StringBuilder();
        toClassicVRML(out, "");
        write(fileName, out);
    }

    @Override
    public void toClassicVRML(StringBuilder out, String indent) {
        out.append("#X3D V").append(attributes.get("version")).append(" utf8\n");
        out.append("PROFILE ").append(attributes.get("profile")).append('\n');
        for (Element<?> child : children) {
            child.toClassicVRML(out, indent);
        }
    }

    private static void write(String fileName, StringBuilder text) {
        File file = new File(fileName);
        try {
            if (file.getAbsoluteFile().getParentFile() != null) {
                Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
            }
            Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException("Unable to write " + fileName, e);
        }
    }
}
