/*
 * Runs TransmissionLoss, TransmissionLoss2d and TransmissionLossNormalMode through their main
 * methods with no arguments and captures standard output. It parses the VRML colour grid of the
 * first and the range-by-depth tables of the other two. The checks cover shape (row and column
 * counts, balanced brackets, header values) and broad trends, not exact levels.
 */
package mil.bravinix.nps.rra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;
import testsupport.Capture;

/**
 * The three transmission-loss programs, run as a user runs them, with their output read back.
 */
class TransmissionLossTest {

    @Test
    void transmissionLossColoursItsGridByTheLevel() throws Exception {
        String world = Capture.stdout(() -> TransmissionLoss.main(new String[0]));
        assertTrue(world.startsWith("#VRML V2.0 utf8\n"));
        // A grid of 301 points along x by 21 along z.
        assertTrue(world.contains("xDimension 301") && world.contains("zDimension 21"));
        // Takes the text from just past "color [", seven characters long, up to the first "] }".
        String colours = world.substring(world.indexOf("color [") + 7, world.indexOf("] }"));
        String[] depthRows = colours.split("# end of inner loop");
        // Twenty-one rows, each ending in the marker, plus whatever follows the last marker, make
        // 22 pieces.
        assertEquals(22, depthRows.length);
        Set<String> nearColours = new HashSet<>();
        int rowsVaryingWithRange = 0;
        for (int depth = 0; depth < 21; depth++) {
            String[] row = depthRows[depth].trim().split("\n");
            assertEquals(301, row.length);
            // row[1] from each depth must give more than three distinct colours, and over ten rows
            // must hold more than one colour.
            nearColours.add(row[1]);
            if (new HashSet<>(List.of(row)).size() > 1) {
                rowsVaryingWithRange++;
            }
        }
        assertTrue(nearColours.size() > 3, "no change with depth: " + nearColours);
        assertTrue(rowsVaryingWithRange > 10, "no change with range");
        assertEquals(count(world, '{'), count(world, '}'));
        assertEquals(count(world, '['), count(world, ']'));
    }

    private static long count(String text, char c) {
        return text.chars().filter(x -> x == c).count();
    }

    @Test
    void transmissionLoss2dTabulatesLevelsFallingWithRange() throws Exception {
        String output = Capture.stdout(() -> TransmissionLoss2d.main(new String[0]));
        assertTrue(output.startsWith("StartTheta 120.0\n"));
        assertTrue(output.matches("(?s).*\nStopTheta (69\\.9|70\\.0)\\d*\n.*"));
        assertTrue(output.contains("TotalRange 15000.0\nTotalDepth 100.0\nRangeResolution 50.0\nDepthResolution 5.0\nSeconds 1\n"));
        // The rows run from the first "\nRange " to "\n# started"; 301 rows at 50 m steps cover 0
        // to 15000 m.
        String[] rows = output.substring(output.indexOf("\nRange ") + 1, output.indexOf("\n# started")).split("\n");
        assertEquals(301, rows.length);
        double near = 0, far = 0;
        for (int i = 0; i < rows.length; i++) {
            String[] words = rows[i].trim().split("\\s+");
            assertEquals("Range " + (i * 50.0), words[0] + " " + words[1]);
            // Each row is "Range", the range and five levels, each between -100 and 100.
            assertEquals(7, words.length, rows[i]);
            for (int j = 2; j < 7; j++) {
                double level = Double.parseDouble(words[j]);
                assertTrue(level >= -100 && level <= 100, rows[i]);
                // Rows 10 to 59 (500 to 2950 m) and rows 160 to 209 (8000 to 10450 m) each give 50
                // rows × 5 levels = 250 values; near must average above -100 and beat far by 5 a
                // value.
                if (i >= 10 && i < 60) {
                    near += level;
                }
                if (i >= 160 && i < 210) {
                    far += level;
                }
            }
        }
        assertTrue(near > -100 * 250, "all -100 near the source");
        assertTrue(near > far + 5 * 250, "levels do not fall with range: " + near / 250 + " " + far / 250);
    }

    @Test
    void transmissionLossNormalModeTabulatesTheSumOfModes() throws Exception {
        String output = Capture.stdout(() -> TransmissionLossNormalMode.main(new String[0]));
        assertTrue(output.startsWith("TotalRange 15000.0\nTotalDepth 100.0\n"));
        // Starting at "Range 50.0" skips the row at the source, leaving 300 rows.
        String[] rows = output.substring(output.indexOf("\nRange 50.0") + 1, output.indexOf("\n# started")).split("\n");
        assertEquals(300, rows.length);
        // the first range, at the source, is one row too
        assertEquals(301, output.substring(output.indexOf("\nRange 0.0") + 1, output.indexOf("\n# started")).split("\n").length);
        Set<String> atDepth50 = new HashSet<>();
        for (String row : rows) {
            String[] words = row.trim().split("\\s+");
            assertEquals(7, words.length, row);
            Set<String> overDepth = new HashSet<>();
            for (int j = 2; j < 7; j++) {
                assertTrue(Double.isFinite(Double.parseDouble(words[j])), row);
                overDepth.add(words[j]);
            }
            // Each row must vary over depth, and words[4], the third level, must take more than
            // 100 values across ranges.
            assertTrue(overDepth.size() > 1, row);
            atDepth50.add(words[4]);
        }
        assertTrue(atDepth50.size() > 100);
    }
}
