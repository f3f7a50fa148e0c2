/*
 * Checks that an experiment file becomes one DataProvider per value column, with cells that cannot
 * be read rejected or skipped depending on a flag. The columns are then mapped onto the text
 * mapping from MappingProviderTest, both singly and as a set. Counts are worked out from the three
 * data rows: one upper-case identifier that matches a lower-case mapping item, one with an empty
 * cell, and one identifier found nowhere with a non-numeric cell.
 */
package de.lanvevex.mapman.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.lanvevex.mapman.data.model.CombinedDataModel;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.Test;

/**
 * An experiment file read into data columns and mapped onto a mapping.
 */
public class MappedDataProviderTest {

    /** Reads the columns the way the analysis does: one DataProvider per data set of the model. */
    static Vector<DataProvider> readExperiment(String text, boolean skipInvalid) throws Exception {
        // The provider reads from a file, so the text is written to a temp file that is removed
        // when the JVM exits.
        File file = File.createTempFile("experiment", ".txt");
        file.deleteOnExit();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        CombinedDataProvider combined = CombinedDataProvider.getDataProvider(file, null);
        // With skipInvalid true, empty and non-numeric cells simply give no data point; with
        // false, a non-numeric cell throws.
        combined.read(skipInvalid);
        CombinedDataModel model = combined.getCombinedDataModel();
        Vector<DataProvider> columns = new Vector<DataProvider>();
        // Asks for one provider per data set, in model order, which here is the column order of
        // the header.
        for (int i = 0; i < model.dataSetCount(); i++) {
            columns.add(combined.getDataProvider(model.getDataSet(i)));
        }
        return columns;
    }

    static final String EXPERIMENT = "Identi\tSugarstarved\tPoisoned\n"
            + "AT1G01010\t3.4\t-1.2\n"      // upper case, the mapping holds it in lower case
            + "at2g00001\t2.5\t\n"           // no value in the second column
            + "nowhere\t1.0\tx\n";           // maps nowhere; 'x' is not a number

    @Test
    public void experimentFile() throws Exception {
        // Column 0 keeps all three identifiers. Column 1 keeps only AT1G01010, because its other
        // two cells are empty or not a number.
        Vector<DataProvider> columns = readExperiment(EXPERIMENT, true);
        assertEquals(2, columns.size());
        assertEquals("Sugarstarved", columns.get(0).getName());
        assertEquals(3, columns.get(0).getIdentifiers().length);
        assertEquals(-1.2f, columns.get(1).getSourceDataPoint("AT1G01010").getValue(), 0f);
        assertNull(columns.get(1).getSourceDataPoint("at2g00001"));
        assertNull(columns.get(1).getSourceDataPoint("nowhere"));
        try {
            readExperiment(EXPERIMENT, false);
            fail("'x' accepted");
        } catch (Exception e) {
            assertEquals("Line 4, column 'Poisoned': 'x' is not a number", e.getMessage());
        }
    }

    @Test
    public void singleDataSet() throws Exception {
        MappingProvider mapping = new TextMappingProvider("MAP", MappingProviderTest.stream(MappingProviderTest.TEXT));
        // Maps column 0, which holds three points. AT1G01010 lands in 1.1, at2g00001 in 2.1.3, and
        // nowhere stays unmapped, which gives 3 points and 2 mapped.
        SingleMappedDataProvider mapped = new SingleMappedDataProvider(mapping, readExperiment(EXPERIMENT, true).get(0));
        assertEquals(3, mapped.getNoOfDataPoints());
        assertEquals(2, mapped.getNoOfMappedDataPoints());
        assertEquals("nowhere", mapped.getUnmappedDataPoints()[0].getIdentifier());
        // bin 1 shows the point of its sub-bin 1.1
        MappedDataPoint[] points = mapped.getMappedDataPoints("1", 0);
        // Only one point, because at1g01020 has no value in the experiment.
        assertEquals(1, points.length);
        assertEquals(3.4f, points[0].getValue(), 0f);
        assertEquals("at1g01010", points[0].getBinItem().getIdentifier());
        assertEquals(1, mapped.getMappedDataPoints("2", 0).length);
        // A bin code that is missing from the mapping gives null, not an empty array.
        assertNull(mapped.getMappedDataPoints("9", 0));

        assertEquals(1, mapped.searchString(new String[] {"1", "2"}, "RE://^AT1G0101"));
        assertTrue(points[0].getBinItem().isMarked());
        // "third" matches only an item in bin 2.1.3, so searching bin 1 finds nothing, and the
        // earlier mark is cleared.
        assertEquals(0, mapped.searchString(new String[] {"1"}, "third"));
        assertTrue(!points[0].getBinItem().isMarked());
    }

    @Test
    public void severalDataSets() throws Exception {
        MappingProvider mapping = new TextMappingProvider("MAP", MappingProviderTest.stream(MappingProviderTest.TEXT));
        MappedDataSetProvider mapped = new MappedDataSetProvider(mapping, readExperiment(EXPERIMENT, true));
        // Counts add up over the columns: 3 points plus 1 gives 4, and 2 mapped plus 1 gives 3.
        assertEquals(4, mapped.getNoOfDataPoints());
        assertEquals(3, mapped.getNoOfMappedDataPoints());
        Vector<MappedDataPointSet> sets = mapped.getMappedDataPointSets();
        assertEquals(2, sets.size());
        MappedDataPointSet[] inBin = mapped.getDataPoints("2.1.3", 0);
        assertEquals(1, inBin.length);
        assertEquals(2.5f, inBin[0].getSourceDataPoints()[0].getValue(), 0f);
        // The identifier has no value in the second column, so its slot in the set holds NaN.
        assertTrue(Float.isNaN(inBin[0].getSourceDataPoints()[1].getValue()));
        MappedDataPointSet[] light = mapped.getDataPoints("1.1", 0);
        assertEquals(-1.2f, light[0].getSourceDataPoints()[1].getValue(), 0f);
    }
}
