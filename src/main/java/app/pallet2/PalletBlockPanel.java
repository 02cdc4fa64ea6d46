package app.pallet2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.quanenor.BoardPiece;
import app.drarerio.CheckBoxItem;
import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.i18n.Writer2;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.pallet.QuanenorLayout;
import app.pallet3.PalletLayout;
import app.pallet3.PalletPanel;
import app.units.LengthUnit;
import app.units.Refreshable;
import plot.ChartPanel;
import plot.ChoiceField;
import plot.Paintable;
import ui.BoxFactory;
import ui.Theme;
import ui.ToggleSwitch;

/**
 * Displays a grid of blocks on a pallet.
 * 
 *
 */
public final class PalletBlockPanel extends JPanel implements ActionListener,
FocusListener, MouseListener, Writer2, Paintable, Refreshable {
	/**
	 * Title for input screen for entering the size of the pallet blocks.
	 */
	private static SimpleItem dimensionsTitle = SimpleItem.add
			("Block Dimensions", "Title for input screen for entering the size of the pallet blocks.");
	/**
	 * Header for row where block pallet block lengths are entered.
	 */
	private static SimpleItem blockLengthsHeader = SimpleItem.add
			("Block Lengths", "Header for row where block pallet block lengths are entered.");
	/**
	 * Header for column where block pallet block widts are entered.
	 */
	private static SimpleItem blockWidthsHeader = SimpleItem.add
			("Block Widths", "Header for column where block pallet block widts are entered.");
	/**
	 * Lets user know about invalid values for a pallet block.
	 */
	private static SimpleItem smallBlockMessage = SimpleItem.add
			("is too small for a block dimension", "Lets user know about invalid values for a pallet block.");

	static {
		new ScaledSize(60, 20);
	}
	
	private int gap = 2;
	/**
	 * Controls which pallet is displayed.
	 */
	private PalletPanel model;
	private UnitLoadPanel controller;
	private ToggleSwitch[] headerFields = null;
	
		private double totalWidth = 0.0;
	private double totalHeight = 0.0;
	private ChoiceField focusedField = null;
	/**
	 * Fields at the ends of the rows of blocks.
	 */
	private ChoiceField[] lengthFields = null;
	/**
	 * Fields at the ends of the columns of blocks.
	 */
	private ChoiceField[] widthFields = null;
	private LengthUnit totalsBox = null;
	private JPanel gridPanel = new JPanel(new BorderLayout());
	/**
	 * Chart on which the grid of blocks is drawn.
	 */
	private ChartPanel grid = null;
	private int gridId = 0;
	private JLabel lengthHeaderLabel = new JLabel
			(blockLengthsHeader.getDisplayText() + "  ");
	private JLabel widthHeaderLabel = new JLabel
			(" " + blockWidthsHeader.getDisplayText());
	private int rowCount;
	private int columnCount;
	private BlockCell[][] cells = null;
	/**
	 * Defines the layout of the blocks along the pallet length.
	 */
	private QuanenorLayout lengthAxis = PalletLayout.lowerLeftRange;
	/**
	 * Defines the layout of the blocks along the pallet width.
	 */
	private QuanenorLayout widthAxis = PalletLayout.lowerRightRange;
	private JCheckBox lengthCheckBox = CheckBoxItem.createLabeledCheckBox
			(BlockLocationsPanel.allowLengthAsymmetry.getDisplayText());
	private JCheckBox widthCheckBox = CheckBoxItem.createLabeledCheckBox
			(BlockLocationsPanel.allowWidthAsymmetry.getDisplayText());
		private double[][] dimensions;
	private BoardPiece[] blocks;
	
	public PalletBlockPanel(UnitLoadPanel unitLoad) {
		PalletPanel.activeIndex = -1;
		controller = unitLoad;
		unitLoad.viewIndex = 26;
		this.model = unitLoad.getSpecs();
		blocks = model.renderAll();
		boolean symmetry = model.tryRaiseCount(4);
		dimensions = model.computeLayout();
		this.totalWidth = model.getHeightSource(true);
		totalHeight = model.getHeightSourceB(true);
		lengthHeaderLabel.setForeground(Color.BLUE);
		widthHeaderLabel.setForeground(Color.BLUE);
		totalsBox = model.getPrimaryRail();
		lengthFields = createFields(6, widthAxis);
		widthFields = createFields(7, lengthAxis);
		setLayout(new BorderLayout());
		setBackground(Color.WHITE);
		JPanel countersPanel = new JPanel();
		Theme.addBothSwitches(this, symmetry, countersPanel);
		headerFields = model.buildPanel(2, countersPanel, this, this);
		add(model.createSimplePanel
				(4, (JLabel) null, (JLabel) null, (MouseListener) this), BorderLayout.WEST);
		gridPanel.setBackground(Color.WHITE);
		JPanel selectorPanel = new JPanel();
		selectorPanel.setLayout(new BoxLayout(selectorPanel, BoxLayout.Y_AXIS));
		selectorPanel.setBackground(Color.WHITE);
		JLabel headerLabel = new JLabel(dimensionsTitle.getDisplayText());
		headerLabel.setFont(ScaledFont.createFont
				("Serif", ScaledFont.STYLE_BOLD, 26));
		selectorPanel.add(new JLabel(" "));
		selectorPanel.add(BoxFactory.wrapCentered(headerLabel));
		selectorPanel.add(new JLabel(" "));
		Box switchBox = Box.createHorizontalBox();
		switchBox.setBackground(Color.WHITE);
		switchBox.add(Box.createHorizontalGlue());
		lengthCheckBox.setBackground(Color.WHITE);
		lengthCheckBox.addActionListener(this);
		lengthCheckBox.setSelected(lengthAxis.isSymmetryOn());
		switchBox.add(lengthCheckBox);
		switchBox.add(Box.createHorizontalGlue());
		totalsBox.setBackground(Color.WHITE);
		switchBox.add(totalsBox);
		switchBox.add(Box.createHorizontalGlue());
		widthCheckBox.setBackground(Color.WHITE);
		widthCheckBox.addActionListener(this);
		widthCheckBox.setSelected(widthAxis.isSymmetryOn());
		switchBox.add(widthCheckBox);
		switchBox.add(Box.createHorizontalGlue());
		selectorPanel.add(switchBox);
		selectorPanel.add(new JLabel(" "));
		gridPanel.add(selectorPanel, BorderLayout.NORTH);
		columnCount = lengthAxis.pieceCount();
		rowCount = widthAxis.pieceCount();
		cells = new BlockCell[rowCount][columnCount];
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				cells[i][j] = new BlockCell(this);
			}
		}
		grid = new ChartPanel(this, 1);
		gridId = grid.addValue(this.totalWidth, totalHeight);
		grid.addLabel(gridId, 0, gap, PalletLabels.palletLengthLabel.getDisplayText() + ":");
		grid.addLabel(gridId, 1, gap, PalletLabels.palletWidthLabel.getDisplayText());
		grid.setMargin(gridId, 3, 40);
		grid.setMargin(gridId, 2, 60);
		grid.setMargin(gridId, 1, lengthHeaderLabel.getWidth());
		grid.applyItemPadding();
		grid.computeLayout();
		grid.updatePreferredSize(widthAxis.getWidths());
		grid.add(lengthHeaderLabel);
		grid.add(widthHeaderLabel);
		for (int i = 0; i < lengthFields.length; i++) {
			lengthFields[i].addTo(grid);
		}
		for (int i = 0; i < widthFields.length; i++) {
			widthFields[i].addTo(grid);
		}
		grid.attachTo(gridPanel);
		add(gridPanel, BorderLayout.CENTER);
		gridPanel.add(new JLabel(" "), BorderLayout.SOUTH);
	} // PalletBlockPanel constructor
	
	/**
	 * Creates a field for each block along an edge of the pallet.
	 * 
	 * @param fieldKind Identifies the kind of value shown in the fields.
	 * @param axis  Defines the layout of the blocks along one axis,
	 * the width or length, of the pallet.
	 * @return Array of fields to be created.
	 */
	private ChoiceField[] createFields(int fieldKind,
				QuanenorLayout axis) {
		ChoiceField[] fields = new ChoiceField[axis.pieceCount()];
		for (int j = 0; j < fields.length; j++) {
			fields[j] = new ChoiceField(fieldKind, true,
					axis.getWidth(j), this, this);
		}
		return fields;
	} // createFields()
	
	/**
	 * Reads layout of blocks along the pallet and updates the fields
	 * displayed on the screen with these values.
	 * 
	 * @param axis = Defines the layout.
	 * @param fields Are the fields to be updated.
	 */
	private static void applyValues(QuanenorLayout axis, ChoiceField[] fields) {
		for (int i = 0; i < fields.length; i++) {
			fields[i].setValue(axis.getWidth(i));
		}
	}

	/**
	 * Does nothing here.
	 */
	@Override
	public final void mouseClicked(MouseEvent e) {}

	/**
	 * Does nothing here.
	 */
	@Override
	public final void mouseEntered(MouseEvent e) {}

	/**
	 * Does nothing here.
	 */
	@Override
	public final void mouseExited(MouseEvent e) {}

	/**
	 * Does nothing here.
	 */
	@Override
	public final void mouseReleased(MouseEvent e) {}

	/**
	 * Takes appropriate action when a component is selected for mouse activation.
	 */
	@Override
	public final void mousePressed(MouseEvent e) {
		Object source = e.getSource();
		if (model.handleSelection(source, headerFields)) {
			//The model handled the selection.
		}
		else {
			ChoiceField[][] instances = ChoiceField.getInstances();
			if (Theme.updateSelection(controller, source)) {
				if (PalletPanel.activeIndex >= 0) {
					controller.
						showPanel(new ElvarexPanel3
								(controller));
				}
				else {
					controller.showChoicePanel
						(new BlockLocationsPanel
								(controller), instances);
				}
			}
			else if (source == Theme.modeOneSwitch) {
				controller.showChoicePanel
					(new BlockGridPanel(controller), instances);
			}
		}
	} // mousePressed()

	/**
	 * Changes the display when panels are added or deleted.
	 * 
	 * @param mainPanel Is the conrol for the display.
	 */
	@Override
	public final void write(MainPanel mainPanel) {
				mainPanel.
			showPanel(true, new PalletBlockPanel(controller));
	} // write()

	/**
	 * Does nothing here.
	 */
	@Override
	public final void focusGained(FocusEvent e) {}

	/**
	 * Validates the entry in the field that lost focus.
	 */
	@Override
	public final void focusLost(FocusEvent e) {
		onFieldEdited(e.getSource());
	}

	/**
	 * Locate the index of a component that is a field
	 * for a parameter in pallet displayed.
	 * @param component Is the component being located.
	 * @param fields Are the fields for the parameter.
	 * @return Tndex of the component, or -1 if it is not found.
	 */
	private static int indexOfField(Object component,
				ChoiceField[] fields) {
		int returned = -1;
		if (fields != null) {
			for (int j = 0; j < fields.length; j++) {
				if (fields[j].isComponent(component)) {
					returned = j;
					j = fields.length; //Terminate the loop.
				}
			}
		}
		return returned;
	} // indexOfField()

	/**
	 * Validates a field for a pallet layout paramater
	 * and updates the pallet layout displayed
	 * if then is valid.
	 * @param index Identifies which field is being updated.
	 * @param fields Are the fields for this parameter.
	 * @param axis Defines the pallet layout being modeled.
	 * @return Whether the update was valid.
	 */
		private boolean updateField(int index, ChoiceField[] fields,
			QuanenorLayout axis) {
		boolean success = false;
		ChoiceField field = fields[index];
		success = field.parseInput();
		String message = null;
		if (success) {
			double parsed = field.getParsedValue();
			if (parsed < 1){
				message = " " + smallBlockMessage.getDisplayText() + ".";
			}
			else {
				message = axis.checkQuanenorWidth(index, parsed);
			}
			if (message != null) {
				JOptionPane.showMessageDialog(null, field.getEditorText() + message);
				field.restoreSelection();
				success = false;
			}
			else {
				axis.moveEdge(index, parsed);
				field.setValue(parsed);
				if (!axis.isSymmetryOn()) {
					int otherIndex = axis.pieceCount() - 1 - index;
					if (index != otherIndex) {
						//The mirrored field gets the same value.
						this.focusedField = fields[otherIndex];
						this.focusedField.setValue(parsed);
						this.focusedField = null;
					}
				}
			}
		}
		return success;
	} // updateField()

	/**
	 * Validates an entry in the pallet block layout
	 * and updates the model and display if the entry is valid.
	 * 
	 * @param component Is the component to which a change is made.
	 */
	private void onFieldEdited(Object component) {
		int index;
		index = indexOfField(component, lengthFields);
		if (index >= 0) {
			if (lengthFields[index] != focusedField) {
				ChoiceField[] fields;
				fields = lengthFields;
				double savedValue = this.totalHeight;
				if (updateField(index, fields, widthAxis)) {
					model.resetView();
					/*
					 * Update the loads placed on the pallet
					 */
					model.applyLayout(dimensions);
					model.applyLoads(blocks);
					model.resetBlockFrame();
										grid.updatePreferredSize(widthAxis.getWidths());
					grid.resetAndRepaint();
					grid.updateUI();
				}
			}
			return;
		}// pallet length
		index = indexOfField(component, widthFields);
		if (index >= 0) {
			if (widthFields[index] != focusedField) {
				ChoiceField[] fields;
				fields = widthFields;
				double savedValue = this.totalWidth;
				if (updateField(index, fields, lengthAxis)) {
					model.resetView();
					model.applyLayout(dimensions);
					model.applyLoads(blocks);
					model.resetBlockFrame();
										grid.resetAndRepaint();
				}
			}
			return;
		} // Pallet width
	} // onFieldEdited()

	@Override
	public final void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == lengthCheckBox) {
			if (lengthAxis.setSymmetry(lengthCheckBox.isSelected())) {
				model.resetView();
				applyValues(lengthAxis, widthFields);
				model.applyLoads(blocks);
				model.resetBlockFrame();
				grid.resetAndRepaint();
				grid.updateUI();
			}
		}
		else if (source == widthCheckBox) {
			if (widthAxis.setSymmetry(widthCheckBox.isSelected())) {
				model.resetView();
				applyValues(widthAxis, lengthFields);
				model.applyLoads(blocks);
				model.resetBlockFrame();
								grid.updatePreferredSize(widthAxis.getWidths());
				grid.resetAndRepaint();
				grid.updateUI();
			}
		}
		else {
			/*
			 * Otherwise the source is one of the fields.
			 */
			onFieldEdited(source);
		}
	} // actionPerformed()

	/**
	 * Displays the current layout on the display or on paper
	 * being printed.
	 */
	@Override
	public final void paint(Graphics2D g) {
		g.setColor(ChartPanel.BACKGROUND_COLOR);
		grid.fillBar(gridId, g);
		g.setColor(ChartPanel.BORDER_COLOR);
		for (int i = 0; i < cells.length; i++) {
			BlockCell[] row;
			row = cells[i];
			for (int j = 0; j < row.length; j++) {
				BlockCell cell;
				cell = row[j];
				g.fillRect(cell.left, cell.top, cell.right - cell.left, cell.bottom - cell.top);
			}
		} //i 
		g.setColor(Color.BLUE);
		int boxLeft = grid.rightEdge(gridId);
		int boxTop = grid.scaledTop(gridId, 0);
		int fieldLeft = boxLeft + 1;
		for (int i = 0; i < cells.length - 1; i++) {
			BlockCell[] row = cells[i];
			row[0].drawLinkDown(cells[i + 1][0], g);
			for (int j = 1; j < row.length; j++) {
				row[j - 1].drawLinkToRight(row[j], g);
				row[j].drawLinkDown(cells[i + 1][j], g);
			}
			row[row.length - 1].drawRowEnd(fieldLeft, lengthFields[i], g);
		} // links to bottom row of cells.
		int fieldTop = grid.bottomEdge(gridId) + 1;
		BlockCell[] row = cells[cells.length - 1];
		row[0].drawColumnEnd(fieldTop, widthFields[0], g);
		for (int j = 1; j < row.length; j++) {
			row[j - 1].drawLinkToRight(row[j], g);
			row[j].drawColumnEnd(fieldTop, widthFields[j], g);
		}
		row[row.length - 1].drawRowEnd
				(fieldLeft, lengthFields[lengthFields.length - 1], g);
		g.setColor(Color.BLACK);
		grid.drawItems(g);
		int headerLeft = boxLeft + 3;
		int headerBottom = boxTop - (gap + widthHeaderLabel.getHeight());
		widthHeaderLabel.setLocation(headerLeft, headerBottom);
		headerLeft = grid.scaledLeft(gridId, 0) - lengthHeaderLabel.getWidth() - gap;
		headerBottom = fieldTop + 1;
		lengthHeaderLabel.setLocation(headerLeft, headerBottom);
	} // paint()

	@Override
	public final void measure(FontMetrics fontMetrics) {
		BlockCell[] row;
		BlockCell cell;
		double lengthValue;
		double widthValue;
		for (int i = 0; i < cells.length; i++) {
			row = cells[i];
			for (int j = 0; j < row.length; j++) {
				cell = row[j];
				//Get lengthwise pallet edges.
				lengthValue = cell.panel.lengthAxis.getLeftEdge(j);
				cell.left = cell.panel.grid.scaledLeft
						(cell.panel.gridId, lengthValue);
				lengthValue = cell.panel.lengthAxis.getRightEdge(j);
				cell.right = cell.panel.grid.scaledLeft
						(cell.panel.gridId, lengthValue);
				// Get edges across pallet
				widthValue = cell.panel.widthAxis.getLeftEdge(i);
				cell.top = cell.panel.grid.scaledTop
						(cell.panel.gridId, widthValue);
				widthValue = cell.panel.widthAxis.getRightEdge(i);
				cell.bottom = cell.panel.grid.scaledTop
						(cell.panel.gridId, widthValue);
			}
		}
	} // measure()
	
	/**
	 * Implements Refreshable.
	 */
	@Override
	public final void refresh() {
		ChoiceField.refreshAll();
		grid.updateLabels();
		grid.resetAndRepaint();
	} // refresh()
	
	/**
	 * Adds the resource keys for the text objects in this class
	 * that ordinary users might need to modify themselves.
	 * @param keys a list of alternating resource keys and resource values.
	 */
	public static void addResourceKeys(ArrayList keys){
		keys.add("thisTitle");
		keys.add(dimensionsTitle.getDisplayText());

		keys.add("blocksLong");
		keys.add(blockLengthsHeader.getDisplayText());

		keys.add("blocksWide");
		keys.add(blockWidthsHeader.getDisplayText());

		keys.add("smallBlock");
		keys.add(smallBlockMessage.getDisplayText());

	} // addResourceKeys()
} // class PalletBlockPanel
