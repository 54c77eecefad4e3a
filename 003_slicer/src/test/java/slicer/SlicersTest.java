package slicer;

import java.io.File;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import testsupport.Images;

/**
 * Runs each slicer of 003_slicer from its main, as its usage says, on an image given by its full path.
 */
class SlicersTest {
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
    void sliceAsIsWritesOneTileThenFour() throws Exception {
        Images.assertLevelPyramid(Images.slice(dir, "slicer.SliceAsIs"));
    }

    @Test
    void patchImageSlicerWritesPatchesRowsFromTheTop() throws Exception {
        Images.assertPatchPyramid(Images.slice(dir, "slicer.PatchImageSlicer"));
    }
}
