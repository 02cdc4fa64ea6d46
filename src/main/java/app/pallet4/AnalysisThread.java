package app.pallet4;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import app.data.UnitLoadPanel;
import app.frame.LabelSource;
import app.layout.ScaledSize;

/**
 * Builds the analysis panels in the background while a progress dialog is shown.
 */
final class AnalysisThread extends Thread {

  private final JButton button;
  private final AnalysisController controller;
  private AnalysisWorker worker = null;

  /**
   * Constructs the Analysis Thread.
   * @param caller is the parent worker thread.
   * @param lock is the controller handed to the analysis panels.
   * @param next is the button handed to the analysis panels.
   */
  AnalysisThread(AnalysisWorker caller, AnalysisController lock, JButton next) {
    worker = caller;
    controller = lock;
    button = next;
  }

  @Override
  public final void run() {
    LabelSource savedLabel = worker.panel.analysisModel.getActiveOutput();
    final boolean saveDebug = UnitLoadPanel.debugOutputEnabled;
    UnitLoadPanel.debugOutputEnabled = false;
    JProgressBar progressBar = new JProgressBar(0, 100);
    progressBar.setPreferredSize(ScaledSize.createSize(175, 20));
    progressBar.setValue(0);
    progressBar.setStringPainted(true);
    JPanel progressPanel = new JPanel();
    JLabel progressLabel = new JLabel(PalletAnalysisPanel.progressLabel.getText());
    progressPanel.add(progressLabel);
    progressPanel.add(progressBar);
    JDialog dialog = new JDialog((Frame) null, UnitLoadPanel.busyLabel.getText());
    dialog.setLocationRelativeTo(null);
    dialog.getContentPane().add(progressPanel, BorderLayout.CENTER);
    dialog.pack();
    dialog.setVisible(true);
    double increment = 100.0/ (worker.panel.stackPanels.length);
    double value = 0.5;
    for (int index = 0; index < worker.panel.stackPanels.length; index++) {
      worker.panel.stackPanels[index] =
      new SupportDiagramPanel(
        worker.panel.owner, controller,button,
        worker.panel.analysisModel, index);
      Runnable runner = new ProgressUpdater(this, progressBar, (int) (value += increment));
      SwingUtilities.invokeLater(runner);
    }
    dialog.dispose();
    worker.panel.analysisModel.setActiveOutput(savedLabel);
    UnitLoadPanel.debugOutputEnabled = saveDebug;
  }
}
