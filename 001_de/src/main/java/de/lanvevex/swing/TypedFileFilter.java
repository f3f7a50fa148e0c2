package de.lanvevex.swing;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.filechooser.FileFilter;

/**
 * A file filter accepting directories and the files whose name ends with one of its types'
 * extensions, in any case.
 */
public class TypedFileFilter extends FileFilter {

    /**
     * The image formats a view can be written in. The suffix is the format name ImageIO and the
     * file names use.
     */
    public enum TYPE {
        JPG("jpg", "JPEG image *.jpg"),
        GIF("gif", "GIF image *.gif"),
        PNG("png", "PNG image *.png"),
        BMP("bmp", "Windows bitmap *.bmp"),
        EMF("emf", "Enhanced Metafile *.emf"),
        SVG("svg", "Scalable Vector Graphics *.svg"),
        PS("ps", "PostScript *.ps"),
        PDF("pdf", "Portable Document Format *.pdf");

        private final String suffix;
        private final String description;

        private TYPE(final String suffix, final String description) {
            this.suffix = suffix;
            this.description = description;
        }

        public String getSuffix() {
            return this.suffix;
        }

        public String getDescription() {
            return this.description;
        }
    }

    /**
     * One file extension, without the dot, with its description.
     */
    public static class FileType {

        private final String extension;
        private final String description;

        private FileType(final String extension, final String description) {
            this.extension = extension;
            this.description = description;
        }

        public String getExtension() {
            return this.extension;
        }

        public String getDescription() {
            return this.description;
        }
    }

    private final FileType[] fileTypes;

    private TypedFileFilter(final FileType[] fileTypes) {
        this.fileTypes = fileTypes;
    }

    public static FileType createFileType(final String extension, final String description) {
        return new FileType(extension, description);
    }

    public static TypedFileFilter getFileFilter(final FileType[] fileTypes) {
        return new TypedFileFilter(fileTypes);
    }

    /**
     * @return a filter for the types of TYPE that ImageIO can write
     */
    public static TypedFileFilter getImageIOFileFilter() {
        final Vector<FileType> fileTypes = new Vector<FileType>();
        final String[] writerFormats = ImageIO.getWriterFormatNames();
        for (TYPE type : TYPE.values()) {
            if (Arrays.asList(writerFormats).contains(type.getSuffix())) {
                fileTypes.add(new FileType(type.getSuffix(), type.getDescription()));
            }
        }
        return new TypedFileFilter(fileTypes.toArray(new FileType[fileTypes.size()]));
    }

    /**
     * @return the type of the file by its extension, in any case, or null for any other name
     */
    public static TYPE getType(final File file) {
        for (TYPE type : TYPE.values()) {
            if (file.getName().toLowerCase().endsWith("." + type.getSuffix())) {
                return type;
            }
        }
        return null;
    }

    @Override
    public boolean accept(final File file) {
        if (file.isDirectory()) {
            return true;
        }
        for (FileType fileType : this.fileTypes) {
            if (file.getName().toLowerCase().endsWith("." + fileType.getExtension().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        final StringBuffer buffer = new StringBuffer();
        for (FileType fileType : this.fileTypes) {
            buffer.append(buffer.length() > 0 ? ", " : "").append(fileType.getDescription());
        }
        return buffer.toString();
    }
}
