package app.pallet4;

import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.SwingWorker;

/**
 * Starts a background thread to calculate the analysis and shows the results
 * when it is done.
 */
final class AnalysisWorker extends SwingWorker {

  /**
   * Button handed to the results panel.
   */
  private final JButton startButton;
  /**
   * Controller passed on to the analysis thread.
   */
  private final AnalysisController controller;
  /**
   * Button passed on to the analysis thread.
   */
  private final JButton stopButton;
  PalletAnalysisPanel panel;

  /**
   * Constructs the Analysis Worker.
   * @param analysisPanel is the panel
   * @param button is the button handed to the results panel.
   * @param lock is the controller passed on to the analysis thread.
   * @param stopper is the button passed on to the analysis thread.
   */
  AnalysisWorker(PalletAnalysisPanel analysisPanel, JButton button,
                 AnalysisController lock, JButton stopper) {
    panel = analysisPanel;
    startButton = button;
    controller = lock;
    stopButton = stopper;
  }

  @Override
  public final Object doInBackground() {
    return runInBackground();
  }

  private Void runInBackground() {
    setProgress(0);
    Thread worker = new AnalysisThread(this, controller, stopButton);
    worker.start();
    try {
      worker.join();
    }
    catch (InterruptedException ex) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * When the entire analysis is finished, then the results are displayed.
   */
  @Override
  public final void done() {
    this.panel.resultsPanel = new ResultsPanel(panel.stackPanels, startButton);
    this.panel.showResults();
    Toolkit.getDefaultToolkit().beep();
    this.panel.setCursor(null);
  }

}
