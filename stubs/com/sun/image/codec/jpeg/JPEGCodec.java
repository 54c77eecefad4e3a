// Stand-in for the old JDK-internal JPEG codec (com.sun.image.codec.jpeg), which today's JDK lacks.
// The JPEG writing is handed on to javax.imageio.
package com.sun.image.codec.jpeg;

import java.io.OutputStream;
import javax.imageio.ImageIO;

/**
 * Creates JPEG encoders.
 */
public class JPEGCodec {
    /**
     * Returns an encoder that writes each image to the stream and flushes it; the stream stays open.
     */
    public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
        return image -> {
            if (!ImageIO.write(image, "jpeg", out)) {
                throw new ImageFormatException("no JPEG writer for image type " + image.getType());
            }
            out.flush();
        };
    }
}
