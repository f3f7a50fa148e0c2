package de.lanvevex.swing;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A file chooser preset with a filter of file types.
 */
public class TypedFileChooser extends JFileChooser {

    public TypedFileChooser() {
        super();
    }

    public TypedFileChooser(final FileFilter fileFilter) {
        super();
        super.setFileFilter(fileFilter);
    }

    /**
     * Makes the filter the selected one, in place of any chosen before, beside the accept-all
     * filter.
     */
    public void setChooseableFileFilter(final TypedFileFilter fileFilter) {
        super.resetChoosableFileFilters();
        super.setFileFilter(fileFilter);
    }
}
