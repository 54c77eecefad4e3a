package testsupport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/**
 * Source images for the converters and slicers, and the check of a written tile.
 */
public final class Images {
    /**
     * The colours are RGB without alpha.
     */
    public static final int RED = 0xff0000, GREEN = 0x00ff00, BLUE = 0x0000ff, WHITE = 0xffffff;

    private Images() {}

    /** Writes a PNG whose quadrants are red (top left), green (top right), blue and white (bottom right). */
    public static File quadrants(File dir, String name, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Halves use integer division. For width 4, columns 0 and 1 are left; an odd width
                // puts the extra column on the right.
                boolean left = x < width / 2, top = y < height / 2;
                image.setRGB(x, y, top ? (left ? RED : GREEN) : (left ? BLUE : WHITE));
            }
        }
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Asserts that the tile has the size and, at its centre, about the colour given. */
    public static void assertTile(File tile, int width, int height, int rgb) throws Exception {
        assertTile(tile, width, height, rgb, -1);
    }

    /** Asserts that the tile has the size and, at x = y = at (or its centre for -1), about the colour given. */
    public static void assertTile(File tile, int width, int height, int rgb, int at) throws Exception {
        assertTrue(tile.isFile(), "missing tile " + tile);
        BufferedImage image = ImageIO.read(tile);
        assertEquals(width, image.getWidth(), tile + " width");
        assertEquals(height, image.getHeight(), tile + " height");
        // The default point is (width/2, height/2); otherwise it is (at, at).
        int centre = at < 0 ? image.getRGB(width / 2, height / 2) : image.getRGB(at, at);
        // Shifts 0, 8 and 16 check blue, green and red, and alpha is ignored. A gap under 40 per
        // channel allows for JPEG losses.
        for (int shift = 0; shift <= 16; shift += 8) {
            int got = (centre >> shift) & 0xff, want = (rgb >> shift) & 0xff;
            assertTrue(Math.abs(got - want) < 40,
                    tile + ": centre " + Integer.toHexString(centre & 0xffffff) + " is not " + Integer.toHexString(rgb));
        }
    }

    /** Asserts the four tiles that show the top left, top right, bottom left and bottom right quadrant. */
    public static void assertQuadrants(int width, int height, File topLeft, File topRight, File bottomLeft, File bottomRight)
            throws Exception {
        assertTile(topLeft, width, height, RED);
        assertTile(topRight, width, height, GREEN);
        assertTile(bottomLeft, width, height, BLUE);
        assertTile(bottomRight, width, height, WHITE);
    }

    /** Runs a slicer's main in dir on a 512 x 256 quadrant image, levels 1 to 2, 64 x 48 tiles. */
    public static File slice(File dir, String mainClass) throws Exception {
        File source = quadrants(dir, "world.png", 512, 256);
        ChildJvm.Result result = ChildJvm.run(dir, mainClass, source.getAbsolutePath(), "1", "2", "n", "64", "48");
        assertEquals(0, result.exit(), result.output());
        // A zero exit is not checked here; only the finish line in the output is.
        assertTrue(result.output().contains("** Finished **"), result.output());
        return dir;
    }

    /**
     * Runs each slicer, in a folder of its own below dir, on a full path whose file name has no extension,
     * levels 1 to 1, and asserts that it writes the tile named after the whole file name.
     */
    public static void assertSlicesNamedWithoutExtension(File dir, String... mainClassesAndTiles) throws Exception {
        // Arguments come in pairs: a main class, then the tile it must write.
        for (int i = 0; i < mainClassesAndTiles.length; i += 2) {
            File out = new File(dir, mainClassesAndTiles[i]);
            out.mkdir();
            // "world" has no extension, so the tile is named after the whole file name.
            File source = quadrants(out, "world", 512, 256);
            ChildJvm.Result result = ChildJvm.run(out, mainClassesAndTiles[i], source.getAbsolutePath(), "1", "1", "n", "64", "48");
            assertTrue(result.output().contains("** Finished **"), result.output());
            assertTrue(new File(out, mainClassesAndTiles[i + 1]).isFile(), result.output());
        }
    }

    /** images/0 holds 2 x 2 tiles, rows numbered from the bottom; images/1 holds 4 x 4. */
    public static void assertGeoPyramid(File dir) throws Exception {
        // Rows are numbered from the bottom, so world1-0 is top left (red) and world0-1 is bottom
        // right (white).
        assertQuadrants(64, 48, new File(dir, "images/0/world1-0.jpg"), new File(dir, "images/0/world1-1.jpg"),
                new File(dir, "images/0/world0-0.jpg"), new File(dir, "images/0/world0-1.jpg"));
        // Level 1 has 4 x 4 = 16 tiles.
        assertEquals(16, new File(dir, "images/1").list().length);
    }

    /** images/0 holds the whole image in one tile; images/1 holds 2 x 2, rows numbered from the bottom. */
    public static void assertLevelPyramid(File dir) throws Exception {
        assertEquals(1, new File(dir, "images/0").list().length);
        assertQuadrants(64, 48, new File(dir, "images/1/world1-0.jpg"), new File(dir, "images/1/world1-1.jpg"),
                new File(dir, "images/1/world0-0.jpg"), new File(dir, "images/1/world0-1.jpg"));
    }

    /** Levels 1 and 2: images/1 holds 2 x 2 tiles, rows numbered from the bottom; images/2 holds 4 x 4. */
    public static void assertLevelsFromStart(File dir) throws Exception {
        assertFalse(new File(dir, "images/0").exists());
        assertQuadrants(64, 48, new File(dir, "images/1/world1-0.jpg"), new File(dir, "images/1/world1-1.jpg"),
                new File(dir, "images/1/world0-0.jpg"), new File(dir, "images/1/world0-1.jpg"));
        assertEquals(16, new File(dir, "images/2").list().length);
    }

    /** MVimages/level_1 holds 2 x 2 patches, rows numbered from the top; level_2 holds 4 x 4. */
    public static void assertPatchPyramid(File dir) throws Exception {
        assertFalse(new File(dir, "MVimages/level_0").exists());
        // Patches number rows from the top, so patch_1_0 is bottom left (blue).
        assertQuadrants(64, 48, new File(dir, "MVimages/level_1/patch_0_0.jpg"),
                new File(dir, "MVimages/level_1/patch_0_1.jpg"), new File(dir, "MVimages/level_1/patch_1_0.jpg"),
                new File(dir, "MVimages/level_1/patch_1_1.jpg"));
        assertEquals(16, new File(dir, "MVimages/level_2").list().length);
    }

    /**
     * Runs a slicer with binary-tree subdivision on level 1, where rows and columns differ, of a quadrant
     * image of each width and height given, whose tiles fit the output size: the tile named is the first
     * half squeezed whole into a square, red in its first quarter and, in its last, the quadrant below
     * (square image) or right (tall image).
     */
    public static void assertBinaryTileSquare(File dir, String mainClass, String tile, int... sizes) throws Exception {
        for (int i = 0; i < sizes.length; i += 2) {
            // A 512 x 256 image gives side 256. The checks fall at 64 (red) and at 192 (the second
            // colour).
            int width = sizes[i], height = sizes[i + 1], side = Math.max(width, height) / 2;
            File out = new File(dir, width + "x" + height);
            out.mkdir();
            File source = quadrants(out, "world.png", width, height);
            ChildJvm.Result result = ChildJvm.run(out, mainClass, source.getAbsolutePath(), "1", "1", "n", "512", "512", "y");
            assertEquals(0, result.exit(), result.output());
            assertTile(new File(out, tile), side, side, RED, side / 4);
            // A taller image puts green there, as a square one puts blue.
            assertTile(new File(out, tile), side, side, height > width ? GREEN : BLUE, side * 3 / 4);
        }
    }
}
