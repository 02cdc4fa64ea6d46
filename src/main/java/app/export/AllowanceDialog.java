/*
 * Shows a window of buttons offering allowance choices for rough cut boards, in sixteenths of an
 * inch or in whole millimetres depending on the unit setting. The chosen value goes into one
 * shared static setting. The constructor builds the buttons and shows the window. Clicking a
 * button stores that button's value and closes the window. The static getAllowance and
 * resetAllowance methods read and clear the same setting without needing a window.
 */
package app.export;

import ui.BoxFactory;
import app.layout.ScaledFont;
import app.layout.ScaledSize;
import app.units.LengthUnit;
import app.units.UnitField;
import app.i18n.SimpleItem;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Makes a window with the allowance options.
 */
public final class AllowanceDialog extends JFrame implements ActionListener {
  /**
   * Shared by every dialog instance and by the static accessors, so a choice made in one window is
   * seen everywhere.
   */
  public static LengthUnit settings = new LengthUnit(0.0, 0.5, true, "");
  private static SimpleItem titleText =
      SimpleItem.add("Allow extra room for rough cut butted boards in a perimeter outline "
          + "block pallet.", "Title for input screen");
  private String[] fractionLabels = {"0", "1/16", "1/8", "3/16", "1/4"};
  private String[] metricLabels = {"0", "1", "2", "3", "4", "5", "6"};
  private JButton[] buttons;
  private double[] values;
  private boolean metricUnits;
  private String unitSuffix;

  public AllowanceDialog() {
    JPanel bkgnd = new JPanel();
    bkgnd.setBackground(Color.WHITE);
    bkgnd.setPreferredSize(ScaledSize.createSize(700, 300));
    bkgnd.setLayout(new BoxLayout(bkgnd, BoxLayout.Y_AXIS));
    bkgnd.add(Box.createVerticalGlue());
    bkgnd.add(Box.createVerticalGlue());
    JLabel msgLabel = new JLabel(titleText.getDisplayText());
    msgLabel.setFont(ScaledFont.createFont("Serif", ScaledFont.STYLE_BOLD, 20));
    bkgnd.add(BoxFactory.wrapCentered(msgLabel));
    bkgnd.add(Box.createVerticalGlue());
    metricUnits = UnitField.isMetric();
    unitSuffix = LengthUnit.formatCurrent();
    /* Make the metric options only if they are needed.  Avoids displaying options with fractions
       in mm. */
    String[] labels = metricUnits ? metricLabels : fractionLabels;
    buttons = new JButton[labels.length];
    values = new double[labels.length];
    // Each label adds one step in inches. For example, the metric button "3" stores 3/25.4, about
    // 0.118 inches, and the imperial button "3/16" stores 3 × 0.0625 = 0.1875 inches.
    double inc = metricUnits ? 1.0 / 25.4 : 1.0 / 16.0;  // in inches
    double v = 0.;
    double selected = settings.getValue();
    for (int i = 0; i < labels.length; i++) {
      JButton button = new JButton(labels[i] + " " + unitSuffix);
      // Only a button whose value exactly equals the current setting is shaded grey, which marks
      // the present choice.
      if (v == selected)
        button.setBackground(Color.LIGHT_GRAY);
      else
        button.setBackground(Color.WHITE);
      button.addActionListener(this);
      Box row = BoxFactory.wrapCentered(button);
      bkgnd.add(row);
      buttons[i] = button;
      // values[i] stays paired with buttons[i] so that actionPerformed can map a clicked button
      // back to its amount.
      values[i] = v;
      v += inc;
    }
    bkgnd.add(Box.createVerticalGlue());
    bkgnd.add(Box.createVerticalGlue());
    getContentPane().add(bkgnd);
    pack();
    setVisible(true);
  } /* AllowanceDialog constructor  */

  /**
   * Retrieves the allowance for rough cut boards.
   * @return the allowance value.
   */
  public static double getAllowance() {
    return settings.getValue();
  }

  /** Reset the current allowance value to 0.  */
  public static void resetAllowance() {
    settings.setValue(0.0);
  }

  /* Respond to events for the buttons in the dialog.  */
  @Override
  public final void actionPerformed(ActionEvent event) {
    Object src = event.getSource();
    boolean found = false;
    for (int i = 0; i < buttons.length; i++) {
      if (src == buttons[i]) {
        settings.setValue(values[i]);
        // Moving the index past the end stops the loop once the clicked button is found.
        i = buttons.length;
        found = true;
      }
    }
    // The window closes only when the event came from one of its own buttons.
    if (found) {
      dispose();
    }
  } /* actionPerformed method */
} /* AllowanceDialog class  */
