package de.lanvevex.mapman.data.export;

import de.lanvevex.mapman.data.MappedDataPoint;

import java.io.File;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Writes the data points of one annotated area as an Excel sheet with the columns of the text
 * export; the value is a number cell (empty when missing).
 */
public class ExcelMappedDataExporter {
    private final File file;

    public ExcelMappedDataExporter(File file) {
        this.file = file;
    }

    public void export(String identifier, MappedDataPoint[] points) throws Exception {
        WritableWorkbook workbook = Workbook.createWorkbook(file);
        WritableSheet sheet = workbook.createSheet(identifier, 0);
        for (int c = 0; c < TextMappedDataExporter.HEADER.length; c++) {
            sheet.addCell(new Label(c, 0, TextMappedDataExporter.HEADER[c]));
        }
        for (int r = 0; r < points.length; r++) {
            String[] row = TextMappedDataExporter.row(identifier, points[r]);
            for (int c = 0; c < row.length - 1; c++) {
                sheet.addCell(new Label(c, r + 1, row[c]));
            }
            if (!Float.isNaN(points[r].getValue())) {
                sheet.addCell(new Number(row.length - 1, r + 1, points[r].getValue()));
            }
        }
        workbook.write();
        workbook.close();
    }
}
