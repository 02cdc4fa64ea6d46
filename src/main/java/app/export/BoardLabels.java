package app.export;

import app.pallet3.GradeSelectionPanel;

/**
 * Selects the spec label for an exported board: the first and last boards of a row get the
 * second grade, the others the first one.
 *
 */
final class BoardLabels {

	private String firstSpec, lastSpec;
	private int lastIndex;

	BoardLabels(PalletPanel base, int pieceCount, GradeSelectionPanel[] grades) {

		lastIndex = pieceCount-1;
		firstSpec = PalletPanel.formatLayer(grades[0]);
		if(grades.length==1){
			lastSpec = firstSpec;
		}else{
			lastSpec = PalletPanel.formatLayer(grades[1]);
		}
	}

	final String specAt(int index){

		String result = firstSpec;
		if (index == 0 || index == lastIndex) {
			result = lastSpec;
		}
		return result;
	}
}
