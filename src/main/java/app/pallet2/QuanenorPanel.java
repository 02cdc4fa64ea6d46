package app.pallet2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.i18n.PalletLabels;
import app.i18n.SimpleItem;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.layout.ScreenScale;
import app.pallet.QuanenorLayout;
import app.pallet3.PalletLayout;
import app.pallet3.PalletPanel;
import app.quanenor.BoardPiece;
import app.quanenor.QuanenorRow;
import plot.CanvasPanel;
import plot.ChoiceField;
import plot.ValueField;
import ui.Theme;
import ui.ToggleSwitch;

/**
 * The deckboard step of the input wizard: the deckboards of one row laid out along the pallet,
 * each with its left edge and width, moved by typing or by dragging them along the graph.
 */
public final class QuanenorPanel extends JPanel implements ActionListener, FocusListener, MouseListener {
	static ScaledSize comboSize = new ScaledSize(48, 20);
	static SimpleItem mismatchMessage = SimpleItem.add("Symmetry blocks moving the center quanenor",
		"Explains why the middle deckboard can not be dragged.");

	public static void addLabels(ArrayList keys) {
		keys.add("centerMismatch");
		keys.add(mismatchMessage.getDisplayText());
	}

	int panelMode;
	PalletPanel pallet;
	UnitLoadPanel host;
	ToggleSwitch[] switches;
	QuanenorLayout boardModel;
	int boardCount;
	ValueField[] boardFields;
	ChoiceField[] wingFields;
	BoardPiece[] boardGroups;
	String[] countOptions = null;
	JComboBox[] boardCombos = null;
	QuanenorLayout[] wingBoards = null;
	DimensionEntry[] wingSegments;
	private SpanLabel[] spanLabels;
	JCheckBox wingsBox;
	JCheckBox wingsMatchBox;
	Scale dimScale = new Scale();
	Scale spanScale = dimScale;
	double dragScale;
	double viewStart;
	double viewEnd;
	int wingOffsetY;
	double[] limits;
	int handleGap = ScreenScale.scaleX(6);
	int graphLeft = ScreenScale.scaleX(90);
	int graphWidth = ScreenScale.scaleX(160);
	int fieldWidth = ValueField.width;
	GraphPane graphPane = new GraphPane();
	boolean dragEnabled = true;
	boolean ready = false;

	/**
	 * Builds the deckboard step.
	 * @param panelKind 8 for the top deckboards of a block pallet (along its length), 4 and 5 for its bottom deckboards
	 * over stringer boards, 9 for the top deckboards of a stringer pallet, 10 and 11 (notched) for its bottom ones.
	 * @param owner the session of the design
	 */
	public QuanenorPanel(int panelKind, UnitLoadPanel owner) {
		super(new BorderLayout());
		panelMode = panelKind;
		host = owner;
		pallet = owner.getSpecs();
		owner.viewIndex = (panelKind == 8) ? 29 : (panelKind < 8) ? 33 : (panelKind == 9) ? 13 : 10;
		int page = (panelKind == 8) ? 7 : (panelKind < 8) ? 10 : (panelKind == 9) ? 4 : 5;
		boolean reached = pallet.tryRaiseCount(page);
		if (panelKind == 8)
			boardModel = PalletLayout.upperRange;
		else if (panelKind < 8)
			boardModel = PalletLayout.lowerLeftRange;
		else if (panelKind == 9)
			boardModel = QuanenorRow.sideOneModel;
		else
			boardModel = QuanenorRow.sideTwoModel;
		viewStart = 0.0;
		viewEnd = boardModel.totalLength();
		limits = new double[] { viewStart, viewEnd };
		dragScale = viewEnd - viewStart;
		wingsBox = boardModel.evenSpacingBox;
		wingsMatchBox = boardModel.mirrorBox;
		wingsMatchBox.setSelected(boardModel.isSymmetryOn());
		wingsBox.addActionListener(this);
		wingsMatchBox.addActionListener(this);
		JLabel title = new JLabel(((8 <= panelKind && panelKind <= 9) ? PalletLabels.topQuanenorLabel : PalletLabels.bottomQuanenorLabel).getDisplayText(), JLabel.CENTER);
		title.setFont(ScaledFont.createFont("Serif", ScaledFont.STYLE_BOLD, 26));
		JPanel center = new JPanel(new BorderLayout());
		center.add(title, BorderLayout.NORTH);
		graphPane.setLayout(null);
		graphPane.setBackground(Color.WHITE);
		graphPane.setPreferredSize(ScaledSize.createSize(420, 420));
		DividerDragHandler2 dragHandler = new DividerDragHandler2(this);
		graphPane.addMouseListener(dragHandler);
		graphPane.addMouseMotionListener(dragHandler);
		center.add(graphPane, BorderLayout.CENTER);
		JPanel options = new JPanel();
		options.setLayout(new BoxLayout(options, BoxLayout.Y_AXIS));
		options.setBackground(Color.WHITE);
		options.add(wingsBox);
		options.add(wingsMatchBox);
		center.add(options, BorderLayout.SOUTH);
		add(center, BorderLayout.CENTER);
		JPanel switchPanel = new JPanel();
		Theme.addBothSwitches(this, reached, switchPanel);
		switches = pallet.buildPanel(2, switchPanel, this, this);
		add(pallet.createSimplePanel(page, null, null, this), BorderLayout.WEST);
		buildFields();
		ready = true;
	}

	// one left edge and one width field for each deckboard
	private void buildFields() {
		graphPane.removeAll();
		boardCount = boardModel.pieceCount();
		boardFields = new ValueField[boardCount];
		wingFields = new ChoiceField[boardCount];
		boardGroups = new BoardPiece[boardCount];
		for (int i = 0; i < boardCount; i++) {
			boardFields[i] = new ValueField(false, boardModel.getLeftEdge(i), this, this);
			wingFields[i] = new ChoiceField(8, true, boardModel.getWidth(i), this, this);
			boardFields[i].addTo(graphPane);
			wingFields[i].addTo(graphPane);
			wingFields[i].getCombo().setSize(wingFields[i].getCombo().getPreferredSize());
		}
		rebuildWingSegments();
		refreshLayout();
	}

	/** Places each deckboard, its fields and the spans between the deckboards on the graph. */
	final void rebuildWingSegments() {
		wingOffsetY = Math.max(1, graphPane.getHeight() - 2 * ValueField.height);
		if (graphPane.getHeight() <= 0)
			wingOffsetY = ScreenScale.scaleY(380);
		wingSegments = new DimensionEntry[boardCount];
		for (int i = 0; i < boardCount; i++)
			wingSegments[i] = new DimensionEntry(this, i);
		if (spanLabels != null)
			for (int i = 0; i < spanLabels.length; i++)
				graphPane.remove(spanLabels[i].label);
		spanLabels = new SpanLabel[boardCount + 1];
		double start = viewStart;
		for (int i = 0; i <= boardCount; i++) {
			double end = (i < boardCount) ? boardModel.getLeftEdge(i) : viewEnd;
			spanLabels[i] = new SpanLabel(this, start, end);
			if (i < boardCount)
				start = boardModel.getRightEdge(i);
		}
	}

	/** Moves the fields and span labels to their deckboards and repaints the graph. */
	final void refreshLayout() {
		for (int i = 0; i < boardCount; i++) {
			DimensionEntry entry = wingSegments[i];
			boardFields[i].setPosition(entry.labelLeft, entry.labelRight);
			wingFields[i].setPosition(entry.fieldLeft, entry.fieldRight);
		}
		for (int i = 0; i < spanLabels.length; i++) {
			SpanLabel span = spanLabels[i];
			span.label.setSize(span.label.getPreferredSize());
			span.label.setLocation(graphLeft + handleGap, (span.startPixel + span.endPixel - span.label.getHeight()) / 2);
		}
		graphPane.repaint();
	}

	/** Hands the deckboards of the graph on to the design. */
	final void refreshSourceState() {
		if (boardModel == QuanenorRow.sideOneModel)
			QuanenorRow.refreshSideOne(true);
		else if (boardModel == QuanenorRow.sideTwoModel)
			QuanenorRow.refreshSideTwo(true);
		else
			pallet.refresh();
	}

	/** Takes the edits still standing in the fields. */
	public final void commitEdits() {
		for (int i = 0; i < boardCount; i++) {
			applyEdge(i);
			applyWidth(i);
		}
	}

	// moves a deckboard to the left edge typed into its field
	private void applyEdge(int i) {
		ValueField field = boardFields[i];
		if (field.parseInput()) {
			String message = boardModel.checkEdge(i, field.getLastValue());
			if (message == null) {
				boardModel.dragBoard(i, field.getLastValue());
				applyChange();
			} else {
				JOptionPane.showMessageDialog(null, message);
				field.syncUnits();
			}
		}
	}

	// gives a deckboard the width chosen in its field
	private void applyWidth(int i) {
		ChoiceField field = wingFields[i];
		if (field.parseInput() && 1.0e-9 < Math.abs(field.getParsedValue() - boardModel.getWidth(i))) {
			// a board of a mirrored row's far half is widened through its mirror, whose start it keeps
			int board = boardModel.mirrors() ? Math.min(i, boardCount - 1 - i) : i;
			String message = boardModel.checkWidthChange(board, field.getParsedValue());
			if (message == null) {
				boardModel.setWidthAt(board, field.getParsedValue());
				applyChange();
			} else {
				JOptionPane.showMessageDialog(null, field.getEditorText() + " " + QuanenorRow.blockedByText.getDisplayText() + " " + message + ".");
				field.restoreSelection();
			}
		}
	}

	private void applyChange() {
		for (int i = 0; i < boardCount; i++) {
			boardFields[i].setValue(boardModel.getLeftEdge(i));
			wingFields[i].setValue(boardModel.getWidth(i));
		}
		refreshSourceState();
		rebuildWingSegments();
		refreshLayout();
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == wingsBox) {
			if (wingsBox.isSelected())
				boardModel.layout();
			applyChange();
		} else if (source == wingsMatchBox) {
			boardModel.setSymmetry(wingsMatchBox.isSelected());
			applyChange();
		} else if (ready) {
			for (int i = 0; i < boardCount; i++) {
				if (boardFields[i].isField(source))
					applyEdge(i);
				else if (wingFields[i].isComponent(source))
					applyWidth(i);
			}
		}
	}

	/** Back to the stringer boards (the stringers for a stringer pallet), on to the fasteners, the bottom deckboards or the load. */
	@Override
	public final void mousePressed(MouseEvent event) {
		Object source = event.getSource();
		if (pallet.handleSelection(source, switches))
			return;
		if (Theme.updateSelection(host, source)) {
			commitEdits();
			if (panelMode < 9)
				host.showChoicePanel(new ElvarexPanel(panelMode, host, -1), ChoiceField.getInstances());
			else if (panelMode == 9 && !pallet.isRepairMode()
				&& !(pallet.elvarexOnlyCheck.isSelected() && !app.quanenor.StringerPanel.isNotched()))
				pallet.openEditor();
			else
				host.showChoicePanel(new LoadConditionPanel(host), ChoiceField.getInstances());
		} else if (source == Theme.modeOneSwitch)
			host.showChoicePanel(panelMode < 9 ? new StringerBoardPanel(panelMode, host) : MainPanel.createInfoPanel(host),
				ChoiceField.getInstances());
	}

	@Override
	public final void mouseClicked(MouseEvent event) {
	}

	@Override
	public final void mouseReleased(MouseEvent event) {
	}

	@Override
	public final void mouseEntered(MouseEvent event) {
	}

	@Override
	public final void mouseExited(MouseEvent event) {
	}

	@Override
	public final void focusGained(FocusEvent event) {
	}

	@Override
	public final void focusLost(FocusEvent event) {
		Object source = event.getSource();
		for (int i = 0; ready && i < boardCount; i++)
			if (boardFields[i].isField(source))
				applyEdge(i);
	}

	/** Maps a position along the deckboard row onto the graph's height. */
	final class Scale {
		final int scaleSpan(double value) {
			return ValueField.height + (int) Math.round((value - viewStart) * wingOffsetY / dragScale);
		}
	}//Scale

	/** The graph: the row of deckboards drawn as bands between the edge and width fields. */
	final class GraphPane extends JPanel {
		final void refresh() {
			rebuildWingSegments();
			refreshLayout();
		}

		@Override
		public final void paintComponent(Graphics g) {
			super.paintComponent(g);
			int top = dimScale.scaleSpan(viewStart);
			g.setColor(Color.BLACK);
			g.drawRect(graphLeft, top, graphWidth, dimScale.scaleSpan(viewEnd) - top);
			for (int i = 0; wingSegments != null && i < wingSegments.length; i++) {
				DimensionEntry entry = wingSegments[i];
				int height = entry.maxPixelClamped - entry.minPixelClamped;
				g.setColor(CanvasPanel.fillColor);
				g.fillRect(graphLeft, entry.minPixelClamped, graphWidth, height);
				g.setColor(CanvasPanel.borderColor);
				g.drawRect(graphLeft, entry.minPixelClamped, graphWidth, height);
				g.drawLine(entry.handleLeft, entry.minPixel, entry.handleTop, entry.minPixel);
				g.drawLine(entry.handleBottom, entry.fieldCenter, entry.fieldLeft, entry.fieldCenter);
			}
		}
	}//GraphPane
}//QuanenorPanel
