package de.lanvevex.mapman.data;

import de.lanvevex.mapman.data.model.DataType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/*******************************************************************
 * TextMappingProvider:
 * Mapping provider that loads and stores the mapping as tab
 * separated text. The first line is the header
 * BINCODE, NAME, IDENTIFIER, DESCRIPTION and an optional TYPE,
 * then optional CHROMOSOME, START and END (in bp);
 * each further line holds one item of a bin, or a bin without
 * items when IDENTIFIER is empty. A line with a CHROMOSOME places
 * its item there.
 *
 ******************************************************************/
public class TextMappingProvider extends MappingProvider{

	/**
	 * Creates a TextMappingProvider
	 *
	 * @param name	The name of the file
	 * @param bins	Bin instance
	 */
	public TextMappingProvider(String name, Bin bins){
		super(name);
		this.rootBin = bins;
	}

	/**
	 * Creates a TextMappingProvider holding the bins and link outs of another mapping.
	 *
	 * @param name	The name of the file
	 * @param map   The original MappingProvider instance
	 */
	public TextMappingProvider(String name, MappingProvider map){
		super(name);
		this.rootBin = map.getRootBin();
		this.linkOuts = map.getLinkOuts();
	}

	/**
	 * Creates an empty TextMappingProvider.
	 *
	 * @param name	The name of the file
	 */
	public TextMappingProvider(String name){
		super(name);
	}

	/**
	 * Creates a TextMappingProvider and loads its content from tab separated text.
	 *
	 * @param name	The name of the file
	 * @param is	InputStream instance
	 * @exception Exception naming the line that could not be read
	 */
	public TextMappingProvider(String name, InputStream is) throws Exception{
		super(name);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line;
		int i = 0;
		try{
			while((line = reader.readLine()) != null){
				++i;
				if(i > 1 && line.trim().length() == 0) continue;
				String c[] = line.split("\t", -1);
				if(i == 1){
					if(c.length < 4) throw new Exception("header needs the columns BINCODE, NAME, IDENTIFIER and DESCRIPTION");
					this.checkHeader(c[0], c[1], c[2], c[3]);
					continue;
				}
				if(c.length < 2) throw new Exception("a line needs at least a BINCODE and a NAME");
				BinItem item = this.add(c[0], c[1], c.length > 2 ? c[2] : "", c.length > 3 ? c[3] : "",
						 c.length > 4 && c[4].length() > 0 ? c[4] : null);
				if(item != null && c.length > 7 && c[5].trim().length() > 0){
					item.addLocation(new ChromosomeLocation(c[5].trim(), Integer.parseInt(c[6].trim()), Integer.parseInt(c[7].trim())));
				}
			}
			if(i == 0) throw new Exception("empty mapping");
		}catch(Exception err){
			throw new Exception("Line " + i + ":\n" + err.getMessage());
		}finally{
			reader.close();
		}
	}

	/**
	 * Checks the first four header cells against BINCODE, NAME, IDENTIFIER and DESCRIPTION,
	 * ignoring case and surrounding blanks.
	 *
	 * @exception Exception if a cell does not match
	 */
	public void checkHeader(String c0, String c1, String c2, String c3) throws Exception{
		String found[] = {c0, c1, c2, c3};
		String expected[] = {"BINCODE", "NAME", "IDENTIFIER", "DESCRIPTION"};
		for(int i = 0; i < expected.length; i++){
			if(found[i] == null || !found[i].trim().equalsIgnoreCase(expected[i])){
				throw new Exception("wrong header: column " + (i + 1) + " is '" + found[i] + "', expected '" + expected[i] + "'");
			}
		}
	}

	/**
	 * Adds one line of a mapping: the bin (and any missing parent bins) and, when the identifier
	 * is not empty, an item of that bin.
	 *
	 * @param binCode		dotted bin code like '1.2.3'
	 * @param binName		name of the bin
	 * @param identifier	item identifier, empty for a bin without items
	 * @param description	item description
	 * @param typeId		item type id, or null
	 * @return the new item, or null for a bin without items
	 * @exception Exception when the bin code cannot be parsed or the bin exists under another name
	 */
	public BinItem add(String binCode, String binName, String identifier, String description, String typeId) throws Exception{
		Bin bin = new Bin(binCode, binName);
		this.rootBin.addBin(bin);
		if(identifier != null && identifier.trim().length() > 0){
			Bin target = this.rootBin.getBin(bin.getBinCode());
			BinItem item = new BinItem(identifier.trim(), description, DataType.getTypeForId(typeId), target);
			target.addBinItem(item);
			return item;
		}
		return null;
	}

	/**
	 * Writes all contents out to a stream as tab separated text.
	 *
	 * @param os    The output stream to write the data to
	 * @return the number of the next free line
	 */
	public int write(OutputStream os) throws IOException{
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(os));
		writer.print("BINCODE\tNAME\tIDENTIFIER\tDESCRIPTION\tTYPE\n");
		int lines = this.write(writer, this.rootBin, 1);
		writer.flush();
		if(writer.checkError()) throw new IOException("cannot write mapping " + this.getName());
		os.close();
		return lines;
	}

	/**
	 * Writes a bin and all its descendants, one line per item and one line for each bin without
	 * items.
	 */
	private int write(PrintWriter writer, Bin bin, int line){
		BinItem items[] = bin.getBinItems(0);
		if(bin != this.rootBin){
			if(items.length == 0){
				writer.print(bin.getBinCode() + "\t" + bin.getName() + "\t\t\t\n");
				++line;
			}
			for(BinItem item : items){
				writer.print(bin.getBinCode() + "\t" + bin.getName() + "\t" + item.getIdentifier() + "\t"
							 + item.getDescription() + "\t" + DataType.getIdForType(item.getType()) + "\n");
				++line;
			}
		}
		for(Bin child : bin.getChildren()){
			line = this.write(writer, child, line);
		}
		return line;
	}
}
