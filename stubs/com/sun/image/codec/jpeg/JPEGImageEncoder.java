// Stand-in for the old JDK-internal JPEG codec (com.sun.image.codec.jpeg), which today's JDK lacks.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Writes images as JPEG to the stream it was created for.
 */
public interface JPEGImageEncoder {
    /**
     * This stub offers only encode(image); the old interface also had encode with a
     * JPEGEncodeParam.
     */
    void encode(BufferedImage image) throws IOException, ImageFormatException;
}
