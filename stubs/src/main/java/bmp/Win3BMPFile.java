package bmp;

import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the outside Windows BMP reader (no registry serves it): reads the file through the
 * JDK's own BMP reader and hands its pixels out as a MemoryImageSource.
 */
public class Win3BMPFile {
    private final BufferedImage image;

    public Win3BMPFile(File file) throws IOException {
        image = ImageIO.read(file);
        if (image == null) {
            throw new IOException("Not a readable BMP file: " + file);
        }
    }

    public ImageProducer getMemoryImageSource() {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        return new MemoryImageSource(width, height, pixels, 0, width);
    }
}
