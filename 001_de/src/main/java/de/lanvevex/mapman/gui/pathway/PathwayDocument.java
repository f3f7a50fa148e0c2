/*
 * Shows one pathway image as an MDI document window, overlays mapped experiment data on its
 * annotated areas, and lets the user edit those areas and save them. Construction loads the image
 * and its sibling XML annotation into an AnnotatedImageVector and an AnnotatedImage, then builds
 * the image panel, the statistics, cluster and log tabs, and the toolbar and menus that act on
 * that shared image state. Whenever the mapping or the data providers change, map() joins them
 * into a mapped data provider. It counts how many points land on this pathway's areas, then
 * reapplies the current search string and marked bin. The popup menu, the search field and the
 * option dialogs all route back into this shared state and repaint the panel; saving writes only
 * the annotation vector back to its XML file.
 */
package de.lanvevex.mapman.gui.pathway;

import bmp.Win3BMPFile;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappedDataPoint;
import de.lanvevex.mapman.data.MappedDataProvider;
import de.lanvevex.mapman.data.MappedDataSetProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.mapman.data.export.ExcelMappedDataExporter;
import de.lanvevex.mapman.data.export.TextMappedDataExporter;
import de.lanvevex.mapman.data.mapping.LinkOut;
import de.lanvevex.mapman.gui.Colourable;
import de.lanvevex.mapman.gui.ColouringOption;
import de.lanvevex.mapman.gui.DataSizeSpinner;
import de.lanvevex.mapman.gui.Scalable;
import de.lanvevex.mapman.gui.ScalingOption;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.project.PathwayNode;
import de.lanvevex.mapman.image.AnnotatedImage;
import de.lanvevex.mapman.image.AnnotatedImageArea;
import de.lanvevex.mapman.image.AnnotatedImageVector;
import de.lanvevex.mapman.image.ColorModel;
import de.lanvevex.mapman.image.FixedColorModel;
import de.lanvevex.mapman.image.VISUALIZER;
import de.lanvevex.svg.BufferedSVGImage;
import de.lanvevex.swing.FileChooser;
import de.lanvevex.swing.ImageFileChooser;
import de.lanvevex.swing.JColoredBorder;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.SearchField;
import de.lanvevex.swing.TypedFileFilter;
import de.lanvevex.swing.UniversalFileFilter;
import de.lanvevex.swing.mdi.MDIDocument;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Serves as the clipboard owner for info copied from the popup menu, and as the Colourable that
 * the toolbar's ColouringOption reads and sets through getMode and setMode.
 */
public class PathwayDocument
        extends MDIDocument implements ClipboardOwner, Colourable {

    /**
     * Supplies the image file that load() reads; mapping choice and the display of unmapped data
     * are delegated to it.
     */
    private  PathwayNode pathwayNode;

    /**
     * Created on the first image export and reused afterwards, so the chooser keeps its directory,
     * resolution and width between exports.
     */
    private ImageFileChooser fileChooser;
    /**
     * Built in load() from the annotation vector and the decoded image; it holds scaling, colour
     * model, data size, visualisation settings and the mapped data provider the panel draws.
     */
    private AnnotatedImage annotatedImage;
    /**
     * Created lazily by showOptions() and reused on later calls.
     */
    private PathwayPanelConfDialog pathwayPanelConfDialog;

    /**
     * Opens the add and edit dialogs for annotated areas used by addBin, pasteBin and editBin.
     */
    protected PathwayPanelDialog pathwayPanelDialog;
    private PathwayLog pathwayLog;
    private ClusterInfoPanel clusterInfoPanel;
    private PathwayStatistics pathwayStatistics;
    private PathwayPanel pathwayPanel;

    private JScrollPane imageScrollPane;
    /**
     * Drawn in the scroll pane's background colour so it stays invisible until edit mode paints it
     * red.
     */
    private JColoredBorder imagePaneBorder;

    /**
     * Created with the field so it already exists when initButtonsAndMenus() wires its listener.
     */
    private SearchField searchField = new SearchField();
    /**
     * Disabled whenever no search or marked bin is active; _search, markBin and setRefreshBtn turn
     * it on.
     */
    private javax.swing.JButton refreshBtn;
    private JMenuItem editModeItem;

    private ScalingOption scalingOption;
    private ColouringOption colouringOption;

    /**
     * Null means no search is active and _search does nothing; it is set from the search field,
     * and cleared by refresh() and by a search that throws.
     */
    private String searchString = null;

    /**
     * The save menu item and saveBtn are enabled and disabled together by setDataChanged; both
     * stay null until initButtonsAndMenus() runs.
     */
    private JMenuItem saveMenuItem;
    private JButton saveBtn;
    private JButton editBtn;

    /**
     * The last bin code passed to markBin; map() passes it to markBin again so the marking
     * survives a remap.
     */
    private String markedBin;

    /**
     * Holds the annotated areas read from and written to the XML file, together with the
     * unsaved-changes flag and the currently active area.
     */
    private AnnotatedImageVector annotatedImageVector;

    /**
     * Toggled only by toggleEditMode(); it drives the border colour, the panel's tool tip mode and
     * the popup label.
     */
    private boolean editMode = false;

    /**
     * The annotation file beside the image, derived in load() from the image file name.
     */
    private File xmlFileHandle;

    /**
     * Stays null until setMappingProvider is called; map() asks the pathway node to choose a
     * mapping while it is null.
     */
    private MappingProvider mappingProvider;
    /**
     * With one provider map() builds a SingleMappedDataProvider, with several a
     * MappedDataSetProvider; null or empty clears the mapped data from the image.
     */
    private Vector<DataProvider> dataProvider;

    /**
     * load() must run first because it creates annotatedImageVector and annotatedImage, which the
     * panel, statistics and toolbar all read. initButtonsAndMenus() comes after pathwayPanel,
     * pathwayLog and pathwayPanelDialog exist because its listeners and options use them. This
     * throws when the image cannot be read, or when its annotation is missing and the user declines
     * to create one.
     */
    public
    PathwayDocument(
            final PathwayNode pathwayNode)
            throws Exception {
        super();

        this.pathwayNode      = pathwayNode;

        // Must precede everything below because it sets annotatedImage and annotatedImageVector,
        // and it throws to abort construction when the image or its annotation cannot be used.
        load();

        pathwayPanel = new PathwayPanel(annotatedImage,this);

        imageScrollPane = new JScrollPane(pathwayPanel,
                                          JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                          JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // Insets of two pixels on each side give edit mode a visible frame once toggleEditMode()
        // recolours the border.
        imagePaneBorder = new JColoredBorder(2,2,2,2,imageScrollPane.getBackground());

        imageScrollPane.setBorder(imagePaneBorder);

        final JTabbedPane tabbedPane = new JTabbedPane();

        clusterInfoPanel = new ClusterInfoPanel(tabbedPane);
        pathwayLog = new PathwayLog(tabbedPane);
        pathwayStatistics = new PathwayStatistics(annotatedImage,annotatedImageVector,this,tabbedPane);

        // When the user switches tabs, only components that implement PathwayPanelListener are
        // told they became visible.
        tabbedPane.addChangeListener(new ChangeListener(){
            public void stateChanged(final ChangeEvent changeEvent){
                Object source = tabbedPane.getSelectedComponent();

                if (source != null && (source instanceof PathwayPanelListener)){
                    ((PathwayPanelListener)source).gotVisible();
                }

            }
        });

        tabbedPane.addTab(pathwayStatistics.getTitle(),pathwayStatistics);
        tabbedPane.addTab(clusterInfoPanel.getTitle(),clusterInfoPanel);
        tabbedPane.addTab(pathwayLog.getTitle(),pathwayLog);
        // The log tab starts selected, so the mapping counts written by map() are seen first.
        tabbedPane.setSelectedComponent(pathwayLog);

        final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,false,imageScrollPane,tabbedPane);
        // A resize weight of 0.9 gives ninety percent of any extra height to the image and ten
        // percent to the tabs.
        splitPane.setResizeWeight(0.9f);
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerLocation(.8f);

        super.getContentPane().add(splitPane);

        // Built after pathwayPanel because the dialog edits areas through that panel.
        pathwayPanelDialog = new PathwayPanelDialog(pathwayPanel);

        // Runs after the panel, log and dialog exist because its listeners and the scaling and
        // colouring options read them and annotatedImage.
        initButtonsAndMenus();
        super.setFrameIcon(IconProvider.Pathway.getIcon());
        super.setVisible(true);
        super.setResizable(true);
        super.setIconifiable(true);
        super.setMaximizable(true);
        super.setClosable(true);
        // pack() sizes the frame from its content, replacing the size that load() set from the
        // image dimensions.
        super.pack();
    }

    private void
    initButtonsAndMenus() {
        /*
        * FILE
        */
        /*
        * SAVE
        */
        saveMenuItem = new JMenuItem("Save", KeyEvent.VK_S);
        // Starts disabled; setDataChanged(true) enables it once the annotation has unsaved
        // changes.
        saveMenuItem.setEnabled(false);
        saveMenuItem.setToolTipText("save annotation data");
        // Alt+S triggers the same save() as the toolbar save button.
        saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
                                                           ActionEvent.ALT_MASK));
        saveMenuItem.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent evt){
                save();
            }
        });
        super.addFileMenuItem(saveMenuItem);
        /*
        * SAVE IMAGE AS
        */
        final JMenuItem saveImageMenuItem = new JMenuItem("Export as image",KeyEvent.VK_I);
        // Export writes the rendered pathway with its data overlay through saveImageAsFile(), not
        // the annotation XML.
        saveImageMenuItem.setToolTipText("save pathway to image fileimage as jpg,png ..");
        saveImageMenuItem.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent evt){
                saveImageAsFile();
            }
        });
        super.addFileMenuItem(saveImageMenuItem);
        /*
        * PRINT
        */
        final JMenuItem printMenuItem = new JMenuItem("Print",KeyEvent.VK_P);
        printMenuItem.setToolTipText("print pathway image");
        printMenuItem.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent evt){
                pathwayPanel.print();
            }
        });
        super.addFileMenuItem(printMenuItem);
        /*
           * PATHWAY
           */
        final JMenu pathwayMenu = new JMenu("Pathway");
        pathwayMenu.setMnemonic(KeyEvent.VK_P);
        pathwayMenu.setToolTipText("pathway menu");
        super.addJMenu(pathwayMenu);
        /*
           * CHOOSE MAPPING
           */
        final JMenuItem chooseMappingMenuItem = new JMenuItem("Choose mapping",KeyEvent.VK_M);
        chooseMappingMenuItem.setToolTipText("choose the mapping used for this pathway");
        chooseMappingMenuItem.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent evt){
                // Choosing a mapping runs on its own thread, so the menu action returns at once
                // and the window is repainted when the choice completes.
                new Thread(){
                    public void run(){
                        pathwayNode.chooseMapping();
                        repaint();
                    }
                }.start();
            }
        });
        pathwayMenu.add(chooseMappingMenuItem);
        /*
           * OPTIONS
           */
        final JMenuItem optionsMenuItem = new JMenuItem("Options",KeyEvent.VK_O);
        optionsMenuItem.setToolTipText("set options of pathway");
        optionsMenuItem.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent evt){
                showOptions();
            }
        });
        pathwayMenu.add(optionsMenuItem);

        /*
           * SAVE
           */
        saveBtn = new JButton(IconProvider.Save.getIcon());
        saveBtn.setToolTipText("save data");
        saveBtn.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent evt){
                save();
            }
        });
        saveBtn.setEnabled(false);
        super.addJButton(saveBtn);
           /*
           * EDIT MODE
           */
        editBtn = new JButton(IconProvider.Edit.getIcon());
        editBtn.setToolTipText("press edit buton to enter edit mode!");
        // The same toggleEditMode() is reached from the popup menu's edit mode item, so both
        // controls stay in step.
        editBtn.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent evt){
                toggleEditMode();
            }
        });
        editBtn.setEnabled(true);
        super.addJButton(editBtn);
           /*
           * PRINT
           */
        final JButton printBtn = new JButton(IconProvider.Print.getIcon());
        printBtn.setToolTipText("print image file");
        printBtn.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent evt){
                pathwayPanel.print();
            }
        });
        super.addJButton(printBtn);
           /*
           * SEARCH FIELD
           */
        searchField.setToolTipText("<html>matching data will be marked, press enter to search <br>"+
                                   "(for regular expressions use 'RE://yogi\\d'<>to match e.g. yogi4)</html>");
        searchField.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent event){
                // The field value becomes the active search. _search then marks hits and writes
                // the count to the log, and the log tab is brought forward so the count is
                // visible.
                searchString = searchField.getValue();
                _search();
                pathwayPanel.repaint();
                pathwayLog.toFront();
            }
        });
        super.addJButton(new JToolBar.Separator());
        super.addJButton(searchField);
           /*
           * REFRESH BUTTON
           */
        refreshBtn = new javax.swing.JButton(IconProvider.Refresh.getIcon());
        refreshBtn.setToolTipText("reset the marking");
        refreshBtn.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(final java.awt.event.ActionEvent evt){
                // Clears the search and the marked bin, then disables itself until a new search or
                // mark enables it again.
                refresh();
                refreshBtn.setEnabled(false);
                pathwayPanel.repaint();
            }
        });
        // Disabled at start because no search or marked bin exists yet.
        refreshBtn.setEnabled(false);

        final JButton searchBtn = new javax.swing.JButton(IconProvider.Find.getIcon());
        searchBtn.setToolTipText("<html>"+
                                 "matching data will be marked, press button to search"+
                                 "</html>");
        // The search button repeats the search field's enter action, taking the current field
        // value as the search string.
        searchBtn.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent event){
                searchString = searchField.getValue();
                _search();
                pathwayPanel.repaint();
                pathwayLog.toFront();
            }
        });
        super.addJButton(searchBtn);
        super.addJButton(refreshBtn);
        super.addJButton(new JToolBar.Separator());

        /*
           * SCALING_OPTION
           */
        scalingOption = new ScalingOption(new Scalable(){
            public void setScaling(final float scaling){
                annotatedImage.setScaling(scaling);
                pathwayPanel.repaint();
            }
            public float getScaling(){
                return annotatedImage.getScaling();
            }
            public boolean allowsAutoScaling(){
                return (annotatedImage.getMappedDataProvider() instanceof MappedDataSetProvider);
            }
            public boolean isAutoScales(){
                return annotatedImage.getClusterImageVisualizer().isAutoScales();
            }
            public void setAutoScales(final boolean autoScales){
                annotatedImage.getClusterImageVisualizer().setAutoScales(autoScales);
                pathwayPanel.repaint();
            }
        },true);
        // The control starts from the image's current scaling, with auto-scaling switched off.
        scalingOption.setScaling(annotatedImage.getScaling());
        scalingOption.setAutoScales(false);
        super.addJButton(scalingOption);
        /*
           * COLOR_OPTION
           */
        colouringOption = new ColouringOption(this);
        colouringOption.setMode(annotatedImage.getModel());
        super.addJButton(colouringOption);
           /*
           * DATA SIZE
           */
        final DataSizeSpinner dataSizeSpinner = new DataSizeSpinner(annotatedImage.getDatasize());
        // Each spinner change is written straight to the image's data size and repainted.
        dataSizeSpinner.addChangeListener(new ChangeListener(){
            public void stateChanged(final ChangeEvent e){
                annotatedImage.setDatasize(dataSizeSpinner.getDataSize());
                pathwayPanel.repaint();
            }
        });
        super.addJButton(dataSizeSpinner);
    }

    /**
     * Returns the colour model currently held by the image, for the Colourable interface.
     */
    public ColorModel
    getMode() {
        return annotatedImage.getModel();
    }

    private void
    load()
            throws Exception {
        // Steps run in order: read the annotation XML, decode the image by extension, then build
        // annotatedImage from both.
        final File inputFileHandle = pathwayNode.getFile();

        if (inputFileHandle.exists() && inputFileHandle.canRead()) {
            annotatedImageVector = new AnnotatedImageVector(inputFileHandle.getName());

            // Drops the last four characters of the image name and appends .xml, which for a
            // three-letter extension replaces the dot and extension; for example map.png in a
            // folder gives map.xml in the same folder.
            xmlFileHandle = new File(inputFileHandle.getParent(),inputFileHandle.getName().substring(0,inputFileHandle.getName().length() -4 )+".xml");
            try {
                // A missing or unreadable XML file raises IOException. Answering yes writes the
                // still-empty vector through save(), creating the file; answering no aborts
                // construction with an exception.
                annotatedImageVector.loadFromXML(new FileInputStream(xmlFileHandle));
            } catch (final IOException ex) {
                if (OptionPane.showConfirmDialog(this, "Do you want to create an annotation for this pathway now ?",
                                                 "No annotation found", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                    // Runs before the toolbar exists, so save() reaches setDataChanged while
                    // saveMenuItem is still null, which that method allows for.
                    save();
                } else {
                    throw new Exception("Could not read annotation data file: "+xmlFileHandle.getAbsolutePath());
                }
            }

            // Takes the text after the last dot in lower case; for example Pathway.PNG gives png.
            final String fileExtension = (inputFileHandle.getName().lastIndexOf(".") < inputFileHandle.getName().length() + 1) ?
                                         inputFileHandle.getName().substring(inputFileHandle.getName().lastIndexOf(".") + 1).toLowerCase() :
                                         "";
            Image image = null;

            try {
                // Registers ImageIO plugins found on the class path, so their formats appear in
                // the list checked below.
                ImageIO.scanForPlugins();
                // The writer format names serve as the list of extensions that ImageIO is asked to
                // read.
                final String[] supportedFormats = ImageIO.getWriterFormatNames();

                for (int index = 0; index < supportedFormats.length; index++) {
                    if (supportedFormats[index].toLowerCase().equals(fileExtension)) {
                        // Reads through ImageIO whenever the extension matches a listed format
                        // name.
                        image = ImageIO.read(inputFileHandle);
                    }
                }
                // Falls back to Win3BMPFile for bmp files that ImageIO did not decode, turning its
                // memory image source into an AWT image.
                if (image == null && fileExtension.equalsIgnoreCase("bmp")) {
                    image = createImage(new Win3BMPFile(inputFileHandle).getMemoryImageSource());
                }
                // SVG files are loaded as a BufferedSVGImage when no earlier reader produced an
                // image.
                if (image == null && fileExtension.equalsIgnoreCase("svg")) {
                    image = new BufferedSVGImage(inputFileHandle);
                }
            } catch (final Exception ex) {
                // Any decoding failure is rethrown with the file name attached and the original
                // cause kept.
                throw new Exception("Unable to read image file '"+inputFileHandle.getName()+"'!",ex);
            }
            if (image == null) {
                // Reached when no reader matched the extension, such as an unknown extension with
                // no ImageIO format of that name.
                throw new Exception("Usupported image file extension '"+fileExtension+"'!");
            }

            super.setTitle(inputFileHandle.getName());
            annotatedImage = new AnnotatedImage(annotatedImageVector);
            // Width and height are queried with this window as the ImageObserver.
            annotatedImage.setImage(image.getWidth(this),image.getHeight(this),image);
            // Sizes the window to the image before validation.
            super.setSize(annotatedImage.getWidth(),annotatedImage.getHeight());
            super.validate();
        } else {
            throw new Exception("Could not read Pathway image: "+inputFileHandle.getAbsolutePath());
        }
    }


    private void
    save() {
        try {
            // Writes the whole annotation vector to the XML file and clears the changed flag only
            // when the write succeeds.
            annotatedImageVector.saveToXML(new FileWriter(xmlFileHandle),"");
            setDataChanged(false);
        } catch (final Exception ex) {
            // A failure is printed and reported, and the changed flag stays set, which closing()
            // relies on to keep the window open.
            ex.printStackTrace();
            OptionPane.showMessageDialog(this,"Error saving data file:"+ex.getMessage(),"Error",javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Returns false when the user cancels or dismisses the question, or the save fails. Without
     * unsaved changes the document closes without asking.
     */
    public boolean
    closing() {
        if (annotatedImageVector.getDataChanged()) {
            switch (OptionPane.showConfirmDialog(this,
                                                 "Save changes to "+xmlFileHandle.getName()+" ?",
                                                 "save?",
                                                 JOptionPane.YES_NO_CANCEL_OPTION,
                                                 JOptionPane.QUESTION_MESSAGE)) {
                // YES falls through into NO once the save succeeded, so both end with closing
                // allowed. save() reports its own failures and clears the changed flag only on
                // success, so a failed save keeps the document open. A dismissed dialog cancels.
                case JOptionPane.YES_OPTION:
                    save();
                    if (annotatedImageVector.getDataChanged()) {
                        return false;
                    }
                case JOptionPane.NO_OPTION:
                    break;
                case JOptionPane.CLOSED_OPTION:
                case JOptionPane.CANCEL_OPTION:
                    return false;
            }
        }
        return true;
    }

    private boolean
    saveImageAsFile() {
        // Created lazily on first use and kept for later exports.
        if (fileChooser == null) {
            fileChooser = new ImageFileChooser();
        }

        fileChooser.setChooseableFileFilter(TypedFileFilter.getImageIOFileFilter());
        // Preset width in millimetres is pixels divided by resolution, times 25.4 mm per inch; for
        // example 1000 pixels at 100 dpi gives 254 mm.
        fileChooser.setImageWidth(25.4f * annotatedImage.getWidth() / fileChooser.getResolution());
        // Rescaling starts off, so an unchanged dialog writes the image at its native pixel size.
        fileChooser.setRescale(false);

        // The dialog reopens after a failed write, so the loop ends only on a successful save or a
        // cancel.
        while(fileChooser.showSaveDialog(PathwayDocument.this) ==
                JFileChooser.APPROVE_OPTION) {
            try {

                // With rescaling, factor equals requested millimetres times dpi divided by 25.4
                // times pixel width; for example 254 mm at 200 dpi for a 1000 pixel image gives
                // 2.0, so 2000 pixels; without rescaling it is 1.0.
                final float factor = (fileChooser.getRescale()) ?
                                     (fileChooser.getImageWidth() * fileChooser.getResolution()) / (25.4f * annotatedImage.getWidth()) :
                                     1.0f;
                final int scaledImageWidth = (int)(factor * annotatedImage.getWidth());
                final int scaledImageHeight = (int)(factor * annotatedImage.getHeight());

                final BufferedImage image;
                if (fileChooser.getRescale()) {
                    image = new BufferedImage(scaledImageWidth,scaledImageHeight,BufferedImage.TYPE_INT_RGB);
                    // The rescaled path paints the pathway into an image of the scaled size
                    // through paintScaled.
                    annotatedImage.paintScaled(image.createGraphics(),factor);
                } else {
                    image = new BufferedImage(annotatedImage.getWidth(),annotatedImage.getHeight(),BufferedImage.TYPE_INT_RGB);
                    // Without rescaling the image is painted at its own width and height.
                    annotatedImage.paint(image.createGraphics());
                }

                File imageFileHandle = fileChooser.getSelectedFile();

                // The file type comes from the selected file; only JPG, GIF, PNG and BMP are
                // written, and any other type throws into the error dialog so the dialog reopens.
                final TypedFileFilter.TYPE fileType = TypedFileFilter.getType(fileChooser.getSelectedFile());

                switch (fileType) {
                    case JPG:
                        ImageIO.write(image,"jpg",imageFileHandle);
                        break;
                    case GIF:
                        ImageIO.write(image,"gif",imageFileHandle);
                        break;
                    case PNG:
                        ImageIO.write(image,"png",imageFileHandle);
                        break;
                    case BMP:
                        ImageIO.write(image,"bmp",imageFileHandle);
                        break;
                    default:
                        throw new Exception("Unsupported image file type:"+fileType.getDescription());
                }
                OptionPane.showMessageDialog(this,
                                             "Successfully saved image to file\n '"+imageFileHandle.getAbsolutePath()+"'",
                                             "Image saved",
                                             JOptionPane.INFORMATION_MESSAGE);
                // True is returned only after a successful write; cancelling the dialog ends the
                // loop and returns false.
                return true;
            }catch (final Exception ex) {
                ex.printStackTrace();
                OptionPane.showMessageDialog(PathwayDocument.this,
                                             "Error saving image file:"+ex.getMessage(),
                                             "Error",
                                             javax.swing.JOptionPane.ERROR_MESSAGE);
            }catch (final OutOfMemoryError err) {
                OptionPane.showMessageDialog(PathwayDocument.this,
                                             "Save image failed because of a memory allocation " +
                                             "problem, please try to reduce the resolution or restart " +
                                             "MapMan"+
                                             " and try again!"+
                                             "\nIf the problem persists, please consult the memory section of " +
                                             "the manual",
                                             "Save image failed",
                                             JOptionPane.INFORMATION_MESSAGE);
            }
        }
        return false;
    }

    public void
    setMappingProvider(
            final MappingProvider mappingProvider)
            throws Exception {
        // The identity check skips remapping when the same provider instance is set again.
        if (this.mappingProvider == mappingProvider) {
            return;
        }
        this.mappingProvider = mappingProvider;
        // The title switches from the image name to the XML file name followed by the mapping's
        // text.
        super.setTitle(xmlFileHandle.getName()+" Mapping: "+mappingProvider.toString());

        // map() may throw, for example when nothing maps onto this pathway, and the exception
        // passes to the caller.
        map();
    }

    public MappingProvider
    getMappingProvider() {
        return mappingProvider;
    }

    public void
    setDataProvider(
            final Vector<DataProvider> dataProvider)
            throws Exception {
        // The vector is stored as given and the data is always remapped, even when the same vector
        // is passed again.
        this.dataProvider = dataProvider;
        map();
    }

    protected PathwayLog
    getPathwayLog() {
        return pathwayLog;
    }

    protected ClusterInfoPanel
    getClusterInfoPanel(){
        return clusterInfoPanel;
    }

    private void
    map()
            throws Exception {
        // Without a mapping, the pathway node is asked to choose one before the providers are
        // combined.
        if (this.mappingProvider == null) {
            pathwayNode.chooseMapping();
        }

        // With no data, an empty data vector or still no mapping, the image drops its mapped data;
        // statistics, search and marking below are refreshed all the same.
        if (this.dataProvider == null || this.dataProvider.size() == 0 || this.mappingProvider == null) {
            annotatedImage.setMappedDataProvider(null);
        } else {
            MappedDataProvider mappedDataProvider = getMappedDataProvider();
            int noOfMappedDataPoints = mappedDataProvider.getNoOfMappedDataPoints();

            // Option indices are DETAILS 0, RETRY 1 and ABORT 2, with RETRY as the default. ABORT
            // leaves the loop with zero mapped points; DETAILS first shows the unmapped data;
            // every other result, including a closed dialog, asks for a mapping again and remaps.
            while (noOfMappedDataPoints == 0) {
                final String[] buttons = {"DETAILS","RETRY","ABORT"};
                final int selected = OptionPane.showOptionDialog(this,
                                                                 "Data does not fit mapping used\n"+
                                                                         "(No data points mapped)!\n"+
                                                                         "Please choose the appropriate mapping which matches your data!",
                                                                 "Proper mapping not choosen!", JOptionPane.OK_CANCEL_OPTION,
                                                                 JOptionPane.WARNING_MESSAGE, buttons, new Integer(1));
                if (selected == 2) {
                    break;
                } else if (selected == 0) {
                    pathwayNode.showUnmapped(mappedDataProvider);
                }
                pathwayNode.chooseMapping();
                // Rebuilt from the current mappingProvider and dataProvider fields, so a mapping
                // picked in the dialog is used on the next count.
                mappedDataProvider = getMappedDataProvider();
                noOfMappedDataPoints = mappedDataProvider.getNoOfMappedDataPoints();
            }
            int visibleDataPoints = 0;

            // Sums the data points mapped to each area's identifier and data type; a null result
            // counts as none. For example, three areas with 2, 0 and null points give 2 visible
            // points.
            for (int index = 0; index < annotatedImageVector.length(); index++) {
                final AnnotatedImageArea annotatedImageArea = annotatedImageVector.annotatedImageAreaAt(index);

                MappedDataPoint[] mappedDataPoints = mappedDataProvider.getMappedDataPoints(annotatedImageArea.getIdentifier(),
                                                                                            annotatedImageArea.getDataType());

                if (mappedDataPoints != null) {
                    visibleDataPoints += mappedDataPoints.length;
                }
            }
            // When nothing is visible the image keeps its previous mapped data, the user is
            // warned, and the exception stops the rest of the remap.
            if (visibleDataPoints == 0) {
                OptionPane.showMessageDialog(this,noOfMappedDataPoints+" out of "+mappedDataProvider.getNoOfDataPoints()+
                                             " data points have been sucessfully mapped to the bins of the choosen maping. " +
                                             "However the pathway you choose does not show any of this bins.\n"+
                                             "Either add those bins manually to this pathway or choose a different Pathway!",
                                             "Nothing to display on Pathway!",
                                             JOptionPane.WARNING_MESSAGE);

                throw new Exception("Nothing to display on pathway!");
            }
            // The new provider is installed with both counts, so mapped and visible totals travel
            // with it.
            annotatedImage.setMappedDataProvider(mappedDataProvider,noOfMappedDataPoints,visibleDataPoints);

            pathwayLog.dataChanged();
            pathwayLog.append("Mapped "+mappedDataProvider.getNoOfMappedDataPoints()+" out of "+mappedDataProvider.getNoOfDataPoints()+
                              " ( some of the data points may be mapped multiple times to different bins )\n");
            pathwayLog.append("Visible in this pathway: "+visibleDataPoints);
        }
        // Statistics and cluster info refresh on both branches, including when the mapped data was
        // cleared.
        pathwayStatistics.dataChanged();
        clusterInfoPanel.dataChanged();

        // Search hits and the marked bin are reapplied because the marking is held by the mapped
        // data provider, which was just replaced.
        _search();
        markBin(markedBin);
        pathwayPanel.repaint();
    }

    private MappedDataProvider
    getMappedDataProvider()
            throws Exception {
        // Returns null for no data, a SingleMappedDataProvider for exactly one data provider, and
        // a MappedDataSetProvider that combines two or more.
        if (dataProvider.size() == 0) {
            return null;
        } else {
            if (dataProvider.size() == 1) {
                return new SingleMappedDataProvider(mappingProvider,dataProvider.elementAt(0));
            } else {
                return new MappedDataSetProvider(mappingProvider,dataProvider);
            }
        }
    }

    public void
    setRefreshBtn(
            final boolean enabled) {
        // Lets other components enable or disable the reset button when they change the marking.
        refreshBtn.setEnabled(enabled);
    }

    protected void
    showPopup(
            final int mousePositionX,
            final int mousePositionY,
            final AnnotatedImageArea popupAnnotationArea) {
        /*
        * OPTIONS
        */
        final JMenuItem options = new JMenuItem("Options", KeyEvent.VK_O);
        options.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,ActionEvent.ALT_MASK));
        options.setToolTipText("Set the Pathways options!");
        options.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent event){
                showOptions();
            }
        });
        /*
        * CHOOSE MAPPING
        */
        final JMenuItem chooseMapping = new JMenuItem("Choose Mapping", KeyEvent.VK_M);
        chooseMapping.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M,ActionEvent.ALT_MASK));
        chooseMapping.setToolTipText("Set the appropriate mapping for your data!");
        chooseMapping.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent event){
                // As in the Pathway menu, choosing a mapping runs on a separate thread and
                // repaints the whole document window afterwards.
                new Thread() {
                    public void run() {
                        pathwayNode.chooseMapping();
                        PathwayDocument.this.repaint();
                    }
                }.start();
            }
        });
        /*
        * EDIT
        */
        editModeItem = new JMenuItem("Switch Edit Mode" + ((editMode)?"Off":"On"), KeyEvent.VK_S);
        editModeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK));
        editModeItem.setToolTipText("Switch to edit mode to allow moving the data!");
        editModeItem.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent event){
                toggleEditMode();
            }

        });
        /*
        * CLIPBOARD
        */
        final JMenuItem clipboard = new JMenuItem("Info to Clipboard", KeyEvent.VK_I);
        clipboard.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.ALT_MASK));
        clipboard.setToolTipText("Copy information to clipboard!");
        clipboard.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent event){
                // With no clicked area there is no info to copy.
                if (popupAnnotationArea == null) {
                    return;
                }
                final String info = annotatedImage.getInfoByCoordinates(mousePositionX, mousePositionY, popupAnnotationArea);
                // The info text goes to the system clipboard with this document as owner;
                // lostOwnership ignores losing it.
                getToolkit().getSystemClipboard().setContents(new StringSelection(info),PathwayDocument.this);
            }
        });
        /*
        * SHOW TOOL TIP
        */
        final JMenuItem toolTip = new JMenuItem("show details", KeyEvent.VK_D);
        toolTip.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.ALT_MASK));
        toolTip.setToolTipText("Show details!");
        toolTip.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent event){
                pathwayPanel.showToolTip(new Point(mousePositionX,mousePositionY));
            }

        });
        /*
        * LINK TO WEB BROWSER
        */
        JMenuItem linkOutMenuItem = null;
        // One link out gives a single item that opens the link's URL prefix followed by the id
        // under the mouse. Any other count gives a submenu with one such item per link out.
        // Without a mapping or link outs, the area's own link out address is opened.
        if (mappingProvider != null && mappingProvider.getLinkOuts() != null) {
            if (mappingProvider.getLinkOuts().length == 1) {
                final LinkOut linkOut = mappingProvider.getLinkOuts()[0];
                linkOutMenuItem = new JMenuItem("Link Out to "+linkOut.getName(), KeyEvent.VK_L);
                linkOutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.ALT_MASK));
                linkOutMenuItem.setToolTipText("Link out for further information on "+linkOut.getName()+"("+linkOut.getDescription()+")");
                linkOutMenuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        if (popupAnnotationArea == null) {
                            return;
                        }
                        final String id = annotatedImage.getIdByCoordinates(mousePositionX, mousePositionY, popupAnnotationArea);
                        // The id is appended directly to the link's URL, so the URL must end where
                        // the id belongs.
                        linkOut(linkOut.getUrl() + id);
                    }
                });
            } else {
                linkOutMenuItem = new JMenu("Link Out to Web");
                linkOutMenuItem.setToolTipText("Link out for further information on the web");
                for (int index = 0; index < mappingProvider.getLinkOuts().length; index++) {
                    final LinkOut linkOut = mappingProvider.getLinkOuts()[index];
                    final JMenuItem linkOutItem = new JMenuItem("Link Out to "+linkOut.getName(), KeyEvent.VK_L);
                    linkOutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.ALT_MASK));
                    linkOutItem.setToolTipText("Link out for further information on "+linkOut.getName()+"("+linkOut.getDescription()+")");
                    linkOutMenuItem.add(linkOutItem);
                    linkOutItem.addActionListener(new ActionListener() {
                        public void actionPerformed(final ActionEvent e) {
                            if (popupAnnotationArea == null) {
                                return;
                            }
                            final String id = annotatedImage.getIdByCoordinates(mousePositionX, mousePositionY, popupAnnotationArea);
                            linkOut(linkOut.getUrl() + id);
                        }
                    });
                }
            }
        } else {
            linkOutMenuItem = new JMenuItem("Link Out", KeyEvent.VK_L);
            linkOutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.ALT_MASK));
            linkOutMenuItem.setToolTipText("Link out to further information on web page!");
            linkOutMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    if (popupAnnotationArea == null) {
                        return;
                    }
                    // The complete address comes from the area itself; linkOut ignores a null or
                    // empty result.
                    linkOut(annotatedImage.getLinkOutByCoordinates(mousePositionX, mousePositionY, popupAnnotationArea));
                }
            });
        }
        /*
           * ADD
           */
        final JMenuItem add = new JMenuItem("Add", KeyEvent.VK_A);
        add.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.ALT_MASK));
        add.setToolTipText("Add a bin to the visualization");
        add.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent event){
                // The position of the popup becomes the position of the new area.
                addBin(mousePositionX,mousePositionY);
            }
        });
        /*
           * PASTE BIN CODE FROM CLIPBOARD
           */
        final JMenuItem paste = new JMenuItem("Paste", KeyEvent.VK_P);
        paste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.ALT_MASK));
        paste.setToolTipText("Add a new bin by using the clipboard content as bin code (hint: copy from mapping tree)!");
        paste.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent event){
                pasteBin(mousePositionX,mousePositionY);
            }
        });
        /*
           * EDIT BIN CODE
           */
        final JMenuItem edit = new JMenuItem("Edit", KeyEvent.VK_E);
        edit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.ALT_MASK));
        edit.setToolTipText("Edit this annotation areas parameter!");
        edit.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent event){
                // editBin ignores a null area, so the action is safe to wire even though the item
                // is disabled without one.
                editBin(popupAnnotationArea);
            }
        });
        /*
           * DELETE BIN CODE
           */
        final JMenuItem delete = new JMenuItem("Delete", KeyEvent.VK_D);
        delete.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.ALT_MASK));
        delete.setToolTipText("Delete this annotation area");
        delete.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent event){
                deleteBin(popupAnnotationArea);
            }
        });
        /*
           * EXPORT BIN CODE
           */
        final JMenuItem export = new JMenuItem("Export", KeyEvent.VK_X);
        export.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.ALT_MASK));
        export.setToolTipText("Export this Bins Data");
        export.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                if (popupAnnotationArea == null) {
                    return;
                }
                // Export is reached only with a clicked area, and exportBin dereferences it
                // without its own check.
                exportBin(popupAnnotationArea);
            }
        });

        /*
        * ALIGN HORIZONTALLY
        */
        final JMenuItem alignHorizontal = new JMenuItem("Align Horizontally", KeyEvent.VK_H);
        alignHorizontal.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, ActionEvent.ALT_MASK));
        alignHorizontal.setToolTipText("Align Annotated Areas Horizontally");
        alignHorizontal.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                // The align and space actions work on the bins inside the panel's marked
                // rectangle; the flag chooses horizontal (true) or vertical (false).
                pathwayPanel.alignMarkedBins(true);
            }
        });
        /*
        * ALIGN VERTICALLY
        */
        final JMenuItem alignVertical = new JMenuItem("Align Vertically", KeyEvent.VK_V);
        alignVertical.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.ALT_MASK));
        alignVertical.setToolTipText("Align Annotated Areas Vertically");
        alignVertical.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                pathwayPanel.alignMarkedBins(false);
            }
        });
        /*
        * SPACE EVENLY HORIZONTAL
        */
        final JMenuItem spaceHorizontal = new JMenuItem("Space Evenly Horizontally");
        spaceHorizontal.setToolTipText("Space the Annotated Areas evenly");
        spaceHorizontal.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                pathwayPanel.spaceEvenlyMarkedBins(true);
            }
        });
        /*
        * SPACE EVENLY VERTICAL
        */
        final JMenuItem spaceVertical = new JMenuItem("Space Evenly Vertically");
        spaceVertical.setToolTipText("Space the Annotated Areas evenly");
        spaceVertical.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                pathwayPanel.spaceEvenlyMarkedBins(false);
            }
        });

        // Three cases set what is enabled: a clicked area allows edit, delete and export; a marked
        // rectangle with no area allows the align and space items; an empty spot allows add and
        // paste.
        if (popupAnnotationArea != null) {
            alignHorizontal.setEnabled(false);
            alignVertical.setEnabled(false);
            spaceHorizontal.setEnabled(false);
            spaceVertical.setEnabled(false);
            add.setEnabled(false);
            paste.setEnabled(false);
            edit.setEnabled(true);
            delete.setEnabled(true);
            export.setEnabled(true);
            // Link out and clipboard are enabled from the active area of the annotation vector,
            // while their actions use popupAnnotationArea.
            if (annotatedImage.getInfoByCoordinates(mousePositionX, mousePositionY, annotatedImageVector.getActiveAnnotationArea()) != null) {
                linkOutMenuItem.setEnabled(true);
                clipboard.setEnabled(true);
            } else {
                linkOutMenuItem.setEnabled(false);
                clipboard.setEnabled(false);
            }
        } else if(pathwayPanel.getMarkedRectangle() != null) {
            alignHorizontal.setEnabled(true);
            alignVertical.setEnabled(true);
            spaceHorizontal.setEnabled(true);
            spaceVertical.setEnabled(true);
            add.setEnabled(false);
            paste.setEnabled(false);
            edit.setEnabled(false);
            delete.setEnabled(false);
            export.setEnabled(false);
            linkOutMenuItem.setEnabled(false);
            clipboard.setEnabled(false);
        } else {
            alignHorizontal.setEnabled(false);
            alignVertical.setEnabled(false);
            spaceHorizontal.setEnabled(false);
            spaceVertical.setEnabled(false);
            add.setEnabled(true);
            paste.setEnabled(true);
            edit.setEnabled(false);
            delete.setEnabled(false);
            linkOutMenuItem.setEnabled(false);
            clipboard.setEnabled(false);
            export.setEnabled(false);
        }

        // Menu order is fixed here regardless of which items are enabled.
        final JPopupMenu popup = new JPopupMenu("Annotation");
        popup.add(options);
        popup.add(editModeItem);
        popup.add(chooseMapping);
        popup.addSeparator();
        popup.add(clipboard);
        popup.add(linkOutMenuItem);
        popup.add(toolTip);
        popup.addSeparator();
        popup.add(add);
        // Paste is added only when the system clipboard holds contents; pasteBin still reports
        // clipboards that hold no text.
        if (getToolkit().getSystemClipboard().getContents(this) != null) {
            popup.add(paste);
        }
        popup.add(delete);
        popup.add(edit);
        popup.add(export);
        popup.addSeparator();
        popup.add(alignHorizontal);
        popup.add(spaceHorizontal);
        popup.add(alignVertical);
        popup.add(spaceVertical);
        popup.pack();

        // Mouse coordinates are in panel space, so the menu is placed on the panel.
        popup.show(pathwayPanel, mousePositionX, mousePositionY);
    }

    private void
    addBin(
            final int mousePositionX,
            final int mousePositionY) {
        // Opens the add dialog at the clicked position with an empty code.
        pathwayPanelDialog.showAddAnnotatedImageArea(annotatedImageVector,mousePositionX,mousePositionY,"");
        // Adding a bin switches edit mode on when it is off, so the new area can be moved right
        // away.
        if (!editMode) {
            toggleEditMode();
        }
        try {
            // Remaps so the new area shows its data; any exception, such as nothing to display, is
            // ignored and the repaint still runs.
            map();
        } catch(final Exception ex) {}
        repaint();
    }

    private void
    pasteBin(
            final int mousePositionX,
            final int mousePositionY) {
        final String code;
        try {
            // Takes the clipboard text as the code for the new area; a missing text flavour or a
            // failing dialog call ends up in the error message and skips the remap.
            code = (String)getToolkit().getSystemClipboard().getContents(this).getTransferData(DataFlavor.stringFlavor);
            pathwayPanelDialog.showAddAnnotatedImageArea(annotatedImageVector,mousePositionX,mousePositionY,code);
        } catch(final Exception ex) {
            OptionPane.showMessageDialog(this,"Unable to get value from clipboard","Clipboard unavailable",javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            // As in addBin, the remap result is ignored and the window is repainted either way.
            map();
        } catch(final Exception ex) {}
        repaint();
    }

    private void
    editBin(
            final AnnotatedImageArea popupAnnotationArea) {
        if (popupAnnotationArea == null) {
            return;
        }
        // After the edit dialog returns, the data is remapped so changed identifiers or data types
        // show their data.
        pathwayPanelDialog.showEditAnnotatedImageArea(annotatedImageVector,popupAnnotationArea);
        try {
            map();
        } catch(final Exception ex) {}
        repaint();
    }

    private void
    deleteBin(
            final AnnotatedImageArea popupAnnotationArea) {
        if (popupAnnotationArea == null) {
            return;
        }
        // Removing an area marks the annotation as unsaved and clears the active area so no stale
        // reference to the removed area remains; unlike add and edit, no remap runs.
        annotatedImageVector.removeAnnotatedImageArea(popupAnnotationArea);
        setDataChanged(true);
        annotatedImageVector.setActiveAnnotationArea(null);
        repaint();
    }

    public void
    lostOwnership(
            final Clipboard clipboard,
            final Transferable contents) {}

    private void
    linkOut(
            final String url) {
        try {
            // A null or empty address does nothing, which happens when the area has no link out.
            if (url == null || url.equals("")) {
                return;
            }
            BrowserLauncher.openURL(url);
        } catch(final Exception ex) {
            // Browser launch errors are shown to the user rather than thrown.
            OptionPane.showMessageDialog(this,ex.getMessage(),"Error opening browser window",javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }

    public void
    showOptions() {
        // Created on the first call and reused, then filled with the image's current settings.
        if (pathwayPanelConfDialog == null) {
            pathwayPanelConfDialog = new PathwayPanelConfDialog(this);
        }
        pathwayPanelConfDialog.setConfiguration(
                annotatedImage.getScaling(),
                annotatedImage.getModel(),
                annotatedImage.getDatasize(),
                annotatedImage.getBackgroundColorIndex(),
                annotatedImage.getVisualizationType(),
                annotatedImage.getMarkedMode());
    }

    public void
    setOptions(float scaling, final FixedColorModel model, final int size, final int backgroundColorIndex, final VISUALIZER visualizationType, final int markedVisualizationMode,
               final boolean dataChanged) {

        // Each value is applied to the image, and the scaling and colouring controls are updated
        // so the toolbar matches the dialog.
        annotatedImage.setDatasize(size);

        annotatedImage.setScaling(scaling);
        scalingOption.setScaling(scaling);
        annotatedImage.setModel(model);
        colouringOption.setMode(model);
        annotatedImage.setBackgroundColor(backgroundColorIndex);
        annotatedImage.setVisualizationType(visualizationType);
        annotatedImage.setMarkedMode(markedVisualizationMode);
        // True marks the annotation as unsaved; false leaves the current flag unchanged rather
        // than clearing it.
        if (dataChanged) {
            setDataChanged(true);
        }
        pathwayPanel.repaint();
    }

    public void
    setMode(
            final FixedColorModel mode) {
        // The identity check avoids marking the annotation unsaved when the same colour model is
        // chosen again.
        if (annotatedImage.getModel() == mode) {
            return;
        }
        annotatedImage.setModel(mode);
        // A colour model change counts as an unsaved change and enables the save controls.
        setDataChanged(true);
        pathwayPanel.repaint();
    }

    public void
    markBin(
            final String binCode) {
        this.markedBin = binCode;

        // A null bin code is stored but leaves the current marking in place; refresh() is what
        // clears it. Without mapped data the code is only stored, and map() applies it later.
        if (binCode != null && annotatedImage.getMappedDataProvider() != null) {
            annotatedImage.getMappedDataProvider().markBin(binCode);
            // Selection drawing and the reset button are enabled together, and refresh() turns
            // both off.
            annotatedImage.setSelectionEnabled(true);
            refreshBtn.setEnabled(true);
            pathwayPanel.repaint();
        }
    }

    protected void
    setDataChanged(
            final boolean dataChanged) {
        // Guards the toolbar controls, which do not exist yet when load() calls save() during
        // construction; the vector's flag is set in every case.
        if (saveMenuItem != null) {
            saveMenuItem.setEnabled(dataChanged);
            saveBtn.setEnabled(dataChanged);
        }
        annotatedImageVector.setDataChanged(dataChanged);
    }

    /**
     * refresh
     */
    private void
    refresh() {
        // Forgets both the search and the marked bin so a later map() reapplies neither, and
        // switches off selection drawing; the caller disables the button and repaints.
        searchString = null;
        markedBin = null;
        if (annotatedImage != null) {
            annotatedImage.setSelectionEnabled(false);
        }
    }

    private void
    toggleEditMode() {
        // Flips the mode and tells the panel, which switches its tool tip behaviour to match.
        editMode = !editMode;
        pathwayPanel.setToolTipMode(editMode);
        if (editMode) {
            // A red border signals edit mode; leaving it restores the background colour, hiding
            // the border again.
            imagePaneBorder.setColor(Color.RED);
        } else {
            imagePaneBorder.setColor(imageScrollPane.getBackground());
        }
        imageScrollPane.repaint();
    }

    public boolean
    isEditMode() {
        // Lets the panel check whether areas may be moved.
        return editMode;
    }

    private void
    _search() {
        // Runs only with mapped data and a non-null search string, so it is a no-op after
        // refresh() or before any data is loaded.
        if(annotatedImage.getMappedDataProvider() != null && searchString != null) {
            try {
                // The image performs the search and marks the hits; the count decides the log
                // text.
                final int hits = annotatedImage.searchString(searchString);
                // An empty string still runs the search above but is logged as unset, and the
                // reset button is disabled.
                if (searchString.length() <= 0) {
                    pathwayLog.setText("Unset search value");

                    refreshBtn.setEnabled(false);

                } else {
                    // For example, 3 hits log found 3 matches, and zero hits log no matches found;
                    // either way reset is enabled.
                    pathwayLog.setText("Searching data for '"+searchString+"'\n"+((hits > 0)?
                                                                                  "found "+hits+" matches":
                                                                                  "no matches found"));
                    refreshBtn.setEnabled(true);
                }
            }catch (final Exception ex) {
                OptionPane.showMessageDialog(PathwayDocument.this,"Exception while searching for '"+searchString+"': "+ex.toString(),"Error occured while searching data",javax.swing.JOptionPane.ERROR_MESSAGE);
                // Clearing the string stops map() from repeating a failing search on every remap.
                searchString = null;

            }
        }
    }

    private void
    exportBin(
            final AnnotatedImageArea annotationArea) {
        final FileChooser fileExplorer = new FileChooser();
        fileExplorer.setMessage("Export " + annotationArea.getIdentifier()+":");
        // The chooser opens in the user's home directory and accepts files only.
        fileExplorer.setCurrentDirectory(new File(System.getProperty("user.home")));
        fileExplorer.setDialogType(JFileChooser.SAVE_DIALOG);
        fileExplorer.setFileSelectionMode(JFileChooser.FILES_ONLY);
        final String[] textExtension = {"txt"};
        final UniversalFileFilter textFilter = new UniversalFileFilter(textExtension, "text file "+"*.txt");
        fileExplorer.resetChoosableFileFilters();
        // Removing the accept-all filter leaves only the text and Excel filters, and the Excel
        // filter is selected last.
        fileExplorer.removeChoosableFileFilter(fileExplorer.getAcceptAllFileFilter());
        fileExplorer.setFileFilter(textFilter);
        final String[] excelExtension = {"xls"};
        final UniversalFileFilter excelFilter = new UniversalFileFilter(excelExtension, "excel file "+"*.xls");
        fileExplorer.setFileFilter(excelFilter);
        // Loops only when the user declines to overwrite; every other path returns after one
        // attempt.
        while (true) {
            final int returnValue = fileExplorer.showSaveDialog(this);
            switch (returnValue) {
                // Any result other than cancel goes on to export using the selected file.
                case JFileChooser.CANCEL_OPTION:
                    return;
                default:
                    try {
                        // Takes this area's data points from the current mapped data provider,
                        // using the same identifier and data type as in map().
                        final MappedDataPoint[] mappedDataPoints = annotatedImage.getMappedDataProvider().getMappedDataPoints(
                                annotationArea.getIdentifier(), annotationArea.getDataType());
                        final File dataFileHandle = fileExplorer.getSelectedFile();
                        if (dataFileHandle.exists()) {
                            final int response = OptionPane.showConfirmDialog(this,
                                                                              "Export data file would overwrite existing file",
                                                                              "Export data file would overwrite existing file",
                                                                              JOptionPane.OK_CANCEL_OPTION);
                            // cancel lets the user pick another file
                            if (response == JOptionPane.CANCEL_OPTION) {
                                continue;
                            }
                        }
                        // Creates the file when it does not exist; an existing file is written by
                        // the exporter below.
                        dataFileHandle.createNewFile();
                        // The format comes from the last three characters of the name, matched
                        // only in all lower or all upper case; for example bin.xls selects Excel
                        // and bin.txt selects text.
                        final String dataFileExtension = dataFileHandle.getName().substring(dataFileHandle.getName().length() - 3);
                        if (dataFileExtension.equals("txt") || dataFileExtension.equals("TXT")) {
                            new TextMappedDataExporter(dataFileHandle).export(annotationArea.getIdentifier(), mappedDataPoints);
                        } else if (dataFileExtension.equals("xls") || dataFileExtension.equals("XLS")) {
                            new ExcelMappedDataExporter(dataFileHandle).export(annotationArea.getIdentifier(), mappedDataPoints);
                        } else {
                            throw new Exception(
                                    "Unable to detect file format to save statistic:'" + dataFileExtension + "'!");
                        }
                    } catch (final Exception ex) {
                        // Any failure, including an unknown extension, is shown in an internal
                        // dialog and the method returns without retrying.
                        OptionPane.showInternalMessageDialog(this, "Export to data file failed:\n" + ex.getMessage(),
                                                             "Export to data file failed", JOptionPane.ERROR_MESSAGE);
                    }
                    return;
            }
        }
    }

}
