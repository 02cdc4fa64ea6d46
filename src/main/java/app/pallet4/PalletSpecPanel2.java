/*
 * Builds a printable pallet specification sheet as a Swing panel and can export it as a Word .docx
 * file. The constructor lays out a diagram, a row of three dimension diagrams and captioned groups
 * of fields taken from the UnitLoadPanel's current description group. These pieces are stacked
 * vertically when ReportPrintPanel.portrait is set, and placed side by side otherwise.
 * setOutputFile records the target path and flags a repaint, and paint then renders the panel into
 * an off-screen image and crops the diagram region. exportDocx unzips a template chosen by the
 * selected pallet index, stores that image, fills %n% markers through fillTemplate and zips the
 * result. The static repaintPending, snapshot and outputBase carry that state between
 * setOutputFile, paint and exportDocx.
 */
package app.pallet4;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import app.activation.MiscUtils;
import app.data.UnitLoadPanel;
import app.quanenor.QuanenorRow;
import app.quanenor.StringerPanel;
import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.pallet3.PalletDescription;
import app.pallet3.PalletPanel;
import app.print.BasePanel;
import app.units.UnitField;
import ui.BorderedLabelPanel;
import ui.BoxFactory;
import ui.PalletDiagramPanel;
import ui.TablePanel;
import ui.Theme;
import ui.WrappedTextArea;

/**
 * BasePanel's setCurrentPanel is called at the end of the constructor with the orientation flag,
 * after every child component has been added.
 */
public final class PalletSpecPanel2 extends BasePanel
{
	
	/**
	 * Captions for the four bordered boxes in the details panel; the leading and trailing spaces
	 * are part of the registered text and are shown as is.
	 */
	static private SimpleItem approvedLabel = SimpleItem.add(" Approved ", null);
	static private SimpleItem versionLabel = SimpleItem.add(" Version No. ", null);
	static private SimpleItem idLabel = SimpleItem.add(" ID. ", null);
	static private SimpleItem drawingLabel = SimpleItem.add(" Drawing No. ", null);
	
	/**
	 * First cell of the title panel; buildTitlePanel pads its display text with trailing spaces.
	 */
	static private SimpleItem styleLabel = SimpleItem.add("Style:", "Intro for pallet keywords such as reusable, doubleface, or stringer.");
	/**
	 * In buildMaterialPanel this caption goes into the JLabel stored in gradeRow, while
	 * minPartGradeLabel goes into moistureRow, so the captions are paired with fields by that
	 * method rather than by the field names.
	 */
	static private SimpleItem maxMoistureLabel = SimpleItem.add("Max Moisture Content:", null);
	static private SimpleItem minPartGradeLabel = SimpleItem.add("Min Part Grade", null);
	/**
	 * Package-private, unlike its neighbours, so other classes in app.pallet4 can read it.
	 */
	static SimpleItem speciesLabel = SimpleItem.add("Acceptable Lumber Species:", null);
	static private SimpleItem lumberLabel = SimpleItem.add("Lumber:", null);
	
		
	/**
	 * Captions for the 4x1 label grid in buildElvarexPanel, in the same order as lengthField,
	 * gaugeField, typeField and pointField in the neighbouring grid.
	 */
	static private SimpleItem lengthLabel = SimpleItem.add("Length:", "Label for nail length.");
	static private SimpleItem gaugeLabel = SimpleItem.add("Gauge:", "Label for nail gauge.");
	static private SimpleItem typeLabel = SimpleItem.add("Type:", "Label for nail type.");
	static private SimpleItem pointLabel = SimpleItem.add("Point:", "Label for point type");
	
	/**
	 * Public header text for the fastener count row, followed by a colon and the count.
	 */
	static public SimpleItem elvarexCounts = SimpleItem.add("Elvarex Counts", "Identitfies values in pallet statistics.");	
	/**
	 * Suffixes appended to the two counts only when the single-use option is selected.
	 */
	static private SimpleItem blockNailsLabel = SimpleItem.add("(Block)", "Identifies fasteners that are inserted into blocks");
	static private SimpleItem matNailsLabel = SimpleItem.add("(Mat)", "Fasteners used to attach deckboards to stringer boards but not blocks.");
	/**
	 * In the code shown, this caption is used only by addLabelKeys.
	 */
	static private SimpleItem orEqualLabel = SimpleItem.add("* or equivalent", "Alternative to specified type of nails.");	
	
	static private SimpleItem toleranceLabel = SimpleItem.add("Dimensional Tolerance:", "Header describing pallet manufacturing tolerances.");
	/**
	 * buildUnitsPanel chooses one of these two captions from UnitField.isMetric at build time and
	 * wraps it in parentheses.
	 */
	static private SimpleItem inchesLabel = SimpleItem.add("lengths in Inches", null);
	static private SimpleItem millimetersLabel = SimpleItem.add("lengths in millimeters", null);
	static public SimpleItem notes = SimpleItem.add("Notes:", null);	

	/**
	 * Titles for two of the three diagrams that buildDimensionBars builds when useBlocks is set.
	 */
	static private SimpleItem stringerBoardsLabel = SimpleItem.add("Stringers Boards", null);
	static private SimpleItem blocksLabel = SimpleItem.add("Blocks", "Blocks in block pallet.");
	
	/** Component which contain operator entered data. */
	private JTextField lengthField = null;
	/**
	 * None of these four fields is created here; each one is the description group's own
	 * component, so edits in this panel are edits to that group.
	 */
	private JTextField gaugeField = null;
	private JTextField typeField = null;
	private JTextField pointField = null;

	
	/** Map pallet class to data archive used for formatting. */
	static private String[] dataArchives =
	{
			"data/untreated.zip",
			"data/heatTreated.zip",
			"data/mbTreated.zip"
	};
	
	/** Details panel provides field input */
	private UnitLoadPanel model = null;
	/**
	 * Column of the four bordered detail boxes; paint subtracts its width when it centres the crop
	 * region horizontally.
	 */
	private JPanel detailsPanel = null;
	
	/** Organize output into groups with internal organization */
	private JPanel leftPanel = null;
	

	/** Parts of the left panel. */
	private JPanel titlePanel = null;
	/**
	 * Despite its name this holds the style caption, while dateVersionLabel holds the pallet type
	 * name and label, which template marker %1% copies.
	 */
	private JLabel dateLabel = null;
	private JLabel dateVersionLabel = null;
	private JPanel materialPanel = null;	
	private JLabel lumberRow = null;
	private JLabel speciesValueLabel = null;
	private JPanel notesPanel = null;
	private JPanel unitsPanel = null;
	/**
	 * Holds the combined size text, which template marker %2% copies.
	 */
	private JLabel sizeLabel =  null;
	private JLabel moistureRow = null;
	private JLabel gradeRow = null;
	/**
	 * Row of the three dimension diagrams; its width, plus the header height, sets the size of the
	 * image cropped in paint.
	 */
	private JPanel dimensionPanel = null;	

	/** Variables used to generate docx. */
	private Graphics pendingGraphics = null;
	/**
	 * Static, so it is shared by every instance; setOutputFile sets it and the snapshot pass in
	 * paint clears it.
	 */
	private static boolean repaintPending = false;
	/**
	 * Whole-panel image painted off screen during an export; paint copies the diagram region out
	 * of it and then drops the reference.
	 */
	private static BufferedImage snapshot = null;
	/**
	 * Absolute output path without its extension; exportDocx appends ".tmp" for the working folder
	 * and ".docx" for the result.
	 */
	private static String outputBase = null;

	

	/**
	 * Text is reused by template marker %32%.
	 */
	private JLabel countLabel = null;
	/**
	 * Text such as "  (lengths in Inches)" is reused by template marker %33%.
	 */
	private String unitsText = null;
	/**
	 * Panel returned by whichever diagram object useBlocks selects; its height is the top part of
	 * the exported image.
	 */
	private JPanel headerPanel = null;
	/**
	 * Only one of these two is created, chosen by useBlocks, and buildDimensionBars reads tables
	 * and labels from the matching one.
	 */
	private BridgeDiagram elvarexPanelA = null;	
	private GraphPanel elvarexPanelB = null;
		
	/** Indicates if the elvarex_diagram_panel should be for a single use pallet */
	private boolean useBlocks = false;
	/**
	 * Description group whose fields and areas are both shown here and read back when the template
	 * is filled.
	 */
	private PalletDescription fields; // current set of descriptions
	private PalletPanel data; // update when changing environment updated

	/** Used to package all elements to facilitate exporting appearance. */
	
	private JPanel contentPanel, bottomPanel, footerPanel;
	
	/**
	 * Caches the specs and the current group, reads the single-use flag and creates a GraphPanel
	 * when it is set, or a BridgeDiagram otherwise, taking its panel as headerPanel. Every build
	 * method depends on the values set here, so this method has to run before any of them.
	 */
	public final void setModel( UnitLoadPanel panel) {
		this.model = panel;
		this.data = this.model.getSpecs();
		this.fields = this.model.getCurrentGroup();
		this.useBlocks = this.data.isSingleUseSelected();
		if ( this.useBlocks)
		{
			this.elvarexPanelB = new GraphPanel( this.model);
			this.headerPanel = this.elvarexPanelB.getPanel();		
		} else {	
			this.elvarexPanelA = new BridgeDiagram( this.model);
			this.headerPanel = this.elvarexPanelA.getPanel();
		}
	}
	
	/**
	 * Strips the extension only when the file name itself has a dot. For /out/spec.v2.docx the
	 * last dot of the full path is cut, giving /out/spec.v2, while for /out.d/spec the name has no
	 * dot, so the dot in the directory name is left alone.
	 */
	public final void setOutputFile( File file)
	{
		outputBase = file.getAbsolutePath();
		String name = file.getName();
		int cut = name.indexOf('.');
		if (cut >= 0)
		{
			cut = outputBase.lastIndexOf('.');
			outputBase = outputBase.substring(0, cut);
		}
		// The flag plus a repaint starts the two-pass export in paint. Nothing is written until
		// the panel is painted with nonzero header and dimension sizes.
		repaintPending = true;
		repaint();
	}
	
	/**
	 * Builds the whole layout once. Orientation is read from ReportPrintPanel.portrait here, so a
	 * later change to that flag does not rebuild the panel.
	 */
	public PalletSpecPanel2( UnitLoadPanel panel) {
		// This layout is only a default; both branches below set the final axis.
		this.setLayout( new BoxLayout( this, BoxLayout.X_AXIS));
		if(ReportPrintPanel.portrait)
		{
			this.setLayout( new BoxLayout( this, BoxLayout.Y_AXIS));
			this.setBackground( Color.WHITE );
		}else{
			this.setLayout( new BoxLayout( this, BoxLayout.X_AXIS));
		}

		this.setModel( panel);
		/* Save pallet-data identifier for easy lookup */
		this.model = panel;
		this.data = this.model.getSpecs();
		this.fields = this.model.getCurrentGroup();
		this.useBlocks = this.data.isSingleUseSelected();
		if(ReportPrintPanel.portrait){
			// The portrait page is assembled top to bottom: customer header, diagram, dimension
			// bars, then a bottom row holding the left column and the details column.
			this.removeAll();
			
			// The customer-spec header appears only in the portrait layout.
			this.add(ReportPrintPanel.createHeader(ReportPrintPanel.customerSpecText.getDisplayText()));
			/* Continue building the main panel. */
			if ( this.useBlocks)
			{
				this.elvarexPanelB = new GraphPanel( this.model);
				this.headerPanel = this.elvarexPanelB.getPanel();
			} else {	
				this.elvarexPanelA = new BridgeDiagram( this.model);
				this.headerPanel = this.elvarexPanelA.getPanel();
			}
			
			// The fixed scaled heights of 440, 110 and 400 at a width of 631 stack the portrait
			// page.
			this.headerPanel.setPreferredSize(ScaledSize.createSize(631,440));
			this.add(headerPanel);			
			// Has to follow the diagram creation above, because buildDimensionBars reads the
			// tables and labels of elvarexPanelA or elvarexPanelB.
			this.footerPanel = this.buildDimensionBars();
			this.footerPanel.setPreferredSize(ScaledSize.createSize(631,110));
			this.add(this.footerPanel);
			this.bottomPanel = new JPanel();
			this.bottomPanel.setBackground(Color.WHITE);
			this.bottomPanel.setPreferredSize(ScaledSize.createSize(631,400));
			this.bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
			
			/* Continue building the main panel. */
			this.leftPanel = new JPanel();
			this.leftPanel.setPreferredSize(ScaledSize.createSize(200,530));
			this.leftPanel.setLayout(new BoxLayout( this.leftPanel, BoxLayout.Y_AXIS));
			this.leftPanel.setBackground(Color.white);
			JPanel titlePanel = this.buildTitlePanel();
			TablePanel.applyBorder(8, titlePanel, Color.BLACK);
			this.leftPanel.add(titlePanel);

			this.leftPanel.add( this.buildMaterialPanel());
			this.leftPanel.add( this.buildElvarexPanel());
			JPanel notesPanel = this.buildNotesPanel();
			this.leftPanel.add(notesPanel);			
			bottomPanel.add(this.leftPanel);
			
			this.detailsPanel = new JPanel();
			this.detailsPanel.setLayout( new BoxLayout( this.detailsPanel, BoxLayout.Y_AXIS));		
			this.detailsPanel.setPreferredSize(ScaledSize.createSize(200,70));
			this.detailsPanel.setBackground(Color.white);
			// In portrait the units panel sits at the top of the details column, above the four
			// bordered boxes.
			JPanel unitsPanel = this.buildUnitsPanel();
			TablePanel.applyBorder(4, unitsPanel, Color.BLACK);
			this.detailsPanel.add( unitsPanel);
			

			// The four boxes reuse the group's species, wood, shipper and customer areas under the
			// approved, version, id and drawing captions. Template markers %28% to %31% read the
			// same four areas back.
			JTextArea areaD1 = this.fields.speciesField.getArea();
			areaD1.setColumns(22);
			BorderedLabelPanel approved = new BorderedLabelPanel( 13, approvedLabel.getDisplayText(), areaD1);
			detailsPanel.add( approved);
			
			JTextArea areaD2 = this.fields.woodField.getArea();
			areaD2.setColumns(20);
			BorderedLabelPanel version = new BorderedLabelPanel( 13, versionLabel.getDisplayText(), areaD2);
			detailsPanel.add( version);
			
			JTextArea areaD3 = this.fields.shipperField.getArea();
			areaD3.setColumns(28);
			BorderedLabelPanel id = new BorderedLabelPanel( 13, idLabel.getDisplayText(), areaD3);
			detailsPanel.add( id);
		
			
			JTextArea areaD4 = this.fields.customerField.getArea();
			areaD4.setColumns(20);			
			BorderedLabelPanel drawing = new BorderedLabelPanel( 15, drawingLabel.getDisplayText(), areaD4);
			detailsPanel.add( drawing);
			
			bottomPanel.add( detailsPanel);			
			this.add(bottomPanel);	
			TablePanel.applyBorder(7, PalletSpecPanel2.this,Color.BLACK);
			
			/* Define the components and have the bounds set on paint. */
			super.setCurrentPanel(true,this);			
			ReportPrintPanel.sizePage(true, this);
			
		}else{
		
			// The landscape page places the diagram with its dimension bars on the left and a
			// vertical box of caption groups on the right.
			this.removeAll();			
			/* Continue building the main panel. */
			if ( this.useBlocks)
			{
				this.elvarexPanelB = new GraphPanel( this.model);
				this.headerPanel = this.elvarexPanelB.getPanel();
			} else {	
				this.elvarexPanelA = new BridgeDiagram( this.model);
				this.headerPanel = this.elvarexPanelA.getPanel();
			}
	
			// Holds the diagram above the dimension bars at a scaled 600x600.
			this.contentPanel = new JPanel();
			
			this.contentPanel.setLayout( new BoxLayout( this.contentPanel, BoxLayout.Y_AXIS));
			this.contentPanel.setPreferredSize(ScaledSize.createSize(600,600));
			this.contentPanel.add( this.headerPanel);
			this.footerPanel = this.buildDimensionBars();
			this.contentPanel.add( this.footerPanel);
			
			this.add(this.contentPanel);
			
			
			Box leftSide = Box.createVerticalBox();
			this.leftPanel = new JPanel();
			this.leftPanel.setPreferredSize(ScaledSize.createSize(300,530));
			this.leftPanel.setLayout( new BoxLayout( this.leftPanel, BoxLayout.Y_AXIS));		
			this.leftPanel.setBackground(Color.white);
			this.leftPanel.add( this.buildTitlePanel());
			this.leftPanel.add( this.buildMaterialPanel());
			this.leftPanel.add( this.buildElvarexPanel());
			this.leftPanel.add( this.buildNotesPanel());
			// In landscape the units panel ends the left column instead of heading the details
			// column.
			this.leftPanel.add( this.buildUnitsPanel());
			leftSide.add(this.leftPanel);
			
			/* Continue building the main panel. */
			this.detailsPanel = new JPanel();
			this.detailsPanel.setLayout( new BoxLayout( this.detailsPanel, BoxLayout.Y_AXIS));		
			this.detailsPanel.setPreferredSize(ScaledSize.createSize(300,70));
			this.detailsPanel.setBackground(Color.white);
			
			JTextArea area1 = this.fields.speciesField.getArea();
			area1.setColumns(22);
			BorderedLabelPanel approved = new BorderedLabelPanel( 13, approvedLabel.getDisplayText(), area1);
			this.detailsPanel.add( approved);
			
			JTextArea area2 = this.fields.woodField.getArea();
			area2.setColumns(20);
			BorderedLabelPanel version = new BorderedLabelPanel( 13, PalletSpecPanel2.versionLabel.getDisplayText(), area2);
			this.detailsPanel.add( version);
			
			JTextArea area3 = this.fields.shipperField.getArea();
			area3.setColumns(28);
			BorderedLabelPanel id = new BorderedLabelPanel( 13, idLabel.getDisplayText(), area3);
			this.detailsPanel.add( id);
		
			
			JTextArea area4 = this.fields.customerField.getArea();
			area4.setColumns(20);			
			BorderedLabelPanel drawing = new BorderedLabelPanel( 13, drawingLabel.getDisplayText(), area4);
			this.detailsPanel.add( drawing);
			
			leftSide.add( this.detailsPanel);
			
	
			/* Add the left and right hand panels to the main panel. */
			this.add( leftSide);	
			
			/* Define the components and have the bounds set on paint. */
			super.setCurrentPanel(false,this);
			ReportPrintPanel.sizePage(false, this);
		}
	}
	
	/**
	 * Places three labels in a GridBagLayout. The style caption and the type text use RELATIVE
	 * constraints, and the size text is pinned to grid cell (1,1), which is in the second row.
	 */
	private JPanel buildTitlePanel()
	{
		PalletPanel specs = this.model.getSpecs();		
		
		this.dateVersionLabel = new JLabel(); 
		dateVersionLabel.setText( specs.getTypeName() + ", " + specs.getTypeLabel());
		dateVersionLabel.setFont(ScaledFont.createFont("Dialog", Font.PLAIN, 12));
		dateVersionLabel.setBackground(Color.white);
		
		this.dateLabel = new JLabel();
		dateLabel.setText(PalletSpecPanel2.styleLabel.getDisplayText() + "            ");
		GridBagConstraints c21 = new GridBagConstraints();
		c21.gridx = 1; c21.anchor = GridBagConstraints.WEST; c21.gridy = 1;

		this.sizeLabel = new JLabel();
		// With primary "A", secondary "B" and size label "C" the text becomes "A B, C"; an empty
		// size label leaves "A B".
		String size1 = specs.getPrimaryLabel() + " " + specs.getSecondaryLabel();
		String sizeLabel = specs.getSizeLabel();
		if (sizeLabel.length()>0){
			size1 += (", "+ sizeLabel);
		}

		this.sizeLabel.setText(size1);
		this.sizeLabel.setFont(ScaledFont.createFont("Dialog", Font.PLAIN, 12));
		GridBagConstraints dimensionsC = new GridBagConstraints();
		dimensionsC.gridx = GridBagConstraints.RELATIVE; dimensionsC.fill = GridBagConstraints.NONE; dimensionsC.weightx = 2.0; dimensionsC.anchor = GridBagConstraints.WEST;dimensionsC.gridy = GridBagConstraints.RELATIVE;
		GridBagConstraints c22 = new GridBagConstraints();
		c22.gridx = GridBagConstraints.RELATIVE; c22.gridy = GridBagConstraints.RELATIVE;

		this.titlePanel = new JPanel();
		this.titlePanel.setLayout(new GridBagLayout());
		this.titlePanel.setBackground(Color.white);
		this.titlePanel.setPreferredSize(ScaledSize.createSize(238,30));
		this.titlePanel.add( this.dateLabel, c22);
		this.titlePanel.add( this.dateVersionLabel, dimensionsC);
		this.titlePanel.add( this.sizeLabel, c21);
		
		return this.titlePanel;
	}
	
	/**
	 * Builds the lumber/species caption row, then the group's formatted text component, then two
	 * caption and field rows. The min part grade caption pairs with deviation1Field and the max
	 * moisture caption pairs with deviation2Field; markers %6% and %7% emit those two fields.
	 */
	private JPanel buildMaterialPanel(){

		this.gradeRow = new JLabel( "   " + maxMoistureLabel.getDisplayText() + "  ");
		this.moistureRow = new JLabel( "   " + PalletSpecPanel2.minPartGradeLabel.getDisplayText() + "  ");
		this.speciesValueLabel = new JLabel( speciesLabel.getDisplayText());
		this.lumberRow = new JLabel( lumberLabel.getDisplayText() + "       ");
		this.materialPanel = new JPanel();
		// Portrait separators are black and landscape separators are light gray, and the other
		// build methods follow the same rule.
		if(ReportPrintPanel.portrait){
			this.materialPanel.setBorder(BorderFactory.createMatteBorder( 1, 0, 0, 0, Color.BLACK ));
		}else{
			this.materialPanel.setBorder(BorderFactory.createMatteBorder( 1, 0, 0, 0, Color.LIGHT_GRAY ));
		}
		this.materialPanel.setLayout(new BoxLayout( this.materialPanel, BoxLayout.Y_AXIS));
		this.materialPanel.setBackground(Color.white);
		
		JPanel speciesRow = new JPanel();
		speciesRow.setBackground(Color.WHITE);
		speciesRow.setLayout(new BoxLayout( speciesRow, BoxLayout.X_AXIS));
		speciesRow.add( lumberRow);
		// The glue on both sides of the species caption spreads the row across the available
		// width.
		speciesRow.add( Box.createHorizontalGlue());
		speciesRow.add( speciesValueLabel);		
		speciesRow.add( Box.createHorizontalGlue());
		speciesRow.add( Box.createHorizontalGlue());
		this.materialPanel.add( speciesRow);
		this.materialPanel.add( fields.getFormattedText());
		
		JPanel moistureRow = new JPanel();
		moistureRow.setBackground(Color.WHITE);
		moistureRow.setLayout( new BoxLayout( moistureRow, BoxLayout.X_AXIS));
		moistureRow.add( this.moistureRow);
		moistureRow.add( this.fields.deviation1Field.getField());
		this.materialPanel.add( moistureRow);
		
		JPanel gradeRow = new JPanel();
		gradeRow.setBackground(Color.WHITE);
		gradeRow.setLayout( new BoxLayout( gradeRow, BoxLayout.X_AXIS));
		gradeRow.add( this.gradeRow);
		gradeRow.add( this.fields.deviation2Field.getField());
		this.materialPanel.add( gradeRow);
		
		return this.materialPanel;
	}
	
		
	
	/**
	 * Builds a header row with the fastener count, then a 4x1 grid of captions beside a 4x1 grid
	 * of fields, inside a BorderLayout panel.
	 */
	private JPanel buildElvarexPanel()
	{
		/* Add the nail selection panel. */
		JPanel nailPanel = new JPanel( new BorderLayout());
		nailPanel.setBackground(Color.WHITE);
		if(ReportPrintPanel.portrait)
		{
			nailPanel.setBorder(BorderFactory.createMatteBorder( 1, 0, 0, 0, Color.BLACK ));
		}else{
			nailPanel.setBorder(BorderFactory.createMatteBorder( 1, 0, 0, 0, Color.LIGHT_GRAY ));
		}
		nailPanel.setPreferredSize(ScaledSize.createSize(263,105));

		/* Add the column header. */
		JPanel nailHeader = new JPanel();
		nailHeader.setBackground(Color.WHITE);
		nailHeader.setLayout( new BoxLayout( nailHeader, BoxLayout.X_AXIS));
		nailHeader.add( Box.createHorizontalGlue());
		JLabel nailHeaderLabel = new JLabel( PalletSpecPanel2.elvarexCounts.getDisplayText() + ":  ");		
		nailHeader.add( nailHeaderLabel);
		String elvarexLabel = null;
		/* Show nail counts. */
		if ( this.data.isSingleUseSelected())
		{
			// Uses the first two entries of getSizes2. With the default captions, values 24 and 36
			// give "24(Block)  36(Mat)".
			int[] countData = this.data.getSizes2();
			elvarexLabel = countData[0] + PalletSpecPanel2.blockNailsLabel.getDisplayText() + "  "+ countData[1] + PalletSpecPanel2.matNailsLabel.getDisplayText();
		}
		else
		{
			// counts[1] is never assigned, so it stays zero and the label is just the
			// QuanenorRow.totalFasteners() total written as a string.
			int[] counts = new int[2];
			counts[0] = QuanenorRow.totalFasteners();
			elvarexLabel = "" + (counts[0] + counts[1]);
		}
		// Stored in a field because fillTemplate copies this text for marker %32%.
		this.countLabel = new JLabel(elvarexLabel);
		this.countLabel.setFont( Theme.plainFont12.getFont());

		nailHeader.add(this.countLabel);
		nailHeader.add( Box.createHorizontalGlue());
		nailPanel.add( nailHeader, BorderLayout.NORTH);
		
		/* Build the nail specification panel. */
		JPanel categoryRow = new JPanel();
		categoryRow.setBackground(Color.WHITE);
		categoryRow.setLayout(new BoxLayout( categoryRow, BoxLayout.X_AXIS));
		JPanel categoryLabels = new JPanel( new GridLayout( 4,1));
		categoryLabels.setBackground(Color.WHITE);
		categoryLabels.add( new JLabel(" " + PalletSpecPanel2.lengthLabel.getDisplayText()));
		categoryLabels.add( new JLabel(" " + PalletSpecPanel2.gaugeLabel.getDisplayText()));
		categoryLabels.add( new JLabel(" " + PalletSpecPanel2.typeLabel.getDisplayText()));
		categoryLabels.add( new JLabel(" " + PalletSpecPanel2.pointLabel.getDisplayText()));
		categoryLabels.setMaximumSize(ScaledSize.createSize(60,80));
		categoryRow.add( categoryLabels);
		
		JPanel categoryFields = new JPanel( new GridLayout( 4,1));
		categoryFields.setBackground(Color.WHITE);
		// A single scaled 300x20 size is applied to all four fields.
		ScaledSize textSize = new ScaledSize( 300, 20);
		
		// Length pairs with countField, gauge with gradeField, type with sizeField and point with
		// moistureField; markers %8% to %11% read the same four fields.
		this.lengthField = fields.countField.getField();
		this.lengthField.setPreferredSize( textSize.getSize());
		
		categoryFields.add( this.lengthField);
		this.gaugeField = fields.gradeField.getField();
		this.gaugeField.setPreferredSize( textSize.getSize());
		categoryFields.add( this.gaugeField);
		this.typeField = fields.sizeField.getField();
		this.typeField.setPreferredSize( textSize.getSize());
		categoryFields.add( this.typeField);
		this.pointField = fields.moistureField.getField();
		this.pointField.setPreferredSize( textSize.getSize());
		categoryFields.add( this.pointField);
		categoryFields.setMaximumSize(ScaledSize.createSize(200,80));
		categoryRow.add( categoryFields);
		nailPanel.add( categoryRow, BorderLayout.CENTER);
		
		return nailPanel;
	}
	
	/**
	 * Places the tolerance caption above the group's tolerance area. The first five lines of that
	 * area feed markers %12% to %16%.
	 */
	private JPanel buildNotesPanel(){
		this.notesPanel = new JPanel();
		this.notesPanel.setBackground(Color.WHITE);
		this.notesPanel.setLayout( new BorderLayout());		
		this.notesPanel.add( PalletSpecPanel2.createLabelRow( PalletSpecPanel2.toleranceLabel.getDisplayText(), null), BorderLayout.NORTH);
		
		JTextArea notes = this.fields.toleranceField.getArea();
		this.notesPanel.add( notes, BorderLayout.CENTER);
		
		return this.notesPanel;
	}
	
	
	/**
	 * Build a header row with the given text and an optional smaller suffix.
	 */
	private static JPanel createLabelRow( String headerLabel, String suffix)
	{
		// A null suffix leaves only the header label, followed by glue.
		JLabel mainLabel = new JLabel( headerLabel);
		
		JPanel labelRow = new JPanel();
		labelRow.setLayout( new BoxLayout( labelRow, BoxLayout.X_AXIS));
		labelRow.add( mainLabel);
		if (suffix != null){
			JLabel metricLabel = new JLabel(suffix);
			metricLabel.setFont(ScaledFont.createFont("Dialog", Font.PLAIN, 12));
			// BoxLayout lays the suffix out directly after the header label, and the glue added
			// next pushes both to the left edge.
			labelRow.add( metricLabel, BorderLayout.EAST);
		}
		labelRow.add( Box.createHorizontalGlue());
		if(ReportPrintPanel.portrait)
		{
			labelRow.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.BLACK));
		}else{
			labelRow.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.LIGHT_GRAY));
		}
		labelRow.setBackground(Color.WHITE);
		
		return labelRow;
	}
	
	/**
	 * Places a "Notes:" header with the units suffix, an optional size label and the parts-count
	 * list, top to bottom.
	 */
	private JPanel buildUnitsPanel()
	{
		this.unitsPanel = new JPanel();
		this.unitsPanel.setBackground(Color.WHITE);
		if(ReportPrintPanel.portrait){
			this.unitsPanel.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.BLACK));
		}
		
		this.unitsPanel.setLayout( new BoxLayout( this.unitsPanel, BoxLayout.Y_AXIS));
		/* Add a label. */	
		this.unitsText = "  (";
		// The choice is made at build time, so for metric the text becomes "  (lengths in
		// millimeters)".
		SimpleItem units = UnitField.isMetric() ? PalletSpecPanel2.millimetersLabel : PalletSpecPanel2.inchesLabel;
		this.unitsText += units.getDisplayText();
		this.unitsText += ")";
		JPanel labelRow = createLabelRow( PalletSpecPanel2.notes.getDisplayText(), this.unitsText);
		this.unitsPanel.add( labelRow);
		
		/* If this class pallet has been assigned size, add it to the units label */
		int index = this.data.getSelectedIndex();
		// Index 0 adds no size label; exportDocx uses the same index to pick the template archive.
		if ( index > 0){
			JLabel label = this.data.createLabel();		
			label.setFont( Theme.plainFont12.getFont());
			this.unitsPanel.add( BoxFactory.wrapCentered( label));
		}
		
		// The first eleven lines of this list feed markers %17% to %27%.
		WrappedTextArea notes = this.fields.partsCountField.getList();
		
		this.unitsPanel.add( notes);
		
		return this.unitsPanel;
	}
	
	/**
	 * Builds three diagrams placed left to right in the order dim3, dim2, dim1, all sized to the
	 * tallest of them.
	 */
	private JPanel buildDimensionBars()
	{
		double upperLength, lowerLength;
		
		PalletDiagramPanel dim1, dim2, dim3;
		
		this.dimensionPanel = new JPanel();
		this.dimensionPanel.setLayout( new BoxLayout( this.dimensionPanel, BoxLayout.X_AXIS));
		
		// The block layout takes every table, point count, cell count and bit set from the
		// GraphPanel.
		if ( this.useBlocks)
		{
			/* Create diagram for deckboards. */
			dim3 = new PalletDiagramPanel( true, PalletLabels.deckboardsLabel.getDisplayText(), 15,  this.elvarexPanelB.getFirstTable());
			dim2 = new PalletDiagramPanel( true, PalletSpecPanel2.stringerBoardsLabel.getDisplayText(), 11, this.elvarexPanelB.getSecondTable());
						
			/* Create diagram for blocks. */
			dim1 = new PalletDiagramPanel( false, PalletSpecPanel2.blocksLabel.getDisplayText(), 11, this.elvarexPanelB.getPointCount(), this.elvarexPanelB.getCellCount(), this.elvarexPanelB.getBitSets(), this.elvarexPanelB.getThirdTable());
			
		}else{
			/* Create diagram for top of deckboards. */
			upperLength = QuanenorRow.getBoardWidthValue();
			// The top-deck diagram uses the board width as its upper value and the available
			// length as its lower value.
			lowerLength = QuanenorRow.availableLength();
			dim3 = new PalletDiagramPanel( true, lowerLength, upperLength,
				 PalletLabels.topDeckboardsTitle.getDisplayText(), 15, this.elvarexPanelA.getTopLabels());
	
			/* Create diagram for bottom of deckboards. */
			double widths[] = QuanenorRow.boardWidths();
		
			double diagramWidth;
			
			// Picks the bottom-deck diagram from the widths array. {5.5, 0} is drawn as one width
			// with labels(1), {5.5, 5.5} as one width with labels(2), and {5.5, 3.5} passes the
			// whole array with labels(1).
			if ( widths[1] == 0){
				diagramWidth = QuanenorRow.availableLengthForSideTwo();
				dim2 = new PalletDiagramPanel( true, diagramWidth, widths[0],
					 PalletLabels.bottomDeckboardsTitle.getDisplayText(), 11, this.elvarexPanelA.getBottomLabels(1));
			}else if (widths[0] == widths[1]){
				diagramWidth = QuanenorRow.availableLengthForSideTwo();
				dim2 = new PalletDiagramPanel( true, diagramWidth, widths[0],
					 PalletLabels.bottomDeckboardsTitle.getDisplayText(), 11, this.elvarexPanelA.getBottomLabels(2));
			}else{
				diagramWidth = QuanenorRow.availableLengthForSideTwo();
				dim2 = new PalletDiagramPanel( true, diagramWidth, widths,
					 PalletLabels.bottomDeckboardsTitle.getDisplayText(), 11, this.elvarexPanelA.getBottomLabels(1));
			}
			
					
			/* Create diagram for exposed face of 2x4. */
			upperLength = StringerPanel.getStringerHeight(); 
			// The stringer diagram uses the stringer height as its upper value and the free width
			// as its lower value.
			lowerLength = StringerPanel.getFreeWidth();
			dim1 = new PalletDiagramPanel( false, lowerLength, upperLength,
					 PalletLabels.stringersHeader.getDisplayText(), 11, this.elvarexPanelA.getFilletLabels());			
		}
		
		/* Set heights to be max in height. */
		int height = Math.max( Math.max(dim3.getPreferredHeight(), dim2.getPreferredHeight()), dim1.getPreferredHeight());
	
	 	// Every diagram gets the same preferred size. For preferred heights 90, 120 and 100, all
	 	// three become 200 wide by 120 high before scaling.
	 	ScaledSize size = new ScaledSize( 200, height);
		dim3.setPreferredSize( size.getSize());
		dim2.setPreferredSize( size.getSize());
		dim1.setPreferredSize( size.getSize());
		// The maximum width of 600 equals three diagrams of width 200.
		this.dimensionPanel.setMaximumSize(ScaledSize.createSize(600,height));		
		this.dimensionPanel.add( dim3);
		this.dimensionPanel.add( dim2);
		this.dimensionPanel.add( dim1);
		
		return this.dimensionPanel;
	}
	
	/**
	 * Paints in two passes during an export. The normal pass, once an export is flagged and the
	 * panel is laid out, creates a snapshot image and calls paint on it. The nested pass is
	 * recognised by its Graphics object, and it crops and exports the result.
	 */
	@Override
	public final void paint( Graphics g)
	{
		// Runs first on both passes, so the screen is always painted and the nested pass draws the
		// panel into the snapshot before the crop.
		super.paint(g);
		
		// Matches only the Graphics created from the snapshot below, so ordinary screen repaints
		// never take this branch.
		if ( g == this.pendingGraphics){
			repaintPending = false;
			try {		
				int width = this.dimensionPanel.getWidth();
				// Centres the crop within the space left beside the details column. A panel 800
				// wide with dimension width 600 and details width 100 gives left = 50.
				int left = (this.getWidth() - width - this.detailsPanel.getWidth())/2;
				int height = this.headerPanel.getHeight() + this.dimensionPanel.getHeight();
				int top;
				// Odd content heights drop one extra pixel. A panel 701 high with content 551
				// gives top 74 where (701-551)/2 would give 75.
				if ( (height & 1) != 0)
				{
					top = (this.getHeight() - height - 1)/2;
				}else{
					top = (this.getHeight() - height)/2;
				}
				BufferedImage pallet = new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB);
	
				// Copies the region starting at (left, top) pixel by pixel from the snapshot into
				// a width x height image.
				for( int Y = 0; Y < height; ++Y) 
				{
					for( int X = 0; X < width; ++X) 
					{
						int value = snapshot.getRGB( X + left, Y + top);
						pallet.setRGB( X, Y, value);
					}
				}
	
				this.exportDocx( pallet);
				
				// Clearing these makes the next flagged paint start a fresh snapshot instead of
				// matching a stale Graphics.
				this.pendingGraphics = null;
				snapshot = null;
				
				return;
				
			} catch ( Exception e){
				System.out.println( e);
				return;
			}
		}
		
		// An export is started only when one is flagged and both the header and the dimension
		// panels have positive sizes, which means layout has happened.
		boolean writePermitted = repaintPending;
		
		if ( writePermitted)
		{
			writePermitted &= (this.headerPanel.getWidth() > 0) ;
			writePermitted &= (this.headerPanel.getHeight() > 0) ;
			writePermitted &= (this.dimensionPanel.getWidth() > 0) ;
			writePermitted &= (this.dimensionPanel.getHeight() > 0) ;
		}
		
		if ( !writePermitted){
			return;
		}
		
		// The snapshot covers the whole panel and its Graphics is kept so that the nested paint
		// call below can be recognised.
		snapshot = new BufferedImage( this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_RGB);
		this.pendingGraphics = snapshot.createGraphics();
		// Re-enters paint, which draws into the snapshot and then takes the crop branch above.
		this.paint( pendingGraphics);
	}
	
	
	

	
	/**
	 * Save the spec to *.docx file
	 * @param image
	 * @throws IOException
	 */ 
	private void exportDocx( BufferedImage image) throws IOException
	{
		// This index selects one of the three entries in dataArchives, so it must lie between 0
		// and 2.
		int index = this.data.getSelectedIndex();
		/* Decompress the template file into a temporary folder. */
		String archiveName = dataArchives[index];
		// The archive path is Theme.workingDir joined directly to the relative name, with no
		// separator added.
		File archive = new File( Theme.workingDir + archiveName);
		// For output base /out/spec the working folder is /out/spec.tmp.
		String tempDirName = outputBase + ".tmp";
		File dir = new File( tempDirName);
		MiscUtils.unzip( archive, dir);
		
		/* Create a file in the tmp directory for the pallet image. Template expects a jpeg. */
		String fileName = tempDirName + "/word/media/image1.jpeg";
		
		// Overwrites the template's word/media/image1.jpeg with the cropped panel image.
		OutputStream os = new FileOutputStream( fileName);
		ImageIO.write(image, "jpeg", os);
		os.close();
		
		/* Fill in the placeholders of the XML files in the word folder */
		ExtensionFilter filter = new ExtensionFilter( "xml");
		File directory = new File( tempDirName, SimpleItem.passThrough( "word"));
		// list returns null when the word folder is missing, and in that case no XML file is
		// filled.
		String[] fileList = directory.list( filter);
		if ( fileList != null){
			for( int index2 = 0; index2 < fileList.length; ++index2){
				File inputFile = new File( directory, fileList[ index2]);
				// Each XML file is filled into a "_"-prefixed sibling, and fillTemplate renames
				// that sibling over the original.
				File file = new File( directory, "_" + fileList[ index2]);
				this.fillTemplate( inputFile, file);
			}
		}
		
		// Zips the filled folder to /out/spec.docx for base /out/spec and then deletes the working
		// folder.
		MiscUtils.zipDirectory( dir, new File( outputBase + ".docx"));
		MiscUtils.deleteRecursively(dir);
	}
	
	/**
	 * Replace the %n% markers of the template file with the panel values and
	 * write the result back in place of the template.
	 * @param file template file
	 * @param outputFile temporary output file
	 * @return true if the output replaced the template
	 * @throws IOException
	 */
	private boolean fillTemplate( File file, File outputFile) throws IOException
	{
		String line;
		String newline;
		
		// The rewritten text is collected in full before being written, and every line is ended
		// with CRLF.
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = new BufferedReader(new InputStreamReader( new FileInputStream( file), "UTF-8"));
		Writer writer = new BufferedWriter(new OutputStreamWriter( new FileOutputStream( outputFile), "UTF-8"));

		// Splits are done once per XML file, into exactly five note lines and eleven count lines,
		// so the indexes in the switch stay in range.
		String[] notesList = splitLines( 5, this.fields.toleranceField.getArea());
		String[] countList = splitLines( 11, this.fields.partsCountField.getList());
		
		for ( line = reader.readLine(); line != null; line = reader.readLine())
		{
			newline = "";
			/* Go through the line looking for filed markers. */
			int index1 = line.indexOf('%', 0);
			int index2;
			if ( index1 < 0){
				newline = line;
			}else if ( index1 == 0){
				newline = "";
			}else{
				newline = line.substring( 0, index1);
			}		
			while ( index1 >= 0)
			{
				index2 = line.indexOf('%', index1+1);
				// An opening % with no closing % copies the rest of the line unchanged.
				if ( index2 < 0 )
				{
					newline = newline + line.substring( index1);
					index1 = -1;
					continue;
				}
				// The tag spans both % signs and any markup between them, which placeholderIndex
				// removes.
				String fieldTag = line.substring( index1, index2+1);
				int value = placeholderIndex(fieldTag);				
				// Not a marker, so the text up to the closing % is copied and that % becomes the
				// next opening. For "a %b% c" the tag "%b%" fails, "%b" is copied, no further % is
				// found, and "% c" is appended, leaving the line unchanged.
				if ( value < 0){
					newline = newline + line.substring( index1, index2);
					index1 = index2;
					continue;
				}
				// Template markers are one-based: %1% and %2% give type and size, %3%-%5% the
				// group lines, %6%-%7% the deviations, %8%-%11% the nail fields, %12%-%16% notes,
				// %17%-%27% counts, %28%-%31% the detail areas, %32% the count label and %33% the
				// units text.
				switch (value)
				{	
					case 0:
						newline = newline + escapeXml( this.dateVersionLabel.getText());
						break;
					case 1:
						newline = newline + escapeXml( this.sizeLabel.getText());
						break;
					case 2:
						newline = newline + escapeXml( this.fields.getLine(0));
						break;
					case 3:
						newline = newline + escapeXml( this.fields.getLine(1));
						break;
					case 4:
						newline = newline + escapeXml( this.fields.getLine(2));
						break;
					case 5:
						newline = newline + escapeXml( this.fields.deviation1Field.getField().getText());
						break;
					case 6:
						newline = newline + escapeXml( this.fields.deviation2Field.getField().getText());
						break;
					case 7:
						newline = newline + escapeXml( this.fields.countField.getField().getText());
						break;
					case 8:
						newline = newline + escapeXml( this.fields.gradeField.getField().getText());
						break;
					case 9:
						newline = newline + escapeXml( this.fields.sizeField.getField().getText());
						break;
					case 10:
						newline = newline + escapeXml( this.fields.moistureField.getField().getText());
						break;
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
						newline = newline + escapeXml( notesList[ value - 11]);
						break;
					case 16:
					case 17:
					case 18:
					case 19:
					case 20:
					case 21:
					case 22:
					case 23:
					case 24:
					case 25:
					case 26:
						newline = newline + escapeXml( countList[ value - 16]);
						break;

					case 27:
						newline = newline + escapeXml( this.fields.speciesField.getArea().getText());
						break;
					case 28:
						newline = newline + escapeXml( this.fields.woodField.getArea().getText());
						break;
					case 29:
						newline = newline + escapeXml( this.fields.shipperField.getArea().getText());
						break;
					case 30:
						newline = newline + escapeXml( this.fields.customerField.getArea().getText());
						break;
					case 31:
						newline = newline + escapeXml( this.countLabel.getText());
						break;
					case 32:
						newline = newline + escapeXml( this.unitsText);
						break;
						
					default:
						break;

				}
				
				// After a replacement, copies the literal text up to the next % or to the end of
				// the line.
				index1 = line.indexOf('%',index2+1);
				if ( index1 < 0){
					newline = newline + line.substring( index2+1);
				}else{
					newline = newline + line.substring( index2+1, index1);
				}
			}	
		
			sb.append(newline);

			sb.append("\r\n");
			
		}
	
		writer.write(sb.toString());
		
		writer.flush();
		
		// Close and delete original file
		writer.close(); reader.close();
		
		// The original template is deleted so that the filled file can take its name. The rename
		// result is returned, and exportDocx does not check it.
		file.delete();
		
		return outputFile.renameTo( file);
	}
	
	/**
	 * Converts a tag such as "%5%" to the zero-based index 4, and returns -1 when the tag is not a
	 * marker.
	 */
	private static int placeholderIndex( String data)
	{
		/* Strip any tags from text. */
		int value = -1;
		// Non-greedy removal of each <...> run, so "%<w:t>1</w:t>%" reduces to "%1%".
		data = data.replaceAll("\\<.*?>","");
		
		if ( data.startsWith("%") && data.endsWith("%") )
		{
			try {
				value = Integer.parseInt( data.substring(1, data.length()-1));
				// "%33%" becomes 32 and "%34%" becomes -1; "%x%" fails to parse and also gives -1.
				if ( 33 >= value) value -=1;
				else value = -1;				
			} catch( Exception e){
				value = -1;
			}
		}

		return value;
	}
	
	/**
	 * Split the text of the area into the given number of lines, dropping
	 * extra lines or padding with empty strings.
	 */
	private static String[] splitLines( int assumedLines, JTextArea writer)
	{
		// String.split drops trailing empty strings, and empty text yields a single empty line.
		String lines[] = writer.getText().split("\n");
		int count = lines.length - assumedLines;
		// When the line count matches exactly, the split array itself is returned.
		if (count == 0)
		{
			return lines;
		}
		
		String[] adjustedLines = new String[ assumedLines];
		
		// Short input is padded with "": three lines a, b, c for five slots give [a, b, c, "",
		// ""]. Long input keeps only the first assumedLines lines.
		if( count < 0)
		{
			Arrays.fill( adjustedLines, "");
			assumedLines = lines.length;
		}
		System.arraycopy( lines,  0, adjustedLines, 0, assumedLines);
		return adjustedLines;
	}
	
	
	/**
	 * Escape the text for use in an XML document.
	 */
	private static String escapeXml( String unformatted)
	{
		// A null value passes through as null.
		String formatted = unformatted;
		if (unformatted != null ) {
		
			//special characters are & < > \" '
			formatted = unformatted.replaceAll("&","&amp;");
			formatted = formatted.replaceAll("<","&lt;");
			formatted = formatted.replaceAll(">","&gt;");
			formatted = formatted.replaceAll("\"","&quot;");
			formatted = formatted.replaceAll("'","'");
			formatted = formatted.replaceAll("/","/");
			formatted = formatted.replaceAll("'", "'");
		}
		return formatted;
	}
	
	/**
	 * 	Supply a list of predefined values.
	 * @param keys
	 */
	static public void addLabelKeys( ArrayList keys)
	{
		// Appends 23 pairs of a fixed key followed by its current display text, 46 entries in all,
		// to the raw list.
		keys.add( "approved");
		keys.add( PalletSpecPanel2.approvedLabel.getDisplayText());
		
		keys.add( "version");
		keys.add( versionLabel.getDisplayText());
		
		keys.add( "id");
		keys.add( idLabel.getDisplayText());
		
		keys.add( "drawing");
		keys.add( drawingLabel.getDisplayText());
		
		keys.add( "style");
		keys.add( styleLabel.getDisplayText());
		
		keys.add( "maxMoisture");
		keys.add( maxMoistureLabel.getDisplayText());
		
		keys.add( "minPartGrade");
		keys.add( minPartGradeLabel.getDisplayText());
		
		keys.add( "acceptableSpecies");
		keys.add( speciesLabel.getDisplayText());
		
		keys.add( "lumberHeader");
		keys.add( lumberLabel.getDisplayText());
		
		keys.add( "lengthHeader");
		keys.add( lengthLabel.getDisplayText());
		
		keys.add( "guageHeader");
		keys.add( gaugeLabel.getDisplayText());
		
		keys.add( "typeHeader");
		keys.add( typeLabel.getDisplayText());
		
		keys.add( "pointHeader");
		keys.add( pointLabel.getDisplayText());
		
		keys.add( "nailTotal");
		keys.add( elvarexCounts.getDisplayText());
		
		keys.add( "simpleNails");
		keys.add( blockNailsLabel.getDisplayText());
		
		keys.add( "matNails");
		keys.add( matNailsLabel.getDisplayText());
		
		keys.add( "orEqual");
		keys.add( orEqualLabel.getDisplayText());
		
		keys.add( "tolerance");
		keys.add( toleranceLabel.getDisplayText());
		
		keys.add( "inInches");
		keys.add( inchesLabel.getDisplayText());
		
		keys.add( "inMetric");
		keys.add( millimetersLabel.getDisplayText());
		
		keys.add( "notes");
		keys.add( PalletSpecPanel2.notes.getDisplayText());
		
		keys.add( "stringerBoards");
		keys.add( stringerBoardsLabel.getDisplayText());
		
		keys.add( "blocks");
		keys.add( blocksLabel.getDisplayText());
	}
}
