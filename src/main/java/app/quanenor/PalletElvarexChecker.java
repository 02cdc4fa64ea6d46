/*
 * Checks proposed board thickness and elvarex length changes against length limits built from the
 * current board widths. The block texts are used when panel.isSingleUseSelected() is true and the
 * stringer texts otherwise. evaluateLengthChange builds a [minimum, maximum] pair, compares a
 * summary's last value with compareLength, and on a mismatch shows an option dialog. statusCode or
 * mapStatusCode turn the choice into bit flags that hasFlagFour and stringerIndexFromFlags read
 * back. validateLengthChange gathers warning lines through checkLengthRange and shows them in one
 * message box, and describeProblem only returns a warning text or null. Slot 0 of
 * ElvarexPanel3.getAllSummaries() is read as top, 1 as bottom and 2 as mat.
 */
package app.quanenor;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import app.i18n.NameEntry;
import app.i18n.PalletLabels;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.pallet2.ElvarexPanel3;
import app.pallet3.PalletPanel;
import app.units.LengthUnit;
import elvarex.ElvarexModel;
import ui.OptionDialog;

public final class PalletElvarexChecker {

	/**
	 * Pieces of the range message added by checkLengthRange; per its description the three inserts
	 * are the minimum, the maximum and the current or proposed length, filled through
	 * formatTriple.
	 */
	private static NameEntry[] lengthMessageParts = {
		new NameEntry(0, -1, "A elvarex length at least"),
		new NameEntry("and no more than"),
		new NameEntry(1, 4, ""),
		new NameEntry(0, -1, "instead of"),
		new NameEntry("should improve the pallet performance.")
	};
	private static Phrase lengthMessage = Phrase.createFromParts(lengthMessageParts, 
		"Inserted values should be minimum, maximum, and current.");
	
	// -------------------------------------------------------------------------
	// strings

	private static SimpleItem topStringerShortWarning =
		SimpleItem.add("Mat elvarex is too short to penetrate top stringer board.",
		"Warning about mat elvarex failure.");
	private static SimpleItem topClinchAdvice = SimpleItem.add("Clinching recomended since mat elvarex " +
		"extends past top stringer board.", "Advice about mat elvarex situation.");
	private static SimpleItem bottomStringerShortWarning =
		SimpleItem.add("Mat elvarex is too short to penetrate bottom stringer board.",
		"Warning about mat elvarex failure.");
	private static SimpleItem bottomClinchAdvice = SimpleItem.add("Clinching recomended since mat elvarex " +
		"extends above bottom stringer board.", "Advice about mat elvarex situation.");
	
	private static SimpleItem topStringerElvarex = SimpleItem.add("top stringer fasteners", 
		"Describes a elvarex in a stringer pallet.");
	private static SimpleItem bottomStringerElvarex = SimpleItem.add("bottom stringer fasteners", 
		"Describes a elvarex in a stringer pallet.");
	private static SimpleItem stringerElvarex = SimpleItem.add("stringer fasteners", 
		"Describes a elvarex in a stringer pallet.");
	private static SimpleItem topBlockElvarex = SimpleItem.add("top block fasteners", 
		"Describes a elvarex in a block pallet.");
	private static SimpleItem bottomBlockElvarex = SimpleItem.add("bottom block fasteners", 
		"Describes a elvarex in a block pallet.");
	private static SimpleItem blockElvarex = SimpleItem.add("block fasteners", 
		"Describes a elvarex in a block pallet.");
	
	private static SimpleItem minimumLengthReason = SimpleItem.add(
		"Minimum elvarex lengths are required to compute safe load and durability estimates.",
		"Describes reason for a faulty pallet.");
	/**
	 * Pieces of the penetration warning; showMessages and describeProblem fill its single insert
	 * with the display text of a board label.
	 */
	private static NameEntry[] warningParts = {
		new NameEntry(0, -1, "Insufficent elvarex penetration into"),
		new NameEntry("prevents computation of durability"),
		new NameEntry(4, -1, "and safe load estimates.")
	};
	private static Phrase estimateWarning = Phrase.createFromParts(warningParts, 
		"Warns about estimate problems due to short fasteners.");
	/**
	 * Filled by reportMinimumLength with the formatted minimum length first and the elvarex label
	 * second.
	 */
	private static Phrase minimumElvarexLengthMessage = Phrase.createCoded(
		"This pallet needs a length of at least ", "for its ", 
		6, "Describes minimum elvarex length.");
	
	private static Phrase topElvarexExitBlocks = Phrase.createJoined(
		"A top elvarex with a length greater than ", " will exit the bottom of the pallet blocks.",
		"Describes a problem with the top elvarex length.");
	private static Phrase bottomElvarexExitBlocks = Phrase.createJoined(
		"A bottom elvarex with a length greater than ", " will exit the top of the pallet blocks.",
		"Describes a problem with the bottom elvarex length.");
	private static Phrase topElvarexExitStringers = Phrase.createJoined(
		"A top elvarex with a length greater than ", " will exit the bottom of the pallet stringers.",
		"Describes a problem with the top elvarex length.");
	private static Phrase bottomElvarexExitStringers = Phrase.createJoined(
		"A bottom elvarex with a length greater than ", " will exit the top of the pallet stringers.",
		"Describes a problem with the bottom elvarex length.");

	private static Phrase currentLengthLabel = Phrase.createPair("The current length is",
		"Displays current length.");
	/**
	 * Two-insert line with the current top and bottom lengths, used in the both-ends dialogs when
	 * the summaries differ.
	 */
	private static NameEntry[] lengthInsertParts = {
		new NameEntry(0, -1, "The top and bottom fasteners have current lengths of"),
		new NameEntry("and"),
		new NameEntry(1, 2, null)
	};
	private static Phrase elvarexLengthsMessage = Phrase.createFromParts(
		lengthInsertParts, "Inserts describe lengths of fasteners.");
	
	private static Phrase thicknessChangeIncreaseOption = Phrase.createCoded(
		"Allow thickness change to", "then increase elvarex length to at least ", 
		6, "Input option for problematic elvarex situation");
	/**
	 * Options built from this phrase take the board name first and the formatted length limit
	 * second, matching how the formatPair callers pass them.
	 */
	private static NameEntry[] boardNameParts = {
		new NameEntry(0, "Allow thickness change to"),
		new NameEntry("then limit elvarex length to no more than"),
		new NameEntry(1, 2, "")
	};
	private static Phrase thicknessLimitOption = Phrase.createFromParts(
		boardNameParts, "First insert is board name. Second is elvarex length.");
	private static NameEntry[] boardLengthParts = {
		new NameEntry(0, -1, "Allow thickness change to"),
		new NameEntry(1, 1, "then limit top and bottom elvarex to no more than"),
		new NameEntry(1, 1, "and"),
		new NameEntry(1, 2, "")
	};
	private static Phrase boardLengthsOption = Phrase.createFromParts(
		boardLengthParts, "First insert is board name. Second and third are elvarex lengths.");
	
	private static SimpleItem topQuanenor = SimpleItem.add("top quanenor",
		"Describes type of board in pallet.");
	private static SimpleItem topStringerBoard = SimpleItem.add("top stringer board",
		"Describes type of board in pallet.");
	private static SimpleItem blockBoard = SimpleItem.add("block",
		"Describes type of board in pallet.");
	private static SimpleItem bottomStringerBoard = SimpleItem.add("bottom stringer board",
		"Describes type of board in pallet.");
	private static SimpleItem bottomQuanenor = SimpleItem.add("bottom quanenor",
		"Describes type of board in pallet.");
	/**
	 * Indexed by boardNames, whose callers pass only 0 for the top board and 2 for the bottom
	 * board.
	 */
	private static SimpleItem[] boardTypes = { topQuanenor, 
		PalletLabels.stringerBoardLabel, bottomQuanenor };
	/**
	 * Indexed by the mat dialogs with the changed board index; slot 2 is null, and the shown
	 * callers pass only 0, 1, 3 or 4.
	 */
	private static SimpleItem[] stringerBoardTypes = { topQuanenor, 
		topStringerBoard, null, bottomStringerBoard, bottomQuanenor };
	
	private static Phrase allowDiscardOption = Phrase.createJoined("Allow thickness change to",
		"and discard analysis predictions.", "Input option for problematic elvarex situation");
	private static Phrase allowIgnoreBlockExitOption = Phrase.createJoined(
		"Allow thickness change to", "and ignore elvarex end exit from blocks.", 
		"Input option for problematic elvarex situation");
	private static Phrase allowIgnoreStringerExitOption = Phrase.createJoined(
		"Allow thickness change to", "and ignore elvarex end exit from stringers.", 
		"Input option for problematic elvarex situation");
	/**
	 * Always placed as the third option, so choosing it returns 2 from the dialog, which
	 * statusCode and mapStatusCode both map to status 0.
	 */
	private static Phrase discardThicknessOption = Phrase.createPair(
		"Discard thickness change to", "Input option for problematic elvarex situation");
	
	private static SimpleItem matShortWarning = SimpleItem.add(
		"The mat elvarex is too short to join the top quanenor to the top stringer board.",
		"Warning for bad mat elvarex length.");
	private static Phrase increaseMatLengthOption = Phrase.createCoded("Allow thickness change to",
		"then increase mat elvarex length to at least ", 6,
		"Input option for problematic math elvarex situation");
	private static Phrase matConnectionLaterOption = Phrase.createJoined(
		"Allow thickness change to", "and fix connection problem later.",
		"Input option for problematic mat elvarex situation");
	private static Phrase matClinchOption = Phrase.createJoined(
		"Allow thickness change to", "clinch mat elvarex or ignore end exit.",
		"Input option for problematic mat elvarex situation");
	private static SimpleItem matBottomJoinWarning = SimpleItem.add(
		"The mat elvarex is to short to join the bottom quanenor to the bottom stringer board.",
		"Warning for bad mat elvarex length.");
	private static SimpleItem matTopExitStringerWarning = SimpleItem.add(
		"The mat elvarex is will exit the bottom of the top stringer board.",
		"Warning for bad mat elvarex length.");
	private static Phrase decreaseMatLengthOption = Phrase.createCoded("Allow thickness change to",
		"then decrease mat elvarex length to no more than ", 6,
		"Input option for problematic math elvarex situation");
	private static SimpleItem matBottomExitWarning = SimpleItem.add(
		"The mat elvarex is will exit the top of the bottom stringer board.",
		"Warning for bad mat elvarex length.");
	
	// ----------------------------------------------------------------------------------------
	
	/** 
	 * Checks whether there is a elvarex problem with the given board thickness change. 
	 * May show a choice dialog.
	 * @param thickness the input thickness
	 * @param boardIndex index into model of board whose thickness has changed
	 * @param panel the pallet panel
	 * @return status code to describe resulting state
	 */
	public static int evaluateLengthChange(double thickness, int boardIndex, 
			PalletPanel panel) 
	{
		ElvarexModel allFasteners[];
		ElvarexModel summaries[];
		ElvarexModel elvarex;
		String nameList[];
		String options[];
		String info[];
		String name;
		String elvarexName;
		double lengths[];
		double limits[];
		double totals[];
		int compare;
		int closed;
		// Starts at 4 for the block branch; the stringer branch resets it to 0 and each handled
		// index sets it back to 4, so an index outside 0 to 3 there returns 0.
		int statusCode = 4;
			
		// Nothing is checked without a top summary, and the method then returns the initial 4.
		if((allFasteners = ElvarexPanel3.getAllSummaries())[0] != null) {
			if(panel.isSingleUseSelected()) 
			{
				// The new thickness is written into the returned width array itself, so every
				// limit computed below includes it.
				lengths = panel.getWidthsForMode(panel.getModeIndex());
				// A negative board index selects the last board in the width array.
				if(boardIndex < 0) {
					boardIndex = lengths.length - 1;
				}
				lengths[boardIndex] = thickness;
				// Board indexes follow the labels chosen in elvarexNames: 0 top quanenor, 1 top
				// stringer board, 2 block, then the boards below the blocks.
				switch(boardIndex) {
					case 0:
					case 1:
						// Example: widths 0.75, 3.5 and 5.5 give a minimum of 5.5 (0.75 + 3.5 +
						// 1.25) and a maximum of 9.75 (0.75 + 3.5 + 5.5); a top length of 5.0 is
						// too short and 10.0 too long.
						limits = extendedLengths(lengths);
						if((compare = compareLength(allFasteners[0], limits)) < 0) {
							nameList = elvarexNames(true, allFasteners, boardIndex, lengths.length);
							options = new String[] {
								thicknessChangeIncreaseOption.formatPair(nameList[1],
									LengthUnit.formatRange(0, 2, limits[0])),
								allowDiscardOption.formatOne(nameList[1]),
								discardThicknessOption.formatOne(nameList[1])
							};
							// Option 0 raises the top length to limits[0], option 1 keeps the
							// change with predictions discarded, option 2 discards the change;
							// statusCode turns that choice into flags.
							statusCode = statusCode(true, allFasteners, 
								reportMinimumLength(limits, allFasteners[0], options, nameList[0]));
						}
						else if(compare > 0) { // too long
							nameList = elvarexNames(true, allFasteners, boardIndex, lengths.length);
							options = new String[] {
								thicknessLimitOption.formatPair(nameList[1],
									LengthUnit.formatRange(0, 2, limits[1])),
								allowIgnoreBlockExitOption.formatOne(nameList[1]),
								discardThicknessOption.formatOne(nameList[1])
							};
							statusCode = statusCode(true, allFasteners, reportExit(
								true, limits[1], allFasteners[0], options, ElvarexPanel3.topElvarexText));
						}
						// mat elvarex checks for the top boards
						if(statusCode == 4 && allFasteners[2] != null) {
							double matLength = allFasteners[2].getLastValue();
							// When the top board changes and the mat length does not exceed its
							// width, the mat cannot reach the next board; otherwise a mat longer
							// than the top two boards together exits below them.
							if(boardIndex == 0 && matLength <= lengths[0]) {
								statusCode = mapStatusCode(checkMatElvarex(matShortWarning, 0, lengths[0]));
							}
							else if(lengths[0] + lengths[1] < matLength) {
								statusCode = mapStatusCode(checkMatElvarexExit(
									matTopExitStringerWarning, boardIndex, lengths[0] + lengths[1]));
							}
						}
						break;
						
					case 2:
						summaries = ElvarexPanel3.getAllSummaries();
						// closed gets bit 1 when the top length exceeds the top three widths, and
						// bit 2 when the bottom length exceeds the blocks plus every board under
						// them.
						closed = 0;
						totals = new double[2];
						totals[0] = lengths[0] + lengths[1] + lengths[2];
						if(totals[0] < summaries[0].getLastValue()) {
							closed++;
						}
						if(2 < lengths.length) {
							// Sums the blocks and all boards below them, from the last index down
							// to 2. Example: widths 0.75, 3.5, 5.5, 0.75, 0.75 give totals of 9.75
							// and 7.0.
							for(int i = lengths.length - 1; 2 <= i; i--) {
								totals[1] += lengths[i];
							}
							// Falls back to the top summary when there is no separate bottom
							// summary.
							if(totals[1] < (summaries[1] != null ? summaries[1] : summaries[0]).getLastValue()) {
								closed |= 2;
							}
						}
						if(closed > 0) {
							if(closed == 1) {
								// Only one end is too long, so a single-end dialog is shown and
								// the break skips the two-ended dialog below.
								statusCode = adviseLengthWithLimit(totals, true, allFasteners, lengths.length);
								break;
							}
							if(closed == 2) {
								statusCode = adviseLengthWithLimit(totals, false, allFasteners, lengths.length);
								break;
							}
							// both ends
							name = blockBoard.getDisplayText();
							String lengthOptions;
							if(ElvarexPanel3.hasDistinctSummaries(allFasteners)) {
								lengthOptions = boardLengthsOption.formatTriple(name,
									LengthUnit.formatRange(0, 2, totals[0]),
									LengthUnit.formatRange(0, 2, totals[1]));
							}
							else {
								lengthOptions = thicknessLimitOption.formatPair(name,
									LengthUnit.formatRange(0, 2, Math.min(totals[0], totals[1])));
							}
							options = new String[] {
								lengthOptions,
								allowIgnoreBlockExitOption.formatOne(name),
								discardThicknessOption.formatOne(name)
							};
							info = new String[] {
								topElvarexExitBlocks.formatOne(LengthUnit.formatRange(0, 2, totals[0])), 
								bottomElvarexExitBlocks.formatOne(LengthUnit.formatRange(0, 2, totals[1])), 
								null		
							};
							// The third info line lists both current lengths or only the shared
							// one, matching the length option built above.
							if(ElvarexPanel3.hasDistinctSummaries(allFasteners)) {
								info[2] = elvarexLengthsMessage.formatPair(
									LengthUnit.formatRange(0, 2, allFasteners[0].getLastValue()),
									LengthUnit.formatRange(0, 2, allFasteners[1].getLastValue()));
							}
							else {
								info[2] = currentLengthLabel.formatOne(
									LengthUnit.formatRange(0, 2, allFasteners[0].getLastValue()));
							}
							// The dialog has no parent and option 0 as its default; its choice is
							// mapped as for the top elvarex.
							statusCode = statusCode(true, allFasteners, OptionDialog.showOptionDialog(
								null, info, 0, options));
						}
						break;
						
					case 3:
						// With four widths, index 3 is the last board; the bottom elvarex must
						// reach 1.25 past it but not pass through it and the blocks. Example:
						// thickness 0.75 with blocks of 5.5 gives limits 2.0 and 6.25.
						if(lengths.length == 4) {
							elvarex = ElvarexPanel3.pickSummary(false, allFasteners);
							elvarexName = blockElvarex.getDisplayText();
							// The separate bottom summary replaces the pickSummary result when top
							// and bottom differ, and its label changes to the bottom block text.
							if(ElvarexPanel3.hasDistinctSummaries(allFasteners)) {
								elvarexName = bottomBlockElvarex.getDisplayText();
								elvarex = allFasteners[1];
							}
							limits = new double[] { thickness + 1.25, lengths[2] + thickness };
							compare = compareLength(elvarex, limits);
							if(compare != 0) {
								name = bottomQuanenor.getDisplayText();
								if(compare < 0) {
									options = new String[] {
										thicknessChangeIncreaseOption.formatPair(name,
											LengthUnit.formatRange(0, 2, limits[0])),
										allowDiscardOption.formatOne(name),
										discardThicknessOption.formatOne(name)
									};
									statusCode = statusCode(false, allFasteners, reportMinimumLength(
										limits, elvarex, options, elvarexName));
								}
								else {
									options = new String[] {
										thicknessLimitOption.formatPair(name,
											LengthUnit.formatRange(0, 2, limits[1])),
										allowIgnoreBlockExitOption.formatOne(name),
										discardThicknessOption.formatOne(name)
									};
									statusCode = statusCode(false, allFasteners, reportExit(
										true, limits[1], elvarex, options, ElvarexPanel3.topElvarexText));
								}
							}
							break;
						}
						// With five widths the top pair is checked first, and checkExitAtBottom
						// then runs the mat check only if that left status 4.
						statusCode = checkTopElvarexPair(allFasteners, 3, lengths);
						statusCode = checkExitAtBottom(boardIndex, lengths, allFasteners, statusCode);
						break;
						
					case 4:
						statusCode = checkTopElvarexPair(allFasteners, 4, lengths);
						statusCode = checkExitAtBottom(boardIndex, lengths, allFasteners, statusCode);
						break;
				}
			}
			else
			{
				statusCode = 0;
				// initialLengths returns only two widths in repair mode, so indexes 2 and 3 rely
				// on its four-width form.
				lengths = initialLengths(panel);
				lengths[boardIndex] = thickness;
				switch(boardIndex) {
					case 0:
						statusCode = 4;
						// Example: a top width of 0.625 and stringer height 3.5 give limits 1.875
						// (0.625 + 1.25) and 4.125; a width of 0.5 or less would get the 1.0
						// allowance instead.
						limits = new double[] { lengths[0], lengths[0] + lengths[1] };
						// minimum allowance depends on board thickness
						limits[0] += 0.5 < lengths[0] ? 1.25 : 1.0;
						if((compare = compareLength(allFasteners[0], limits)) < 0) {
							nameList = boardNames(true, allFasteners, 0);
							options = new String[] {
								thicknessChangeIncreaseOption.formatPair(nameList[1], 
									LengthUnit.formatRange(0, 2, limits[0])),
								allowDiscardOption.formatOne(nameList[1]),
								discardThicknessOption.formatOne(nameList[1])
							};
							statusCode = statusCode(true, allFasteners, reportMinimumLength(
								limits, allFasteners[0], options, nameList[0]));
						}
						else if(compare > 0) {
							nameList = boardNames(true, allFasteners, 0);
							options = new String[] {
								thicknessLimitOption.formatPair(nameList[1], 
									LengthUnit.formatRange(0, 2, limits[1])),
								allowIgnoreStringerExitOption.formatOne(nameList[1]),
								discardThicknessOption.formatOne(nameList[1])
							};
							statusCode = statusCode(true, allFasteners, 
								reportExitLength(true, limits[1], allFasteners[0], options,
									stringerElvarexName(true, allFasteners)));
						}
						break;
						
					case 1:
						summaries = ElvarexPanel3.getAllSummaries();
						closed = 0;
						totals = new double[2];
						// Each end is measured against its board plus the stringer height:
						// totals[0] is the top width plus the height, and totals[1] is the height
						// plus the first bottom width.
						totals[0] = lengths[0] + lengths[1];
						if(totals[0] < summaries[0].getLastValue()) {
							closed++;
						}
						if(2 < lengths.length) {
							totals[1] = lengths[1] + lengths[2];
							if(totals[1] < summaries[1].getLastValue()) {
								closed |= 2;
							}
						}
						statusCode = 4;
						if(closed > 0) {
							if(closed == 1) {
								statusCode = adviseSingleEnd(totals, true, allFasteners);
							}
							else if(closed == 2) {
								statusCode = adviseSingleEnd(totals, false, allFasteners);
							}
							else { // both ends
								// Both ends are too long: same dialog layout as the block case,
								// but with the lower stringer label and the stringer exit texts.
								name = PalletLabels.lowerStringerLabel.getDisplayText();
								String lengthOptions;
								if(ElvarexPanel3.hasDistinctSummaries(allFasteners)) {
									lengthOptions = boardLengthsOption.formatTriple(name,
										LengthUnit.formatRange(0, 2, totals[0]),
										LengthUnit.formatRange(0, 2, totals[1]));
								}
								else {
									lengthOptions = thicknessLimitOption.formatPair(name,
										LengthUnit.formatRange(0, 2, Math.min(totals[0], totals[1])));
								}
								options = new String[] {
									lengthOptions,
									allowIgnoreStringerExitOption.formatOne(name),
									discardThicknessOption.formatOne(name)
								};
								info = new String[] {
									topElvarexExitStringers.formatOne(LengthUnit.formatRange(0, 2, totals[0])), 
									bottomElvarexExitStringers.formatOne(LengthUnit.formatRange(0, 2, totals[1])), 
									elvarexLengthsMessage.formatPair(
										LengthUnit.formatRange(0, 2, allFasteners[0].getLastValue()),
										LengthUnit.formatRange(0, 2, allFasteners[1].getLastValue()))
								};
								statusCode = statusCode(true, allFasteners, OptionDialog.showOptionDialog(
									null, info, 0, options));
							}
						}
						break;
						
					case 2:
					case 3:
						statusCode = 4;
						// The two bottom widths form the span the bottom elvarex must pass before
						// the 1.0 or 1.25 allowance, and the stringer height adds the upper room.
						// Example: 0.75 + 0.75 with height 3.5 gives 2.75 and 5.0.
						double bottomSpan = lengths[2] + lengths[3];
						limits = new double[] { bottomSpan, bottomSpan + lengths[1] };
						limits[0] += 0.5 < bottomSpan ? 1.25 : 1.0;
						if((compare = compareLength(elvarex = ElvarexPanel3.pickSummary(false, allFasteners),
								limits)) < 0) {
							nameList = boardNames(false, allFasteners, 2);
							options = new String[] {
								thicknessChangeIncreaseOption.formatPair(nameList[1],
									LengthUnit.formatRange(0, 2, limits[0])),
								allowDiscardOption.formatOne(nameList[1]),
								discardThicknessOption.formatOne(nameList[1])
							};
							statusCode = statusCode(false, allFasteners, reportMinimumLength(
								limits, elvarex, options, nameList[0]));		
						}
						else if(compare > 0) {
							nameList = boardNames(false, allFasteners, 2);
							options = new String[] {
								thicknessLimitOption.formatPair(nameList[1],
									LengthUnit.formatRange(0, 2, limits[1])),
								allowIgnoreStringerExitOption.formatOne(nameList[1]),
								discardThicknessOption.formatOne(nameList[1])
							};
							statusCode = statusCode(false, allFasteners, reportExitLength(
								false, limits[1], elvarex, options,
								nameList[0]));
						}
						break;
				}
			}
		}
		
		return(statusCode);
	}
	
	/** Returns true if bit 4 of the status code is set */
	public static boolean hasFlagFour(int code) {
		// Bit 4 is set in every accepted result from statusCode and mapStatusCode (values 4, 12,
		// 13 and 14).
		return((code & 4) != 0);
	}
	
	/**
	 * Returns 3 if bit 8 of the status code is set.
	 * @return 3, or -1 if the bit is not set
	 * @see #hasFlagFour(int)
	 */
	public static int stringerIndexFromFlags(int code) {
		// Bit 8 is set only by a first-option choice (values 12, 13 or 14), so 3 comes back only
		// in that case.
		int index = -1;
		if((code & 8) != 0) {
			index = 3;
		}
		return(index);
	}
	
	// ----------------------------------------------------------------------------------------
	
	private static double[] initialLengths(PalletPanel panel) 
	{
		// Returns the top board width and the stringer height, plus the two widths from
		// QuanenorRow.boardWidths() at indexes 2 and 3 outside repair mode.
		double expected[];
		double dimensions[];
		
		if(panel.isRepairMode()) {
			expected = new double[2];
		}
		else {
			expected = new double[4];
			dimensions = QuanenorRow.boardWidths();
			expected[2] = dimensions[0];
			expected[3] = dimensions[1];
		}
		expected[0] = QuanenorRow.boardWidthField.getValue();
		expected[1] = StringerPanel.getStringerHeight();
		
		return(expected);
	}
	
	/**
	 * Returns the top stringer name when the summaries differ, otherwise the shared stringer name.
	 */
	private static String stringerElvarexName(boolean top, ElvarexModel[] allFasteners)
	{
		SimpleItem item;
		
		item = stringerElvarex;
		
		if(ElvarexPanel3.hasDistinctSummaries(allFasteners)) {
			item = topStringerElvarex;
		}

		return(item.getDisplayText());		
	}
	
	/** Shows the options for a stringer pallet elvarex that is too long at one end */
	private static int adviseSingleEnd(double length[], boolean top, ElvarexModel[] allFasteners) 
	{
		double check;
		String nameList[]; // 0: elvarex, 1:board
		String options[];
		
		// Top uses the top total with board index 0; bottom uses the bottom total with board index
		// 2.
		if(top) {
			check = length[0];
			nameList = boardNames(true, allFasteners, 0);
		}
		else {
			check = length[1];
			nameList = boardNames(false, allFasteners, 2);
		}
		options = new String[] {
			thicknessLimitOption.formatPair(nameList[1],
				LengthUnit.formatRange(0, 2, check)),
			allowIgnoreStringerExitOption.formatOne(nameList[1]),
			discardThicknessOption.formatOne(nameList[1])
		};

		return(statusCode(top, allFasteners, reportExitLength(
			true, check, ElvarexPanel3.pickSummary(top, allFasteners), options, nameList[0])));
	}
	
	/**
	 * Maps a dialog choice to flags: 0 gives 12 (bits 8 and 4), raised to 13 for a bottom elvarex
	 * when the summaries differ; 1 gives 4; 2 or more gives 0.
	 */
	private static int statusCode(boolean top, ElvarexModel allFasteners[], int dialogValue) 
	{
		int value = 0;
		
		if(dialogValue < 2) {
			value = 4;
			if(dialogValue == 0) {
				value = 12;
				if(!top && ElvarexPanel3.hasDistinctSummaries(allFasteners)) {
					value++;
				}
			}
		}

		return(value);
	}

	/**
	 * Mat dialog mapping: 0 gives 14 (bits 8, 4 and 2), 1 gives 4, and 2 or more gives 0.
	 */
	private static int mapStatusCode(int code)
	{
		int status;

		if(code < 2) { // thickness change accepted
			status = 4;
			if(code == 0) {
				status = 14;
			}
		}
		else {
			status = 0; // do nothing
		}
		return(status);
	}
	
	/** Shows the options for a mat elvarex that is too short. */
	public static int checkMatElvarex(SimpleItem message, int mode, double proposed)
	{
		// Option 0 raises the mat length to the proposed value, option 1 defers the connection,
		// and option 2 discards; the raw choice is returned for mapStatusCode.
		String text[] = { message.getDisplayText() };
		String name = stringerBoardTypes[mode].getDisplayText();
		String info[] = {
			increaseMatLengthOption.formatPair(name,
				LengthUnit.formatRange(0, 2, proposed)),
			matConnectionLaterOption.formatOne(name),
			discardThicknessOption.formatOne(name)
		};

		return(OptionDialog.showOptionDialog(null, text, 0, info));
	}
	
	/**
	 * Same dialog layout as checkMatElvarex, but the first option caps the mat length at the
	 * proposed span, for a mat that would pass through the board pair.
	 */
	private static int checkMatElvarexExit(SimpleItem message, int mode, double proposed)
	{
		String text[] = { message.getDisplayText() };
		String name = stringerBoardTypes[mode].getDisplayText();
		String info[] = new String[] {
			decreaseMatLengthOption.formatPair(name,
				LengthUnit.formatRange(0, 2, proposed)),
			matClinchOption.formatOne(name),
			discardThicknessOption.formatOne(name)
		};

		return(OptionDialog.showOptionDialog(null, text, 0, info));
	}
	
	private static int checkExitAtBottom(int boardIndex, double[] thickness, 
			ElvarexModel[] allFasteners, int statusCode) 
	{
		// mat elvarex checks for the bottom boards
		if(statusCode == 4 && allFasteners[2] != null) {
			double value = allFasteners[2].getLastValue();
			if(boardIndex == 4 && value <= thickness[4]) {
				statusCode = mapStatusCode(checkMatElvarex(matBottomJoinWarning, 4, thickness[4]));
			}
			else if(thickness[3] + thickness[4] < value) {
				statusCode = mapStatusCode(
					checkMatElvarexExit(matBottomExitWarning, boardIndex, thickness[3] + thickness[4]));
			}
		}
		return(statusCode);
	}
	
	private static int checkTopElvarexPair(ElvarexModel allFasteners[], int boardIndex, 
		double thickness[])
	{
		String nameList[];
		String options[];
		int statusCode;
		ElvarexModel elvarex;
		double limits[];
		int compare;
		
		statusCode = 4;
		limits = new double[2];
		// Example: bottom widths 0.75 and 0.75 under blocks of 5.5 give a minimum of 2.75 and a
		// maximum of 7.0.
		limits[1] = thickness[3] + thickness[4];
		limits[0] = limits[1] + 1.25;
		limits[1] += thickness[2];
		if((compare = compareLength(allFasteners[0], limits)) < 0) {
			nameList = elvarexNames(false, allFasteners, boardIndex, thickness.length);
			options = new String[] {
				thicknessChangeIncreaseOption.formatPair(nameList[1],
					LengthUnit.formatRange(0, 2, limits[0])),
				allowDiscardOption.formatOne(nameList[1]),
				discardThicknessOption.formatOne(nameList[1])
			};
			elvarex = ElvarexPanel3.pickSummary(false, allFasteners);
			statusCode = statusCode(false, allFasteners, 
				reportMinimumLength(limits, elvarex, options, nameList[0]));
		}
		else if(compare > 0) { // too long
			nameList = elvarexNames(false, allFasteners, boardIndex, thickness.length);
			options = new String[] {
				thicknessLimitOption.formatPair(nameList[1],
					LengthUnit.formatRange(0, 2, limits[1])),
				allowIgnoreBlockExitOption.formatOne(nameList[1]),
				discardThicknessOption.formatOne(nameList[1])
			};
			elvarex = ElvarexPanel3.pickSummary(false, allFasteners);
			statusCode = statusCode(false, allFasteners, reportExit(
				true, limits[1], elvarex, options, ElvarexPanel3.topElvarexText));
		}
		
		return(statusCode);
	}
	
	private static int adviseLengthWithLimit(double[] length, boolean top, 
			ElvarexModel[] allFasteners, int bladeSize) 
	{
		double check;
		String nameList[];
		String options[];
		int statusCode;
		
		// Top uses totals[0] and bottom totals[1]; both name the board at index 2, the block.
		if(top) {
			check = length[0];
			nameList = elvarexNames(true, allFasteners, 2, bladeSize);
		}
		else {
			check = length[1];
			nameList = elvarexNames(false, allFasteners, 2, bladeSize);
		}
		options = new String[] {
			thicknessLimitOption.formatPair(nameList[1],
				LengthUnit.formatRange(0, 2, check)),
			allowIgnoreBlockExitOption.formatOne(nameList[1]),
			discardThicknessOption.formatOne(nameList[1])
		};
		ElvarexModel elvarex = ElvarexPanel3.pickSummary(top, allFasteners);

		// The top exit text comes from ElvarexPanel3, and the bottom one from bottomBlockElvarex.
		statusCode = statusCode(top, allFasteners, reportExit(
			true, check, elvarex, options, 
			top ? ElvarexPanel3.topFastenersText : bottomBlockElvarex));
		
		return(statusCode);
	}
	
	/** 
	 * Returns the stringer elvarex name and the name of the board at the given index.
	 */
	private static String[] boardNames(boolean top, ElvarexModel[] allFasteners, int index) 
	{
		SimpleItem elvarexName = stringerElvarex;

		if(ElvarexPanel3.hasDistinctSummaries(allFasteners)) {
			if(top) {
				elvarexName = topStringerElvarex;
			}
			else {
				elvarexName = bottomStringerElvarex;
			}
		}

		String names[] = { elvarexName.getDisplayText(), boardTypes[index].getDisplayText() };
		
		return(names);
	}
	
	/** 
	 * Returns the block elvarex name and the name of the board at the given index.
	 * @param index board index
	 * @param bladeSize number of boards
	 */
	private static String[] elvarexNames(boolean top, ElvarexModel[] allFasteners, int index,
			int bladeSize) 
	{
		SimpleItem elvarexName = blockElvarex;
		SimpleItem boardName;
		
		if(ElvarexPanel3.hasDistinctSummaries(allFasteners)) {
			if(top) {
				elvarexName = topBlockElvarex;
			}
			else {
				elvarexName = bottomBlockElvarex;
			}
		}
		// Defaults to the bottom quanenor; index 3 names the bottom stringer board only with more
		// than four boards, because with four it is the last board.
		boardName = bottomQuanenor;
		switch(index) {
			case 0:
				boardName = topQuanenor;
				break;
			case 1:
				boardName = topStringerBoard;
				break;
			case 2:
				boardName = blockBoard;
				break;
			case 3:
				if(bladeSize > 4) {
					boardName = bottomStringerBoard;
				}
				break;
		}

		String names[] = new String[] { elvarexName.getDisplayText(), boardName.getDisplayText() };
		
		return(names);
	}
	
	private static int reportMinimumLength(double[] lengths, ElvarexModel elvarex, String[] options, 
			String label) {
		String parts[] = new String[3];

		// Three lines: the reason, the needed minimum with its label, and the current length.
		parts[0] = minimumLengthReason.getDisplayText();
		parts[1] = minimumElvarexLengthMessage.formatPair(
			LengthUnit.formatRange(0, 2, lengths[0]), label);
		parts[2] = currentLengthLabel.formatOne(LengthUnit.formatRange(0, 2, elvarex.getLastValue()));
		
		return(OptionDialog.showOptionDialog(null, parts, 0, options));
	}
	
	private static int reportExit(boolean top, double length, ElvarexModel elvarex, String options[],
			SimpleItem text) {
		String parts[] = new String[2];
		
		// Always uses the block exit phrase; the second line adds the current length and the
		// passed text.
		parts[0] = topElvarexExitBlocks.formatOne(LengthUnit.formatRange(0, 2, length));
		parts[1] = currentLengthLabel.formatPair(LengthUnit.formatRange(0, 2, elvarex.getLastValue()),
			text.getDisplayText());
		
		return(OptionDialog.showOptionDialog(null, parts, 0, options));
	}
	
	private static int reportExitLength(boolean top, double length, ElvarexModel elvarex, String options[],
			String text) {
		String parts[] = new String[2];
		
		if(top) {
			parts[0] = topElvarexExitStringers.formatOne(LengthUnit.formatRange(0, 2, length));
		}
		else {
			parts[0] = bottomElvarexExitStringers.formatOne(LengthUnit.formatRange(0, 2, length));
		}
		// The current length here is formatted with formatInches rather than formatRange.
		parts[1] = currentLengthLabel.formatPair(LengthUnit.formatInches(elvarex.getLastValue()), text);
		
		return(OptionDialog.showOptionDialog(null, parts, 0, options));
	}

	/** returns -1 if the elvarex is shorter than table[0], +1 if longer than table[1], 0 if in range */
	private static int compareLength(ElvarexModel elvarex, double[] table) {
		int status = 0;
		double value;
		
		// Equality with either limit counts as in range: with limits 5.5 and 9.75, both 5.5 and
		// 9.75 return 0, 5.4 returns -1 and 9.8 returns +1.
		if((value = elvarex.getLastValue()) < table[0]) {
			status--;
		}
		else if(table[1] < value) {
			status++;
		}
		return(status);
	}
	
	private static double[] extendedLengths(double lengths[]) {
		double extended[] = new double[2];
		
		// The minimum is the top two widths plus 1.25, and the maximum is the top two widths plus
		// the block width at index 2.
		extended[0] = lengths[0] + lengths[1];
		extended[1] = extended[0];
		extended[0] += 1.25;
		extended[1] += lengths[2];
		return extended;
	}
	
	// -------------------------------------------------------------------------
	
	/**
	 * Checks whether there is a elvarex problem with the given length change 
	 * and shows a message describing it.
	 * @param panel the pallet panel
	 * @param index
	 * @param length the input length
	 * @return false if a elvarex is too short
	 */
	public static boolean validateLengthChange(PalletPanel panel, int index, double length) 
	{
		ElvarexModel allFasteners[];
		double proposed = length;
		double lengths[];
		double extended[];
		// Only a too-short length clears this; too-long lengths and mat issues add messages but
		// still return true.
		boolean noError = true;
		ArrayList<String> messages;
		
		if(panel.isSingleUseSelected()) 
		{
			allFasteners = ElvarexPanel3.getAllSummaries();
			messages = new ArrayList<String>();
			lengths = panel.getWidthsForMode(panel.getModeIndex());
			switch(index) {
				case 0:
					noError &= checkLengthRange(topElvarexExitBlocks, 
						extendedLengths(lengths), proposed, messages);
					// bottom check only if same top and bottom fasteners
					if(!(allFasteners[1] != null && allFasteners[0] != allFasteners[1])) {
						noError &= checkBottomStringerFit(panel, lengths, length, messages);
					}
					break;
	
				case 1:
					noError &= checkBottomStringerFit(panel, lengths, length, messages);
					break;
					
				// The mat length must exceed the top board and stay within the top two boards;
				// with more than four widths, the same test runs against boards 4 and 3.
				case 2: // mat elvarex
					if(proposed <= lengths[0]) {
						messages.add(topStringerShortWarning.getDisplayText());
					}
					else if(lengths[0] + lengths[1] < proposed) {
						messages.add(topClinchAdvice.getDisplayText());
					}
					if(lengths.length > 4) {
						if(proposed <= lengths[4]) {
							messages.add(bottomStringerShortWarning.getDisplayText());
						}
						else if(lengths[3] + lengths[4] < proposed) {
							messages.add(bottomClinchAdvice.getDisplayText());
						}
					}
					break;
			}
			
			// Nothing is shown when no messages were collected.
			showMessages(noError, blockBoard, messages);
		}
		else
		{
			allFasteners = ElvarexPanel3.getAllSummaries();
			messages = new ArrayList<String>();
			lengths = initialLengths(panel);
			switch(index) {
				case 0:
					// These are the same limits that evaluateLengthChange builds for a top board
					// change in the stringer branch.
					extended = new double[] { lengths[0], lengths[0] + lengths[1] };
					extended[0] += 0.5 < lengths[0] ? 1.25 : 1.0;
					noError &= checkLengthRange(topElvarexExitStringers, extended, 
						proposed, messages);
					// bottom check only if same top and bottom fasteners
					if(!(allFasteners[1] != null && allFasteners[0] != allFasteners[1])) {
						noError &= checkTopStringerFit(panel, lengths, length, messages);
					}
					break;
					
				case 1:
					noError &= checkTopStringerFit(panel, lengths, length, messages);
					break;
			}
			
			showMessages(noError, PalletLabels.lowerStringerLabel, messages);
		}
		
		return(noError);
	}

	private static void showMessages(boolean noError, SimpleItem problemItem, 
			ArrayList<String> messages) 
	{
		String mstring = null;
		int start;
		
		// Without an error, the first message leads and the rest follow on new lines; with an
		// error, the warning naming problemItem leads and every message follows it.
		if(messages.size() > 0) {
			start = 0;
			if(noError) {
				mstring = messages.get(0);
				start++;
			}
			else {
				mstring = estimateWarning.formatOne(problemItem.getDisplayText());
			}
			for(int i = start; i < messages.size(); i++) {
				mstring += "\n" + messages.get(i);
			}
			JOptionPane.showMessageDialog(null, mstring);
		}
	}

	/**
	 * Checks the bottom elvarex length against the bottom boards of a stringer pallet.
	 */
	private static boolean checkTopStringerFit(PalletPanel panel, double[] lengths,
			double proposed, ArrayList<String> messages)
	{
		boolean noError = true;
		double limits[];
		double check;
		
		// Skipped in repair mode, where initialLengths has no widths at indexes 2 and 3.
		if(!panel.isRepairMode()) {
			check = lengths[2] + lengths[3];
			limits = new double[] { check, check + lengths[1] };
			limits[0] += 0.5 < check ? 1.25 : 1.0;
			noError &= checkLengthRange(bottomElvarexExitStringers, limits, proposed, messages);
		}
		return(noError);
	}

	/** 
	 * Checks the bottom elvarex length against the bottom boards of a block pallet.
	 */
	private static boolean checkBottomStringerFit(PalletPanel panel, double[] lengths, double proposed, 
			ArrayList<String> messages)
	{
		boolean noError = true;
		double limits[];
		double check;
		
		if(!panel.isRepairMode()) {
			// Sums the boards below the blocks: index 3, plus index 4 when there are five widths;
			// the block width at index 2 adds the room for the maximum.
			check = lengths[3];
			if(lengths.length == 5) {
				check += lengths[4];
			}
			limits = new double[] { check, check };
			limits[0] += 1.25;
			limits[1] += lengths[2];
			noError &= checkLengthRange(bottomElvarexExitBlocks, limits, proposed, messages);
		}
		return(noError);
	}

	private static boolean checkLengthRange(Phrase message, double limits[], double proposed, 
			ArrayList<String> messages) 
	{
		boolean noError = true;
		int compare;
		String lengthText;
		
		compare = 0;
		// Example: with limits 5.5 and 9.75, 10.0 adds the exit line and the range line and
		// returns true, while 5.0 adds only the range line and returns false.
		if(proposed < limits[0]) {
			compare--;
		}
		else if(limits[1] < proposed) {
			compare++;
		}
		if(compare < 0) {
			noError = false;
		}
		else if(compare > 0) {
			lengthText = LengthUnit.formatRange(0, 2, proposed);
			messages.add(message.formatOne(lengthText));
		}
		if(compare != 0) { // need to give values
			messages.add(lengthMessage.formatTriple( 
				LengthUnit.formatRange(0, 2, limits[0]),
				LengthUnit.formatRange(0, 2, limits[1]),
				LengthUnit.formatRange(0, 2, proposed)));
			int last;
			// Drops the range line when it equals the line before it, so a repeat from an earlier
			// check on the same list appears only once.
			if((last = messages.size() - 1) > 0) {
				String lastm = messages.get(last);
				String secondlast = messages.get(last - 1);
				if(secondlast.equals(lastm)) {
					messages.remove(last); // do not repeat the same message
				}
			}
		}
		return(noError);
	}
	
	// ----------------------------------------------------------------------------------------
	// return formatted description, or null if no problem
	
	/** 
	 * Describes a elvarex that is too short for the current boards.
	 * Returns null if no problem.
	 */
	public static String describeProblem(PalletPanel panel)
	{
		ElvarexModel allFasteners[];
		int index;
		double topElvarexLength;
		double bottomElvarexLength;
		double lengths[];
		String problem = null;
		double allowance;
		
		allFasteners = ElvarexPanel3.getAllSummaries();
		// No summary, or an invalid last value, means no problem is reported.
		if(allFasteners[0] != null && allFasteners[0].isLastValid()) {
			topElvarexLength = allFasteners[0].getLastValue();
			// The bottom length falls back to the top one when there is no valid bottom value.
			bottomElvarexLength = topElvarexLength;
			if(allFasteners[1] != null && allFasteners[1].isLastValid()) {
				bottomElvarexLength = allFasteners[1].getLastValue();
			}
			if(panel.isSingleUseSelected()) {
				lengths = panel.getWidthsForMode(panel.getModeIndex());
				// Block branch: the top length must reach 1.25 past the top two boards.
				if(topElvarexLength < lengths[0] + lengths[1] + 1.25) {
					problem = estimateWarning.formatOne(blockBoard.getDisplayText());
				}
				else if(!panel.isRepairMode()) {
					// Subtracts the widths below the blocks (indexes above 2), and at least 1.25
					// must remain. Example: 3.0 with two 0.75 boards leaves 1.5, so no problem is
					// reported.
					for(index = lengths.length - 1; index > 2; index--) {
						bottomElvarexLength -= lengths[index];
					}
					if(bottomElvarexLength < 1.25) {
						problem = estimateWarning.formatOne(blockBoard.getDisplayText());
					}
				}
			}
			else {
				lengths = initialLengths(panel);
				// Stringer branch: the same 1.0 or 1.25 allowance as the length checks, applied to
				// the top width and, outside repair mode, to the two bottom widths.
				allowance = 0.5 < lengths[0] ? 1.25 : 1.0;
				if(topElvarexLength < lengths[0] + allowance) {
					problem = estimateWarning.formatOne(PalletLabels.lowerStringerLabel.getDisplayText());
				}
				else if(!panel.isRepairMode()) {
					allowance = 0.5 < lengths[2] + lengths[3] ? 1.25 : 1.0;
					if(bottomElvarexLength < lengths[2] + lengths[3] + allowance) {
						problem = estimateWarning.formatOne(PalletLabels.lowerStringerLabel.getDisplayText());
					}
				}
			}
		}
		
		return(problem);
	}
}
