import java.io.File;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import testsupport.Images;

/**
 * Runs each slicer of 002_slicer from its main, as its usage says, on an image given by its full path.
 */
class SlicersTest {
    @TempDir
    File dir;

    @Test
    void geoSmoothImageSlicerNamesTilesAfterTheImageOfAFullPath() throws Exception {
        Images.assertGeoPyramid(Images.slice(dir, "GeoSmoothImageSlicer"));
    }

    @Test
    void smoothImageSlicerWritesOneTileThenFour() throws Exception {
        Images.assertLevelPyramid(Images.slice(dir, "SmoothImageSlicer"));
    }

    @Test
    void sliceAsIsWritesOneTileThenFour() throws Exception {
        Images.assertLevelPyramid(Images.slice(dir, "tools.slicer.SliceAsIs"));
    }

    @Test
    void patchImageSlicerWritesPatchesRowsFromTheTop() throws Exception {
        Images.assertPatchPyramid(Images.slice(dir, "PatchImageSlicer"));
    }
}
