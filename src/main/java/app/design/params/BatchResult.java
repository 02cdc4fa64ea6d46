package app.design.params;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.constants.ModelPanel;
import app.data.MainPanel;
import app.i18n.PalletLabels;
import app.units.UnitField;

/**
 * The stress view of an analysis: the frame of the pallet in 3-D, coloured by
 * stress, with the analysis case, the stage and the shown quantity to choose.
 */
public final class BatchResult extends JPanel implements ActionListener {

	/** Stresses below this are not marked. */
	public static double minStress = 0.0;
	/** Set to check the nail's elvarex strength on each analysis result. */
	public static boolean elvarexTest = false;

	private StressModel model;
	private MainPanel owner;
	private ModelPanel view;
	private JComboBox caseBox;
	private JComboBox stageBox = new JComboBox(new String[] {"1", "2"});
	private JComboBox viewBox = new JComboBox(StressModel.viewNames);
	private JLabel peakLabel = new JLabel();
	private JButton backButton = new JButton(PalletLabels.backButton.getDisplayText());

	public BatchResult(StressModel model, MainPanel owner) {
		super(new BorderLayout());
		this.model = model;
		this.owner = owner;
		setBackground(Color.WHITE);
		caseBox = new JComboBox(model.getGroupNames());
		model.selectLoadCase(0);
		view = new DefaultStressView(model).getController();
		Box controls = Box.createHorizontalBox();
		controls.add(caseBox);
		controls.add(stageBox);
		controls.add(viewBox);
		controls.add(peakLabel);
		controls.add(Box.createHorizontalGlue());
		controls.add(backButton);
		add(controls, BorderLayout.NORTH);
		add(view, BorderLayout.CENTER);
		caseBox.addActionListener(this);
		stageBox.addActionListener(this);
		viewBox.addActionListener(this);
		backButton.addActionListener(this);
		viewBox.setSelectedIndex(1);
		showPeak();
	}

	private void showPeak() {
		peakLabel.setText("  " + UnitField.formatNumber(0, model.getPeakStress()) + " psi  ");
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == backButton) {
			owner.showMainPanel();
			return;
		}
		if (source == caseBox) {
			model.selectLoadCase(caseBox.getSelectedIndex());
		} else if (source == stageBox) {
			if (!model.isStageAvailable(stageBox.getSelectedIndex()))
				stageBox.setSelectedIndex(0);
		} else if (source == viewBox) {
			model.setViewMode(viewBox.getSelectedIndex());
		}
		showPeak();
		view.refresh(true, null);
	}
} // end of class BatchResult
