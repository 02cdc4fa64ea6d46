/*
 * Routes Swing action events and the field validation and change callbacks for the stringer panel,
 * the row controls and the board layout to the matching static update methods. actionPerformed and
 * validate compare the event source by identity and stop at the first matching branch, so branch
 * order decides which check runs. validate leaves its message null when no check rejects the
 * value; otherwise it builds a localized message from the shared phrases created once at class
 * load. onValueChanged then applies the accepted value and refreshes the dependent notch, cell or
 * canvas state.
 */
package app.quanenor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import app.activation.MiscUtils;
import app.data.MainPanel;
import app.i18n.NameEntry;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.geometry.QuanenorPanel;
import app.pallet3.PalletPanel;
import app.units.FieldListener;
import app.units.LengthUnit;
import ui.Theme;

public final class ControlHandler implements ActionListener, FieldListener {	
	private static final NameEntry [] depthNoticeTemplates = {
		new NameEntry(0, "is blocked by " + Theme.appName + " notch depth maximum of"),
		new NameEntry(1, 1, "for stringer height"),
		new NameEntry(1, 2, null) };
	
	/**
	 * Filled by validate through formatPair with the rounded maximum depth and the current
	 * stringer height, each formatted to three places.
	 */
	private static Phrase depthNoticeFormat = Phrase.createFromParts(depthNoticeTemplates, 
		"First insert is the maximum allowed notch depth for current stringer height.\n"
	  + "Second insert is current stringer height.\n"
	  + "Phrase will follow a description of a notch change requested by the user.");
	
	private static SimpleItem filletBlockedReason = SimpleItem.add(
		"is blocked since it is smaller than the fillet radius",
		"A reason for rejecting a change to the notch depth.");
	
	private static final NameEntry [] heightNoticeTemplates = {
		new NameEntry(0, "is blocked by " + Theme.appName + " stringer height minimum of"),
		new NameEntry(1, 1, "for notch depth of"),
		new NameEntry(1, 2, null) };
	
	/**
	 * validate fills the two inserts with the minimum height derived from the notch depth and with
	 * the notch depth itself, both in inches.
	 */
	private static Phrase heightNoticeFormat = Phrase.createFromParts(heightNoticeTemplates, 
		"First insert is the maximum allowed notch depth for current stringer height.\n"
	  + "Second insert is current stringer height.\n"
	  + "Phrase will follow a description of a notch change requested by the user.");

	/**
	 * Shared by both fixed-value checks; its single insert is the room actually available, either
	 * the first stringer's left edge or the trailing space.
	 */
	private static Phrase topWingNotice = Phrase.createJoined("is blocked by a",  
		"top wing length", "Insert is requested top wing length.\n"
		+ "Phrase follows a description of a bottom wing length change request.");
	
	/**
	 * Also exported with a fixed key by addDefaultKeys.
	 */
	private static SimpleItem shortStringerReason = SimpleItem.add(
		"is blocked by lack of stringer length",
		"Explains rejection of a new notch length following a description of "
		+ " the requested change.");	
	
	/* Respond to clicks on the reset and apply buttons, to a change of the
	 * number of stringers, and to the board layout controls. */
	@Override
	public final void actionPerformed(ActionEvent event) {
		// Sources are matched by reference against the static controls, so only the exact
		// component instances trigger a handler.
		Object source = event.getSource();
		
		if (source == StringerPanel.squareNotchCheck) {
			StringerPanel.updateNotch();
		} else if (source == StringerPanel.equalSpacingCheck) {
			StringerPanel.updateStencilFields();
		} else if (source == StringerPanel.countPicker) {
			// Trace output brackets the stringer count check so its start and finish can be seen
			// together.
			MiscUtils.printIfMinusOne(2, "responding to stringer count change");
			StringerPanel.checkStringerCount();
			MiscUtils.printIfMinusOne(2, "finished stringer count change");
		} else if (source == QuanenorRow.lengthCombo) {
			QuanenorRow.onLengthChanged();
		} else if (source == QuanenorRow.countCombo) {
			QuanenorRow.onCountChanged();
		} else if (source == QuanenorRow.sideOneBoxA) {
			QuanenorRow.onClipChanged();
		} else if (source == QuanenorRow.sideOneBoxB) {
			QuanenorRow.onClipChanged();
		} else if (source == QuanenorRow.sideTwoBoxA) {
			QuanenorRow.onRowsChanged();
		} else if (source == QuanenorRow.sideTwoBoxB) {
			QuanenorRow.onRowsChanged();
		} else if (source == QuanenorRow.getClipCornersBox() || source == QuanenorRow.getClipEndsBox() 
			|| source == QuanenorRow.getClipEndsAltBox()) {
			QuanenorRow.notifyPallet();
		}
	}
	
	/* Validate a new value entered into one of the design and assembly fields. */
	@Override
	public final String validate(Object source) {
		// width is a scratch variable reused for the rounded depth limit and later for the
		// trailing space.
		double depth, width, stringerHeight, limit;
		String message = null;
		
		if (source == StringerPanel.notchDepthField) {
			limit = StringerPanel.notchDepthField.getValue();
			// Both sides are scaled by 1000 and the limit rounded, so the test works in
			// thousandths: a height of 3.5 gives 3.5 * 0.57 * 1000 = 1995, and a requested depth
			// of 2.0 gives 2000, which is larger and is rejected with 1.995 shown. Only when this
			// passes is the depth tested against the fillet radius.
			if ((width = Math.round(
				(stringerHeight = StringerPanel.getStringerHeight()) * 0.57 * 1000.0)) < limit * 1000.0) {
				
				message = depthNoticeFormat.formatPair(LengthUnit.formatRange(0, 3, width / 1000.0), 
				   LengthUnit.formatRange(0, 3, stringerHeight));
			} else if (limit < StringerPanel.getFilletRadius())
				message = filletBlockedReason.getDisplayText() + ".";
			
			// The target is reset only when the depth passed both the height limit and the fillet
			// check.
			if (message == null)
				StringerPanel.resetTarget(source);
		} else if ((source == StringerPanel.getHeightField()) && StringerPanel.isNotched()) {
			// Inverse of the depth limit: a notch depth of 1.14 needs a stringer height of at
			// least 1.14 / 0.57 = 2.0.
			depth = StringerPanel.notchDepthField.getValue() / 0.57;
			if (StringerPanel.getStringerHeight() < depth) {
				message = heightNoticeFormat.formatPair(LengthUnit.formatInches(depth), 
					LengthUnit.formatInches(StringerPanel.notchDepthField.getValue()));
			}
		} else if (source == StringerPanel.notchDepthField) {
			message = StringerPanel.checkNotchDepth(StringerPanel.getNotchDepth());
		} else if (source == StringerPanel.getHeightField()) {
			message = StringerPanel.checkStringerHeight(StringerPanel.getStringerHeight());
		} else if (source == QuanenorRow.fixedValueOne) {
			// The first stringer's left edge bounds the first fixed value; a larger request is
			// rejected and the edge is shown.
			if (StringerPanel.stringerModel.getLeftEdge(0) < QuanenorRow.fixedValueOne.getValue())
				message = topWingNotice.formatOne(LengthUnit.formatInches(
					StringerPanel.stringerModel.getLeftEdge(0)));
		} else if (source == QuanenorRow.fixedValueTwo) {
			// The trailing space bounds the second fixed value in the same way.
			if ((width = StringerPanel.stringerModel.trailingSpace()) < QuanenorRow.fixedValueTwo.getValue())
				message = topWingNotice.formatOne(LengthUnit.formatInches(width));
		} else if (source == QuanenorRow.leftWingField() || source == QuanenorRow.rightWingField()) {
			// The pallet width must exceed twice the combined wing lengths: width 40 with wings 10
			// and 10 gives 40 <= 40, which is rejected.
			if (StringerPanel.getPalletWidth() <= 2.0 * (QuanenorRow.leftWingLength() + QuanenorRow.rightWingLength()))
				message = shortStringerReason.getDisplayText();
			// Reset and the detailed length check happen only when the width test passed;
			// checkLength takes the right wing length before the left.
			if (message == null)
				StringerPanel.resetTarget(source);
			if (message == null)
				message = StringerPanel.checkLength(QuanenorRow.rightWingLength(), QuanenorRow.leftWingLength(), source);			
		} else if (source == StringerPanel.notchLengthField || source == StringerPanel.squareNotchCheck) {
			message = StringerPanel.checkLocation(StringerPanel.getFilletRadius(), source);
		} else if (source == StringerPanel.filletRadiusField) {
			message = StringerPanel.buildNote(2, false, StringerPanel.filletRadiusField);
		} else if (source == StringerPanel.notchDepthField) {
			message = StringerPanel.buildNote(2, true, StringerPanel.notchDepthField);
		} else if (source == StringerPanel.notchLocationField) {
			message = StringerPanel.buildNote(1, false, StringerPanel.notchLocationField);
		} else if (source == StringerPanel.heightField) {
			message = StringerPanel.buildNote(1, true, StringerPanel.heightField);
		} else if (source == BoardLayout.selectedField && BoardLayout.selectedCell != null) {
			message = BoardLayout.selectedCell.describeCell();
		} else if (source == StringerPanel.heightField) {
			int index;
			
			// When the length change result carries the flag, the active pallet index is taken
			// from it; otherwise an empty message is returned instead of null.
			if (PalletElvarexChecker.hasFlagFour(index = PalletElvarexChecker.evaluateLengthChange(
				StringerPanel.heightField.getValue(), 1, StringerPanel.palletDesign)))
				PalletPanel.activeIndex = PalletElvarexChecker.stringerIndexFromFlags(index);
			else
				message = "";
		}
		
		return message;
	}
	
	/* Update data driven by changes to the design and assembly fields. */
	@Override
	public final void onValueChanged(Object source) {
		// Either fixed value moves the fixed positions; the canvas is repainted only when the
		// quanenor panel is the one showing.
		if (source == QuanenorRow.fixedValueOne || source == QuanenorRow.fixedValueTwo) {
			QuanenorRow.applyFixedPositions();
			if (MainPanel.currentPanel instanceof QuanenorPanel) {
				QuanenorPanel quanenor;
				
				quanenor = (QuanenorPanel) MainPanel.currentPanel;
				quanenor.repaintCanvas();
			}
		} else if (source == QuanenorRow.rightWingField() || source == QuanenorRow.leftWingField()) {
			// After the notch is rebuilt, a selected cell is locked when its owning cell has a
			// range, then bound, unbound and refreshed in that order.
			StringerPanel.updateNotch();
			if (BoardLayout.selectedCell != null) {
				BoardLayout.setLocked(BoardLayout.owningCell.cellRange != null);
				BoardLayout.bindCell(BoardLayout.selectedCell);
				BoardLayout.unbindCell(BoardLayout.selectedCell);
				BoardLayout.refreshCells();
			}
		} else if (source == BoardLayout.selectedField || source == BoardLayout.pendingField)
			BoardLayout.selectField(source);
		else if (source == StringerPanel.notchDepthField) 
			StringerPanel.updateNotch();
		else if (source == StringerPanel.getHeightField() 
			&& BoardLayout.selectedCell != null)
			StringerPanel.updateNotch();
		else if (source == StringerPanel.filletRadiusField)
			StringerPanel.toggleNote(2, false, StringerPanel.filletRadiusField);
		else if (source == StringerPanel.notchDepthField)
			StringerPanel.toggleNote(2, true, StringerPanel.notchDepthField);
		else if (source == StringerPanel.notchLocationField)
			StringerPanel.toggleNote(1, false, StringerPanel.notchLocationField);
		else if (source == StringerPanel.heightField)
			StringerPanel.toggleNote(1, true, StringerPanel.heightField);
	}
	
	/**
	 * Appends two key and display-text pairs in a fixed order, key first, into a raw list.
	 */
	public static void addDefaultKeys(ArrayList values) {
		values.add("bigFillet");
		values.add(filletBlockedReason.getDisplayText());
		values.add("shortStringer");
		values.add(shortStringerReason.getDisplayText());
	}
}
