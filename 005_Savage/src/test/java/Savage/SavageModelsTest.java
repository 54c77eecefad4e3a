/*
 * Runs each model program in a child JVM inside a temporary directory and checks its exit code and
 * confirmation line. It then checks the .x3dv export it wrote and parses the .x3d export with DOM
 * to count elements and attribute values. The last test builds a model in memory with the X3D Java
 * library and compares its validation report text.
 */
package Savage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.web3d.x3d.jsail.Core.ExternProtoDeclare;
import org.web3d.x3d.jsail.Core.ProtoInstance;
import org.web3d.x3d.jsail.Core.Scene;
import org.web3d.x3d.jsail.Core.X3D;
import org.web3d.x3d.jsail.Core.field;
import org.web3d.x3d.jsail.Core.fieldValue;
import org.web3d.x3d.jsail.Grouping.Transform;
import testsupport.ChildJvm;

/**
 * Each X3D model program run from a scratch folder, as a user runs it, with its exports read back.
 */
class SavageModelsTest {
    @TempDir
    File dir;

    /** Runs the program and returns its .x3d export, parsed, after checking the .x3dv beside it. */
    private Document run(String program, String export, String... args) throws Exception {
        // Prefixes the class with the Savage package; exports are read from under dir, at the
        // relative path given.
        ChildJvm.Result result = ChildJvm.run(dir, "Savage." + program, args);
        assertEquals(0, result.exit(), result.output());
        assertTrue(result.output().contains("Savage." + program + " self-validation test confirmation: success\n"), result.output());
        String classic = Files.readString(new File(dir, export + ".x3dv").toPath());
        // The "#X3D V3." prefix accepts any 3.x header.
        assertTrue(classic.startsWith("#X3D V3."));
        // Removes every double-quoted string, honouring backslash escapes, so braces and brackets
        // inside strings are not counted; a quote left over means a string was never closed.
        String unquoted = classic.replaceAll("\"([^\"\\\\]|\\\\.)*\"", "");
        assertTrue(!unquoted.contains("\""), "unbalanced quotes");
        assertEquals(unquoted.chars().filter(c -> c == '{').count(), unquoted.chars().filter(c -> c == '}').count());
        assertEquals(unquoted.chars().filter(c -> c == '[').count(), unquoted.chars().filter(c -> c == ']').count());
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dir, export + ".x3d"));
    }

    /**
     * Counts the elements with that tag: all of them when attribute is null, otherwise only those
     * whose attribute equals value exactly; value is not read when attribute is null.
     */
    private static int count(Document document, String element, String attribute, String value) {
        NodeList nodes = document.getElementsByTagName(element);
        int found = 0;
        for (int i = 0; i < nodes.getLength(); i++) {
            if (attribute == null || value.equals(((org.w3c.dom.Element) nodes.item(i)).getAttribute(attribute))) {
                found++;
            }
        }
        return found;
    }

    @Test
    void panamaCityGeoWritesItsViewpointsAndGeospatialNodes() throws Exception {
        Document model = run("Locations.PanamaCityFlorida.PanamaCityGeo", "Locations/PanamaCityFlorida/PanamaCityGeo_JavaExport");
        assertEquals("Immersive", model.getDocumentElement().getAttribute("profile"));
        assertEquals(8, count(model, "Viewpoint", null, null));
        assertEquals(1, count(model, "GeoViewpoint", null, null));
        assertEquals(1, count(model, "component", "name", "Geospatial"));
        // latitude first, as the default geodetic system has it
        assertEquals(1, count(model, "GeoLocation", "geoCoords", "30.8 -87.2 0"));
        assertEquals(1, count(model, "GeoViewpoint", "position", "30.15 -86.225 1000"));
    }

    @Test
    void fortMassachusettsReusesItsPortholeAndAppearances() throws Exception {
        Document model = run("Locations.ShipIslandMississippi.FortMassachusetts",
                "Locations/ShipIslandMississippi/FortMassachusetts_JavaExport");
        // The porthole is defined once and used 19 more times.
        assertEquals(1, count(model, "Transform", "DEF", "Porthole"));
        assertEquals(19, count(model, "Transform", "USE", "Porthole"));
        assertEquals(1, count(model, "Appearance", "USE", "Green"));
        assertEquals(1, count(model, "Appearance", "USE", "Black"));
        assertEquals(1, count(model, "Extrusion", "beginCap", "false"));
    }

    @Test
    void xslOutputInstancesItsPrototypes() throws Exception {
        Document model = run("Tools.Visualization.XslOutput29JAN2010", "Tools/Visualization/XslOutput29JAN2010_JavaExport");
        assertEquals(3, count(model, "ExternProtoDeclare", null, null));
        // Three external prototypes declared and 190 instances of them.
        assertEquals(190, count(model, "ProtoInstance", null, null));
        assertTrue(count(model, "ProtoInstance", "name", "Vertex") > 0);
        assertTrue(count(model, "fieldValue", "name", "cylinderTranslation") > 0);
    }

    @Test
    void aModelFileArgumentIsIgnoredAndOtherArgumentsAreReported() throws Exception {
        // A trailing .x3d argument only draws a warning: the run still succeeds and writes its
        // export.
        ChildJvm.Result result = ChildJvm.run(dir, "Savage.Locations.PanamaCityFlorida.PanamaCityGeo", "-v", "x.x3d");
        assertTrue(result.output().contains("WARNING: \"Savage.Locations.PanamaCityFlorida.PanamaCityGeo\" model invocation is "
                + "attempting to load file \"x.x3d\""), result.output());
        assertTrue(result.output().contains("confirmation: success"));
        assertTrue(new File(dir, "Locations/PanamaCityFlorida/PanamaCityGeo_JavaExport.x3dv").isFile());
        // -validate is accepted without comment, while --fast is reported as not handled.
        result = ChildJvm.run(dir, "Savage.Locations.PanamaCityFlorida.PanamaCityGeo", "-validate", "--fast");
        assertTrue(result.output().contains("\"--fast\" is not handled"), result.output());
        assertTrue(!result.output().contains("\"-validate\" is not handled"));
    }

    @Test
    void validationFindsAnUnknownUseAndAnUndeclaredFieldValue() {
        // Builds, in memory, one USE with no DEF, a DEF followed by a valid USE, and a prototype
        // that declares only rotation, whose instance sets both rotation and colour.
        X3D model = new X3D().setProfile("Immersive").setVersion("3.3").setScene(new Scene()
                .addChild(new Transform().setUSE("Missing"))
                .addChild(new Transform("Present"))
                .addChild(new Transform().setUSE("Present"))
                .addChild(new ExternProtoDeclare("Arc").addField(new field().setName("rotation")))
                .addChild(new ProtoInstance("Arc")
                        .addFieldValue(new fieldValue().setName("rotation"))
                        .addFieldValue(new fieldValue().setName("colour").setValue(1))));
        // The report lists exactly two problems, one to a line, in document order; the valid USE
        // and the declared rotation add no line.
        assertEquals("Transform USE=\"Missing\" has no earlier DEF of that name\n"
                + "ProtoInstance name=\"Arc\" fieldValue name=\"colour\" is not a field of its prototype", model.validationReport());
    }
}
