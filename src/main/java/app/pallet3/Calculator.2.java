package app.pallet3;

import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.quanenor.QuanenorRow;
import app.quanenor.PalletElvarexChecker;
import app.quanenor.StringerPanel;
import app.drarerio.HighlightButtonItem;
import app.drarerio.IntItem;
import app.drarerio.Persistable;
import app.drarerio.SaveFile;
import app.drarerio.StateItem;
import app.frame.RackSettingsPanel;
import app.geometry.BoardSpacing;
import app.i18n.MultilineText;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.i18n.UiWidgets;
import app.units.FieldListener;
import app.units.LengthUnit;
import plot.ChoiceField;
import ui.Theme;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

public final class Calculator implements ActionListener, Persistable, FieldListener
{
  public final boolean validateSetup(boolean isForSolver)
  {
    String err = null;
    if (!blockModeFlag.isActive())
    {
      if (getPalletName() == null)
      {
        int   max = (isRepairMode()) ? 2 : 3;
        for (int ch = 0; ch < max; ch++)
        {
          if (mainEditors[ch].anyFlagged())
          {
            err = optionFormatter.getDisplayText();
            ch = max;
          }
        }
      }
      else
      {
        err = nameFormatter.formatOne(getPalletName());
      }
    }
    if (err == null)
    {
      QuanenorRow[]  decks = QuanenorRow.getSideOneRows();
      for (int ch = 0; ch < decks.length; ch++)
      {
        if (decks[ch].getCount() < 2)
        {
          ch = decks.length;
          err = durabilityContactMessage.joinLines();
        }
      }
    }
    if (err != null)
    {
      if (isForSolver)
      {
        JOptionPane.showMessageDialog(null, err);
      }
    }
    else
    {
      err = PalletElvarexChecker.describeProblem(this);
      if (isForSolver && err != null)
      {
        JOptionPane.showMessageDialog(null, err);
        err = null;
      }
    }
    return (err == null);
  }
  
  public final boolean isSecondaryReady()
  {
    
    return !blockModeFlag.isActive() && StringerPanel.isNotched() && mainEditors[1] != null && mainEditors[1].isFlagged();
    
  }
  
  public final double getTimeValue()
  {
    
    return (counterA.getValue() == 3 && StringerPanel.isNotched()) ? model.getAnalysisLimit() : controller.getLengthLimit(false);
    
  }
  
  public final boolean checkStep(int channel, boolean bypass)
  {
    String msg = null;
    if (!blockModeFlag.isActive())
    {
      if (bypass && channel == 1 && StringerPanel.isNotched())
      {
        model.resetChecks();
      }
      switch (counterA.getValue())
      {
        case 1 :
          if (bypass)
          {
            msg = newBlocksUsedText.getDisplayText();
          }
          break;
        case 2 :
          int[] order = getPhaseOrder();
          int   max = (isRepairMode()) ? 2 : 3;
          int     val = 0;
          for (int i = 0; i < max; i++)
          {
            if (i != channel)
            {
              val |= (order[i] != order[channel] && bypass != mainEditors[i].isFlagged()) ? 1 : 0;
            }
          }
          if (val == 0)
          {
            if (bypass)
            {
              msg = comboBlocksUsedText.getDisplayText();
            }
            else 
            {
              msg = checkMessage.getDisplayText();
            }
          }
          break;
        case 3 :
          if (!bypass)
          {
            msg = doneMessage.getDisplayText();
          }
          break;
      }
      if (msg != null)
      {
        MainPanel.showStatusMessage(msg);
      }
    }
    return (msg == null);
  }
  
  public final boolean selectOption()
  {
    int       chk = -1;
    JCheckBox opt = null;
    int       num = 0;
    for (int i = checkBoxes.length - 1; i >= 0; i--)
    {
      JCheckBox   box;
      
      if ((box = checkBoxes[i]).isSelected())
      {
        num++;
        chk = i;
        opt = box;
      }
    }
    return applySelection(num, chk, opt);
  }
  
    private boolean applySelection(int count, int idx, JCheckBox check)
  {
    if (idx >= 0 && !loadedFlag)
    {
      boolean s = (getCurrentRank() < 2);
      if (check.isSelected())
      {
        String message = null;
        int pat = 0;
        int n = 0;
        if (mainEditors[0].isMarked())
        {
          pat = 1;
        }
        if (mainEditors[1].isMarked())
        {
          pat |= 2;
        }
        if (!isRepairMode() && mainEditors[2].isMarked())
        {
          pat |= 4;
        }
        n = isRepairMode() ? 3 : 7;
        counterA.setValue(idx + 1);
        switch (idx + 1)
        {
          case 1 :
            if (!s && pat != 0)
            {
              message = optionMessage.formatOne(describeState(pat));
            }
            for (int i = 0; i < mainEditors.length; i++)
            {
              mainEditors[i].stepForward();
            }
            break;
          case 2 :
            int[] order = getPhaseOrder();
            BitSet set = new BitSet();
            if (order[0] != order[1])
            {
              set.set(0);
            }
            if (!isRepairMode() && order[1] != order[2])
            {
              set.set(2);
            }
            if (set.cardinality() == 0)
            {
              order[0] = 0;
              order[1] = 1;
              set.set(0);
              if (!isRepairMode())
              {
                order[2] = 0;
                set.set(2);
              }
              setPhaseOrder(order);
            }
            
            if (pat == 0 || pat == n)
            {
              if ((pat & 1) != 0)
              {
                mainEditors[1].stepForward();
                message = optionMessage.formatOne(describeState(pat));
              }
              else if (set.get(0))
              {
                mainEditors[0].stepBack();
                message = firstMessage.getDisplayText();
              }
              else 
              {
                mainEditors[2].stepBack();
                message = baseToUsedText.getDisplayText();
              }
            }
            break;
          case 3 :
            if (StringerPanel.isNotched())
            {
              model.resetChecks();
            }
            if (pat != n)
            {
              for (int i = 0; i < mainEditors.length; i++)
              {
                mainEditors[i].stepBack();
              }
              message = gradeChangeMessage.formatOne(describeState(pat ^ n));            
            }
            break;
          case 4 :
            JOptionPane.showMessageDialog(null, Theme.appName + " " + blockRepairedComputeText.getDisplayText());
            if (pat != n)
            {
              for (int i = 0; i < mainEditors.length; i++)
              {
                mainEditors[i].stepBack();
              }
              message = gradeChangeMessage.formatOne(describeState(pat ^ n));            
            }
            break;
        }
        deselectOthers(idx);
        if (!s && message != null)
        {
          JOptionPane.showMessageDialog(null, message);
        }
      }
      else if (count == 0)
      {
        counterA.setValue(0);
      }
    }
    return (idx >= 0);
  }
  
  private static String describeState(int mods)
  {
    String ret = "";
    if (mods > 0)
    {
      ret = optionLabels[mods].getDisplayText();
    }
    return ret;
  }
  
  
  private static boolean hasEdgeMismatch(BoardSpacing row)
  {
    return (1e-08 < Math.abs(row.getLeftEdge(0) - row.trailingSpace()));
  }
  
  private boolean hasMismatch(double[] bounds)
  {
    boolean ret = false;
    if (3 < PalletLayout.lowerRightRange.size())
    {
      double avg = getHeightSourceB(true);
      for (int i = 0, j = bounds.length; !ret && i < j; )
      {
        ret = (1e-08 < Math.abs(bounds[i++] + bounds[--j] - avg));
      }
    }
    return ret;
  }
  
  public final String getWarningMessage()
  {
    String msg = null;
    if (blockModeFlag.isActive())
    {
      boolean hasCurve;
      
      if ((hasCurve = (3 < PalletLayout.lowerRightRange.size())) && hasEdgeMismatch(PalletLayout.lowerRightRange))
      {
        msg = minMessage.joinLines();
      }
      else if (hasCurve && hasEdgeMismatch(PalletLayout.lowerLeftRange))
      {
        msg = maxMessage.joinLines();
      }
      else if (hasCurve && !PalletLayout.lowerRightRange.isSymmetric())
      {
        msg = blockSymmetryLimit.joinLines();
      }
      else if (hasCurve && hasMismatch(getBounds()))
      {
        msg = gapMessage.getDisplayText();
      }
      else if (hasCurve)
      {
        switch (modeSelector.getValue())
        {
          case 0 :
            if (hasMismatch(getOuterBounds()))
            {
              msg = buttedBoardSymmetryLimit.getDisplayText();
            }
            break;
          case 1 :
            if (1e-08 < Math.abs(PalletLayout.stringerLimitA.getValue()))
            {
              msg = endBoardWidthLimit.getDisplayText();
            }
            break;
          case 2 :
            if (hasMismatch(getOuterBounds()))
            {
              msg = bottomQuanenorSymmetryLimit.getDisplayText();
            }
            break;
          case 4 :
            if (hasMismatch(getOuterBounds()))
            {
              msg = bottomStringerSymmetryLimit.getDisplayText();
            }
            break;
          case 5 :
            if (hasMismatch(getCurveCDPair()))
            {
              msg = bottomQuanenorSymmetryLimit.getDisplayText();
            }
            break;
        }
      }
    }
    else if (optionBoxD.isSelected())
    {
      msg = disabledMessage.getDisplayText();
    }
    else 
    {
      BoardSpacing  bds = StringerPanel.stringerModel;
      if (6 < StringerPanel.count())
      {
        msg = highMessage.getDisplayText();
      }
      else if (3 < StringerPanel.count())
      {
        if (!bds.isSymmetric())
        {
          msg = lowMessage.getDisplayText();
        }
        else if (checkB.isSelected() && 1e-08 < Math.abs(QuanenorRow.leftWingLength() - QuanenorRow.rightWingLength()))
        {
          msg = rangeFormatter.getDisplayText();
        }
      }
      else 
      {
        BoardSpacing  des = StringerPanel.stringerModel;
        double avg = 0.5 * getHeightSourceB(false);
        if ((des.lastRightEdge() - des.lastWidthRaw()) <= avg || avg <= des.getRightEdge(0))
        {
          msg = oneStringerEachSideLimit.joinLines();
        }
      }
    }
    return msg;
  }
  
    public final boolean checkSubject(String subject)
  {
    boolean s = true;
    BoardSpacing row = StringerPanel.stringerModel;
    double[] vals = controller.getDimensions();
    double[] refs = row.getEdges();
    double   cur = 0.5 * getHeightSourceB(false);
    int id = -1;
    if ((id = Arrays.binarySearch(refs, cur)) < 0)
    {
      if (((id = -1 - id) & 1) != 0)
      {
        if (0.5 * vals[1] < Math.min(refs[id] - cur, cur - refs[id - 1]) + 1e-08)
        {
          s = false;
          MainPanel.showStatusMessage(subject + " " + subjectFormatter.getDisplayText());
        }
      }
    }
    return s;
  }
  
  
  private void deselectOthers(int idx)
  {
    
    loadedFlag = true;
    for (int i = 0; i < checkBoxes.length; i++)
    {
      if (i != idx)
      {
        checkBoxes[i].setSelected(false);
      }
    }
    loadedFlag = false;
    
  }
  
  
  public final void saveState()
  {
    
    if (blockModeFlag.isActive())
    {
      controller.getToggle().setSelected(flagged);
    }
    
  }
  
  
  @Override
  public final void read(SaveFile src)
  {
    
    if (isRepairMode())
    {
      QuanenorRow.sideTwoModel.resetRows();
    }
    StateItem.writeAll(controls, src);
    StateItem.writeAll(itemList, src);
    StringerPanel.writeTo(src.getOutput());
    StringerPanel.writeAll(src.getOutput());
    StringerPanel.noInsideSwitch.write(src);
    StringerPanel.staggerNailsSwitch.write(src);
    StateItem.writeAll(dataFieldList, src);
    QuanenorRow.save(src.getOutput());
    
  }
  
  
  
  @Override
  public final void reset()
  {
    
    StateItem.saveAll(controls);
    StateItem.saveAll(itemList);
    StringerPanel.saveSnapshot();
    StateItem.saveAll(dataFieldList);
    QuanenorRow.snapshotRows();
    
  }
  
  
  @Override
  public final boolean hasChanged()
  {
    
    boolean ret = false;
    ret = StateItem.anyChanged(controls) | StateItem.anyChanged(itemList) | StringerPanel.hasChanged() | StateItem.anyChanged(dataFieldList) | QuanenorRow.hasRowChanges();
    return ret;
    
  }
  
  
  @Override
  public final boolean readAt(int key, SaveFile src)
  {
    PalletLayout.markDirty(key);
    boolean  success = false;
    if (!(success = StateItem.loadKey(controls, key, src)))
    {
      success = StateItem.loadKey(itemList, key, src);
      if (key == 11400)
      {
        success = true;
        StringerPanel.adjustNotchDepth(src.readBool());
      }
      else if (key == 11500)
      {
        success = true;
        StringerPanel.readAll(src.getInput());
      }
      else if (key == 10100)
      {
        success = true;
      }
      else if (key == 54200)
      {
        success = true;
        StringerPanel.readOuterSides(true, src.getInput());
      }
      else if (key == 54300)
      {
        success = true;
        StringerPanel.readOuterSides(false, src.getInput());
      }
      else if (key == 54250)
      {
        success = true;
        PalletLayout.setFaces(true, src.getInput());
      }
      else if (key == 54350)
      {
        success = true;
        PalletLayout.setFaces(false, src.getInput());
      }
      else if (key == 54400)
      {
        StringerPanel.noInsideSwitch.read(src);
      }
      else if (key == 64500)
      {
        StringerPanel.staggerNailsSwitch.read(src);
      }
    }
    if (!success)
    {
      success = StateItem.loadKey(dataFieldList, key, src);
      if (key == 12600)
      {
        success = true;
        QuanenorRow.assignPallet(this);
        QuanenorRow.load(src.getInput());
      }
    }
    return success;
  }
  
  public static int activeIndex;
  
  @Override
  public final String validate(Object source)
  {
    String message = null;
    if (source == heightSpinner)
    {
      double val = heightSpinner.getValue();
      double[] vals = QuanenorRow.fixedPositions();
      if (val + 1e-08 < (vals[0] + vals[1]) + 2.0)
      {
        message = endLipMessage.getDisplayText();
      }
      else if (StringerPanel.isNotched() && val + 1e-08 < ((vals[0] + vals[1]) + 2.0 * StringerPanel.getNotchLength() + 2.0))
      {
        message = marginHint.getDisplayText();
      }
    }
    else if (source == axisRange)
    {
      int fl = PalletElvarexChecker.evaluateLengthChange(axisRange.getValue(), 2, this);
      if (PalletElvarexChecker.hasFlagFour(fl))
      {
        activeIndex = PalletElvarexChecker.stringerIndexFromFlags(fl);
      }
      else 
      {
        message = "";
      }
    }
    else if (source == cornerSpinnerD)
    {
      int fl = PalletElvarexChecker.evaluateLengthChange(cornerSpinnerD.getValue(), -1, this);
      if (PalletElvarexChecker.hasFlagFour(fl))
      {
        activeIndex = PalletElvarexChecker.stringerIndexFromFlags(fl);
      }
      else 
      {
        message = "";
      }
    }
    else if (source == bottomField)
    {
      int fl = PalletElvarexChecker.evaluateLengthChange(bottomField.getValue(), 3, this);
      if (PalletElvarexChecker.hasFlagFour(fl))
      {
        activeIndex = PalletElvarexChecker.stringerIndexFromFlags(fl);
      }
      else 
      {
        message = "";
      }
    }
    else if (source == angleField)
    {
      int fl = PalletElvarexChecker.evaluateLengthChange(angleField.getValue(), 1, this);
      if (PalletElvarexChecker.hasFlagFour(fl))
      {
        activeIndex = PalletElvarexChecker.stringerIndexFromFlags(fl);
      }
      else 
      {
        message = "";
      }
    }
    else if (source == cornerSpinnerC)
    {
      int fl = PalletElvarexChecker.evaluateLengthChange(cornerSpinnerC.getValue(), 0, this);
      if (PalletElvarexChecker.hasFlagFour(fl))
      {
        activeIndex = PalletElvarexChecker.stringerIndexFromFlags(fl);
      }
      else 
      {
        message = "";
      }
    }
    return message;
  }
  
  public final void resetView()
  {
    
    model.solveSpans();
    
  }
  
  
  @Override
  public final void onValueChanged(Object field)
  {
    
    if (field == heightSpinner)
    {
      setRemanLock(false);
      controller.updateLengthLimit();
      StringerPanel.fitNotches(this);
      if (modeCounter.getValue() < 4)
      {
        QuanenorRow.onPalletUpdated(this);
      }
      QuanenorRow.onPalletChanged(this);
      QuanenorRow.syncBoards(elvarexOnlyCheck.isSelected());
      model.solveRal();
      if (controller.getToggle().isSelected())
      {
        model.warnIfNeeded();
      }
      if (StringerPanel.isNotched() && QuanenorRow.sideCombo.getSelectedIndex() == 0 && 1 < QuanenorRow.sideCombo.getItemCount())
      {
        QuanenorRow.sideCombo.setSelectedIndex(1);
      }
      setRemanLock(false);
      resetStringerFrame();
    }
    else if (field == depthSpinner)
    {
      setRemanLock(false);
      controller.updateWidthLimit();
      StringerPanel.syncStringers(this);
      model.solveRaw();
      setRemanLock(false);
      resetStringerFrame();
    }
    else if (field == cycleSetting || field == gainSetting)
    {
      PalletLayout.syncLayout(model, controller, this);
      validate(cachedLayout);
      setRemanLock(true);
      if (field == cycleSetting)
      {
        model.solveRal();
      }
      else
      {
        model.solveRaw();
      }
      resetBlockFrame();
    }
    else if (field == axisRange || field == cornerSpinnerD || field == bottomField || field == angleField || field == cornerSpinnerC)
    {
      resetBlockFrame();
    }
    
  }
  
  private static void sendValues(int keyId, double[] vals)
  {
    
    for (int i = 0; i < vals.length; i++)
    {
      ChoiceField.addValue(keyId, vals[i]);
    }
    
  }
  
  
  // Rebinds the editors when the slot order does not number its groups in
  // first-use order; returns the resulting slot map, or null when already ordered.
  private int[] reorderSlots(int[] order, ChannelPair[] items)
  {
    
    for (int i = 0; i < items.length; i++)
    {
      items[i].setListener(controller);
      items[i].resetState();
    }
    
    boolean s = (order[0] == 0);
    int     v = 1;
    for (int i = 1; s && i < order.length; i++)
    {
      int diff;
      s = ((diff = v - order[i]) >= 0);
      if (diff == 0)
      {
        v++;
      }
    }
    if (s)
    {
      return null;
    }
    
    ChannelPair[] tmpItems = items;
    int[] tmpOrder = order;
    int[] map = new int[order.length];
    Arrays.fill(map, -1);
    items = new ChannelPair[tmpOrder.length];
    int[] vals = new int[tmpOrder.length];
    for (int i = 0; i < tmpOrder.length; i++)
    {
      int j = order[i];
      int k = j;
      if (map[j] >= 0)
      {
        for (int n = 0; n < tmpOrder.length; n++)
        {
          if (j == tmpOrder[n] && map[n] < 0)
          {
            vals[i] = map[j];
            k = n;
            n = tmpOrder.length;
          }
        }
      }
      else 
      {
        vals[i] = i;
        map[j] = i;
      }
      items[i] = tmpItems[k];
      items[i].applyMask(i);
    }
    System.arraycopy(items, 0, tmpItems, 0, tmpOrder.length);
    for (int i = 1; i < vals.length; i++)
    {
      if (vals[i] < i)
      {
        tmpItems[i].copyFrom(tmpItems[vals[i]]);
      }
    }
    return vals;
    
  }
  
  private static void selectNearest(double val, double[] refs)
  {
    
    int id = -1;
    if ((id = Arrays.binarySearch(refs, val)) < 0)
    {
      if ((id = -1 - id) > 0)
      {
        if (refs.length == id || val - refs[id - 1] < refs[id] - val)
        {
          id--;
        }
      }
      QuanenorRow.boardWidthField.setValue(refs[id]);
    }
    
  }
  
  
  private static SimpleItem palletClassText = SimpleItem.add("Reman", "pallet class");
  private static SimpleItem cellType;
  public static SimpleItem defaultType;
  private static SimpleItem blockLocationsShortcut;
  private static SimpleItem baseStringerThickText;
  private static SimpleItem cornerKeyC;
  private static SimpleItem bottomQuanenorThickness;
  private static SimpleItem cachedStatusText;
  private static SimpleItem depthKey;
  private static SimpleItem depthLabel;
  private static SimpleItem countLabel;
  private static SimpleItem nameLabel;
  private static SimpleItem errorLabel;
  private static SimpleItem baseStringerText;
  public static SimpleItem clippedCornersFeature;
  public static SimpleItem clearanceLabel;
  private static SimpleItem newBlocksUsedText;
  private static SimpleItem comboBlocksUsedText;
  private static SimpleItem checkMessage;
  private static SimpleItem doneMessage;
  private static Phrase optionMessage;
  private static SimpleItem firstMessage;
  private static SimpleItem baseToUsedText;
  private static Phrase gradeChangeMessage;
  private static SimpleItem blockRepairedComputeText;
  private static SimpleItem disabledMessage;
  private static SimpleItem lowMessage;
  private static SimpleItem highMessage;
  private static MultilineText oneStringerEachSideLimit;
  private static MultilineText minMessage;
  private static MultilineText maxMessage;
  private static MultilineText blockSymmetryLimit;
  private static SimpleItem gapMessage;
  private static SimpleItem buttedBoardSymmetryLimit;
  private static SimpleItem endBoardWidthLimit;
  private static SimpleItem bottomQuanenorSymmetryLimit;
  private static SimpleItem bottomStringerSymmetryLimit;
  private static SimpleItem endLipMessage;
  private static SimpleItem marginHint;
  private ChannelPair[] mainEditors = new ChannelPair[3];
  private double[][] cachedLayout;
  public JCheckBox enableBox = UiWidgets.createCheckBox(checkBoxOptionA);
  public JCheckBox optionBoxD = UiWidgets.createCheckBox(checkBoxOptionD);
  private static final SimpleItem[] optionLabels;
  private boolean loadedFlag = false;
  private IntItem counterA = new IntItem(60200);
  public JCheckBox[] checkBoxes = new JCheckBox[]
  {
    enableBox, optionBoxB, elvarexCheckB, optionBoxD
  };
  public JCheckBox actuatedCheck = UiWidgets.createCheckBox(checkBoxOptionH);
  public JCheckBox checkB = UiWidgets.createCheckBox(checkBoxOptionI);
  public JCheckBox elvarexOnlyCheck = UiWidgets.createCheckBox(checkBoxOptionJ);
  public JCheckBox checkC = UiWidgets.createCheckBox(checkBoxOptionK);
  private IntItem modeSelector = new IntItem(56400);
  public LengthUnit cycleSetting = UiWidgets.createDecimalField(blockLengthLabel, 48.0);
  public LengthUnit gainSetting = UiWidgets.createDecimalField(blockWideText, 40.0);
  private LengthUnit axisRange = UiWidgets.createDecimalField(blockHeightLabel, 3.5);
  private LengthUnit angleField = UiWidgets.createDecimalField(blockStringerThickness, 0.6875);
  private LengthUnit bottomField = UiWidgets.createDecimalField(baseStringerThickText, 0.6875);
  private LengthUnit cornerSpinnerC = UiWidgets.createDecimalField(cornerKeyC, 0.6875);
  private LengthUnit cornerSpinnerD = UiWidgets.createDecimalField(bottomQuanenorThickness, 0.6875);
  private LengthUnit heightSpinner = UiWidgets.createDecimalField(cachedStatusText, 48.0);
  private LengthUnit depthSpinner = UiWidgets.createDecimalField(depthKey, 40.0);
  private ArrayList itemList = new ArrayList<>();
  private ArrayList dataFieldList = new ArrayList<>();
  public JButton removeButton = new JButton();
  private HighlightButtonItem blockModeFlag = new HighlightButtonItem(5305, editButton);
  private IntItem modeCounter = new IntItem(53700, 0);
  private boolean flagged = false;
  public  RackSettingsPanel           model;
  private UnitLoadPanel controller;
  private static Phrase nameFormatter;
  private static SimpleItem optionFormatter;
  private static MultilineText durabilityContactMessage;
  private static SimpleItem subjectFormatter;
  private static SimpleItem rangeFormatter;
  
}
