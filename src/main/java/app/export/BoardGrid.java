package app.export;

import app.pallet3.GradeSelectionPanel;

/**
 * Holds the spec labels for blocks: inner blocks get the first grade, blocks on the outer
 * rows and columns get the second one.
 *
 */
final class BoardGrid {

	int maxX, maxY;
	String innerSpec, edgeSpec;

	BoardGrid(PalletPanel base, int hCount, int vCount, GradeSelectionPanel[] grades) {
		
		maxX = hCount-1;
		maxY = vCount-1;
		innerSpec = PalletPanel.formatLayer(grades[0]);
		if(grades.length==1){
			edgeSpec = innerSpec;
		}else{
			edgeSpec = PalletPanel.formatLayer(grades[1]);
		}
	}
}
