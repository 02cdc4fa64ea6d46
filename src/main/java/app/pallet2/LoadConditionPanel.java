/*
 * Builds the loading-condition input screen from the shared UnitLoadPanel model. Packaging and
 * variability choices sit on the left; coverage dimensions, hang fields, line-load controls and a
 * preview sit in the middle; stacking and stabilizer options sit on the right. Combo changes come
 * back through actionPerformed, and the Resettable call comes back through reset; both end in
 * refresh. refresh recomputes load size and hangs in adjustLoadSize, forces the LoadPreviewPanel
 * to rebuild its geometry, and warns when the model reports unstable line loads. The preview reads
 * this panel's pallet and load sizes and combo selections directly, so they must be current before
 * it paints.
 */
package app.pallet2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.quanenor.PackagingPanel;
import app.i18n.SimpleItem;
import app.i18n.Writer2;
import app.pallet3.PalletPanel;
import app.pallet4.PalletMenuPanel;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.units.LengthUnit;
import app.units.Resettable;
import ui.BoxFactory;
import ui.Theme;
import ui.ToggleSwitch;

public final class LoadConditionPanel extends JPanel implements ActionListener, MouseListener, Writer2, Resettable
{
	private JPanel topPanel = new JPanel();
	private JPanel centerPanel = new JPanel();
	private JScrollPane scrollPane = PalletMenuPanel.createScrollPane( topPanel );
	/**
	 * LoadPreviewPanel draws this colour over the parts of a uniform load that sit on pallet
	 * bands.
	 */
	public final static Color accentColor = new Color(141,86,25);

	private static SimpleItem titleText = SimpleItem.add( "Loading Condition", "Title for input screen." ),
			dimsHeading = SimpleItem.add( "Unitized Packaging Dimensions", "Header for area that sets pallet load dimensions." ),
			endHangHeading = SimpleItem.add( "Distance From End", "Header for area that sets underhang or overhang values." ),
			sideHangHeading = SimpleItem.add( "Distance From Side", "Header for area that sets underhang or overhang values." ),
			variabilityHeading = SimpleItem.add( "Load Variability", "Header for area that sets level load variability." ),
			stackingHeading = SimpleItem.add( "Stacking Pattern", "Header for area that sets column or stacking of pallet contents." ),
			stabilizersHeading = SimpleItem.add( "Load Stabilizers", "Header of area for selecting pallet stabilizers settings." ),
			packagingHeading = SimpleItem.add( "Active Packaging", "Header of area for selecting type of packaging in load." ),
		uniformLoadText = SimpleItem.add( "Uniform Load", "Text for non-line load status in Best Pallet" ),
		parallelLoadText = SimpleItem.add( "Line Loads Parallel to Pallet Length", "Text for selecting a line load status in Best Pallet" ),
		perpendicularLoadText = SimpleItem.add( "Line Loads Perpendicular to Pallet Length", "Text for selecting a line load status in Best Pallet" ),
		defineLineLoadsText = SimpleItem.add( "  Define Line Loads:", "Prefix for selecting line load parameters." ),
		numberPrefixText = SimpleItem.add( "Number ", "Prefix for selecting number of line loads." );
	static public SimpleItem lineLoadWarning = SimpleItem.add( "Line loads appear unstable.  Please check Load Perimeter in View/Edit.", "Warning message when about line load support." );
	/**
	 * The order fixes the mode indices used everywhere: 0 uniform, 1 parallel, 2 perpendicular.
	 * The index is stored in coverageModeItem and read by adjustLoadSize and the preview.
	 */
	private String[] comboItems = { uniformLoadText.getDisplayText(), parallelLoadText.getDisplayText(), perpendicularLoadText.getDisplayText() };
	JComboBox lineLoadCombo = new JComboBox(comboItems);
	/**
	 * The selected index plus one is the line count, so index 0 means one line.
	 */
	private String[] countItems = { "1", "2", "3" };
	JComboBox lineCountCombo = new JComboBox(countItems);
	private JPanel lineCountRow = new JPanel();

	private JLabel titleLabel = new JLabel( titleText.getDisplayText(), SwingConstants.CENTER );
	private ToggleSwitch[] stabilizerInputs = null;

	UnitLoadPanel model = null;
	PalletPanel settings;
	private PackagingPanel packagingOptions;
	private LoadPreviewPanel preview;
	/**
	 * Pallet size is set once in the constructor from the specs; load size is recomputed by
	 * adjustLoadSize and read by the preview when it paints.
	 */
	double palletLength, palletWidth, loadLength, loadWidth;

	//------------------------------------------------------------------------------

	public LoadConditionPanel( UnitLoadPanel unitPanel )
	{
		int startCount, tempCount;
		double minLoadLength;

		// Preliminary
		model = unitPanel;
		settings = unitPanel.getSpecs();
		// Height A is treated as the pallet length and height B as its width, both here and in the
		// preview.
		palletLength = settings.getHeightA();
		palletWidth = settings.getHeightB();
		// Both combos still hold their initial index 0 here, so this call enforces no line-load
		// minimum; it only copies the coverage or pallet size and balances hangs.
		adjustLoadSize();
		unitPanel.refreshInputs();
		unitPanel.viewIndex = 22;
		packagingOptions = unitPanel.getTool();
		// settings must already be assigned at this point, because the LoadPreviewPanel
		// constructor reads owner.settings.
		preview = new LoadPreviewPanel(this);

		// Outside Panel
		setBackground( Color.WHITE  );
		setPreferredSize( ScaledSize.createSize( 500, 700 ) );
		setLayout( new BorderLayout() );

		// Inside Panel, not so dynamic
		topPanel.setBackground( Color.WHITE  );
		topPanel.setPreferredSize( ScaledSize.createSize( 800, 700 ) );
		topPanel.setBorder( BorderFactory.createLineBorder(Color.black) );
		topPanel.setLayout( new BorderLayout() );
		// The count passed to tryRaiseCount depends on the single-use selection, and its boolean
		// result is handed to Theme.addBothSwitches.
		startCount = ( settings.isSingleUseSelected() ) ? 13 : 6;
		boolean showConnect = settings.tryRaiseCount(startCount);
		JPanel switchPanel = new JPanel();
		Theme.addBothSwitches( this, showConnect, switchPanel );
		// buildPanel returns the switches kept in stabilizerInputs; mousePressed indexes entry 4,
		// so the array must hold at least five.
		stabilizerInputs = settings.buildPanel(3,switchPanel,this,this);
		titleLabel.setFont( ScaledFont.createFont( "Serif", ScaledFont.STYLE_BOLD, 26 ) );
		topPanel.add( titleLabel, BorderLayout.NORTH );

		// Center
		centerPanel.setBackground( Color.WHITE );
		centerPanel.setLayout( new BoxLayout(centerPanel,BoxLayout.X_AXIS) );
		centerPanel.setPreferredSize( ScaledSize.createSize( 800, 600 ) );

		// Center | Center | Left
		centerPanel.add( Box.createHorizontalGlue() );
		JPanel panel = new JPanel();
		panel.setBackground( Color.WHITE );
		panel.setLayout( new BoxLayout(panel,BoxLayout.Y_AXIS) );
		panel.add( packagingPanel() );
		panel.add( Box.createVerticalGlue() );
		final Box hangsPanel = Box.createHorizontalBox();
		hangsPanel.setBackground(Color.WHITE);
		hangsPanel.add( Box.createHorizontalGlue() );
		Box subPanel = Box.createVerticalBox();
		subPanel.setBackground(Color.WHITE);
		subPanel.add( Box.createVerticalGlue() );
		subPanel.add( model.requiredField );
		subPanel.add( Box.createVerticalGlue() );
		hangsPanel.add(subPanel);
		hangsPanel.add( Box.createHorizontalGlue() );

		// Center | Center | Middle
		hangsPanel.add( checkPanel() );
		hangsPanel.add( Box.createHorizontalGlue() );

		// Center | Center
		panel.add(hangsPanel);
		panel.add( Box.createVerticalGlue() );
		centerPanel.add(panel);

		// Center | Middle | Center
		model.updateFieldEnabling();
		JPanel sizePanel = new JPanel();
		sizePanel.setBackground(Color.WHITE);
		sizePanel.setLayout( new BoxLayout(sizePanel,BoxLayout.Y_AXIS) );
		sizePanel.add( Box.createVerticalGlue() );
		sizePanel.add( BoxFactory.wrapCentered(model.fullCoverageBox) );
		model.fullCoverageBox.setBackground(Color.WHITE);
		sizePanel.add( Box.createVerticalGlue() );
		sizePanel.add( BoxFactory.wrapCentered(model.partialCoverageBox) );
		model.partialCoverageBox.setBackground(Color.WHITE);
		addHangRow( dimsHeading.getDisplayText(), model.coverageLengthField, model.coverageWidthField, sizePanel );
		addHangRow( endHangHeading.getDisplayText(), model.lengthUnderhangField, model.lengthOverhangField, sizePanel );
		addHangRow( sideHangHeading.getDisplayText(), model.widthUnderhangField, model.widthOverhangField, sizePanel );
		sizePanel.add( Box.createVerticalGlue() );
		// Line-load controls are offered only for partial coverage, and the count row also needs a
		// non-uniform mode.
		if ( model.partialCoverageBox.isSelected() )
		{
			lineLoadCombo.setVisible(true);
			lineCountRow.setVisible( lineLoadCombo.getSelectedIndex() != 0 );
		}
		else
		{
			lineLoadCombo.setVisible(false);
			lineCountRow.setVisible(false);
		}
		sizePanel.add(lineLoadCombo);
		sizePanel.add( lineCountRow );
		sizePanel.add( Box.createVerticalGlue() );
		sizePanel.add( preview );
		sizePanel.add( Box.createVerticalGlue() );

		// Center | Center
		centerPanel.add(sizePanel);

		// Center | Right
		panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setLayout( new BoxLayout(panel,BoxLayout.Y_AXIS) );
		panel.add( Box.createVerticalGlue() );
		JPanel stackingPanel = new JPanel();
		stackingPanel.setBackground( Color.WHITE );
		stackingPanel.setLayout( new BoxLayout(stackingPanel,BoxLayout.Y_AXIS) );
		stackingPanel.setBorder( BorderFactory.createLineBorder(Color.black) );
		stackingPanel.add( Box.createVerticalGlue() );
		stackingPanel.add( BoxFactory.wrapCentered(new JLabel(stackingHeading.getDisplayText())) );
		stackingPanel.add( Box.createVerticalGlue() );
		model.columnsBox.setBackground( Color.WHITE );
		stackingPanel.add(model.columnsBox);
		stackingPanel.add( Box.createVerticalGlue() );

		model.interlockBox.setBackground( Color.WHITE );
		stackingPanel.add(model.interlockBox);
		stackingPanel.add( Box.createVerticalGlue() );
		panel.add(stackingPanel);

		panel.add( Box.createVerticalGlue() );
		panel.add( stabilizerPanel() );
		panel.add( Box.createVerticalGlue() );
		centerPanel.add(panel);
		centerPanel.add( Box.createHorizontalGlue() );

		// Finish
		topPanel.add( centerPanel, BorderLayout.CENTER );
		scrollPane.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
		scrollPane.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		add( scrollPane, BorderLayout.CENTER );

		// Combo box for line load selection
		lineLoadCombo.setSelectedIndex( unitPanel.coverageModeItem.getValue() );
		lineLoadCombo.setMaximumSize( ScaledSize.createSize(300, 20) );
		tempCount = unitPanel.lineCountItem.getValue();
		// A stored count of 0 is treated as unset and replaced by 2, in both the model and the
		// combo (index 1).
		if ( tempCount == 0 )
		{
			tempCount = 2;
			unitPanel.lineCountItem.setValue(tempCount);
		}
		lineCountCombo.setSelectedIndex( tempCount - 1 );
		minLoadLength = unitPanel.lineWidthField.getValue();
		// A zero line width is replaced by 1.0, so adjustLoadSize and the preview start from a
		// nonzero width.
		if ( minLoadLength == 0 )
			unitPanel.lineWidthField.setValue(1.0);
		lineLoadCombo.addActionListener(this);
		lineCountCombo.addActionListener(this);
		lineCountRow.setLayout( new BoxLayout(lineCountRow,BoxLayout.X_AXIS) );
		lineCountRow.setBackground( Color.WHITE );
		lineCountRow.setVisible( lineLoadCombo.getSelectedIndex() != 0 );
		lineCountRow.add( Box.createHorizontalGlue() );
		lineCountRow.add( new JLabel( defineLineLoadsText.getDisplayText()+" " ) );
		lineCountRow.add( Box.createHorizontalGlue() );
		lineCountRow.add( new JLabel( numberPrefixText.getDisplayText() ) );
		lineCountCombo.setMaximumSize( ScaledSize.createSize(120, 20) );
		lineCountRow.add(lineCountCombo);
		lineCountRow.add( Box.createHorizontalGlue() );
		lineCountRow.add(unitPanel.lineWidthField);
		lineCountRow.add( Box.createHorizontalGlue() );
		// These two assignments let the model reach the instance currently shown; each new panel
		// built by write replaces the previous one in both places.
		unitPanel.lineWidthField.changeObserver = this;
		unitPanel.loadConditionPanel = this;

	}

	//--------------------------------------------------------------------------------------------------------

	public final void setLineLoadsShown( boolean yesNo )
	{
		// Hiding resets the mode to uniform (index 0); with listeners registered, a change of
		// selection goes through actionPerformed, which stores 0 in coverageModeItem and
		// refreshes. Showing keeps the current mode and shows the count row only for line modes.
		if ( yesNo )
		{
			lineLoadCombo.setVisible(true);
			lineCountRow.setVisible( lineLoadCombo.getSelectedIndex() != 0 );
		}
		else
		{
			lineLoadCombo.setSelectedIndex(0);
			lineLoadCombo.setVisible(false);
			lineCountRow.setVisible(false);
		}
		updateUI();
	}

	// --------------------------------------------------------------------------------------------------------

	private void adjustLoadSize()
	{
		int comboState;
		double minLoadSize;
		// Full coverage makes the load the pallet size and returns before balanceHangs, so the
		// hang fields keep their values.
		if ( model.fullCoverageBox.isSelected() )
		{
			loadLength = palletLength;
			loadWidth = palletWidth;
			return;
		}
		else
		{
			loadLength = model.coverageLengthField.getValue();
			loadWidth = model.coverageWidthField.getValue();
			// paramCount is the number of line loads; side by side they need at least count times
			// the line width across the load.
			int paramCount = 1 + lineCountCombo.getSelectedIndex();
			minLoadSize = model.lineWidthField.getValue();
			comboState = lineLoadCombo.getSelectedIndex();
			// Mode 1 checks the width and mode 2 the length; a short side is raised and written
			// back to its field. Example: line width 1.5, count 3 and load width 4.0 give a width
			// of 4.5.
			if ( comboState == 1 )
			{
				if (loadWidth < minLoadSize * paramCount)
				{
					loadWidth = minLoadSize * paramCount;
					model.coverageWidthField.setValue(loadWidth);
				}
			}
			else if ( (comboState == 2) && (loadLength < minLoadSize*paramCount) )
			{
				loadLength = minLoadSize*paramCount;
				model.coverageLengthField.setValue(loadLength);
			}
		}
		// Each axis splits its size difference evenly between the two ends of the pallet.
		balanceHangs( loadLength, palletLength, model.lengthUnderhangField, model.lengthOverhangField );
		balanceHangs( loadWidth, palletWidth, model.widthUnderhangField, model.widthOverhangField );
	}

	//--------------------------------------------------------------------------------------------------------

	static private void balanceHangs( double partialLength, double fullLength, LengthUnit hangA, LengthUnit hangB )
	{
		// hanging is the amount per side. Pallet 48 with load 44 gives 2, stored in hangA with
		// hangB zeroed; load 50 gives -1, stored as 1 in hangB. At most one of the pair is
		// nonzero. Callers pass the underhang field as hangA.
		double hanging = 0.5 * ( fullLength - partialLength );
		if ( 0.0 < hanging )
		{
			hangB.setValue(0.0);
			hangA.setValue(hanging);
		}
		else if ( hanging < 0.0 )
		{
			hangA.setValue(0.0);
			hangB.setValue(-hanging);
		}
		else
		{
			hangB.setValue(0.0);
			hangA.setValue(0.0);
		}
	}

	//--------------------------------------------------------------------------------------------------------

	private void addHangRow( String labelText, LengthUnit lengthPick, LengthUnit widthPick, JPanel dimsPanel )
	{
		// Places the two fields side by side under a centred heading and makes this panel their
		// change observer.
		dimsPanel.add( Box.createVerticalGlue() );
		dimsPanel.add( BoxFactory.wrapCentered(new JLabel(labelText)) );
		Box stackBox = Box.createHorizontalBox();
		stackBox.setBackground(Color.WHITE);
		stackBox.add( Box.createHorizontalGlue() );
		stackBox.add(lengthPick);
		stackBox.add( Box.createHorizontalGlue() );
		stackBox.add(widthPick);
		stackBox.add( Box.createHorizontalGlue() );
		dimsPanel.add( stackBox );
		lengthPick.changeObserver = this;
		widthPick.changeObserver = this;
	}

	//--------------------------------------------------------------------------------------------------------

	static private Box checkRow( JCheckBox checkBox )
	{
		Box rowBox = BoxFactory.createWhiteBox();
		// The blank label indents the check box from the panel border.
		rowBox.add( new JLabel("    ") );
		rowBox.add( checkBox );
		rowBox.add( Box.createHorizontalGlue() );
		return rowBox;
	}

	//--------------------------------------------------------------------------------------------------------

	private JPanel checkPanel()
	{
		JPanel panel = new JPanel();
		panel.setBackground( Color.WHITE );
		// Four rows fit exactly: the heading and the three variability boxes.
		panel.setLayout( new GridLayout(4,1) );
		panel.setBorder( BorderFactory.createLineBorder(Color.black) );
		panel.add( BoxFactory.wrapCentered( new JLabel( variabilityHeading.getDisplayText() + ":" ) ) );
		panel.add( checkRow( packagingOptions.highBox ) );
		panel.add( checkRow( packagingOptions.mediumBox ) );
		panel.add( checkRow( packagingOptions.lowBox ) );
		return panel;
	}

	//--------------------------------------------------------------------------------------------------------

	private JPanel stabilizerPanel()
	{
		JPanel panel = new JPanel();
		panel.setBackground( Color.WHITE );
		panel.setLayout( new BoxLayout(panel,BoxLayout.Y_AXIS) );
		panel.setBorder( BorderFactory.createLineBorder(Color.black) );
		panel.add( Box.createVerticalGlue() );
		panel.add( BoxFactory.wrapCentered( new JLabel( stabilizersHeading.getDisplayText() ) ) );
		panel.add( Box.createVerticalGlue() );
		// Each stabilizer check box owned by packagingOptions is recoloured and stacked, with glue
		// between boxes.
		JCheckBox[] tempChecks = packagingOptions.checkBoxes;
		for ( int z=0; z < tempChecks.length; z++ )
		{
			tempChecks[z].setBackground( Color.WHITE );
			panel.add( tempChecks[z] );
			panel.add( Box.createVerticalGlue() );
		}
		return panel;
	}

	//--------------------------------------------------------------------------------------------------------

	private JPanel packagingPanel()
	{
		JPanel loadPanel = new JPanel();
		loadPanel.setBackground( Color.WHITE );
		loadPanel.setLayout( new BoxLayout(loadPanel,BoxLayout.Y_AXIS) );
		loadPanel.setBorder( BorderFactory.createLineBorder(Color.black) );
		JLabel tempLabel = new JLabel( packagingHeading.getDisplayText() );
		tempLabel.setFont( ScaledFont.createFont( "Serif", ScaledFont.STYLE_BOLD, 18) );
		loadPanel.add( BoxFactory.wrapCentered(tempLabel) );
		// Because the row count is set, GridLayout adds columns if there are more than four load
		// boxes.
		JPanel hPanel = new JPanel( new GridLayout(2,2) );
		JCheckBox[] radios = model.loadBoxes;
		// icons is indexed in parallel with loadBoxes, so it needs at least as many entries.
		ImageIcon[] icons = model.loadIcons;
		JPanel pieces;
		for ( int z=0; z < radios.length; z++ )
		{
			pieces = new JPanel();
			pieces.setLayout(new BoxLayout(pieces, BoxLayout.Y_AXIS));
			pieces.setBackground(Color.WHITE);
			pieces.setBorder( BorderFactory.createLineBorder(Color.black) );
			pieces.add( Box.createVerticalGlue() );
			pieces.add( BoxFactory.wrapCentered( new JLabel(icons[z]) ) );
			radios[z].setBackground( Color.WHITE );
			pieces.add( BoxFactory.wrapCentered(radios[z]) );
			pieces.add( Box.createVerticalGlue() );
			hPanel.add(pieces);
		}
		loadPanel.add(hPanel);
		JCheckBox otherBox = model.otherBox;
		otherBox.setBackground(Color.WHITE);
		loadPanel.add( BoxFactory.wrapCentered(otherBox) );
		return loadPanel;
	}

	//--------------------------------------------------------------------------------------------------------

	@Override
	public final void mouseClicked(MouseEvent e)
	{
	}

	//--------------------------------------------------------------------------------------------------------

	@Override
	public final void mouseEntered(MouseEvent e)
	{
	}

	//--------------------------------------------------------------------------------------------------------

	@Override
	public final void mouseExited(MouseEvent e)
	{
	}

	//--------------------------------------------------------------------------------------------------------

	@Override
	public final void mousePressed(MouseEvent e)
	{
		boolean status;
		Object source = e.getSource();
		// When Theme.updateSelection reports a change, the event is treated as coming from
		// stabilizer switch 4, and the model is reset before the specs handle it.
		if ( Theme.updateSelection( model, source ) )
		{
			source = stabilizerInputs[4];
			model.reset2();
		}
		status = model.getSpecs().handleSelection( source, stabilizerInputs );
		// If the specs did not handle the press and it was on the mode-one switch, the model is
		// reset and either the pallet screen or the spec editor opens, depending on the single-use
		// selection.
		if ( !status && ( source==Theme.modeOneSwitch ) )
		{
			model.reset2();
			if ( settings.isSingleUseSelected() )
				PalletSelectionPanel.openPalletScreen(model);
			else
				model.getSpecs().openEditor();
		}
	}

	//--------------------------------------------------------------------------------------------------------

	@Override
	public final void write( MainPanel windows )
	{
		// A fresh panel is built instead of reusing this one, so layout and fields are rebuilt
		// from the current model.
		windows.showPanel( true, new LoadConditionPanel(model) );
	}

	//--------------------------------------------------------------------------------------------------------

	@Override
	public final void mouseReleased(MouseEvent e)
	{
	}

	//--------------------------------------------------------------------------------------------------------

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		boolean doLineLoads;
		Object source = e.getSource();
		// A mode change toggles the count row and stores the mode; a count change stores the
		// 1-based count. Any other source skips both branches but still refreshes.
		if ( source == lineLoadCombo )
		{
			int comboState = lineLoadCombo.getSelectedIndex();
			doLineLoads = ( comboState != 0 );
			lineCountRow.setVisible( doLineLoads );
			model.coverageModeItem.setValue(comboState);
		}
		else if ( source == lineCountCombo )
			model.lineCountItem.setValue( 1 + lineCountCombo.getSelectedIndex() );
		refresh();
	}

	//--------------------------------------------------------------------------------------------------------

	private void refresh()
	{
		double[][][] lineLoadData;
		adjustLoadSize();
		// paint rebuilds its geometry only when the size differs from the last one, so -1 forces a
		// rebuild with the new load size.
		preview.lastWidth = -1;
		preview.updateUI();
		lineLoadData = model.getCoverageRanges();
		// A non-null result whose first range list is not empty means the line loads look
		// unstable; this is reported in a modal dialog with no parent.
		if ( ( lineLoadData != null ) && ( lineLoadData[0].length > 0 ) )
		{
			JOptionPane.showMessageDialog(null,lineLoadWarning.getDisplayText());

		}
	}

	//--------------------------------------------------------------------------------------------------------

	@Override
	public final void reset()
	{
		// Unlike actionPerformed, this leaves the combo-backed model items alone; it only
		// re-enables fields and then refreshes.
		model.updateFieldEnabling();
		refresh();
	}

	//--------------------------------------------------------------------------------------------------------

	// line loads are offered only for a partial coverage
	public final void setPartial( boolean partial )
	{
		// Unlike setLineLoadsShown, hiding here keeps the selected mode and does not call
		// updateUI.
		lineLoadCombo.setVisible( partial );
		lineCountRow.setVisible( partial && lineLoadCombo.getSelectedIndex() != 0 );
	}

	static public void addLabels(ArrayList temp)
	{
		// Appends eight pairs in alternating order: a fixed key, then the translated heading text.
		temp.add( "thisTitle" ); temp.add( titleText.getDisplayText() );
		temp.add( "loadDims" ); temp.add( dimsHeading.getDisplayText() );
		temp.add( "endHangs" ); temp.add( endHangHeading.getDisplayText() );
		temp.add( "sideHangs" ); temp.add( sideHangHeading.getDisplayText() );
		temp.add( "loadVariability" ); temp.add( variabilityHeading.getDisplayText() );
		temp.add( "stackingPattern" ); temp.add( stackingHeading.getDisplayText() );
		temp.add( "loadStabilizers" ); temp.add( stabilizersHeading.getDisplayText() );
		temp.add( "activePackage" ); temp.add( packagingHeading.getDisplayText() );
	}
}
