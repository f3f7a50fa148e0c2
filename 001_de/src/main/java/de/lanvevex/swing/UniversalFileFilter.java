package de.lanvevex.swing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter accepting directories and the files whose name ends with one of the given
 * extensions, in any case. An extension may be given with or without its dot.
 */
public class UniversalFileFilter extends FileFilter {

    private final String[] extensions;
    private final String description;

    public UniversalFileFilter(final String[] extensions, final String description) {
        this.extensions = extensions;
        this.description = description;
    }

    @Override
    public boolean accept(final File file) {
        if (file.isDirectory()) {
            return true;
        }
        for (String extension : this.extensions) {
            if (file.getName().toLowerCase().endsWith(extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return this.description;
    }
}
