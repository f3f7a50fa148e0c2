package de.lanvevex.parser.mips.funcat;

/**
 * Holds only the column notes of the data file below.
 */
public class FunCatDataItem {

/*
 * id	Features (CDS_ID include their splice variants) or their functional prediction identifiers to which the following categories have been assigned 
 * fc_id	Functional category id/numbers 
 * desc	Functional category name 
 */
	
}
