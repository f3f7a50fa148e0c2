package de.lanvevex.mapman.data.export;

import de.lanvevex.mapman.data.MappedDataPoint;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes the data points of one annotated area as tab-separated text: a header line, then one
 * line a point with the area, the bin of the point's item, the identifier, the item description
 * and the value.
 */
public class TextMappedDataExporter {
    static final String[] HEADER = {"area", "bin", "identifier", "description", "value"};

    private final File file;

    public TextMappedDataExporter(File file) {
        this.file = file;
    }

    static String[] row(String identifier, MappedDataPoint point) {
        String description = point.getBinItem().getDescription();
        return new String[]{identifier, point.getBinItem().getBin().getBinCode(), point.getIdentifier(),
                description == null ? "" : description, Float.toString(point.getValue())};
    }

    public void export(String identifier, MappedDataPoint[] points) throws IOException {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(String.join("\t", HEADER) + "\n");
            for (MappedDataPoint point : points) {
                writer.write(String.join("\t", row(identifier, point)) + "\n");
            }
        }
    }
}
