package de.lanvevex.mapman.data;

import de.lanvevex.mapman.data.model.DataType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import jxl.Cell;
import jxl.CellType;
import jxl.LabelCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/*******************************************************************
 * ExcelMappingProvider:
 * Mapping provider that loads and stores the mapping
 * as an Excel workbook, in the same column layout as
 * the TextMappingProvider.
 *
 ******************************************************************/

public class ExcelMappingProvider extends TextMappingProvider{

	/**
	 * Uses English symbols so the decimal point is always '.', with no grouping and no trailing
	 * zeros: 3.0 gives "3", 1.2 gives "1.2".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("#########################.##########################",
													new DecimalFormatSymbols(Locale.ENGLISH));

	/**
	 * Creates a ExcelMappingProvider
	 *
	 * @param name	The name of the file
	 * @param bins	Bin instance
	 */
	public ExcelMappingProvider(String name, Bin bins){
		super(name, bins);
	}

	/**
	 * Creates a ExcelMappingProvider
	 *
	 * @param name	The name of the file
	 * @param map   The original MappingProvider instance
	 */
	public ExcelMappingProvider(String name, MappingProvider map){
		super(name, map);
	}

	/**
	 * Creates a ExcelMappingProvider and loads its content
	 * from an Excel workbook.
	 *
	 * @param name	The name of the file
	 * @param is	InputStream instance
	 */
	public ExcelMappingProvider(String name, InputStream is) throws Exception{
		super(name);
 		loadFromExcel(is);
	}

	protected final void loadFromExcel(InputStream is) throws Exception{
		String c0, c1, c2, c3, c4;
		// Loading always starts from a new, empty root and discards any earlier tree.
		this.rootBin = new Bin("root");

		// Get the workbook
		Workbook workbook = Workbook.getWorkbook(is);

		// Get the sheet
		Sheet sheet = workbook.getSheet(0);

		int i = 0;
		try{
			// Get the header content ------------------------
			c0 = sheet.getCell(0,0).getContents();
			c1 = sheet.getCell(1,0).getContents();
			c2 = sheet.getCell(2,0).getContents();
			c3 = sheet.getCell(3,0).getContents();
			super.checkHeader(c0, c1, c2, c3);
			for (i = 1; i < sheet.getRows(); i++) {
				// Get the cell contents
				c0 = getCellContent(sheet.getCell(0,i));
				c1 = sheet.getCell(1,i).getContents();
				c2 = sheet.getCell(2,i).getContents();
				c3 = sheet.getCell(3,i).getContents();
				c4 = null;
				// The fifth column is optional; a missing or empty cell is passed on as null.
				if(sheet.getColumns() > 4) c4 = sheet.getCell(4,i).getContents().equals("")?null:sheet.getCell(4,i).getContents();
				this.add(c0, c1, c2, c3, c4);
			}
		}catch(Exception err){
			err.printStackTrace(System.out);
			// Sheet rows are zero-based, so row i is reported as line i+1; a header failure
			// reports line 1.
			throw new Exception("Line " + (i + 1) + ":\n"+err.getMessage());
		}finally{
			workbook.close();
		}
	}

	private String getCellContent(Cell cell) throws Exception{
		if(cell.getType() == CellType.NUMBER){
			return this.decimalFormat.format(((NumberCell)cell).getValue());
		}else if(cell.getType() == CellType.LABEL){
			return ((LabelCell)cell).getString();
		}else{
			// Only number and text cells are accepted, so an empty bin code cell stops the whole
			// load.
			throw new Exception("unknown cell format");
		}
	}

	/**
	 * Writes all contents out to a stream.
	 *
	 * @param os    The output stream to write the data to
	 * @return the number of the next free row
	 */
	public int write(OutputStream os) throws IOException{
		try {
			WorkbookSettings ws = new WorkbookSettings();
			ws.setLocale(new Locale("en", "EN"));

			WritableWorkbook workbook = Workbook.createWorkbook(os, ws);
			WritableSheet s = workbook.createSheet(super.getName(), 0);
			WritableCellFormat formatHeader = new WritableCellFormat(new WritableFont(WritableFont.ARIAL,8,WritableFont.BOLD));
			formatHeader.setWrap(false);

			// write the header
			s.addCell(new jxl.write.Label(0,0,"BINCODE", formatHeader));
			s.addCell(new jxl.write.Label(1,0,"NAME", formatHeader));
			s.addCell(new jxl.write.Label(2,0,"IDENTIFIER", formatHeader));
			s.addCell(new jxl.write.Label(3,0,"DESCRIPTION", formatHeader));
			s.addCell(new jxl.write.Label(4,0,"TYPE", formatHeader));

			WritableCellFormat format = new WritableCellFormat(new WritableFont(WritableFont.ARIAL,8,WritableFont.NO_BOLD));
			WritableCellFormat formatDB = new WritableCellFormat(NumberFormats.FLOAT);

			// Data starts at row 1, right below the header.
			int lines = this.write(s, this.rootBin, format, formatDB, 1);
			workbook.write();
			workbook.close();
			os.flush();
			// The given stream is closed here, so the caller cannot write anything more to it.
			os.close();
			return lines;
		}catch(WriteException we){
			throw new IOException(we.getMessage());
		}
	}

	/**
	 * Writes a bin and all its descendants to the sheet, one row per item
	 * and one row for each bin without items.
	 *
	 * @return the number of the next free row
	 */
	private int write(WritableSheet s, Bin bin, WritableCellFormat format, WritableCellFormat formatDB, int line) throws IOException, RowsExceededException, WriteException{
		BinItem items[] = bin.getBinItems(0);
		// The root gets no row of its own, but its children are still written.
		if(bin != this.rootBin){
			// A bin without items still gets one row with empty item columns, so it is kept when
			// the file is read back.
			if(items == null || items.length == 0){
				// write empty bins without elements as well
				s.addCell(new jxl.write.Label(0,line,bin.getBinCode(), format));
				s.addCell(new jxl.write.Label(1,line,bin.getName(), format));
				s.addCell(new jxl.write.Label(2,line,"", format));	// empty identifier
				s.addCell(new jxl.write.Label(3,line,"", format));	// empty description
				s.addCell(new jxl.write.Label(4,line,"", format));	// empty type
				++line;
			}
			if(items != null){
				for(BinItem item : items){
					// bin, identifier, description, type
					s.addCell(new jxl.write.Label(0,line,bin.getBinCode(), format));
					s.addCell(new jxl.write.Label(1,line,bin.getName(), format));
					s.addCell(new jxl.write.Label(2,line,item.getIdentifier(), format));
					s.addCell(new jxl.write.Label(3,line,item.getDescription(), format));
					s.addCell(new jxl.write.Label(4,line,DataType.getIdForType(item.getType()), format));
					++line;
				}
			}
		}
		// Children follow in array order, after the parent's rows. Starting at row 1, a bin with
		// two items and one empty child fills rows 1 to 3 and returns 4.
		for(Bin child : bin.getChildren()){
			line = this.write(s, child, format, formatDB, line);
		}
		return line;
	}
}
