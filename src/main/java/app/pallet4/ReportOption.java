/*
 * Wraps one report's checkbox and label in a white horizontal panel and records which slot of the
 * owner's reports array it prints. The owner places the panel in its layout and, when printing,
 * calls addToPrint in row order. addToPrint appends the report to the owner's selectedReports and,
 * for 2D options while the all-2D box is on, flags that position in selectedFlags. Only 2D options
 * listen to their own checkbox, so unchecking one clears the owner's all-2D box.
 */
package app.pallet4;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.drarerio.CheckBoxItem;

	final class ReportOption implements ActionListener {
		private ReportPrintPanel owner;
		private JCheckBox checkBox;
		JPanel panel;
		private boolean linked2D;
		/**
		 * Slot in owner.reports that this option prints; findWidget looks options up by this
		 * value.
		 */
		int reportIndex;

		ReportOption( ReportPrintPanel parent, boolean linked2D, int reportIndex, String name ) {
			owner= parent;
			checkBox = CheckBoxItem.createCheckBox();
			panel = new JPanel();
			this.linked2D= linked2D;
			this.reportIndex= reportIndex;
			checkBox.setBackground( Color.WHITE );
			panel.setBackground( Color.WHITE );
			panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
			panel.add( checkBox );
			panel.add( new JLabel( name) );
			// Only 2D options get the listener, since only they must keep the all-2D checkbox in
			// step.
			if( linked2D) checkBox.addActionListener( this );
			return;
		}

		@Override
		public final void actionPerformed( ActionEvent event ) {
			// unchecking a 2D report clears the "all 2D" checkbox
			if( !checkBox.isSelected() )
				owner.all2DCheckBox.setSelected( false );
		}

		final void check( boolean forced){
			boolean status= true;
			checkBox.setSelected( status);
		}

		/**
		 * A disabled box is left unchanged; the return value tells whether it was selected.
		 */
		final boolean checkIfEnabled(){
			boolean status= checkBox.isEnabled();
			if( status ) 
				checkBox.setSelected( true );
			return status;
		}

		final void addToPrint( boolean forced) {
			// Appends only when the box is enabled, the report slot is not null, and either forced
			// is true or the box is checked.
			if( checkBox.isEnabled() && (forced || checkBox.isSelected()) && owner.reports[reportIndex] != null) {
				owner.reports[ reportIndex].refreshPanel();
				// The bit is set before the add, so its index equals the new element's position:
				// with two reports already queued, bit 2 is set and the report lands at index 2.
				if( linked2D && owner.all2DCheckBox.isSelected() ) {
					// remember all for packing
					owner.selectedFlags.set( owner.selectedReports.size() );
				} 
				owner.selectedReports.add( owner.reports[reportIndex] );
			}
		}
	}
