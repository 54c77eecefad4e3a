/*
 * Runs the slicer package's four slicers by class name through the Images helpers in a fresh
 * temporary directory. Each run goes straight to an Images assertion, or the directory, class name
 * and a tile path are passed to one.
 */
package slicer;

import java.io.File;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import testsupport.Images;

/**
 * Runs each slicer of 003_slicer from its main, as its usage says, on an image given by its full path.
 */
class SlicersTest {
    /**
     * A new directory for each test keeps each slicer's tiles apart.
     */
    @TempDir
    File dir;

    @Test
    void geoSmoothImageSlicerNamesTilesAfterTheImageOfAFullPath() throws Exception {
        Images.assertGeoPyramid(Images.slice(dir, "slicer.GeoSmoothImageSlicer"));
    }

    @Test
    void smoothImageSlicerWritesOneTileThenFour() throws Exception {
        Images.assertLevelPyramid(Images.slice(dir, "slicer.SmoothImageSlicer"));
    }

    @Test
    void sliceAsIsWritesLevelsFromStartToFinish() throws Exception {
        Images.assertLevelsFromStart(Images.slice(dir, "slicer.SliceAsIs"));
    }

    @Test
    void patchImageSlicerWritesPatchesRowsFromTheTop() throws Exception {
        Images.assertPatchPyramid(Images.slice(dir, "slicer.PatchImageSlicer"));
    }

    @Test
    void patchImageSlicerSqueezesUnevenBinaryPatchesIntoASquare() throws Exception {
        Images.assertBinaryTileSquare(dir, "slicer.PatchImageSlicer", "MVimages/level_1/patch_0_0.jpg", 512, 512, 512, 600);
    }

    @Test
    void slicersNameTilesAfterAFileNameWithoutExtension() throws Exception {
        // Each class name is followed by the tile path expected for it; here the SmoothImageSlicer
        // path is at level 0.
        Images.assertSlicesNamedWithoutExtension(dir, "slicer.GeoSmoothImageSlicer", "images/0/world1-0.jpg",
                "slicer.SmoothImageSlicer", "images/0/world0-0.jpg", "slicer.SliceAsIs", "images/1/world1-0.jpg",
                "slicer.PatchImageSlicer", "MVimages/level_1/patch_0_0.jpg");
    }
}
