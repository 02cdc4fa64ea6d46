/*
 * Builds the print-selection screen, with one checkbox option per report slot arranged in rows the
 * user can drag into order, plus buttons to select all, print all, print selected or cancel. A
 * print button walks the options in their displayed row order. Each option appends its report to
 * selectedReports and flags its 2D positions in selectedFlags, and then printReports may merge the
 * flagged 2D reports into one element, show them stacked, fill a Book and open the print dialog.
 * Static helpers build the shared report header, spec footer and page sizes, and load or save the
 * report order and orientation as a small text file.
 */
package app.pallet4;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.drarerio.CheckBoxItem;
import app.geometry.ImagePanel;
import app.i18n.SimpleItem;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.pallet3.PalletPanel;
import app.print.Element;
import ui.BoxFactory;
import ui.CompanyInfoDialog;
import ui.LabelledTextPanel;
import ui.TablePanel;
import ui.Theme;

@SuppressWarnings("serial")

public final class ReportPrintPanel extends JPanel implements ActionListener {
	/**
	 * Shared by all instances; set from the orientation combo and loadPageOrder, and written by
	 * savePageOrder as P or L.
	 */
	public static boolean portrait = false;

	/**
	 * Filled by ReportOption.addToPrint in row order and read by printReports.
	 */
	ArrayList selectedReports= new ArrayList();  // of Element
	// positions in selectedReports of the 2D reports to be packed on one page
	BitSet selectedFlags= new BitSet();
	/**
	 * Indexed by report slot 0 to 9; slots 8 and 9 may be null, and then no option is made for
	 * them. Slot 6 is replaced when the orientation changes.
	 */
	Element[] reports;

	/**
	 * Default slot order; loadPageOrder replaces it only when a file lists ten distinct digits.
	 */
	static int[] pageOrder= { 0, 1,2,3,4,5,6,7,8,9 };
	private static SimpleItem dragInstruction= SimpleItem.add("Drag names to order reports in .pdf file", "Instruction aid for printing.");
	private static SimpleItem selectAllText= SimpleItem.add("Select All", "Label for button in printing screen.\n"+ "Allows status of each report to be set for printing.");
	private JButton selectAllButton;
	private static SimpleItem printAllText= SimpleItem.add("PrintAll", "Label for button in printing screen.\n"+"Begins printing of all reports indepented of select status or reports.");
	private JButton printAllButton;
	private static SimpleItem printSelectedText= SimpleItem.add("Print Selected", "Label for button in printing screen.\n"+"Begins printing the reports with labels next to selected checkboxes.");
	private JButton printSelectedButton;
	private static SimpleItem cancelText= SimpleItem.add("Cancel Printing", "Label for button in printing screen.\n"+ "Allows exit from printing screen without any starting any printing.");
	private JButton cancelButton;
	private AnalysisController callback;
	private UnitLoadPanel model;
	private static SimpleItem all2DText= SimpleItem.add("All 2D views on a single page", "Check box label that controls pages used to print 2d view reports.");
	public JCheckBox all2DCheckBox;
	private static SimpleItem landscapeText= SimpleItem.add("Landscape Orientation", "Describes page orientation of Customer/Vendor Report");
	private static SimpleItem portraitText= SimpleItem.add("Portrait Orientation", "Describes page orientation of Customer/Vendor Report");
	/**
	 * Index 0 is landscape and 1 portrait, matching the index test in actionPerformed.
	 */
	private SimpleItem[] orientationTexts= { landscapeText, portraitText };
	private JComboBox orientationCombo;
	/**
	 * Every option in creation order; twoDWidgets holds only the 2D ones (slots 2, 3 and, when
	 * present, 4).
	 */
	private ArrayList reportWidgets= new ArrayList();
	private ArrayList twoDWidgets= new ArrayList();
	/**
	 * 3 by 2 label grid laid over the valuePairs grid in specTable; the last right-hand cell has
	 * no label.
	 */
	private static SimpleItem[][] specLabels= { { CompanyInfoDialog.preparedByLabel, CompanyInfoDialog.companyLabel },
												{ CompanyInfoDialog.analysisIdLabel, CompanyInfoDialog.addressPrefix },
												{ CompanyInfoDialog.dateLabel, null }};
	private static SimpleItem versionText= SimpleItem.add(Theme.appName+" Version", "Prefix in front of Best Pallet version number.");
	private static SimpleItem sideFrontText= SimpleItem.add("Side and Front Drawings", "Reference to 2D drawing report for 2 views of a pallet.");
	private static SimpleItem topText= SimpleItem.add("Top Drawing", "Reference to 2d drawing report with view from top of pallet.");
	private static SimpleItem bottomText= SimpleItem.add("Bottom Drawing", "Reference to 2d drawing report with view from bottom of pallet.");
	private static SimpleItem view3DText= SimpleItem.add("3D Pallet Drawing", "Reference to 3d drawing report.");
	public static SimpleItem customerSpecText= SimpleItem.add("Customer/Vendor Pallet Specifications", "Reference to customer vendor report.");
	private RowReorderPanel reportList= null;

	public ReportPrintPanel(int startIndex, Element[] reports, UnitLoadPanel model, AnalysisController callback) {
		Box scaler;
		ReportOption found;
		ReportOption widget2;
		JPanel btnPanel;
		RowPanel scaledItem;
		ArrayList infoPane;
		JPanel twoDGroup;
		JPanel orientationPanel;
		JPanel enclosing2D;
		Box labelRow;
		JPanel mainScaler;

		this.model = model;
		this.callback = callback;
		this.reports = reports;
		selectAllButton= new JButton(selectAllText.getDisplayText());
		printAllButton= new JButton(printAllText.getDisplayText());
		printSelectedButton= new JButton(printSelectedText.getDisplayText());
		cancelButton= new JButton(cancelText.getDisplayText());
		all2DCheckBox= CheckBoxItem.createLabeledCheckBox(all2DText.getDisplayText());
		String[] portraitLabels= SimpleItem.textsOf( orientationTexts );
		orientationCombo= new JComboBox( portraitLabels );
		if( portrait) orientationCombo.setSelectedIndex( 1 );
		orientationCombo.addActionListener( this );
		all2DCheckBox.setBackground( Color.WHITE );
		all2DCheckBox.addActionListener( this );
		PalletPanel pallet= model.getSpecs();
		// Single-use pallets in modes 6 and 7 get no bottom-drawing option or row; every other
		// case keeps it.
		boolean hasBottom2D= true;
		if( pallet.isSingleUseSelected() ) {
			int plansIndex;
			plansIndex= pallet.getModeIndex();
			switch( plansIndex ) {
			case 6:
			case 7:
				hasBottom2D= false; break;
			}
		}
		// Creation order differs from slot order (cut list, slot 7, comes second); printing order
		// comes from the rows, not from this list.
		reportWidgets.add( new ReportOption( this, false, 0, PalletSpecPanel.title.getDisplayText() ) );
		reportWidgets.add( new ReportOption( this, false, 7, CutListPanel.CUT_LIST_LABEL.getDisplayText() ) );
		reportWidgets.add( new ReportOption( this, false, 1, PalletAnalysisPanel.pageTitle.getDisplayText() ) );
		reportWidgets.add( new ReportOption( this, true, 2, sideFrontText.getDisplayText() ) );
		// lastWidget returns the option just added, so each 2D option is also recorded in
		// twoDWidgets.
		widget2= lastWidget();
		twoDWidgets.add( widget2 );
		reportWidgets.add( new ReportOption( this, true, 3, topText.getDisplayText() ) );
		widget2= lastWidget();
		twoDWidgets.add( widget2 );
		if( hasBottom2D ) {
			reportWidgets.add( new ReportOption( this, true, 4, bottomText.getDisplayText() ) );
			widget2= lastWidget();
			twoDWidgets.add( widget2 );
		}
		reportWidgets.add( new ReportOption( this, false, 5, view3DText.getDisplayText() ));
		reportWidgets.add( new ReportOption( this, false, 6, customerSpecText.getDisplayText() ));
		if( reports[8] != null) reportWidgets.add( new ReportOption( this, false, 8, ElvarexReportPanel.title.getDisplayText() ));
		if( reports[9] != null) reportWidgets.add( new ReportOption( this, false, 9, PalletDurabilityPanel.durabilityTitle.getDisplayText()) );
		// startIndex 2 stands for the whole 2D group, so every 2D option is pre-checked; any other
		// value checks only its own option. startIndex must name a slot that has an option,
		// because findWidget returns null otherwise.
		found= findWidget( startIndex );
		if( startIndex == 2) {
			for( ReportOption la2 : (ArrayList<ReportOption>) twoDWidgets)la2.check( true );
		}
		else found.check( true );
		setLayout( new BoxLayout( this, BoxLayout.Y_AXIS) );
		this.add( Box.createVerticalGlue() );
		btnPanel= new JPanel();
		btnPanel.setLayout( new BoxLayout( btnPanel, BoxLayout.X_AXIS) );
		btnPanel.add( Box.createHorizontalGlue() );
		btnPanel.add( selectAllButton );
		selectAllButton.addActionListener( this );
		btnPanel.add( Box.createHorizontalGlue() );
		btnPanel.add( printAllButton );
		printAllButton.addActionListener( this );
		btnPanel.add( Box.createHorizontalGlue() );
		btnPanel.add( printSelectedButton );
		printSelectedButton.addActionListener( this );
		btnPanel.add( Box.createHorizontalGlue() );
		btnPanel.add( cancelButton );
		cancelButton.addActionListener( this );
		btnPanel.add( Box.createHorizontalGlue() );
		this.add( btnPanel );
		this.add( Box.createVerticalGlue() );
		// Rows go in slot order 0, 1, 2, 5, 6, 7, 8, 9, with slots 3 and 4 folded into the framed
		// 2D row keyed by 2. wrapReport(8) and wrapReport(9) receive a null panel when those
		// reports are absent.
		infoPane= new ArrayList();
		infoPane.add( wrapReport( 0 ) );
		infoPane.add( wrapReport( 1 ) );
		enclosing2D= new JPanel();
		enclosing2D.setBackground( Color.WHITE );
		enclosing2D.setLayout( new BoxLayout( enclosing2D, BoxLayout.Y_AXIS ) );
		enclosing2D.add( Box.createVerticalGlue() );
		enclosing2D.add( BoxFactory.wrapCentered( widgetPanel( 2 ) ));
		enclosing2D.add( Box.createVerticalGlue() );
		enclosing2D.add( BoxFactory.wrapCentered( widgetPanel( 3 ) ));
		enclosing2D.add( Box.createVerticalGlue() );
		if( hasBottom2D) {
			enclosing2D.add( BoxFactory.wrapCentered( widgetPanel( 4 ) ));
			enclosing2D.add( Box.createVerticalGlue() );
		}
		enclosing2D.add( BoxFactory.wrapCentered( all2DCheckBox ));
		enclosing2D.add( Box.createVerticalGlue() );
		// One framed group holds the 2D options and the all-2D box, so they move as a single row.
		twoDGroup= BoxFactory.createFramedPanel( Drawing2DPanel.title.getDisplayText(), Color.WHITE, enclosing2D );
		scaledItem= new RowPanel( this, 2, twoDGroup );
		infoPane.add( scaledItem );
		infoPane.add( wrapReport( 5 ) );
		// The customer/vendor row pairs its checkbox with the orientation combo in a two-row grid.
		orientationPanel= new JPanel( new GridLayout( 2, 1 ) );
		orientationPanel.setBackground( Color.WHITE );
		orientationPanel.add( BoxFactory.wrapCentered( widgetPanel( 6 ) ) );
		orientationPanel.add( BoxFactory.wrapCentered( orientationCombo) );
		orientationPanel.setBorder( new CompoundBorder( BorderFactory.createLineBorder( Color.LIGHT_GRAY ), new EmptyBorder( 4, 4, 4, 4 ) ) );
		infoPane.add( new RowPanel( this, 6, orientationPanel ) );
		infoPane.add( wrapReport( 7 ) );
		infoPane.add( wrapReport( 8 ) );
		infoPane.add( wrapReport( 9 ) );
		RowPanel[] rowPanes= new RowPanel[infoPane.size()];
		infoPane.toArray( rowPanes );
		// The user drags these rows to reorder reports; sortedWidgets later reads that order
		// through RowSortKey.
		reportList= new RowReorderPanel( this, rowPanes );
		mainScaler= new JPanel( new BorderLayout() );
		mainScaler.setMaximumSize( ScaledSize.createSize( 320, 355));
		mainScaler.add( reportList, BorderLayout.CENTER );
		labelRow= Box.createHorizontalBox();
		labelRow.add( Box.createHorizontalGlue());
		labelRow.add( new JLabel( dragInstruction.getDisplayText()));
		labelRow.add( Box.createHorizontalGlue() );
		mainScaler.add(labelRow, BorderLayout.SOUTH);
		scaler= Box.createHorizontalBox();
		scaler.add( Box.createHorizontalGlue() );
		scaler.add( mainScaler );
		scaler.add( Box.createHorizontalGlue() );
		this.add( scaler );
		this.add( Box.createVerticalGlue() );
		return;
	}

	private RowPanel wrapReport( int index){
		return new RowPanel( this, index, widgetPanel( index ) );
	}

	private ReportOption lastWidget() {
		int n= reportWidgets.size();
		return (ReportOption) reportWidgets.get( n-1 );
	}

	/**
	 * Returns the first option whose reportIndex matches, or null; the loop keeps scanning after a
	 * match, but the null test keeps the first hit.
	 */
	private ReportOption findWidget( int startIndex ) {
		ReportOption found= null;
		for( ReportOption scan : (ArrayList<ReportOption>) reportWidgets ) {
			if( found == null)
				found= startIndex== scan.reportIndex? scan:null;
		}
		return found;
	}

	/**
	 * Null when no option exists for the slot.
	 */
	private JPanel widgetPanel( int index) {
		JPanel panel= null;
		ReportOption widget;

		widget= this.findWidget( index );
		if( widget != null) panel= widget.panel;
		return panel;
	}

	/**
	 * Adds a filler with scaled preferred size 20 by 969 between previewed pages.
	 */
	private static void addSpacer( JPanel spreader ) {
		JPanel spacer= new JPanel();
		spacer.setPreferredSize( new ScaledSize( 20, 969 ).getSize() );
		spreader.add( spacer );
	}

	private void printReports() {
		ArrayList elements= selectedReports;
		// The list is rebuilt so unflagged reports keep their place and the combined 2D element
		// goes where the last flagged one stood. With [spec, side, cut, top] and bits 1 and 3,
		// maxn is 2: side is collected (1 left), cut is copied, top is collected (0 left) and pack
		// is added, giving [spec, cut, pack].
		if( all2DCheckBox.isSelected() ) {
			Element pack;
			int first;
			int maxn;

			maxn= selectedFlags.cardinality();
			elements= new ArrayList();
			ArrayList pack2dReports= new ArrayList();
			first= 0;
			for( Element element: (ArrayList<Element>) selectedReports ) {
				// flagged 2D reports are collected, the others are printed as they are
				if( selectedFlags.get( first ) ){
					pack2dReports.add( element );
					maxn--;
					if( maxn == 0 ) {
						// all flagged 2D reports collected: combine them into one report
						Drawing2DPanel.debugMode= true;
						pack= new Element( new Drawing2DPanel( model, pack2dReports ) );
						elements.add( pack );
					}
				}
				else elements.add( element );
				first++;
			}
		}
		// Stacks every page into one preview column: width is the widest page, and height starts
		// at 20 and adds each page's height plus 20.
		int page, pageCount= elements.size();
		JPanel stampPanel;
		Dimension dimensions;
		JPanel span= new JPanel();
		JPanel printable;
		span.setLayout( new BoxLayout( span, BoxLayout.Y_AXIS ) );
		addSpacer( span );
		int width= 0;
		int height= 20;
		for( page = 0; page < pageCount; page++ ) {
			stampPanel= ((Element) elements.get( page )).getPanel();
			dimensions= stampPanel.getPreferredSize();
			width= Math.max( width, dimensions.width);
			height+= dimensions.height + 20;
			span.add( stampPanel );
			addSpacer( span );
		}
		printable= new JPanel();
		span.setPreferredSize( ScaledSize.createSize( width, height) );
		span.setMaximumSize( ScaledSize.createSize( width, height) );
		printable.add( span );
		// The selection screen is replaced by the preview before the print dialog opens.
		this.removeAll();
		this.add( printable, BorderLayout.CENTER );
		this.updateUI();
		PrinterJob job= PrinterJob.getPrinterJob();
		Book printBook= new Book();
		// Each element appends its pages to the shared Book and is given the total element count.
		for( Element element: (ArrayList<Element>) elements ) {
			element.appendToBook( job, printBook, pageCount );
		}
		job.setPageable( printBook);
		// Printing happens only if the user confirms the dialog; a PrinterException is written to
		// standard output and not rethrown.
		if( job.printDialog() ) {
			try{
				job.print();
			} catch (PrinterException pe) {
				System.out.println("Error printing: " + pe);
			}
		}
		Drawing2DPanel.debugMode= false;
		// Whether the job printed or not, control returns to the pallet view through the callback.
		callback.loadPallet( model );
	}

	@Override
	public final void actionPerformed( ActionEvent event ){
		Object source;

		// Turning all-2D on checks every enabled 2D option; turning it off leaves them as they
		// are.
		if( (source= event.getSource()) == all2DCheckBox) {
			if( all2DCheckBox.isSelected() ) {
				for( ReportOption widget : (ArrayList<ReportOption>) twoDWidgets) {
					widget.checkIfEnabled();
				}
			}
		} else if( source == orientationCombo) {
			// portrait is stored before slot 6 is rebuilt as a PalletSpecPanel2, and the callback
			// then refreshes the summary view.
			portrait = orientationCombo.getSelectedIndex() == 1;
			PalletSpecPanel2 spec2;
			spec2= new PalletSpecPanel2( model );
			reports[6]= new Element( spec2 );
			callback.rebuildSummaryView();
		} else if( source == selectAllButton ) {
			for( ReportOption widget : (ArrayList<ReportOption>) reportWidgets) {
				widget.checkIfEnabled();
			}
		}
		else if( source == printAllButton ) {
			// forced is true, so every enabled option with a report is queued whatever its
			// checkbox state, in row order.
			RowSortKey[] keys; 
			keys= sortedWidgets();
			for( int k= 0; k<keys.length; k++) {
				ReportOption widget= keys[k].item;
				widget.addToPrint( true );
			}
			printReports();
		}
		else if( source == printSelectedButton ) {
			RowSortKey[] keys; 
			keys= sortedWidgets();
			for( int k= 0; k<keys.length; k++) {
				ReportOption widget= keys[k].item;
				widget.addToPrint( false );
			}
			printReports();
		}
		else if( source == cancelButton ) {
			callback.refreshTitle();
			callback.loadPallet( model );
		}
	}

	/**
	 * Wraps each option in a RowSortKey tied to this panel, then sorts, so callers iterate options
	 * in the order defined by RowSortKey's comparison.
	 */
	private RowSortKey[] sortedWidgets(){
		int size;
		RowSortKey[] keys;

		keys = new RowSortKey[ size= reportWidgets.size() ];
		for( int k = 0; k<size; k++) keys[k]= new RowSortKey( this, (ReportOption) reportWidgets.get( k ) );
		Arrays.sort( keys );
		return keys;
	}

	public static JPanel createHeader( String reportName ){
		JPanel panel;
		JLabel title, version;

		panel= new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
		// The header is a fixed 631 by 50 scaled strip, with preferred and maximum sizes set
		// equal.
		ScaledSize bound= new ScaledSize( 631, 50 );
		panel.setPreferredSize( bound.getSize() );
		panel.setMaximumSize( bound.getSize() );
		Color back= Color.WHITE;
		panel.setBackground( back);
		title= new JLabel( "   " + reportName);
		title.setBackground( Color.WHITE );
		version= new JLabel(" " + Theme.appName+" Version "+ MainPanel.appVersionTitle);
		version.setBackground( Color.WHITE );
		ScaledFont scan= new ScaledFont( "Arial", ScaledFont.STYLE_BOLD, 16 );
		title.setFont( scan.getFont());
		version.setFont( scan.getFont());
		// Widths are measured after the bold font is set, so they reflect the rendered text.
		int nameWidth= title.getPreferredSize().width;
		int versionWidth= version.getPreferredSize().width;
		int usedWidth= Math.max( nameWidth, versionWidth);
		// Logo room is what remains of 620 after the wider of the two labels.
		int total= 620;
		int available= total - usedWidth;
		
		int logoWidth= MainPanel.logoImage.getWidth();
		int logoHeight= MainPanel.logoImage.getHeight();
		double panelHeight, panelWidth, ratio;
        // The logo keeps its aspect ratio at height 46 unless that is too wide. For a 200 by 100
        // logo (ratio 2), room 400 gives 92 by 46, while room 60 gives width 60 and height
        // (int)(0.5 + 30) = 30.
        panelHeight= logoHeight;
        panelWidth= logoWidth;
        ratio= panelWidth / panelHeight;
		logoHeight= 46;
		if( ratio * logoHeight <= available){
	        logoWidth= (int) ((0.5 + ratio * logoHeight));
		}
		else {
	        logoWidth= available;
			logoHeight= (int) (0.5 +  (double) logoWidth / ratio);
		}
        ImagePanel reportImage= new ImagePanel( logoWidth, logoHeight, MainPanel.logoImage);
		JPanel column;
		int width;
		// The layout choice adds the logo's unscaled width. Under 610, the labels sit side by
		// side; otherwise they are stacked in a two-row grid.
		width= nameWidth + versionWidth + MainPanel.logoImage.getWidth();
		if( width < 610) {
			panel.add( title );
			panel.add( Box.createHorizontalGlue() );
			panel.add( version );
			panel.add(new JLabel("  " ));
		} else {
			column= new JPanel( new GridLayout( 2, 1 ) );
			column.setBackground( Color.WHITE );
			column.add( title );
			column.add( version);
			panel.add( column );
			panel.add( Box.createHorizontalGlue() );
		}
		panel.add( reportImage );
		return panel;
	}

	/**
	 * True gives a 631 by 931 portrait page and false a 931 by 631 landscape one. Minimum,
	 * preferred and maximum are all equal, so the layout cannot resize it.
	 */
	public static void sizePage( boolean singlePage, JPanel printPanel) {
		ScaledSize size;
		if( singlePage )
			size= new ScaledSize( 631, 931 );
		else
			size= new ScaledSize( 931, 631 );
		printPanel.setPreferredSize( size.getSize() );
		printPanel.setMaximumSize( size.getSize() );
		printPanel.setMinimumSize( size.getSize() );
	}

	public static JPanel reportBox( UnitLoadPanel model, String reportHeader ) {
		JPanel panel;
		panel= new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );
		Color back= Color.WHITE;
		panel.setBackground( back );
		panel.setBorder( BorderFactory.createLineBorder( Color.black, 1 ) );
		panel.add( createHeader( reportHeader )  );
		// The spec footer is added only once the model reports it is ready; otherwise only the
		// header is shown.
		if( model.isReady() )
			panel.add( specTable( model ) );
		return panel;
	}

	public static JPanel sizedReportBox( boolean singlePage, UnitLoadPanel model, String reportHeader ) {
		JPanel panel;
		panel= new JPanel();
		sizePage( singlePage, panel );
		panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );
		Color back= Color.WHITE ;
		panel.setBackground( back );
		panel.setBorder( BorderFactory.createLineBorder( Color.black, 1 ) );
		panel.add( createHeader( reportHeader )  );
		if( model.isReady() )
			panel.add( specTable( model ) );
		return panel;
	}

	public static void fillReportBox( boolean singlePage, UnitLoadPanel model, String reportHeader, JPanel currentPanel ) {
		// currentPanel is always sized as a 631 by 931 page.
		sizePage( true, currentPanel );
		currentPanel.setLayout( new BoxLayout( currentPanel, BoxLayout.Y_AXIS ) );
		Color back= Color.WHITE ;
		currentPanel.setBackground( back );
		currentPanel.setBorder( BorderFactory.createLineBorder( Color.black, 1 ) );
		currentPanel.add( createHeader( reportHeader) );
		if( model.isReady() )
			currentPanel.add( specTable( model ) );
		return;
	}

	public static JPanel collectReportBox(
			boolean singlePage,
			UnitLoadPanel model,
			String reportHeader,
			ArrayList components ) {
		JPanel panel;
		panel= new JPanel();
		sizePage( true, panel );
		panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );
		Color back= Color.WHITE;
		panel.setBackground( back );
		panel.setBorder( BorderFactory.createLineBorder( Color.black, 1 ) );
		JPanel header;
		header= createHeader( reportHeader );
		panel.add( header );
		// The header goes into both panel and components.
		components.add( header );
		if( model.isReady() ) {
			// specTable is called twice, so components receives a different footer instance from
			// the one added to panel.
			components.add( specTable( model ) );
			panel.add( specTable( model ) );
		}
		return panel;
	}

	/**
	 * Builds a bold 14-point title label in a row capped at a scaled 1600 by 40.
	 */
	public static JPanel titledRow( int span, String title) {
		JLabel titleBlock = new JLabel( title );
		titleBlock.setFont( ScaledFont.createFont( "Dialog", ScaledFont.STYLE_BOLD, 14 ) );
		JPanel panel= TablePanel.createLabelPanel( titleBlock, 10 );
		ScaledSize aSize= new ScaledSize( 1600, 40 );
		panel.setPreferredSize( aSize.getSize() );
		panel.setMaximumSize( aSize.getSize() );
		return panel;
	}

	public static JPanel specTable( UnitLoadPanel p ) {
		LabelledTextPanel footer;

		CompanyInfoDialog info= p.getDesignHelper();
		// Left column holds prepared-by, analysis id and date; right column holds company name and
		// both address lines. Labels get a ": " suffix.
		String[][]valuePairs= new String[3][2];
		valuePairs[0][0]= info.getPreparedBy();
		valuePairs[0][1]= info.getCompanyName();
		valuePairs[1][0]= info.getAnalysisId();
		valuePairs[1][1]= info.getAddressLine1();
		valuePairs[2][0]= info.getDate();
		valuePairs[2][1]= info.getAddressLine2();
		footer = new LabelledTextPanel( 12, 5, 8, 
				SimpleItem.textsWithSuffix( specLabels, ": " ),
				valuePairs);
		ScaledSize aSize= new ScaledSize( 1600, 90 );
		footer.setPreferredSize( aSize.getSize() );
		footer.setMaximumSize( aSize.getSize() );
		return footer;
	}

	public static void loadPageOrder( File config ) {
		BufferedReader reader;
		String line;
		boolean proceed= true;
		// A missing file leaves pageOrder and portrait unchanged.
		if( config.exists() ) {
			try {
				reader= new BufferedReader( new FileReader( config ) );
				line= reader.readLine();
				int[] reportKeys= new int[10];
				BitSet keyApplied= new BitSet();
				int keyIndex= 0;
				String text;
				char keyChar;
				// Only trimmed single-character lines count: a digit adds a slot, and P or L sets
				// the orientation. Every other line is ignored.
				while( proceed && line != null ){
					text = line.trim();
					if( text.length() == 1 ) {
						keyChar= text.charAt( 0 );
						if( Character.isDigit( keyChar ) ){
							int key;
							key= Integer.parseInt( text );
							if( key < 10) {
								// A repeated digit stops reading, and pageOrder is then left
								// unchanged.
								if( keyApplied.get( key) ) proceed= false;
								else {
									reportKeys[keyIndex++]= key;
									keyApplied.set( key );
								}
							}
						}
						else if( text.equals( SimpleItem.passThrough( "P" )) ) portrait= true;
						else if( text.equals( SimpleItem.passThrough( "L" )) ) portrait= false;
					}
					line = reader.readLine();
				}
				// The order is accepted only with exactly ten distinct digits. P or L lines read
				// before that point still take effect even when the order is rejected.
				if( proceed && keyIndex== 10) {
					pageOrder= reportKeys;
				}
			} catch( IOException e ) {
				e.printStackTrace();
			}
		}
		return;
	}

	/**
	 * Writes the orientation letter first, then one slot per line, which is the format
	 * loadPageOrder accepts. An IOException is printed, not thrown.
	 */
	public static void savePageOrder( File config ) {
		BufferedWriter writer;
		try {
			writer= new BufferedWriter( new FileWriter( config ) );
			if( portrait )
				writer.write( "P" );
			else
				writer.write( "L" );
			writer.newLine();
			for( int k = 0; k < pageOrder.length; k++) {
				writer.write( "" + pageOrder[k]);
				writer.newLine();
			}
			writer.close();
		} catch( IOException e ){
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Appends alternating phrase key and current display text, eleven pairs in all.
	 */
	public static void listPrintKeys( ArrayList phraseKeys ) {
		phraseKeys.add( "setAllPrint" );
		phraseKeys.add( selectAllText.getDisplayText());
		phraseKeys.add( "doAllPrint");
		phraseKeys.add( printAllText.getDisplayText());
		phraseKeys.add( "selectPrint");
		phraseKeys.add( printSelectedText.getDisplayText());
		phraseKeys.add( "avoidPrinting");
		phraseKeys.add( cancelText.getDisplayText());
		phraseKeys.add( "one2Dpage");
		phraseKeys.add( all2DText.getDisplayText());
		phraseKeys.add( "versionPrefix");
		phraseKeys.add( versionText.getDisplayText()); 
		phraseKeys.add( "levelView2D");
		phraseKeys.add( sideFrontText.getDisplayText());
		phraseKeys.add( "topView2D");
		phraseKeys.add( topText.getDisplayText());
		phraseKeys.add( "baseView2D");
		phraseKeys.add( bottomText.getDisplayText());
		phraseKeys.add( "view3D");
		phraseKeys.add( view3DText.getDisplayText());
		phraseKeys.add( "cvSpecs");
		phraseKeys.add( customerSpecText.getDisplayText());
	}
}
