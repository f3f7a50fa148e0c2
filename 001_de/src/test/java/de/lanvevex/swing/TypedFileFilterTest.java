/*
 * Checks that filters match a file by its last extension regardless of case, accept directories,
 * and return null as the type when no known type matches.
 */
package de.lanvevex.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * Choosing files by extension: TypedFileFilter, its TYPE and UniversalFileFilter.
 */
public class TypedFileFilterTest {

    @Test
    public void testAcceptByExtension() {
        final TypedFileFilter filter = TypedFileFilter.getFileFilter(new TypedFileFilter.FileType[] {
                TypedFileFilter.createFileType("xls", "MS Excel *.xls"), TypedFileFilter.createFileType("txt", "text file *.txt") });
        assertTrue(filter.accept(new File("data.xls")));
        assertTrue(filter.accept(new File("DATA.TXT")));
        assertFalse(filter.accept(new File("data.csv")));
        // A name that equals the extension but has no dot does not match.
        assertFalse(filter.accept(new File("xls")));
        // A directory is accepted whatever its name.
        assertTrue(filter.accept(new File(System.getProperty("java.io.tmpdir"))));
        // The description joins the type descriptions in order, separated by ", ".
        assertEquals("MS Excel *.xls, text file *.txt", filter.getDescription());

        final TypedFileFilter imageFilter = TypedFileFilter.getImageIOFileFilter();
        assertTrue(imageFilter.accept(new File("pathway.png")));
        assertFalse(imageFilter.accept(new File("pathway.pdf")));
    }

    @Test
    public void testGetType() {
        assertEquals(TypedFileFilter.TYPE.JPG, TypedFileFilter.getType(new File("image.JPG")));
        assertEquals(TypedFileFilter.TYPE.PS, TypedFileFilter.getType(new File("image.ps")));
        // Only the part after the last dot counts: "a.b.png" gives png.
        assertEquals("png", TypedFileFilter.getType(new File("a.b.png")).getSuffix());
        // The last extension is txt, so the jpeg inside the name is ignored and no TYPE is found.
        assertNull(TypedFileFilter.getType(new File("image.jpeg.txt")));
        assertNull(TypedFileFilter.getType(new File("png")));
    }

    @Test
    public void testUniversalFileFilterWithAndWithoutDot() {
        // Extensions match whether given with or without a leading dot, and ".TXT" matches ".txt".
        final UniversalFileFilter filter = new UniversalFileFilter(new String[] { ".txt", "m02" }, "mappings");
        assertTrue(filter.accept(new File("mapping.TXT")));
        assertTrue(filter.accept(new File("mapping.m02")));
        assertFalse(filter.accept(new File("mapping.xls")));
    }
}
