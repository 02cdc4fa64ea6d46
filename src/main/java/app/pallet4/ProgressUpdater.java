/*
 * Runnable that, when run, sets the given JProgressBar to the value fixed at construction; the
 * AnalysisThread argument is not stored.
 */
package app.pallet4;

import javax.swing.JProgressBar;

/**
 * Updates the progress bar value.
 */
final class ProgressUpdater implements Runnable {

  private final JProgressBar bar;
  private final int value;

  ProgressUpdater(AnalysisThread caller, JProgressBar progressBar, int nextValue) {
    bar = progressBar;
    value = nextValue;
  }

  @Override
  public final void run() {
    bar.setValue(value);
  }

}
