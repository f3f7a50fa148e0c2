/*
 * Guides the user through choosing an experiment file and then a mapping file. Each chooser loops
 * until it succeeds, the user cancels, or the user declines to retry after an error. compute then
 * runs one per-bin test for every data column against the mapping on a background thread and
 * applies the chosen multiple-testing correction. It lines all columns up on one shared sorted
 * list of bins and wraps them in a DataPacket. The caller blocks in compute while the worker
 * stores its outcome in the result field, and compute returns that field once the worker has
 * ended.
 */
package de.obvania.view.gui;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.ExcelMappingProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.mapman.data.TextMappingProvider;
import de.lanvevex.mapman.data.XMLMappingProvider;
import de.lanvevex.mapman.data.stat.Average;
import de.lanvevex.mapman.data.stat.ChiSquareTest;
import de.lanvevex.mapman.data.stat.FishersExactTest;
import de.lanvevex.mapman.data.stat.HyperGTest;
import de.lanvevex.mapman.data.stat.WilcoxonRankSum;
import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;
import de.lanvevex.mapman.gui.CombinedDataChooser;
import de.lanvevex.mapman.lock.FileLock;
import de.lanvevex.stat.MultipleTestCorrection;
import de.lanvevex.swing.UniversalFileFilter;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.SwingUtilities;

/**
 * Reads experiment and mapping data and runs the statistical analysis.
 */
public class AnalysisTrail {

    /**
     * Rebuilt for each non-spacer column inside the compute worker, so after compute it holds the
     * mapping of the last column that was processed.
     */
    private SingleMappedDataProvider mappedDataProvider;

    /**
     * Set by the compute worker and returned by compute. Each call clears it first.
     */
    private DataPacket result = null;

    /**
     * Used as the parent of the progress monitor that compute shows. The static file choosers take
     * their own parent or none.
     */
    private Component parentComponent;

    public AnalysisTrail(Component parentComponent){
        this.parentComponent = parentComponent;
    }
    
    
    /**
     * Returns a configured and read provider, or null when the user cancels the file chooser,
     * rejects the configuration dialog, or answers anything but yes after an error. A yes builds a
     * fresh chooser and starts over.
     */
    public static CombinedDataProvider readExperiment(Component parentComponent){
        while (true){
        WizardDialog fileChooser = new WizardDialog("First choose your Experiment file.\n" +
                "<br>Usually this is a tab seperated txt or xls file. <br>It might look like this\n" +
                "<table border=\"0\" cellspacing=\"0\" font size=3><tr><td>Identi</td>Sugarstarved<td>Poisoned</td></tr>" +
                "<tr><td>pgm</td><td>3.4</td><td>-1.2</td></tr>" +
                "<tr><td>agene</td><td>2.4</td><td>-1.21</td></tr></table>"
                ,"Step 1 Experiment File");
        // Only .xls and .txt files are offered, because the all-files filter is switched off
        // below.
        fileChooser.setDialogTitle("add data file");
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setFileFilter(new UniversalFileFilter(new String[] {".xls", ".txt"}, "data files, *.xls, *.txt"));
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setApproveButtonText("open file");
        int returnVal = fileChooser.showOpenDialog(parentComponent);
        // Any other return value, such as cancel or a chooser error, reaches the else branch and
        // ends with null.
        if (returnVal == JFileChooser.APPROVE_OPTION){
          try{
              CombinedDataProvider combinedDataProvider = CombinedDataProvider.getDataProvider(fileChooser.getSelectedFile(),null);              
              // A false result from the configuration dialog ends the method at once, without
              // offering a retry.
              if (!CombinedDataChooser.showConfigurationDialog(combinedDataProvider))
                  return null;
              combinedDataProvider.read(true);
              // The string is thrown away, but any exception raised while building it is caught
              // below and still offers the user a retry.
              combinedDataProvider.getCombinedDataModel().toString();
              return combinedDataProvider;
          }
          catch (Exception e) {
              // Printed as well as shown, so the stack trace stays in the console output after the
              // dialog closes.
              e.printStackTrace();
              int userInput = WizardDialog.wdialog("There is a a problem with your Experiment",
                      "Somehow that did not work, I got an error\n"+e.getMessage()+
                      "\nShould we try again ?");
              // Only a yes retries. Anything else ends the loop with null.
              if (userInput!=JOptionPane.YES_OPTION){
                  break;
              }
          }
        }
        else break;
    }
        return null;
    }
   
     /**
      * The lower-cased file extension picks the reader: .xls and .m01 go to the Excel reader, .xml
      * and .m02 to the XML reader, and .txt to the text reader. Returns null on cancel or when the
      * user declines a retry.
      */
     public static MappingProvider readMapping(){
         while (true){           
             WizardDialog mappingChooser = new WizardDialog("Now choose an appropiate Mapping file." +
            		 "<br>Usually these files are called .xls .xml .m01 .m02<br> There should be some in your MapMan folder","Step 2 Mapping File");            
            mappingChooser.setDialogTitle("Select a mapping file");
            mappingChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            mappingChooser.setFileFilter(new UniversalFileFilter(new String[] {".txt",".xls", ".m01",  "m02", ".xml",}, "data files, *.txt, *.xml, *.xls, *.m01 and *.m02"));
            mappingChooser.setAcceptAllFileFilterUsed(false);
            mappingChooser.setApproveButtonText("open file");

            // A null parent means this chooser is not tied to any application window, unlike
            // readExperiment.
            int returnVal = mappingChooser.showOpenDialog(null);
            if (returnVal == JFileChooser.APPROVE_OPTION){
                File fName = mappingChooser.getSelectedFile();
                try{
                    // The file stream goes through FileLock.unlockStream before the progress
                    // wrapper, so whichever reader is chosen reads the unlocked stream and reports
                    // progress as it goes.
                    ProgressMonitorInputStream progressMonitorInputStream = new ProgressMonitorInputStream(null,"loading mapping data",FileLock.unlockStream(new FileInputStream(fName)));


                    // The monitor decides after 1 ms whether to appear, and it pops up only if the
                    // whole load is predicted to take longer than 2000 ms.
                    progressMonitorInputStream.getProgressMonitor().setMillisToDecideToPopup(1   );
                    progressMonitorInputStream.getProgressMonitor().setMillisToPopup(2000);
                    // Lower-casing first lets names such as MAP.XLS match as well. A name that
                    // matches none of the three branches returns nothing here, so the loop shows
                    // the chooser again.
                    if (fName.getName().toLowerCase().endsWith(".xls") ||
                            fName.getName().toLowerCase().endsWith(".m01") ) {
                        return new ExcelMappingProvider("MAP",progressMonitorInputStream);
                    }
                    else if (fName.getName().toLowerCase().endsWith(".xml") ||
                            fName.getName().toLowerCase().endsWith(".m02") ) {
                         return new XMLMappingProvider("MAP",progressMonitorInputStream);
                    }
                    else if (fName.getName().toLowerCase().endsWith(".txt")){
                         return new TextMappingProvider("MAP",progressMonitorInputStream);
                    }
                }
                catch (Exception e) {
                    // Exceptions from opening or parsing the file land here. A yes answer builds a
                    // new chooser on the next pass.
                    int userInput = WizardDialog.wdialog("Problem with your MappingFile",
                            "Somehow that did not work, I got an error\n"+e.getMessage()+
                            "\nShould we try again ?");
                    if (userInput!=JOptionPane.YES_OPTION){
                        break;
                    }
                } catch (Error e) {
                    String error = e.getMessage();
                    // "Java heap space" is the message the JVM gives an OutOfMemoryError when the
                    // heap is exhausted, and only that message is swapped for a friendlier hint.
                    if ("Java heap space".equals(error)){
                    		//TODO: this should be much more clear
                        error ="  Not enough memory; \n   Try using text instead of excel files\n  or increase memory";
                    }
                    int userInput = WizardDialog.wdialog("A Serious Problem with your MappingFile",
                            "Somehow that did seriously did not work, I got an error\n"+error+
                            "\nShould we try again ?");
                    if (userInput!=JOptionPane.YES_OPTION){
                        break;
                    }
                }
            }
            else break;
    }
        return null;
    }

    /**
     * Maps the configured correction to a library routine. The array is passed in and nothing is
     * assigned back, so any correction takes effect through that array. Spacer columns never reach
     * this method, because every caller skips them.
     */
    private static void correct(WilcoxonRankSumResult[] wilcoxonRankSumResult, StatsConf.MULTIPLE_TESTING_CORRECTION correction) {
        switch (correction) {
            case NONE:break;
            case BENJAMINI_HOCHBERG: MultipleTestCorrection.correctByBenjaminiHochberg(wilcoxonRankSumResult); break;
            case BENJAMINI_YEKUTILIE: MultipleTestCorrection.correctByBenjaminiYekutieli(wilcoxonRankSumResult); break;
            case BONFERRONI: MultipleTestCorrection.correctByBonferroni(wilcoxonRankSumResult); break;
        }
    }

    /**
     * Runs the chosen summary on each data column against one mapping and wraps the aligned
     * results in a DataPacket. The call blocks until the worker thread ends. If the user cancels,
     * or building the packet fails, it returns null.
     */
    public DataPacket compute(final Vector<DataProvider> dataProvider,final MappingProvider mappingProvider,final StatsConf statsConf){
        result = null;
        // The maximum is the number of data columns, not output rows. The override writes a note
        // before each step: with 3 columns, setProgress(0) shows "compute 1 out of 3".
        final ProgressMonitor pm = new ProgressMonitor(parentComponent,"Calculating...","start",0,dataProvider.size()){
            public void setProgress(int nv) {
                super.setNote("compute "+(nv+1)+" out of "+dataProvider.size());
                super.setProgress(nv);
            }
        };

        // The worker fills results and names. It may show blocking dialogs and may return early on
        // cancel, which leaves the result field null.
        Thread thread = new Thread(){
            public void run(){
                WilcoxonRankSumResult[][] results = null;
                String[] names=null;                        
                // The three over-representation cases produce 2n rows for n columns, up rows at
                // 0..n-1 and down rows at n..2n-1. For columns A and B the names are Aup, Bup,
                // Adown, Bdown. WILCOXON and AVERAGE produce one row per column.
                switch (statsConf.getSummaryMethod()){
                    case ORA_CHI_SQUARE:
                        results= new WilcoxonRankSumResult[dataProvider.size()*2][];//chi square has up and down regulation
                        names=new String[dataProvider.size()*2];
                        for (int j=0; j<dataProvider.size();j++) {
                            pm.setProgress(j);
                            try{
                                // The names are set before any mapping work, so a column that
                                // later fails keeps its name, and its null row becomes an all-null
                                // row after convertValues.
                                names[j]=dataProvider.elementAt(j).getName()+"up";
                                names[j+dataProvider.size()]=dataProvider.elementAt(j).getName()+"down";
                                // A column whose name matches "_spacer" (any case) gets null rows,
                                // which later become rows of null cells, named as the column.
                                if (!dataProvider.elementAt(j).getName().toLowerCase().equals("_spacer")){
                                    // One mapped provider serves both directions of this column.
                                    mappedDataProvider= new SingleMappedDataProvider(mappingProvider, dataProvider.elementAt(j));
                                    // The up test uses the cutoff as given and the down test uses
                                    // it negated. A cutoff of 1 gives tests at 1 and at -1, each
                                    // built and queried with the same value.
                                    results[j]=new ChiSquareTest(mappedDataProvider,statsConf.getOraCutOff()).testAll(statsConf.getOraCutOff());
                                    results[j+dataProvider.size()]=new ChiSquareTest(mappedDataProvider,statsConf.getOraCutOff()* -1).testAll(statsConf.getOraCutOff()*-1);
                                    // Each direction is corrected on its own, so the up and down
                                    // p-values of a column are never pooled.
                                    correct(results[j], statsConf.getMultiTestingCorrection());
                                    correct(results[j+dataProvider.size()], statsConf.getMultiTestingCorrection());
                                }else{
                                    // Both spacer rows take the bare column name, without the up
                                    // or down suffix.
                                    names[j]=names[j+dataProvider.size()]=dataProvider.elementAt(j).getName();
                                    results[j]=null;
                                    results[j+dataProvider.size()]=null;
                                }
                            }catch (NumberFormatException r) {
                                int userInput = WizardDialog.wdialog("Error on calcualting Chi quare test Stats",
                                        "Somehow that did not work, I got an error for column "+j +
                                        "\n-----------------------------------\n"+r.getMessage()+
                                        "\n-----------------------------------"+
                                        "\nProbably your filter wasn't useful\n"+
                                        "E.g. when working with over-representation you choose 0 thus selecting evrything\n"+
                                        "or your data was pre-filtered for high M values..."+
                                        "We can try to visualize the data anyway, but you might have to keep your fingers crossed\n"+
                                        "\n\n Continue anyway?");
                                // A yes moves on to the next column and leaves this column's
                                // result rows null.
                                if (userInput!=JOptionPane.YES_OPTION){
                                    // Returning here skips the DataPacket and the close below, so
                                    // compute returns null.
                                    return;//cancel
                                }
                            }
                            catch (Exception e) {
                                // Any other failure while mapping or testing this column lands
                                // here, with the same continue-or-cancel choice.
                                int userInput = WizardDialog.wdialog("Error on Mapping the data",
                                        "Somehow that did not work, I got an error for column "+j +
                                        "\n-----------------------------------\n"+e.getMessage()+
                                        "\n-----------------------------------"+
                                        "\nThere is not much we can do here\n"+
                                        "Are you sure the mapping is ok?"+
                                        "We can try to visualize the data anyway, but you might have to keep your fingers crossed\n"+
                                        "\n\n Continue anyway?");
                                if (userInput!=JOptionPane.YES_OPTION){
                                    return;//cancel
                                }
                            }	
                        }
                        break;
                    // Same up and down layout and spacer handling as the chi-square case, using
                    // the Fisher exact test.
                    case ORA_FISHER:
                        results= new WilcoxonRankSumResult[dataProvider.size()*2][];//Fisher exact test have up and down regulation
						names=new String[dataProvider.size()*2];
						for (int j=0; j<dataProvider.size();j++) {
							pm.setProgress(j);
							try{
								names[j]=dataProvider.elementAt(j).getName()+"up";
								names[j+dataProvider.size()]=dataProvider.elementAt(j).getName()+"down";
								// The spacer check is case-insensitive, so "_SPACER" is treated as
								// a spacer too.
								if (!dataProvider.elementAt(j).getName().toLowerCase().equals("_spacer")){
									mappedDataProvider= new SingleMappedDataProvider(mappingProvider, dataProvider.elementAt(j));
									results[j]=new FishersExactTest(mappedDataProvider,statsConf.getOraCutOff()).testAll(statsConf.getOraCutOff());
                                    results[j+dataProvider.size()]=new FishersExactTest(mappedDataProvider,statsConf.getOraCutOff()* -1).testAll(statsConf.getOraCutOff()*-1);
                                    correct(results[j], statsConf.getMultiTestingCorrection());
                                    correct(results[j+dataProvider.size()], statsConf.getMultiTestingCorrection());
								}else{
									names[j]=names[j+dataProvider.size()]=dataProvider.elementAt(j).getName();
									results[j]=null;
									results[j+dataProvider.size()]=null;
								}
							}catch (NumberFormatException r) {
								int userInput = WizardDialog.wdialog("Error on calcualting Fisher test Stats",
										"Somehow that did not work, I got an error for column "+j +
											"\n-----------------------------------\n"+r.getMessage()+
										"\n-----------------------------------"+
											"\nProbably your filter wasn't useful\n"+
											"E.g. when working with over-representation you choose 0 thus selecting evrything\n"+
											"or your data was pre-filtered for high M values..."+
											"We can try to visualize the data anyway, but you might have to keep your fingers crossed\n"+
											"\n\n Continue anyway?");
									if (userInput!=JOptionPane.YES_OPTION){
										return;//cancel
									}
							}
							catch (Exception e) {
								int userInput = WizardDialog.wdialog("Error on Mapping the data",
										"Somehow that did not work, I got an error for column "+j +
											"\n-----------------------------------\n"+e.getMessage()+
										"\n-----------------------------------"+
										"\nThere is not much we can do here\n"+
										"Are you sure the mapping is ok?"+
										"We can try to visualize the data anyway, but you might have to keep your fingers crossed\n"+
										"\n\n Continue anyway?");
									// A cancel here also returns before any packet is built.
									if (userInput!=JOptionPane.YES_OPTION){
										return;//cancel
									}
							}	
						}
						break;
                         // Same two-row layout per column, with the hypergeometric test in both
                         // directions.
                         case ORA_HYPERG_LIKE:
                        	    results= new WilcoxonRankSumResult[dataProvider.size()*2][];//hypergeometric test has up and down regulation
    						names=new String[dataProvider.size()*2];
    						for (int j=0; j<dataProvider.size();j++) {
    							pm.setProgress(j);
    							try{
    								names[j]=dataProvider.elementAt(j).getName()+"up";
    								names[j+dataProvider.size()]=dataProvider.elementAt(j).getName()+"down";
    								if (!dataProvider.elementAt(j).getName().toLowerCase().equals("_spacer")){
    									mappedDataProvider= new SingleMappedDataProvider(mappingProvider, dataProvider.elementAt(j));
    									// The up row uses the positive cutoff, and the matching
    									// down row below uses the negated cutoff.
    									results[j]=new HyperGTest(mappedDataProvider,statsConf.getOraCutOff()).testAll(statsConf.getOraCutOff());
                                        results[j+dataProvider.size()]=new HyperGTest(mappedDataProvider,statsConf.getOraCutOff()* -1).testAll(statsConf.getOraCutOff()*-1);
                                        correct(results[j], statsConf.getMultiTestingCorrection());
                                        correct(results[j+dataProvider.size()], statsConf.getMultiTestingCorrection());
    								}else{
    									names[j]=names[j+dataProvider.size()]=dataProvider.elementAt(j).getName();
    									results[j]=null;
    									results[j+dataProvider.size()]=null;
    								}
    							}catch (NumberFormatException r) {
    								int userInput = WizardDialog.wdialog("Error on calcualting Fisher test Stats",
    										"Somehow that did not work, I got an error for column "+j +
    											"\n-----------------------------------\n"+r.getMessage()+
    										"\n-----------------------------------"+
    											"\nProbably your filter wasn't useful\n"+
    											"E.g. when working with over-representation you choose 0 thus selecting evrything\n"+
    											"or your data was pre-filtered for high M values..."+
    											"We can try to visualize the data anyway, but you might have to keep your fingers crossed\n"+
    											"\n\n Continue anyway?");
    									// A yes keeps this column's two rows null and goes on to
    									// the next column.
    									if (userInput!=JOptionPane.YES_OPTION){
    										return;//cancel
    									}
    							}
    							catch (Exception e) {
    								int userInput = WizardDialog.wdialog("Error on Mapping the data",
    										"Somehow that did not work, I got an error for column "+j +
    											"\n-----------------------------------\n"+e.getMessage()+
    										"\n-----------------------------------"+
    										"\nThere is not much we can do here\n"+
    										"Are you sure the mapping is ok?"+
    										"We can try to visualize the data anyway, but you might have to keep your fingers crossed\n"+
    										"\n\n Continue anyway?");
    									if (userInput!=JOptionPane.YES_OPTION){
    										return;//cancel
    									}
    							}	
    						}
    						break;    
                        
                    // One row per column. Only the general Exception handler exists here, so any
                    // failure offers the same mapping-error dialog.
                    case WILCOXON:
                        results= new WilcoxonRankSumResult[dataProvider.size()][];
                        names=new String[dataProvider.size()];
                        for (int j=0; j<dataProvider.size();j++) {
                            pm.setProgress(j);
                            try{
                                names[j]=dataProvider.elementAt(j).getName();
                                // The spacer check reads the name just stored in names[j], so the
                                // spacer row keeps its plain name.
                                if (!names[j].toLowerCase().equals("_spacer")){
                                    mappedDataProvider= new SingleMappedDataProvider(mappingProvider, dataProvider.elementAt(j));
                                    results[j]=new WilcoxonRankSum(mappedDataProvider).testAll();
                                    // Corrected like the over-representation rows, using the
                                    // configured method.
                                    correct(results[j], statsConf.getMultiTestingCorrection());
                                }else{
                                    results[j]=null;
                                }
                            }
                            catch (Exception e) {
                                int userInput = WizardDialog.wdialog("Error on Mapping the data",
                                        "Somehow that did not work, I got an error for column "+j +
                                        "\n-----------------------------------\n"+e.getMessage()+
                                        "\n-----------------------------------"+
                                        "\nThere is not much we can do here\n"+
                                        "Are you sure the mapping is ok?"+
                                        "We can try to visualize the data anyway, but you might have to keep your fingers crossed\n"+
                                        "\n\n Continue anyway?");
                                if (userInput!=JOptionPane.YES_OPTION){
                                    return;//cancel
                                }
                            }	
                        }
                        break;
                    // One row per column, and unlike the other cases no multiple-testing
                    // correction is applied to these rows.
                    case AVERAGE:
                        results= new WilcoxonRankSumResult[dataProvider.size()][];
                        names=new String[dataProvider.size()];
                        for (int j=0; j<dataProvider.size();j++) {
                            pm.setProgress(j);
                            try{
                                names[j]=dataProvider.elementAt(j).getName();
                                if (!names[j].toLowerCase().equals("_spacer")){
                                    mappedDataProvider= new SingleMappedDataProvider(mappingProvider, dataProvider.elementAt(j));
                                    // The results come back as WilcoxonRankSumResult rows, so they
                                    // share the same alignment in convertValues.
                                    results[j]=new Average(mappedDataProvider).testAll();
                                }else{
                                    results[j]=null;
                                }
                            }
                            catch (Exception e) {
                                int userInput = WizardDialog.wdialog("Error on Mapping the data",
                                        "Somehow that did not work, I got an error for column "+j +
                                        "\n-----------------------------------\n"+e.getMessage()+
                                        "\n-----------------------------------"+
                                        "\nThere is not much we can do here\n"+
                                        "Are you sure the mapping is ok?"+
                                        "We can try to visualize the data anyway, but you might have to keep your fingers crossed\n"+
                                        "\n\n Continue anyway?");
                                if (userInput!=JOptionPane.YES_OPTION){
                                    return;//cancel
                                }
                            }	
                        }
                        break;
                }

                try {
				    // Average rows are packed with 0 and false. Every test method gets true, with
				    // 1 when p-values are to be ignored and 0.05 otherwise.
				    if (statsConf.getSummaryMethod()==StatsConf.SUMMARY_METHOD.AVERAGE) {
				    	result=new DataPacket(names, convertValues(results), statsConf, 0, false);
				   		    	
					}else{
						result=new DataPacket(names, convertValues(results), statsConf, statsConf.isIgnorePValues()?1:.05f, true);	
					}		
				} catch (Error e) {
					// On an Error the result field keeps its null, so compute returns null after
					// the message.
					WizardDialog.wMessage("Error on visualizing your data",
                            "Somehow that did not work \n-----------------------------------\n"+e.getMessage()+
                            "\n-----------------------------------"+
                            "\nThere is not much we can do here\n"
                    );
					
				}

                // ProgressMonitor is a Swing component, so the close is posted to the event
                // dispatch thread instead of run on the worker.
                SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            pm.close();
                        }
                    });
            }
        };
        // The low priority keeps the long test loop from competing with other threads.
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
        try{
            // The caller waits here until the worker has ended, by finishing or by cancelling. If
            // the wait is interrupted, the trace is printed and the result field is returned as it
            // stands.
            thread.join();
        }catch (Exception e) {
            e.printStackTrace();
        }
        // also after a cancel, whose early return skips the close in the worker
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    pm.close();
                }
            });
        // Holds null after a cancel or a packet Error, and otherwise holds the packet the worker
        // built.
        return result;
    }

	/**
	 * Returns a new array with one row per input row, every row as long as the number of distinct
	 * bins. Cell i of each row holds the result for the i-th bin in sorted order, or null.
	 */
	private static WilcoxonRankSumResult[][] convertValues(WilcoxonRankSumResult[][] input) {//puts the 2 dimensional array of WilcoxonRankSumResultin canonical order of bins
	   	//first, create single list of all possible bins;
    	Bin[] sortedBins=new Bin[0];
        // Builds the sorted union of bins by binary-search insertion, using compareTo, so bins
        // that compare equal count once. Inserting b into [a, c]: the search returns -2, the index
        // becomes 1, a is copied, c is shifted right, and b fills slot 1.
        for(int j = 0; j < input.length; j++) {
           
        	// Null rows from spacers or skipped columns add no bins.
        	if (input[j]!=null){
            for(int i = 0; i < input[j].length; i++) {
            	int index=Arrays.binarySearch(sortedBins,input[j][i].getBin());
            	if (index<0){
            		Bin[] newSortedArray = new Bin[sortedBins.length+1];
 
            		// A negative search result encodes the insertion point as -(point)-1, which
            		// this line turns back into the point.
            		index=-index-1;
            		 System.arraycopy(sortedBins,0,newSortedArray,0,index);
            		 System.arraycopy(sortedBins,index,newSortedArray,index+1,sortedBins.length-index);
            		 newSortedArray[index]=input[j][i].getBin();
            		 sortedBins=newSortedArray;
            	}
            }
        	}

        }
        // Rows that were null in the input become all-null rows of full length, so every output
        // row has the same column count.
        WilcoxonRankSumResult[][] result = new WilcoxonRankSumResult[input.length][];
        for (int j=0;j<input.length;j++){
        	result[j] = new WilcoxonRankSumResult[sortedBins.length];//all entries null;
        }
        for (int j=0;j<input.length;j++){
            for (int i=0;i<sortedBins.length;i++){
            	result[j][i] = null;
            }
        }
        // Places each result at its bin's slot. If A has b1 and b3 and B has b2, the sorted bins
        // are b1, b2, b3, A's row becomes [rA1, null, rA3] and B's row [null, rB2, null].
        for (int j=0;j<input.length;j++){
        	if (input[j]!=null){
        		for (int i=0;i<input[j].length;i++){
        			
        			input[j][i] = input[j][i];
        			if (input[j][i]!=null){
        				// Every bin met here was added in the first pass, so the search always
        				// finds it. When two results in one row share a bin, the later one wins.
        				result[j][Arrays.binarySearch(sortedBins,input[j][i].getBin())]=input[j][i];
        			}
        		}
        	}
        }
		return result;
	}

}
