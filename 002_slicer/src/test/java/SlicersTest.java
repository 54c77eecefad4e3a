/*
 * Drives each slicer by its class name through the Images helpers inside a fresh temporary
 * directory. The result of Images.slice goes straight to an Images assertion, while the other
 * assertions take the directory, the class name and a tile path themselves.
 */
import java.io.File;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import testsupport.Images;

/**
 * Runs each slicer of 002_slicer from its main, as its usage says, on an image given by its full path.
 */
class SlicersTest {
    /**
     * JUnit injects a new, empty directory before each test and deletes it afterwards, so one
     * slicer's tiles never meet another test's.
     */
    @TempDir
    File dir;

    @Test
    void geoSmoothImageSlicerNamesTilesAfterTheImageOfAFullPath() throws Exception {
        Images.assertGeoPyramid(Images.slice(dir, "GeoSmoothImageSlicer"));
    }

    @Test
    void smoothImageSlicerWritesLevelsFromStartToFinish() throws Exception {
        Images.assertLevelsFromStart(Images.slice(dir, "SmoothImageSlicer"));
    }

    @Test
    void smoothImageSlicerSqueezesUnevenBinaryTilesIntoASquare() throws Exception {
        Images.assertBinaryTileSquare(dir, "SmoothImageSlicer", "images/1/world0-0.jpg", 512, 512);
    }

    @Test
    void sliceAsIsWritesLevelsFromStartToFinish() throws Exception {
        Images.assertLevelsFromStart(Images.slice(dir, "tools.slicer.SliceAsIs"));
    }

    @Test
    void patchImageSlicerWritesPatchesRowsFromTheTop() throws Exception {
        Images.assertPatchPyramid(Images.slice(dir, "PatchImageSlicer"));
    }

    @Test
    void patchImageSlicerSqueezesUnevenBinaryPatchesIntoASquare() throws Exception {
        Images.assertBinaryTileSquare(dir, "PatchImageSlicer", "MVimages/level_1/patch_0_0.jpg", 512, 512, 512, 600);
    }

    @Test
    void slicersNameTilesAfterAFileNameWithoutExtension() throws Exception {
        // Class names and tile paths alternate in pairs, and each slicer uses its own layout:
        // images/<level>/ or MVimages/level_<n>/.
        Images.assertSlicesNamedWithoutExtension(dir, "GeoSmoothImageSlicer", "images/0/world1-0.jpg",
                "SmoothImageSlicer", "images/1/world1-0.jpg", "tools.slicer.SliceAsIs", "images/1/world1-0.jpg",
                "PatchImageSlicer", "MVimages/level_1/patch_0_0.jpg");
    }
}
