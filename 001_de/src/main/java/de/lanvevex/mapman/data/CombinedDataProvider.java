package de.lanvevex.mapman.data;

import de.lanvevex.mapman.data.model.CombinedDataModel;
import de.lanvevex.mapman.data.model.CombinedDataModel.DataSet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import jxl.Cell;
import jxl.CellType;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

/*****************************************************************
 * CombinedDataProvider.java
 *
 * DESCRIPTION:
 * An experiment file: a tab separated text file, or the first
 * sheet of an Excel workbook (.xls). The first row names the
 * columns; one column holds the identifiers and each chosen data
 * column becomes a DataProvider named after its header. An empty
 * cell is a missing value.
 *
 *****************************************************************/
public class CombinedDataProvider{
	/**
	 * Number of rows sampleRead returns, the header included.
	 */
	public static final int SAMPLE_ROWS = 10;

	private File file;

	private CombinedDataModel combinedDataModel;

	/**
	 * The data read by read(), by column index; null before.
	 */
	private HashMap< Integer, DataProvider > dataProviders = null;

	private DecimalFormat decimalFormat = new DecimalFormat("#########################.##########################",
															new DecimalFormatSymbols(Locale.ENGLISH));

	private CombinedDataProvider(File file, CombinedDataModel combinedDataModel){
		this.file = file;
		this.combinedDataModel = combinedDataModel;
	}

	/**
	 * @param file					the experiment file
	 * @param combinedDataModel		the columns to read, or null for a new model, which
	 *								sampleRead and init fill
	 * @exception Exception when the file cannot be read
	 */
	public static CombinedDataProvider getDataProvider(File file, CombinedDataModel combinedDataModel) throws Exception{
		if(!file.isFile() || !file.canRead()) throw new Exception("cannot read file " + file);
		return new CombinedDataProvider(file, combinedDataModel == null ? new CombinedDataModel() : combinedDataModel);
	}

	public File getFile(){
		return this.file;
	}

	public CombinedDataModel getCombinedDataModel(){
		return this.combinedDataModel;
	}

	public void setCombinedDataModel(CombinedDataModel combinedDataModel){
		this.combinedDataModel = combinedDataModel;
	}

	/**
	 * @return The first rows of the file as written, the header first.
	 */
	public String[][] sampleRead() throws Exception{
		return this.readRows(SAMPLE_ROWS);
	}

	/**
	 * Reads the data columns of the model; a model without columns is first filled from the
	 * sample. Rows without an identifier are left out.
	 *
	 * @param skipInvalid	whether a cell that is not a number is left out; else it stops the
	 *						reading with its line and column
	 */
	public void read(boolean skipInvalid) throws Exception{
		if(!this.combinedDataModel.isInitialized()) this.combinedDataModel.init(this.sampleRead());
		String rows[][] = this.readRows(-1);
		int idColumn = this.combinedDataModel.getIdentifierColumn();
		HashMap< Integer, DataProvider > providers = new HashMap< Integer, DataProvider >();
		for(int i = 0; i < this.combinedDataModel.dataSetCount(); i++){
			DataSet dataSet = this.combinedDataModel.getDataSet(i);
			providers.put(dataSet.getColumn(), new DataProvider(dataSet.getName()));
		}
		for(int r = 1; r < rows.length; r++){
			String identifier = cell(rows[r], idColumn);
			if(identifier.length() == 0) continue;
			for(int i = 0; i < this.combinedDataModel.dataSetCount(); i++){
				DataSet dataSet = this.combinedDataModel.getDataSet(i);
				String text = cell(rows[r], dataSet.getColumn());
				if(text.length() == 0) continue;
				float value;
				try{
					value = Float.parseFloat(text);
				}catch(NumberFormatException err){
					if(skipInvalid) continue;
					throw new Exception("Line " + (r + 1) + ", column '" + dataSet.getName() + "': '" + text + "' is not a number");
				}
				providers.get(dataSet.getColumn()).add(new SourceDataPoint(identifier, value));
			}
		}
		this.dataProviders = providers;
	}

	/**
	 * @param dataSet	a data set of the model
	 * @return The column as read by read().
	 * @exception Exception when the column has not been read
	 */
	public DataProvider getDataProvider(DataSet dataSet) throws Exception{
		DataProvider provider = this.dataProviders == null ? null : this.dataProviders.get(dataSet.getColumn());
		if(provider == null) throw new Exception("data set '" + dataSet.getName() + "' of " + this.file.getName() + " has not been read");
		return provider;
	}

	private static String cell(String row[], int column){
		return column < row.length && row[column] != null ? row[column].trim() : "";
	}

	/**
	 * @param max	the number of rows to read, -1 for all
	 */
	private String[][] readRows(int max) throws Exception{
		Vector< String[] > rows = new Vector< String[] >();
		if(this.file.getName().toLowerCase().endsWith(".xls")){
			Workbook workbook = Workbook.getWorkbook(this.file);
			try{
				Sheet sheet = workbook.getSheet(0);
				for(int r = 0; r < sheet.getRows() && (max < 0 || r < max); r++){
					Cell cells[] = sheet.getRow(r);
					String row[] = new String[cells.length];
					for(int c = 0; c < cells.length; c++){
						row[c] = cells[c].getType() == CellType.NUMBER ?
							this.decimalFormat.format(((NumberCell)cells[c]).getValue()) : cells[c].getContents();
					}
					rows.add(row);
				}
			}finally{
				workbook.close();
			}
		}else{
			BufferedReader reader = new BufferedReader(new FileReader(this.file));
			try{
				String line;
				while((max < 0 || rows.size() < max) && (line = reader.readLine()) != null){
					if(line.trim().length() > 0) rows.add(line.split("\t", -1));
				}
			}finally{
				reader.close();
			}
		}
		return rows.toArray(new String[rows.size()][]);
	}
}
