/*
 * Shows one item's display text as a white, clickable row of its owner panel. A click grays this
 * row, resets the owner's previously selected row to white, stores this row as the owner's
 * selection and asks the owner for remove or edit buttons. Rows sort by label, ignoring case
 * first.
 */
package app.pallet3;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import app.i18n.SimpleItem;

final class ItemPanel extends JPanel implements MouseListener, Comparable {
	/**
	 * Package-visible flag that this class only reads; on a click it picks remove buttons when
	 * true and edit buttons when false.
	 */
	boolean selected = false;
	SimpleItem item;
	
	private String label, lowerCaseLabel;
	private CustomSpeciesPanel owner;
	
	ItemPanel(CustomSpeciesPanel owner, SimpleItem item) {
		super();
		
		this.owner = owner;
		this.item = item;
		label = item.getDisplayText();
		lowerCaseLabel = label.toLowerCase();
		add(new JLabel(label));
		setBackground(Color.WHITE);
		addMouseListener(this);
	}
	
	/* Label text without any parenthesized suffix. */
	final String getBaseName() {
		String text = label;
		int index;
		
		// Only a '(' after the first character cuts the text, so "Oak (red)" gives "Oak" while
		// "(red)" stays whole.
		if ((index = label.indexOf('(')) > 0)
			text = label.substring(0, index);
		return text.trim();
	}
	
	@Override
	public final void mouseClicked(MouseEvent event) {
		if (owner.selected != null)
			owner.selected.setBackground(Color.WHITE);
		setBackground(Color.lightGray);
		owner.selected = this;
		if (selected)
			owner.showRemoveButtons();
		else
			owner.showEditButtons();
		owner.updateUI();
	}
	
	@Override
	public final void mouseEntered(MouseEvent event) {}
	
	@Override
	public final void mouseExited(MouseEvent event) {}
	
	@Override
	public final void mousePressed(MouseEvent event) {}
	
	@Override
	public final void mouseReleased(MouseEvent event) {}
	
	public final int compareByName(ItemPanel other) {
		int result;
		
		// The case-sensitive comparison only breaks ties, so "Apple" sorts before "apple", and 0
		// means the labels are identical.
		if ((result = lowerCaseLabel.compareTo(other.lowerCaseLabel)) == 0)
			result = label.compareTo(other.label);
		return result;
	}
	
	@Override
	public final String toString() {
		return label;
	}

	@Override
	public final int compareTo(Object o) {
		return compareByName((ItemPanel) o);
	}
}
