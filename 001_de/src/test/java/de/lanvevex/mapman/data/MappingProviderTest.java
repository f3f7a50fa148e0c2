/*
 * Reads the same five-line mapping written as tab-separated text, as an Excel sheet built in
 * memory, and as XML. checkBins then checks all three against one expected tree of bins and items.
 * A last test feeds malformed text and checks the start of each error message.
 */
package de.lanvevex.mapman.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Test;

/**
 * Mappings read from text, Excel and XML into bins and items.
 */
public class MappingProviderTest {

    /**
     * Bin 1 has a name but no items. Bin 1.1 holds one upper-case and one lower-case identifier,
     * and only the first has a TYPE. 2.1.3 has no listed parent 2.1.
     */
    static final String TEXT = "BINCODE\tNAME\tIDENTIFIER\tDESCRIPTION\tTYPE\n"
            + "1\tPS\t\t\t\n"
            + "1.1\tPS.light\tAT1G01010\tfirst gene\tT\n"
            + "1.1\tPS.light\tat1g01020\tsecond gene\t\n"
            + "2.1.3\tCHO.sucrose\tAT2G00001\tthird gene\t\n";

    /**
     * getBytes uses the platform charset; the test texts are plain ASCII.
     */
    static InputStream stream(String s) {
        return new ByteArrayInputStream(s.getBytes());
    }

    /** The bins and items of TEXT, whatever the file format was. */
    static void checkBins(MappingProvider mapping) throws Exception {
        Bin root = mapping.getRootBin();
        assertEquals("PS", root.getBin("1").getName());
        Bin light = root.getBin("1.1");
        assertEquals("PS.light", light.getName());
        assertEquals(2, light.getBinItems().length);
        // Identifiers are stored in lower case whatever their case in the input.
        assertEquals("at1g01010", light.getBinItems()[0].getIdentifier());
        assertEquals("first gene", light.getBinItems()[0].getDescription());
        // A non-empty TYPE cell gives a non-zero type, and an empty one gives 0.
        assertTrue(light.getBinItems()[0].getType() != 0);
        assertEquals(0, light.getBinItems()[1].getType());
        // Each item points back to the bin that holds it.
        assertEquals(light, light.getBinItems()[0].getBin());
        // parents of 2.1.3 are made, nameless
        assertEquals("", root.getBin("2.1").getName());
        assertEquals("at2g00001", root.getBin("2.1.3").getBinItems()[0].getIdentifier());
    }

    @Test
    public void textMapping() throws Exception {
        checkBins(new TextMappingProvider("MAP", stream(TEXT)));
    }

    @Test
    public void excelMapping() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        WritableWorkbook workbook = Workbook.createWorkbook(bytes);
        WritableSheet sheet = workbook.createSheet("map", 0);
        String[] lines = TEXT.split("\n");
        for (int r = 0; r < lines.length; r++) {
            // The -1 limit keeps trailing empty cells, so every row writes all five columns and
            // the sheet's shape matches the text.
            String[] cells = lines[r].split("\t", -1);
            for (int c = 0; c < cells.length; c++) {
                // a bin code typed as a number reads as the same code
                if (r > 0 && c == 0 && cells[c].equals("1")) {
                    sheet.addCell(new jxl.write.Number(c, r, 1));
                } else {
                    sheet.addCell(new Label(c, r, cells[c]));
                }
            }
        }
        // The workbook must be written and closed before its bytes are complete enough to read
        // back.
        workbook.write();
        workbook.close();
        checkBins(new ExcelMappingProvider("MAP", new ByteArrayInputStream(bytes.toByteArray())));
    }

    @Test
    public void xmlMapping() throws Exception {
        // Adds one link-out, so the test can also check that link-outs are read.
        StringBuilder xml = new StringBuilder("<mapping><linkout name=\"db\" description=\"a database\" url=\"http://localhost/?id=\"/>");
        String[] lines = TEXT.split("\n");
        // Starts at 1 to skip the header; each remaining row becomes one row element with one
        // attribute per column.
        for (int r = 1; r < lines.length; r++) {
            String[] c = lines[r].split("\t", -1);
            xml.append("<row bincode=\"" + c[0] + "\" name=\"" + c[1] + "\" identifier=\"" + c[2]
                    + "\" description=\"" + c[3] + "\" type=\"" + c[4] + "\"/>");
        }
        MappingProvider mapping = new XMLMappingProvider("MAP", stream(xml.append("</mapping>").toString()));
        checkBins(mapping);
        assertEquals("http://localhost/?id=", mapping.getLinkOuts()[0].getUrl());
    }

    @Test
    public void malformedLines() throws Exception {
        String[][] cases = {
            {TEXT + "1.x\tbad\tid\tdesc\n", "Line 6:\nError parsing Bin(1.x"},
            {TEXT + "1.1\tother name\tid\tdesc\n", "Line 6:\nbin has already been added 1.1"},
            {"CODE\tNAME\tIDENTIFIER\tDESCRIPTION\n", "Line 1:\nwrong header"},
        };
        for (String[] c : cases) {
            try {
                new TextMappingProvider("MAP", stream(c[0]));
                fail("accepted: " + c[0]);
            } catch (Exception e) {
                assertNotNull(e.getMessage());
                // Only the prefix is compared; the full message is passed along, so a failure
                // shows it.
                assertTrue(e.getMessage(), e.getMessage().startsWith(c[1]));
            }
        }
    }
}
