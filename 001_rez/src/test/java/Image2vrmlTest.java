/*
 * Checks Image2vrml end to end. Each case starts PickImage in a child JVM inside the temporary
 * folder, which picks a PNG in Image2vrml's file dialog or cancels it, and then reads the world
 * written beside the image. The cases cover the texture layout, the component count chosen from
 * the pixels, and a cancelled dialog.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import testsupport.ChildJvm;
import testsupport.Images;

/**
 * Runs Image2vrml in its own JVM on the display, with PickImage choosing in its file dialog.
 */
class Image2vrmlTest {
    @TempDir
    File dir;

    private String convert(File image) throws Exception {
        ChildJvm.Result result = ChildJvm.run(dir, "PickImage", image.getAbsolutePath());
        assertEquals(0, result.exit(), result.output());
        // The world's name is the whole image path with .wrl appended, so quads.png gives
        // quads.png.wrl.
        File world = new File(image.getPath() + ".wrl");
        assertTrue(world.isFile(), "no " + world + "\n" + result.output());
        return Files.readString(world.toPath());
    }

    private File image(String name, int argb) throws Exception {
        // Both pixels share one colour, so each case turns only on how that colour's content sets
        // the component count.
        BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, argb);
        image.setRGB(1, 0, argb);
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        return file;
    }

    @Test
    void writesAPixelTextureWorldBesideThePickedImage() throws Exception {
        String world = convert(Images.quadrants(dir, "quads.png", 4, 2));
        assertTrue(world.startsWith("#VRML V2.0 utf8\nTransform{ scale 0.04 0.02 1 "), world);
        // The bottom row comes first: blue, blue, white, white, then red, red, green, green.
        assertTrue(world.contains("PixelTexture{image 4 2 3\n0x0000ff\n0x0000ff\n0xffffff\n0xffffff\n"
                + "0xff0000\n0xff0000\n0x00ff00\n0x00ff00\n}"), world);
    }

    @Test
    void componentCountFollowsTheContent() throws Exception {
        // Opaque gray gives one component; gray with alpha 0x40 gives two, gray then alpha; a
        // coloured pixel with alpha gives four, red, green and blue, then alpha.
        assertTrue(convert(image("gray.png", 0xff808080)).contains("image 2 1 1\n0x80\n0x80\n}"));
        assertTrue(convert(image("grayalpha.png", 0x40808080)).contains("image 2 1 2\n0x8040\n"));
        assertTrue(convert(image("rgba.png", 0x400a8000)).contains("image 2 1 4\n0x0a800040\n"));
    }

    @Test
    void aCancelledDialogEndsWithoutWriting() throws Exception {
        ChildJvm.Result result = ChildJvm.run(dir, "PickImage");
        assertEquals(0, result.exit(), result.output());
        assertFalse(new File(dir, "null.wrl").exists());
        assertEquals(0, dir.listFiles((d, name) -> name.endsWith(".wrl")).length);
    }
}
