/*
 * Checks Image2PixelTexture on images of known colours. One-pixel ARGB PNGs test the component
 * count, and an Images quadrant image tests the VRML world, the per-vertex colour list and the
 * channel arrays. Results are compared either as exact strings or, through numbers, as parsed
 * floats.
 */
package imageutils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import testsupport.Images;

class Image2PixelTextureTest {
    /**
     * The expected strings break lines with the platform separator rather than \n, as the
     * converter's output does.
     */
    private static final String lineSep = System.getProperty("line.separator");

    @TempDir
    File dir;

    private String pixelTexture(int argb) throws Exception {
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, argb);
        // The file is named after the colour in hex, for example ff808080.png, so each colour in
        // one test gets its own file.
        File file = new File(dir, Integer.toHexString(argb) + ".png");
        ImageIO.write(image, "png", file);
        // Passing true returns only the PixelTexture node, with no world header, as the
        // component-count test expects.
        return new Image2PixelTexture(file.getPath()).GetPixelTexture(file.getPath(), true);
    }

    /** Parses a VRML colour list into its numbers. */
    private static float[] numbers(String colours) {
        String[] words = colours.replace("[", "").replace("]", "").trim().split("\\s+");
        float[] values = new float[words.length];
        for (int i = 0; i < words.length; i++) {
            values[i] = Float.parseFloat(words[i]);
        }
        return values;
    }

    private static void assertColour(float[] values, int vertex, float r, float g, float b) {
        // Vertex v's red, green and blue sit at 3v to 3v + 2, so vertex 4 reads entries 12 to 14.
        assertArrayEquals(new float[] {r, g, b}, new float[] {values[3 * vertex], values[3 * vertex + 1], values[3 * vertex + 2]},
                0.05f, "vertex " + vertex);
    }

    @Test
    void getPixelTextureGivesAWorldAndSavesItBesideTheImage() throws Exception {
        File image = Images.quadrants(dir, "quads.png", 4, 2);
        String world = new Image2PixelTexture(image.getPath()).GetPixelTexture(image.getPath(), false);
        assertTrue(world.startsWith("#VRML V2.0 utf8" + lineSep + "Transform{ scale 0.04 0.02 1 "), world);
        // The pixels run from the bottom row up, as in a VRML PixelTexture: blue, blue, white,
        // white is the lower half, then red, red, green, green.
        assertTrue(world.contains("PixelTexture{image 4 2 3" + lineSep
                + "0x0000ff 0x0000ff 0xffffff 0xffffff 0xff0000 0xff0000 0x00ff00 0x00ff00  repeatS FALSE repeatT FALSE}"), world);
        assertEquals(world, Files.readString(new File(dir, "quads.png.wrl").toPath()));
    }

    @Test
    void getPixelTextureNodeCountsComponentsByContent() throws Exception {
        String node = pixelTexture(0xff808080);
        // All four images are TYPE_INT_ARGB, so the count follows the content: opaque grey gives
        // 1, grey with alpha gives 2, opaque colour gives 3 and colour with alpha gives 4, with
        // alpha written last.
        assertEquals(lineSep + "PixelTexture{image 1 1 1" + lineSep + "0x80  repeatS FALSE repeatT FALSE}", node);
        assertTrue(pixelTexture(0x40808080).contains("image 1 1 2" + lineSep + "0x8040 "));
        assertTrue(pixelTexture(0xff0a8000).contains("image 1 1 3" + lineSep + "0x0a8000 "));
        assertTrue(pixelTexture(0x400a8000).contains("image 1 1 4" + lineSep + "0x0a800040 "));
    }

    @Test
    void getPixelColorGivesOneColourPerVertexSampledOverTheWholeImage() throws Exception {
        File image = Images.quadrants(dir, "quads.png", 40, 40);
        Image2PixelTexture converter = new Image2PixelTexture(image.getPath());
        // A 4 x 4 vertex grid samples pixel rows and columns 0, 10, 20 and 30.
        float[] colours = numbers(converter.GetPixelColor(image.getPath(), true, false, 4, 4));
        assertEquals(4 * 4 * 3, colours.length);
        assertColour(colours, 0, 1, 0, 0);
        // Vertex 4 starts the second vertex row at pixel row 10, still in the top half, so it is
        // red like vertex 0; vertices 12 and 15 read row 30, which is blue and white.
        assertColour(colours, 4, 1, 0, 0);
        assertColour(colours, 12, 0, 0, 1);
        assertColour(colours, 15, 1, 1, 1);
        // With the flip argument true, rows are read from the bottom, so vertex 0 becomes blue and
        // vertex 15 green.
        float[] flipped = numbers(converter.GetPixelColor(image.getPath(), true, true, 4, 4));
        assertColour(flipped, 0, 0, 0, 1);
        assertColour(flipped, 15, 0, 1, 0);
    }

    @Test
    void getPixelColorArraysFillsTheChannelsFromTheTopRow() throws Exception {
        File image = Images.quadrants(dir, "quads.png", 2, 2);
        Image2PixelTexture converter = new Image2PixelTexture(image.getPath());
        assertEquals(null, converter.getRedArray());
        converter.GetPixelColorArrays(true, false, 2, 2, null, null, null, null);
        assertArrayEquals(new float[] {1, 0, 0, 1}, converter.getRedArray());
        assertArrayEquals(new float[] {0, 1, 0, 1}, converter.getGreenArray());
        assertArrayEquals(new float[] {0, 0, 1, 1}, converter.getBlueArray());
        assertArrayEquals(new float[] {1, 1, 1, 1}, converter.getAlphaArray());
        // Changing the returned array leaves the converter's values unchanged, so each getter
        // hands out a fresh array.
        converter.getRedArray()[0] = 0;
        assertEquals(1, converter.getRedArray()[0]);
        assertFalse(new File(dir, "quads.png.wrl").exists());
    }
}
