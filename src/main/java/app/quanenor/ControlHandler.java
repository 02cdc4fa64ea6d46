package app.quanenor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import app.activation.MiscUtils;
import app.data.MainPanel;
import app.i18n.NameEntry;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.pallet2.QuanenorPanel;
import app.pallet3.PalletPanel;
import app.units.FieldListener;
import app.units.LengthUnit;
import ui.Theme;

public final class ControlHandler implements ActionListener, FieldListener {	
	private static final NameEntry [] depthNoticeTemplates = {
		new NameEntry(0, "is blocked by " + Theme.appName + " notch depth maximum of"),
		new NameEntry(1, 1, "for stringer height"),
		new NameEntry(1, 2, null) };
	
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
	
	private static Phrase heightNoticeFormat = Phrase.createFromParts(heightNoticeTemplates, 
		"First insert is the maximum allowed notch depth for current stringer height.\n"
	  + "Second insert is current stringer height.\n"
	  + "Phrase will follow a description of a notch change requested by the user.");

	private static Phrase topWingNotice = Phrase.createJoined("is blocked by a",  
		"top wing length", "Insert is requested top wing length.\n"
		+ "Phrase follows a description of a bottom wing length change request.");
	
	private static SimpleItem shortStringerReason = SimpleItem.add(
		"is blocked by lack of stringer length",
		"Explains rejection of a new notch length following a description of "
		+ " the requested change.");	
	
	/* Respond to clicks on the reset and apply buttons, to a change of the
	 * number of stringers, and to the board layout controls. */
	@Override
	public final void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		
		if (source == StringerDesign.resetButton) {
			StringerDesign.resetAll();
		} else if (source == StringerDesign.applyButton) {
			StringerDesign.applyAll();
		} else if (source == StringerDesign.stringerCount) {
			MiscUtils.printIfMinusOne(2, "responding to stringer count change");
			StringerDesign.changeStringerCount();
			MiscUtils.printIfMinusOne(2, "finished stringer count change");
		} else if (source == BoardLayout.fieldA) {
			BoardLayout.handleFieldA();
		} else if (source == BoardLayout.fieldB) {
			BoardLayout.handleFieldB();
		} else if (source == BoardLayout.fieldC) {
			BoardLayout.handleFieldC();
		} else if (source == BoardLayout.fieldD) {
			BoardLayout.handleFieldD();
		} else if (source == BoardLayout.fieldE) {
			BoardLayout.handleFieldE();
		} else if (source == BoardLayout.fieldF) {
			BoardLayout.handleFieldF();
		} else if (source == BoardLayout.fieldG() || source == BoardLayout.fieldH() 
			|| source == BoardLayout.fieldI()) {
			BoardLayout.refreshField();
		}
	}
	
	/* Validate a new value entered into one of the design and assembly fields. */
	@Override
	public final String validate(Object source) {
		double depth, width, stringerHeight, limit;
		String message = null;
		
		if (source == StringerDesign.notchDepthField) {
			limit = StringerDesign.notchDepthField.getValue();
			if ((width = Math.round(
				(stringerHeight = StringerDesign.getStringerHeight()) * 0.57 * 1000.0)) < limit * 1000.0) {
				
				message = depthNoticeFormat.formatPair(LengthUnit.formatRange(0, 3, width / 1000.0), 
				   LengthUnit.formatRange(0, 3, stringerHeight));
			} else if (limit < StringerDesign.notchLengthField.getValue())
				message = filletBlockedReason.getDisplayText() + ".";
			
			if (message == null)
				StringerDesign.resetTarget(source);
		} else if ((source == StringerDesign.stringerHeightField()) && StringerDesign.isNotched()) {
			depth = StringerDesign.notchDepthField.getValue() / 0.57;
			if (StringerDesign.getStringerHeight() < depth) {
				message = heightNoticeFormat.formatPair(LengthUnit.formatInches(depth), 
					LengthUnit.formatInches(StringerDesign.notchDepthField.getValue()));
			}
		} else if (source == StringerDesign.notchDepthField) {
			message = StringerDesign.describeNotchDepth(StringerDesign.getNotchDepth());
		} else if (source == StringerDesign.stringerHeightField()) {
			message = StringerDesign.describeStringerHeight(StringerDesign.getStringerHeight());
		} else if (source == BoardLayout.limitA()) {
			if (StringerDesign.stringerModel.getStringerValue(0) < BoardLayout.limitValueA())
				message = topWingNotice.formatOne(LengthUnit.formatInches(
					StringerDesign.stringerModel.getStringerValue(0)));
		} else if (source == BoardLayout.limitB()) {
			if ((width = StringerDesign.stringerModel.getLastStringerValue()) < BoardLayout.limitValueB())
				message = topWingNotice.formatOne(LengthUnit.formatInches(width));
		} else if (source == StringerDesign.leftWingField || source == StringerDesign.rightWingField) {
			if (StringerDesign.getPalletWidth() <= 2.0 * (StringerDesign.getLeftWing() + StringerDesign.getRightWing()))
				message = shortStringerReason.getDisplayText();
			if (message == null)
				StringerDesign.resetTarget(source);
			if (message == null)
				message = StringerDesign.buildRangeNote(StringerDesign.getRightWing(), StringerDesign.getLeftWing(), source);			
		} else if (source == StringerDesign.notchLengthField || source == StringerDesign.resetButton) {
			message = StringerDesign.describeLimit(StringerDesign.getStringerLength(), source);
		} else if (source == StringerDesign.filletField) {
			message = StringerDesign.buildNote(2, false, StringerDesign.filletField);
		} else if (source == StringerDesign.depthField) {
			message = StringerDesign.buildNote(2, true, StringerDesign.depthField);
		} else if (source == StringerDesign.lengthField) {
			message = StringerDesign.buildNote(1, false, StringerDesign.lengthField);
		} else if (source == StringerDesign.heightField) {
			message = StringerDesign.buildNote(1, true, StringerDesign.heightField);
		} else if (source == BoardLayout.selectedField && BoardLayout.selectedCell != null) {
			message = BoardLayout.selectedCell.describeCell();
		} else if (source == StringerDesign.elvarexField) {
			int index;
			
			if (CurveSegment.isInRange(index = CurveSegment.clampIndex(
				StringerDesign.elvarexField.getValue(), 1, StringerDesign.elvarexLimit)))
				PalletPanel.activeIndex = CurveSegment.segmentAt(index);
			else
				message = "";
		}
		
		return message;
	}
	
	/* Update data driven by changes to the design and assembly fields. */
	@Override
	public final void onValueChanged(Object source) {
		if (source == BoardLayout.limitA() || source == BoardLayout.limitB()) {
			BoardLayout.resetCells();
			if (MainPanel.currentPanel instanceof QuanenorPanel) {
				QuanenorPanel quanenor;
				
				quanenor = (QuanenorPanel) MainPanel.currentPanel;
				quanenor.refreshGraphics();
			}
		} else if (source == StringerDesign.rightWingField || source == StringerDesign.leftWingField) {
			StringerDesign.refreshView();
			if (BoardLayout.selectedCell != null) {
				BoardLayout.setLocked(BoardLayout.owningCell.cellRange != null);
				BoardLayout.bindCell(BoardLayout.selectedCell);
				BoardLayout.unbindCell(BoardLayout.selectedCell);
				BoardLayout.refreshCells();
			}
		} else if (source == BoardLayout.selectedField || source == BoardLayout.pendingField)
			BoardLayout.selectField(source);
		else if (source == StringerDesign.notchDepthField) 
			StringerDesign.refreshView();
		else if (source == StringerDesign.stringerHeightField() 
			&& BoardLayout.selectedCell != null)
			StringerDesign.refreshView();
		else if (source == StringerDesign.filletField)
			StringerDesign.toggleNote(2, false, StringerDesign.filletField);
		else if (source == StringerDesign.depthField)
			StringerDesign.toggleNote(2, true, StringerDesign.depthField);
		else if (source == StringerDesign.lengthField)
			StringerDesign.toggleNote(1, false, StringerDesign.lengthField);
		else if (source == StringerDesign.heightField)
			StringerDesign.toggleNote(1, true, StringerDesign.heightField);
	}
	
	public static void addDefaultKeys(ArrayList values) {
		values.add("bigFillet");
		values.add(filletBlockedReason.getDisplayText());
		values.add("shortStringer");
		values.add(shortStringerReason.getDisplayText());
	}
}
