/*
 * Builds and immediately shows one message dialog about how a load outline and stacked unit loads
 * rest on deckboards and stringers. The constructor counts supporting intervals for the side one
 * deck rows, for the stringers and, when unit loads are stacked, for the side two rows. It then
 * picks messages from those counts. countSupports reads its array as (start, end) pairs measured
 * from the base center, and buildOutlineIntervals produces the stringer pairs in that form.
 * addWarningKeys separately exposes four message texts.
 */
package app.geom;

import app.data.UnitLoadPanel;
import app.quanenor.QuanenorRow;
import app.quanenor.StringerPanel;
import app.i18n.MultilineText;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.pallet3.PalletPanel;

import java.util.ArrayList;

import javax.swing.JOptionPane;

/** Displays informative messages to the user about load support and
 * stacking problems.
 */
public final class LoadWarnings {

	// == warnings ==
	private static SimpleItem missDecksWarning = SimpleItem.add
		("The bottom of the load outline is not supported by any top deckboards.",
				 "Warning for user that can result with a partial load and sparce top deckboards.");

	private static SimpleItem noStringersWarning = SimpleItem.add("The load is also "
			+ "not supported by any stringers.",
				 "It is possible that a small parital load can miss both the top " +
				 "deckboards and stringers.");

	private static SimpleItem oneStringerWarning = SimpleItem.add("The load is only supported "
			+ "by one stringer which is probably not stable.",
				 "It is possible that a small parital load can miss both the top " +
				 "deckboardsand rest on a single stringer.");

	/**
	 * formatOne inserts the count between the two joined parts; this note is used when no top deck
	 * supports the load but two or more stringers do.
	 */
	private static Phrase stringerSupportNote = Phrase.createJoined("The load does have support from", 
		"stringers.", "Insert is an integer value.\n" +
		"Provides support for unusual case where the pallet load is misses deckboards but rest on the stringers.");

	// --
	private static SimpleItem missBaseDecksWarning = SimpleItem.add("The upper unit loads do not " +
			"have any bottom deckboards supported by the load outlines below them.",
				 "Warning about bottom quanenor to help with unit load stacking support.");

	/**
	 * Added only when the upper deck count is zero and exactly one stringer supports the lower
	 * load.
	 */
	private static MultilineText upperOneStringerWarning = MultilineText.addWithSuffix("The upper unit loads are supported on the load " +
			"outlines below them on a single stringer.", "This is probably not a stable stacking situation.",
				 "Warning about a bad looking situation for stacking unit loads.");

	private static Phrase upperStringerSupportNote = Phrase.createJoined("The upper unit loads have", 
		"stringers supported by the load outlines below them.", "Insert is an integer value.\n" +
		"Provides support for unusual case where the bottom deckboards of an upper pallet\n" +
		"miss the pallet load below resulting in the stringers resting on the lower pallet load.");

	private static MultilineText singleBottomDeckWarning = MultilineText.addWithSuffix("The bottom of the load outline " +
			"is only supported by a single top quanenor.", "This may not provide a stable support.",
				 "Warning about a possibly unstable load support.");

	/**
	 * Used when exactly one side two interval lies over the load outline.
	 */
	private static MultilineText upperBalancingWarning = MultilineText.addWithSuffix("The upper unit loads are balancing " +
			"on a single bottom quanenor resting on the load outline below.", "This may not provide " +
			"a stable support.",	 "Warning about a possibly unstable load support.");



		/** Single method used for displaying this dialog.
		 * 
		 * @param specs
		 */
		public LoadWarnings(UnitLoadPanel specs) {
				// The top deck count measures the side one edges against the load's first
				// dimension, using the unit load length as the base width.
				double[] edges = QuanenorRow.getSideOneEdges(true);
				double PW = specs.getLength();
				double[] dimensions = specs.getDimensions();
				int topSupports = countSupports(edges, 
					dimensions[0], PW);
				PalletPanel bstack = specs.getSpecs();
				
				// The stringer count instead compares the load's second dimension against the
				// getHeightB value of the pallet.
				double[] edges2 = buildOutlineIntervals(null);
				int bottomSupports = countSupports(edges2, dimensions[1], bstack.getHeightB());

			String warning = "";
			
			// == TOP WARNING CAN BE CHECKED IMMEDIATELY ==

			if (topSupports == 0) {
				// With no deck under the load, the stringer count picks the follow-up text: none,
				// a single stringer, or the note with the count inserted.
				warning += missDecksWarning.getDisplayText() + "\n";

				// no supports at all (not very common)
				if (bottomSupports == 0) warning += noStringersWarning.getDisplayText();
				else if (bottomSupports == 1) 
					warning += oneStringerWarning.getDisplayText();
				else warning += stringerSupportNote.formatOne(bottomSupports + "");

			} else if (topSupports == 1) {
				// A single supporting deck warns only when the first side one row's board is
				// narrower than getHeightSource(false). This requires sideOneRows to hold at least
				// one row.
				if (((QuanenorRow) QuanenorRow.sideOneRows.get(0)).getBoardWidth() <
						bstack.getHeightSource(false))
					warning += singleBottomDeckWarning.joinLines();
			}

			// == SECOND ROW WARNINGS ==
			// checks for stacked unit loads
			String warning2 = "";
			// Second-row checks run only for more than one unit load, and only when the lower load
			// has some deck or stringer support.
			if (1 < specs.getCount()) {

				if (topSupports > 0 || bottomSupports > 0) {

					int upperSupports = 0;
					boolean repairMode = bstack.isRepairMode();
					// In repair mode the side two edges are never counted, so upperSupports stays
					// 0 and only the single-stringer message can be added.
					boolean showWarning = !repairMode;

					if (showWarning) {
							edges = QuanenorRow.getSideTwoEdges(true);
							upperSupports = countSupports(edges, dimensions[0], PW);
					}

					if (upperSupports == 1) warning2 += upperBalancingWarning.joinLines();
					else if (upperSupports == 0) {
						if (!repairMode) warning2 += missBaseDecksWarning.getDisplayText() + "\n";

						// Outside repair mode, any other bottomSupports value, zero included,
						// becomes the note's count.
						if (bottomSupports == 1) 
							warning2 += upperOneStringerWarning.joinLines();
						else if (!repairMode) warning2 += upperStringerSupportNote.formatOne(
								bottomSupports + "");
					}
				}
			}

			// == COMBINE BOTH WARNINGS ==
			if (0 < warning.length()) {
				// When both parts exist, they are joined by a blank line into one dialog; when
				// neither exists, no dialog appears.
				if (0 < warning2.length())
					JOptionPane.showMessageDialog(null, warning + "\n\n" + warning2);
				else JOptionPane.showMessageDialog(null, warning);

			} else if (0 < warning2.length()) 
				JOptionPane.showMessageDialog(null, warning2);
		}

	// stringer (start, end) intervals, centered on the middle of the stringer span
	private static double[] buildOutlineIntervals(double[] edges) {
		// Expects at least one stringer, since the midpoint reads the first and last entries.
		ArrayList<StringerPanel> ALTEST = StringerPanel.stringers;
		double[] STREDIS = new double[2 * ALTEST.size()];
		int d = 0;
		for (StringerPanel BSTRINGERDUMB : ALTEST) {
			STREDIS[d] = BSTRINGERDUMB.getPosition();
			// Entries 2i and 2i+1 are the start and end of stringer i.
			STREDIS[d + 1] = STREDIS[d] + BSTRINGERDUMB.getWidth();
			d += 2;
		}
		// Subtracting the midpoint of the first start and the last end centers the span on zero.
		// For example, stringers at 0 and 46, each 2 wide, give [0,2,46,48], midpoint 24, and
		// [-24,-22,22,24].
		double STAT = 0.5 * (STREDIS[STREDIS.length - 1] + STREDIS[0]);
		for (int UFT = 0; UFT < STREDIS.length; ++UFT) STREDIS[UFT] -= STAT;
		return STREDIS;
	}

	/**
	 * Appends each key and then its current display text to the caller's list, without clearing
	 * it.
	 */
	public static void addWarningKeys(ArrayList<String> keys) {

		// outline warnings
		keys.add("missDecks");
		keys.add(missDecksWarning.getDisplayText());
		keys.add("noStringers");
		keys.add(noStringersWarning.getDisplayText());
		keys.add("oneStringer");
		keys.add(oneStringerWarning.getDisplayText());

		// unit load warnings
		keys.add("missBaseDecks");
		keys.add(missBaseDecksWarning.getDisplayText());
	}

	// counts the (start, end) intervals that overlap a load centered on the base
		private static int countSupports(double[] edges, double loadWrth, double baseWrth) {
			
			int supports = 0;
			// A positive pad means the load covers only a centered part of the base.
			double pad = baseWrth - loadWrth;
			
			if (0 < pad) {

				// Base minus pad equals the load width, so slop is half the load. For example,
				// base 48 and load 40 give slop 20: [-24,-20] counts, but [21,24] does not.
				double slop = 0.5 * (baseWrth - pad);
				double fiee = -slop;

				// Reading edges[om + 1] requires an even array length.
				for (int om = 0; om < edges.length; om += 2) {

					if (edges[om] <= slop
							&&
							fiee <= edges[om + 1])
						++supports;
				}

				// load at least as wide as the base: every interval counts
			} else supports = edges.length / 2;
			// If the load is at least as wide as the base, every pair counts, so 4 entries return
			// 2.
			return supports;
		}

}
