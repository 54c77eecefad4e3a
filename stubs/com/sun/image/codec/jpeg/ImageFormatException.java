// Stand-in for the old JDK-internal JPEG codec (com.sun.image.codec.jpeg), which today's JDK lacks.
package com.sun.image.codec.jpeg;

/**
 * Thrown when an image cannot be written as JPEG.
 */
public class ImageFormatException extends RuntimeException {
    public ImageFormatException(String message) {
        super(message);
    }
}
