/*
 * Builds one selectable row of the pallet selection panel: a check box, a turn button on some
 * rows, and a rendered preview below them. The row's mode index selects its entry in the owner's
 * levelDimensions array and is passed to the pallet as its mode. Choosing the check box clears the
 * tile lists and runs applyStyle, which stores or restores sizes and realigns the shared
 * PalletLayout ranges. The turn button switches the row to the paired mode and, if the row is
 * selected, drops tile ranges before applying the new mode.
 */
package app.pallet2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import app.drarerio.CheckBoxItem;
import app.drarerio.ItemArrayState;
import app.export.AllowanceDialog;
import app.geometry.QuanenorPanel;
import app.geometry.Tile;
import app.pallet.QuanenorLayout;
import app.pallet3.PalletLayout;
import app.units.LengthUnit;

final class StringerOptionRow extends JPanel implements ActionListener
{
	/**
	 * Mode index of this row, used to index owner.levelDimensions and passed to the pallet and the
	 * renderer.
	 */
	private int index = 0;
	/**
	 * Stays null for rows whose starting index is 6 or more, so those rows get no turn button.
	 */
	private JButton button = null;
	private JCheckBox checkBox;
	private JPanel rowPanel;
	private PalletSelectionPanel owner;
	
	StringerOptionRow(PalletSelectionPanel panel, int i) 
	{
		super();
		
		this.rowPanel = new JPanel();
		this.owner = panel;
		this.setBorder(new CompoundBorder(new EmptyBorder(4, 4, 4, 4), BorderFactory.createLineBorder(Color.BLACK)));
		this.setLayout(new BorderLayout());
		this.setBackground(Color.WHITE);
		
		checkBox = CheckBoxItem.createLabeledCheckBox(panel.palletTypeHeaders[i].getText());
		// The owner's button group keeps at most one row's check box selected at a time.
		panel.buttonGroup.add(checkBox);
		
		checkBox.setBackground(Color.white);
		checkBox.addActionListener(this);
		
		rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
		rowPanel.setBackground(Color.WHITE);
		rowPanel.add(Box.createHorizontalGlue());
		
		rowPanel.add(checkBox);
		rowPanel.add(Box.createHorizontalGlue());
		
		// Rows start on even indices: i = 0, 1, 2 give 0, 2, 4 and get a turn button. i = 3 keeps
		// 6. From i = 4 on, the index is lowered by one, so i = 4 gives 7.
		this.index = i * 2;
		
		if (index < 6)
		{
			button = new JButton(PalletSelectionPanel.turnButton.getText());
			button.addActionListener(this);
			rowPanel.add(button);
			rowPanel.add(Box.createHorizontalGlue());
		}
		else if (6 < index)
		{
			--index;
		}
		this.refresh();
	}
	
	final void refresh()
	{
		// Stored sizes for this index are pushed to the pallet before the preview is built from
		// it.
		if (owner.levelDimensions[this.index] != null)
		{
			owner.pallet.setSizes(owner.levelDimensions[this.index]);
		}
		
		// Adds the child panels without removing the old ones, so a rebuild must call removeAll
		// first, as select does.
		this.add(rowPanel, BorderLayout.NORTH);
		this.add(new QuanenorPanel(this.checkBox.isSelected(), this.index, owner.host).getRenderer(), BorderLayout.CENTER);
		
		// The first time a selected row is shown, the pallet's current sizes become the stored
		// entry for this index.
		if (owner.levelDimensions[index] == null && checkBox.isSelected())
		{
			this.owner.levelDimensions[index] = owner.pallet.getSizes();
		}
	}
	
	final void select(int i)
	{
		this.checkBox.setSelected(true);
		if (this.index != i) {
			this.index = i;
		}
		// The row is cleared and rebuilt so the preview matches the new index.
		this.removeAll();
		this.refresh();
	}
	
	private void applyStyle()
	{
		// An index with no stored sizes takes the pallet's current ones, so later visits to that
		// index restore them.
		if (owner.levelDimensions[this.index] == null)
		{
			this.owner.levelDimensions[this.index] = owner.pallet.getSizes();
		}
		owner.pallet.setSizes(owner.levelDimensions[this.index]);
		
		owner.pallet.setMode(index);
		owner.pallet.resetCount(1);
		
		// Cases 0 and 1 only realign the top range. Cases 2 and 3 resize against one lower range
		// and zero the other stringer limit. Cases 4 and 5 take sizes from the two lower spans in
		// swapped order.
		switch (index)
		{
			case 0:
				PalletLayout.topRange.alignTo(PalletLayout.lowerRightRange);
			break;
			
			case 1:
				PalletLayout.topRange.alignTo(PalletLayout.lowerLeftRange);
			break;
			
			case 2:
			{
				double[] dims = owner.pallet.getSizes();
				PalletLayout.bottomRange.alignTo(PalletLayout.lowerRightRange);
				adjustSpacing(PalletLayout.lowerLeftRange, dims, PalletLayout.stringerLimitB);
				PalletLayout.stringerLimitA.setValue(0);
			}
			break;
			
			case 3:
			{
				double[] dims = owner.pallet.getSizes();
				
				PalletLayout.bottomRange.alignTo(PalletLayout.lowerLeftRange);
				adjustSpacing(PalletLayout.lowerRightRange, dims, PalletLayout.stringerLimitA);
				PalletLayout.stringerLimitB.setValue(0);
			}
			break;
			
			case 4:
			{
				double dims[] = new double[2];
				dims[0] = PalletLayout.lowerLeftRange.span();
				dims[1] = PalletLayout.lowerRightRange.span();
				owner.pallet.setSizes(dims);
				
				PalletLayout.rightRange.alignTo(PalletLayout.lowerRightRange);
				PalletLayout.leftRange.alignTo(PalletLayout.lowerLeftRange);
				PalletLayout.stringerLimitA.setValue(0);
				PalletLayout.stringerLimitA.setValue(0);	
			}
			break;
			
			case 5:
			{
				double dims[] = new double[2];
				dims[0] = PalletLayout.lowerRightRange.span();
				dims[1] = PalletLayout.lowerLeftRange.span();
				owner.pallet.setSizes(dims);
				
				PalletLayout.rightRange.alignTo(PalletLayout.lowerLeftRange);
				PalletLayout.leftRange.alignTo(PalletLayout.lowerRightRange);
				PalletLayout.stringerLimitA.setValue(0);
				PalletLayout.stringerLimitA.setValue(0);	
			}
			break;
			
			default:
		}
		
		
		if (owner.levelDimensions[this.index] == null)
		{
			this.owner.levelDimensions[this.index] = owner.pallet.getSizes();
			System.out.println(this.index + " picked " + owner.levelDimensions[this.index][0] + ", " + owner.levelDimensions[this.index][1]);
		}
		// The mode and this index's stored sizes are applied after the switch. Then the block
		// frame is reset and the owner is redrawn.
		owner.pallet.setMode(index);
		owner.pallet.setSizes(owner.levelDimensions[this.index]);
		owner.pallet.resetBlockFrame();
		owner.refresh();
	}
	
	
	/**
	 *  Widens the first dimension to cover the row's edge bounds shifted by the limit's offset,
	 *  then recenters the offset on the new span.
	 */
	private void adjustSpacing(QuanenorLayout row, double[] dims, LengthUnit limit)
	{
		double[] range = row.edgeBounds();
		double limitA, limitB;
		double spaceA, spaceB;
		
		// Half of the amount by which dims[0] exceeds the edge span goes on each side. Example:
		// range [10, 30] and dims[0] 40 give extra 10, so the limits are 0 and 40 before the
		// offset.
		double sliceLength = dims[0] - (range[1] - range[0]);
		double extra = 0.5 * sliceLength;
		
		limitA = range[0] - extra; 
		limitB = range[1] + extra;
		
		double choice = limit.getValue();
	 	limitA += choice;
		limitB += choice;
		
		// Clamping keeps leftX in [0, range[0]] and rightX in [range[1], totalLength], so the span
		// never drops below the edge bounds. With an offset of 15 and a total length of 50, the
		// limits 15 and 55 become 10 and 50, a span of 40.
		double leftX = Math.min(Math.max(0, limitA), range[0]);
		double rightX = Math.max(Math.min(limitB, row.totalLength() ), range[1]);
		
		dims[0] = (rightX - leftX);
		owner.pallet.setSizes(dims);
		
		spaceA = range[1] - rightX;
		spaceB = range[0] - leftX;
		// In that example spaceA is -20 and spaceB is 0, so the limit becomes -10.
		limit.setValue( 0.5 * (spaceA - spaceB) );
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		int current = owner.pallet.getModeIndex();
		
		if (source == this.checkBox) 
		{
			// Choosing the row whose mode is already active leaves the tiles untouched.
			if (current != index)
			{
				Tile.levelTiles.clearItems();
				Tile.sharedTiles.clearItems();
				
				applyStyle();
				if (index != 0 && index != 1)
				{
					AllowanceDialog.resetAllowance();
				}
			}
		} 
		else if (source == this.button)
		{
			// Flips the low bit, pairing 0 with 1, 2 with 3 and 4 with 5. The literal 01 is octal
			// for 1.
			this.index = this.index ^ 01;
			
			// An unselected row only changes its index, and the new mode is applied when its check
			// box is chosen.
			if (checkBox.isSelected()) 
			{
				int mode = current;
				StringerOptionRow row = this;
				ItemArrayState tiles = Tile.levelTiles;
				
				// Which tile ranges are dropped depends on the mode that was active before the
				// turn.
				if (mode == 0 || mode == 1)
				{
					tiles.removeRange(4);
					tiles.removeRange(36);
				}
				else if (mode == 2 || mode == 3)
				{	
					tiles.removeRange(3);
				}
				else if (mode == 4)
				{
					tiles.removeRange(5);
					tiles.removeRange(4);
				}
				else if (mode == 5)
				{
					tiles.removeRange(5);
					tiles.removeRange(4);
				}
				else if (mode == 6)
				{
					if (row.index != 4)
					{
						tiles.removeRange(5);
						tiles.removeRange(4);
					}
				}
				
				if (row.index == 6)
				{
					tiles.remapItems(0, 6);
					tiles.remapItems(1, 5);
				}
				
				applyStyle();
			}
			owner.refresh();
		}
	}
}
