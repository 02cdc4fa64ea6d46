package app.units;

import app.data.MainPanel;
import app.quanenor.QuanenorRow;
import app.quanenor.PalletElvarexChecker;
import app.drarerio.BooleanItem;
import app.i18n.NameEntry;
import app.i18n.PalletLabels;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.layout.ScaledSize;
import app.pallet3.PalletPanel;
import ui.Theme;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class is a horizontal panel with a label, a text field for input, and the name of a unit.
 */
public class UnitField
  extends JPanel
  implements ActionListener, FocusListener, Refreshable
{
  public UnitField()
  {
  }
  public final void setTextColor(Color argColor)
  {
    if (label != null)
      label.setForeground(argColor);
  }
  public static BooleanItem preference = new BooleanItem(100);
  public static void registerPanel(MainPanel argPanel)
  {
    usSystem.setClickHandler(argPanel);
    metricSystem.setClickHandler(argPanel);
  }
  
  private static SimpleItem usStandardUnit = SimpleItem.add("US Standard", "Name for units of measurment used in the USA");
  private static SimpleItem metricUnit = SimpleItem.add("Metric", "Name for units of measurment used in most of the world.");	
  public static LinkLabel usSystem = new LinkLabel(usStandardUnit.getDisplayText(), false);
  public static LinkLabel metricSystem = new LinkLabel(metricUnit.getDisplayText(), true);
  
  protected SimpleItem primaryUnit = null;
  protected SimpleItem secondaryUnit = null;

	/**
	 * This holds the amount by which values must be multiplied, in order to convert
	 * from the secondary unit to the primary unit.
	 */
  protected double factor = 1.0;
	/**
	 * The current field value, in US standard units.
	 */
  protected double value = 0.0;
	/**
	 * Used as a flag to warn listeners to a change, and to allow rollback of unacceptable values.
	 * It is the last value of the field to which the user consented.
	 */
  private double lastValue = 0.0;
	
	/**
	 * Number of decimal places shown in metric mode; a negative value shows the number unformatted.
	 * It is set (along with metricIndex) by setDecimalPlaces.
	 */
  protected int unitIndex = -1;
	/**
	 * Number of decimal places shown in US standard mode; a negative value shows the number unformatted.
	 */
  protected int metricIndex = -1;
  private static Color readOnlyColor = new Color(238, 238, 238);
	/**
	 * The text last shown or accepted in the field, used to detect whether the user changed it.
	 */
  private String text = "";
	/**
	 * The text of the last value of the field to which the user consented, used for rollback.
	 */
  public String displayText = "";
	/**
	 * The label shown before the input.
	 */
  private JLabel label = new JLabel();
  private JTextField textField = new JTextField(5);
  private JLabel unitLabel = new JLabel();
  private JComboBox comboBox = null;
  private String[] imperialNames;
  private String[] metricNames;
  private double minValue = -1.7976931348623157E308;
  private double maxValue = 1.7976931348623157E308;
  private boolean allowEmpty = false;
  private boolean pendingFlag = false;
  public String labelText = "";
  private boolean pendingUpdate = false;
  private double displayValue = 0.0;
  private double storedValue = 0.0;
  public static boolean updating = false;
  public static boolean allowUpdates = true;
  private int suppressEvents = 0;
  public static boolean ignoreChanges = false;
  private static UnitField focusOwner = null;
  private ArrayList listeners = new ArrayList();
  public Resettable changeObserver = null;

  private static Phrase noDataMessage = Phrase.createFlagged(true, "No data for", "Insert is the name of an area that accepts decimal values.");
  private static NameEntry tooSmallFragments[] = {new NameEntry(0, 1, "is too small for"), new NameEntry(1, 0, null)};
  public static Phrase tooSmallMessage = Phrase.createFromParts(tooSmallFragments, "First insert is value entered by user.\nSecond identifies nature of value being changed.");
  private static NameEntry tooLargeFragments[] = {new NameEntry(0, 1, "is too large for"), new NameEntry(1, 0, null)};
  public static Phrase tooLargeMessage = Phrase.createFromParts(tooLargeFragments, "First insert is value entered by user.\nSecond identifies nature of value being changed.");
  private static final NameEntry[] invalidFragments = {new NameEntry(0, 1, "is invalid for"), new NameEntry(1, 0, null)};
  private static Phrase invalidMessage = Phrase.createFromParts(invalidFragments, "First insert is value entered by user.\nSecond identifies nature of value being changed.");
  private static final NameEntry[] changeFragments = {
    new NameEntry(0, "Changing"),
    new NameEntry(1, 1, "from"),
    new NameEntry(1, 1, "to"),
    new NameEntry(1, 0, null),
    new NameEntry(1, 0, null),
  };
  private static Phrase changeMessage = Phrase.createFromParts(changeFragments, "First insert describes value user attempted to change.\nSecond insert is value prior to user attempt to change.\nThird insert is value that user entered in change.\nFinal insert is a reason while the change was not accepted.");

	/**
	 * Constructs a read-only unit field that accepts values from 0.0 to Double.MAX_VALUE
	 * and may be left blank.
	 */
	public UnitField(String argLabel)
  {
    textField.setEditable(false);
    configure(0.0, 1.7976931348623157E308, true, argLabel);
  }
	/**
	 * Constructs a unit field that takes only positive values.
	 * The range arguments are not used: the field accepts values from 0.0 to Double.MAX_VALUE
	 * and may be left blank.
	 */
  public UnitField(double argMin, double argMax, boolean argBlank, String argLabel)
  {
    configure(0.0, 1.7976931348623157E308, true, argLabel);
  }
	/**
	 * This constructor creates an editable drop-down box of preset values. The first array
	 * holds the values shown in metric mode, the second the values shown in US standard mode.
	 * The elements of each array must be sorted, as they are searched with a binary search.
	 */
	public UnitField(String[] argMetric, String[] argImperial)
  {
    textField = null;
    metricNames = argMetric;
    imperialNames = argImperial;
    if (preference.getValue())
    {
      comboBox = new JComboBox(argMetric);
    } else
    {
      comboBox = new JComboBox(argImperial);
    }
    comboBox.setSelectedIndex(0);
    comboBox.setBackground(Color.WHITE);
    comboBox.setEditable(true);
    comboBox.addFocusListener(this);
    comboBox.addActionListener(this);
  }

  public final void setFactor(double factor)
  {
    this.factor = factor;
  }
  
  public final void configure(double minValue, double maxValue,
    boolean allowEmpty, String labelText)
  {
    if (0.0 < minValue)
      allowEmpty = false;
    this.minValue = minValue;
    this.maxValue = maxValue;
    if (textField != null)
    {
      textField.addFocusListener(this);
      textField.addActionListener(this);
    }
    this.allowEmpty = allowEmpty;
    buildLayout(labelText);
  }

  public final void setLabelWithKey(String key, String label)
  {
    this.label.setText(key);
    labelText = label;
  }

	/**
	 * This sets the combo box to the indexed option. If the index is out of range,
	 * it selects the nearest index in range.
	 */
	public final void selectIndex(int argIndex)
  {
    if (comboBox != null)
    {
      argIndex = Math.min(Math.max(argIndex, 0), comboBox.getItemCount() - 1);
      comboBox.setSelectedIndex(argIndex);
      double dblTemp = Double.parseDouble((String)comboBox.getSelectedItem());
      if (preference.getValue())
      {
        value = (dblTemp / factor);
      }
      else
      {
        value = dblTemp;
      }
      refreshDisplay();
    }
  }

	/**
	 * This method allows reconfiguration from client methods. Almost always, when you are
	 * reconfiguring a combo box, you want to reset the text string. This method does so.
	 */
	public final void setNames(String[] argMetric, String[] argImperial)
  {
    metricNames = argMetric;
    imperialNames = argImperial;
    String[] aArray = preference.getValue() ? metricNames : imperialNames;
    suppressEvents++;
    comboBox.removeAllItems();
    for (int j = 0; j < aArray.length; j++)
    {
      comboBox.addItem(aArray[j]);
    }
    suppressEvents--;
  }

	/**
	 * This sets the combo box to the nth index.
	 */
	public final void setSelectedIndex(int n) {
		if(this.comboBox == null)
			return;
    suppressEvents++;
		int nIndex = Math.min(n, this.comboBox.getItemCount() - 1);
		this.comboBox.setSelectedIndex(nIndex);
		if(preference.getValue()) {
			this.value = Double.parseDouble(this.metricNames[nIndex]);
			this.value /= this.factor;
		} else
			this.value = Double.parseDouble(this.imperialNames[nIndex]);
		this.commitChange();
		suppressEvents--;
	}

	public void setForeground(Color argColor)
  {
    if (textField != null)
    {
      textField.setForeground(argColor);
    } else if (comboBox != null)
    {
      comboBox.setForeground(argColor);
    }
  }

	public final void setBackgroundColor(Color argColor)
  {
    setBackground(argColor);
  }

	public void setToolTipText(String argText)
  {
    if (textField != null)
    {
      textField.setToolTipText(argText);
    }
    else
    {
      comboBox.setToolTipText(argText);
    }
  }

	public final void updateFonts()
  {
    label.setFont(Theme.plainFont12.getFont());
    unitLabel.setFont(Theme.plainFont12.getFont());
  }

	public final void updateLabelFont()
  {
    unitLabel.setFont(Theme.plainFont12.getFont());
  }

  public final void setLabelText(String text)
  {
    labelText = text;
    if (label != null)
    {
      label.setText(labelText);
    }
  }

  private void buildLayout(String labelName)
  {
    setBackground(Color.WHITE);
    labelText = labelName;
    label.setText(labelText);
    updateUnitLabel();
    setLayout(new BoxLayout(this, 0));
    add(label);
    if (textField != null)
    {
      textField.setMaximumSize(ScaledSize.createSize(62, 18));
      add(textField);
    }
    else {
      comboBox.setMaximumSize(ScaledSize.createSize(62, 18));
      add(comboBox);
    }
    add(unitLabel);
  }

  public final void updatePreferredSize()
  {
    int i = label.getPreferredSize().width;
    if (comboBox != null)
    {
      comboBox.getMaximumSize();
      i += 128;
    }
    else
      i += 62;
    i += unitLabel.getPreferredSize().width;
    setPreferredSize(ScaledSize.createSize(i, 18));
  }

	public final void addActionListener(ActionListener argListener)
  {
    if (comboBox != null) {
      comboBox.addActionListener(argListener);
    }
  }

	/**
	 * Adds a field listener to the list of listeners that validate changes to this
	 * field.
	 */
	public final void addListener(FieldListener argListener)
  {
    listeners.add(argListener);
  }

	public final void setEditable(boolean argFlag)
  {
    if (textField != null)
    {
      textField.setEditable(argFlag);
      if (argFlag)
        textField.setBackground(Color.WHITE);
      else
        textField.setBackground(readOnlyColor);
    }
    else
    {
      comboBox.setEditable(argFlag);
    }
  }

	public void requestFocus()
  {
    if (textField != null)
      textField.requestFocus();
    else
      comboBox.requestFocus();
  }

	/**
	 * This changes the label into an HTML representation and bolds it.
	 */
	public final void wrapLabelInHtml()
  {
    String s = label.getText();
    if (!s.startsWith("<html>"))
    {
      int i;
      if ((i = s.indexOf('(')) < 0)
      {
        s = "<html><center><b>" + s + "</b></center></html>";
      } else
      {
        s = "<html><center><b>" + s.substring(0, i) + "</b>" + s.substring(i) + "</center></html>";
      }
      label.setText(s);
    }
  }

	/**
	 * Rebuilds the layout with the given label and makes the text field non-focusable.
	 */
	public final void setReadOnlyLabel(String argLabel)
  {
    buildLayout(argLabel);
    textField.setFocusable(false);
  }

	/**
	 * Rebuilds the unit label for the current metric preference.
	 */
	public final void updateUnitLabel()
  {
    if (unitLabel != null)
    {
      if (preference.getValue())
      {
        if (primaryUnit != null)
          unitLabel.setText(" " + primaryUnit.getDisplayText());
      }
      else if (secondaryUnit != null)
      {
        unitLabel.setText(" " + secondaryUnit.getDisplayText());
      }
    }
  }

	public final void setUnit(SimpleItem argUnit)
  {
    primaryUnit = argUnit;
    secondaryUnit = argUnit;
    unitLabel.setText(" " + argUnit.getDisplayText());
  }

	public final void addValue(double argValue)
  {
    value += argValue;
    lastValue = value;
    refreshDisplay();
    displayText = text;
  }
	
	public void setEnabled(boolean argFlag) {
		if(textField != null) {
			this.textField.setEditable(argFlag);
			if(!argFlag)
				this.textField.setBackground(readOnlyColor);
			else
				this.textField.setBackground(Color.WHITE);
		} else
			this.comboBox.setEnabled(argFlag);
		this.label.setEnabled(argFlag);
	}
	
	public final void setLabel(String argLabel) {
		this.label.setText(argLabel);
	}

	public final boolean hasComboBox() {
		return (this.comboBox != null);
	}

	public final void reset() {
		this.value = this.lastValue = 0.0;
		this.textField.setText("");
	}

	public void setFocusable(boolean argFlag) {
		if(this.textField != null)
			this.textField.setFocusable(argFlag);
		else
			this.comboBox.setFocusable(argFlag);
	}

	public final void setDecimals(int argDecimals) {
		this.setDecimalPlaces(argDecimals, argDecimals);
	}

	public final void setDecimalPlaces(int argPlaces, int argMetric) {
		this.unitIndex = argPlaces;
		this.metricIndex = argMetric;
		this.displayValue = Double.parseDouble(formatNumber(this.unitIndex, this.value * this.factor));
		this.storedValue = Double.parseDouble(formatNumber(this.metricIndex, this.value));
		this.value = this.storedValue;
	}
	
	public final void refreshDisplay() {
		String aString;
		if(preference.getValue())
			if(this.unitIndex < 0)
				aString = "" + (this.value * this.factor);
			else
				aString = formatNumber(this.unitIndex, this.value * this.factor);
		else if(this.metricIndex < 0)
			aString = "" + this.value;
		else
			aString = formatNumber(this.metricIndex, this.value);
		if(this.textField != null) {
			this.text = aString;
			this.textField.setText(aString);
		} else
			this.comboBox.setSelectedItem(aString);
	}

	public static void runUpdate(Refreshable argFlag) {
		UnitField.updating = true;
		argFlag.refresh();
		UnitField.updating = false;
	}
		
	public static String formatWithUnit(double argPercent) {
		int i = 0;
		double temp = argPercent * 100.0;
		// small percentages get enough decimal places to show a significant digit
		if((0.0 < temp) && (temp < 1.0))
			for(double scaled = temp; scaled < 0.5; scaled *= 10.0)
				i++;
		String aString = formatNumber(i, temp) + " " + PalletLabels.percentSymbol.getDisplayText();
		return aString;
	}

	/**
	 * Formats argValue with the decimal places and unit name of the current preference.
	 * The first pair is used in metric mode, where the value is first multiplied by argFactor;
	 * the second pair is used otherwise.
	 */
	public static String formatPair(int argMetric, String aMetric, int argImperial, String aImperial, double argFactor, double argValue) {
		int index = argImperial;
		String aString = aImperial;
		if(preference.getValue()) {
			argValue *= argFactor;
			index = argMetric;
			aString = aMetric;
		}
		aString = formatNumber(index, argValue) + " " + aString;
		return aString;
	}

	/**
	 * This method formats a value using three decimal places.
	 * The other arguments are not used.
	 */
	public static String formatValueDefault(int argPlaces, int argMetric, double argFactor, double argValue) {
		if(preference.getValue()) {
		}
		return formatNumber(3, argValue);
	}

	public static String formatNumber(int argPlaces, double argValue) {
		if(argPlaces < 0)
			return "" + argValue;
		String sign = "";
		if(argValue < 0.0) {
			argValue = -argValue;
			sign = "-";
		}
		for(int i = 0; i < argPlaces; i++)
			argValue *= 10.0;
		// a whole scaled value has its trailing zeros dropped
		boolean flag = (argValue == (int)argValue);
		String aString = "" + Math.round(argValue);
		if(0 < argPlaces) {
			int j = aString.length() - argPlaces;
			if(j <= 0) {
				while(j < 0) {
					j++;
					aString = "0" + aString;
				}
				aString = "0." + aString;
			} else
				aString = aString.substring(0, j) + "." + aString.substring(j);
			if(flag) {
				j = aString.length() - 1;
				while(aString.charAt(j) == '0')
					j--;
				aString = aString.substring(0, j + 1);
			}
			if(aString.endsWith("."))
				aString = aString + "0";
		}
		return sign + aString;
	}

	public final void setLabelValue(String argLabel) {
		this.labelText = argLabel;
	}

	public final boolean hasText() {
		String aString;
		if(this.textField != null)
			aString = this.textField.getText().trim();
		else
			aString = this.comboBox.getEditor().getItem().toString();
		aString = aString.trim();
		if(0 < aString.length())
			return true;
		return false;
	}

	/**
	 * This method parses the input string and sets the value according to the units in
	 * the current mode. No rollback is done. Minimum and maximum values are respected, and
	 * text that has not changed is ignored.
	 */
	public final boolean parseInput()
  {
    boolean flag = false;
    String s;
    if (textField != null)
      s = textField.getText().trim();
    else
      s = comboBox.getEditor().getItem().toString().trim();
    if (0 < s.length() && !s.equals(text))
    {
      try
      {
        double d1 = Double.parseDouble(s.replace(",", ""));
        if (preference.getValue())
          d1 /= factor;
        if ((minValue <= d1) && (d1 <= maxValue))
        {
          flag = true;
          value = d1;
        }
        text = s;
      }
      catch (NumberFormatException ex)
      {}
    }
    return flag;
  }

  public final boolean isInputChanged()
  {
    String s;
    boolean flag;
    if (!(flag = !(s = textField.getText().trim()).equals(text)))
    {
      try
      {
        double d1 = Double.parseDouble(s.replace(",", ""));
        if (preference.getValue())
          d1 /= factor;
        flag = d1 != value;
      }
      catch (NumberFormatException ex)
      {
        flag = true;
      }
    }
    return flag;
  }

	
	/**
	 * Parses the user's input into the value. If the input is empty, invalid or out of range,
	 * a message is shown. Returns true only if a new value was accepted.
	 */
	private boolean commitInput()
  {
    boolean flag = false;
    String s;
    if (this.textField != null)
      s = this.textField.getText().trim();
    else {
      s = this.comboBox.getEditor().getItem().toString().trim();
    }
    s = s.trim();
    if (s.length() == 0)
    {
      if (flag = this.allowEmpty)
      {
        this.value = (this.lastValue = 0.0);
        this.text = (this.displayText = "");
      }
      else
      {
        MainPanel.showStatusMessage(noDataMessage.formatOne(this.labelText));
      }
    } else if (!s.equals(this.text))
    {
      try
      {
        double d = Double.parseDouble(s.replace(",", ""));
        if (preference.getValue())
          d /= this.factor;
        if (d < this.minValue)
          MainPanel.showStatusMessage(tooSmallMessage.formatPair(s, this.labelText));
        else if (this.maxValue < d)
          MainPanel.showStatusMessage(tooLargeMessage.formatPair(s, this.labelText));
        else {
          flag = true;
          this.value = d;
          this.text = s;
        }
      } catch (NumberFormatException ex)
      {
        MainPanel.showStatusMessage(invalidMessage.formatPair(s, this.labelText));
      }
    }
    return flag;
  }

	
	/**
	 * Sets a new value and text and checks them with the field listeners. If a listener rejects
	 * the change, the last accepted value is restored and false is returned. For the board width
	 * fields an accepted change is also checked against the pallet.
	 */
	public final boolean tryUpdate(PalletPanel palletPanel, double value, String text)
  {
    boolean flag = true;
    if ((value != this.lastValue) && (!ignoreChanges))
    {
      this.value = value;
      this.text = text;
      Iterator localIterator = this.listeners.iterator();
      while (localIterator.hasNext())
      {
        FieldListener fieldlistener = (FieldListener)localIterator.next();
        String s;
        if ((s = fieldlistener.validate(this)) != null)
        {
          if (0 < s.length())
          {
            String[] aString = new String[4];
            aString[0] = this.labelText;
            aString[1] = formatCurrent();
            aString[2] = this.text;
            aString[3] = s;
            MainPanel.showStatusMessage(changeMessage.format(aString));
          }
          this.value = this.lastValue;
          this.text = this.displayText;
          flag = false;
        }
      }
      if (flag)
      {
        if (this == QuanenorRow.boardWidthField)
          return applyConversion(PalletElvarexChecker.evaluateLengthChange(QuanenorRow.boardWidthField.value, 0, palletPanel));
        if (this == QuanenorRow.boardWidthFieldTwo)
          return applyConversion(PalletElvarexChecker.evaluateLengthChange(QuanenorRow.boardWidthFieldTwo.value, 2, palletPanel));
        if (this == QuanenorRow.boardWidthFieldThree)
          return applyConversion(PalletElvarexChecker.evaluateLengthChange(QuanenorRow.boardWidthFieldThree.value, 3, palletPanel));
      }
    }
    return flag;
  }

  private boolean applyConversion(int argCode)
  {
    boolean flag = false;
    if (PalletElvarexChecker.hasFlagFour(argCode))
    {
      flag = true;
      PalletPanel.activeIndex = PalletElvarexChecker.stringerIndexFromFlags(argCode);
    }
    else
    {
      value = lastValue;
      text = displayText;
    }
    return flag;
  }

	/**
	 * This method checks a newly-updated value in this field against each field listener that is recorded for
	 * this field. Each listener validates the new value. A listener that rejects it may provide a message,
	 * which is shown in the status line. If a listener rejects the value, the value and text are reset to
	 * the last accepted ones and the display is refreshed; otherwise the value is accepted and the listeners
	 * are notified.
	 * @return TRUE if no listener complains, FALSE otherwise
	 */
	private boolean commitChange()
  {
    boolean flag = true;
    if (this.value != this.lastValue)
    {
      if (ignoreChanges)
        flag = true;
      else
      {
        String s;
        if (this.textField != null)
          s = this.textField.getText().trim();
        else {
          s = this.comboBox.getEditor().getItem().toString().trim();
        }
        Iterator localIterator = this.listeners.iterator();
        while (localIterator.hasNext())
        {
          FieldListener fieldlistener = (FieldListener)localIterator.next();
          String s1;
          if ((s1 = fieldlistener.validate(this)) != null)
          {
            if (0 < s1.length())
            {
              String[] aString = new String[4];
              aString[0] = this.labelText;
              aString[1] = formatCurrent();
              aString[2] = s;
              aString[3] = s1;
              MainPanel.showStatusMessage(changeMessage.format(aString));
            }
            flag = false;
          }
        }
      }
      if (flag)
      {
        this.lastValue = this.value;
        this.displayText = this.text;
        if (!ignoreChanges)
          notifyListeners();
      }
      else
      {
        this.value = this.lastValue;
        this.text = this.displayText;
        refreshDisplay();
      }
    }
    return flag;
  }

  private String formatCurrent()
  {
    String aString;
    if (preference.getValue())
      aString = formatNumber(this.unitIndex, this.factor * this.lastValue);
    else
      aString = formatNumber(this.metricIndex, this.lastValue);
    return aString;
  }

  public final void setListener(FieldListener argListener)
  {
    listeners.clear();
    listeners.add(argListener);
  }

	/**
	 * Notifies any listeners to this field that changes are accepted. This may cause them to update
	 * the panel.
	 */
	public final void notifyListeners()
  {
    Iterator localIterator = listeners.iterator();
    while (localIterator.hasNext())
    {
      FieldListener fieldlistener = (FieldListener)localIterator.next();
      fieldlistener.onValueChanged(this);
    }
    if (changeObserver != null)
    {
      changeObserver.reset();
    }
  }

  public String toString()
  {
    String aString;
    String aValue;
    if (preference.getValue())
    {
      aValue = formatNumber(this.unitIndex, this.factor * this.value);
      aString = aValue + " " + this.primaryUnit.getDisplayText();
    }
    else {
      aValue = formatNumber(this.metricIndex, this.value);
      aString = aValue + " " + this.secondaryUnit.getDisplayText();
    }
    return aString;
  }

	public final String formatValue()
  {
    String aString;
    String aValue;
    if (preference.getValue())
    {
      aValue = formatNumber(this.unitIndex, this.factor * this.value);
      if (this.primaryUnit != null)
        aString = aValue + " " + this.primaryUnit.getDisplayText();
      else
        aString = aValue;
    }
    else
    {
      aValue = formatNumber(this.metricIndex, this.value);
      if (this.secondaryUnit != null)
        aString = aValue + " " + this.secondaryUnit.getDisplayText();
      else {
        aString = aValue;
      }
    }
    return aString;
  }

  public final void setValue(double argValue)
  {
    this.value = argValue;
    this.lastValue = argValue;
    this.pendingUpdate = false;
    refreshDisplay();
    this.displayText = this.text;
  }
	public final void setValueAndBase(double argValue) {
		this.setValue(argValue);
		this.value = argValue;
		this.lastValue = argValue;
	}
	public final double getValue() {return this.value;}
	
	public static boolean isMetric() {return (preference.getValue() == true);}
	
	private static String[] insertString(int argIndex, String argString, String[] argArray) {
		String[] aArray = new String[argArray.length + 1];
		if(0 < argIndex)
			System.arraycopy(argArray, 0, aArray, 0, argIndex);
		if(argIndex < argArray.length)
			System.arraycopy(argArray, argIndex, aArray, argIndex + 1, argArray.length - argIndex);
		aArray[argIndex] = argString;
		return aArray;
	}

	@Override
	public final void refresh()
  {
    int j;
    int m;
    if ((this instanceof LengthUnit) && (this.comboBox != null))
    {
      double d = this.value;
      String aImperial = formatNumber(this.metricIndex, d);
      j = Arrays.binarySearch(this.imperialNames, aImperial);
      String aMetric = formatNumber(this.unitIndex, d * this.factor);
      m = Arrays.binarySearch(this.metricNames, aMetric);
      if (preference.getValue())
      {
        if (m >= 0)
        {
          if (m != this.comboBox.getSelectedIndex())
            this.comboBox.setSelectedIndex(m);
        }
        else if (j >= 0)
        {
          setValue(Double.parseDouble(aMetric) / this.factor);
          this.metricNames[j] = aMetric;
          setNames(this.metricNames, this.imperialNames);
          if (j != this.comboBox.getSelectedIndex())
            this.comboBox.setSelectedIndex(j);
        }
        else
        {
          int i;
          setNames(insertString(i = -1 - m, aMetric, this.metricNames), insertString(i, aImperial, this.imperialNames));
        }
      }
      else if (j >= 0)
      {
        if (j != this.comboBox.getSelectedIndex())
          this.comboBox.setSelectedIndex(j);
      }
      else if (m >= 0)
      {
        setValue(Double.parseDouble(aImperial));
        this.imperialNames[m] = aImperial;
        if (m != this.comboBox.getSelectedIndex())
          this.comboBox.setSelectedIndex(m);
      }
      else
      {
        int i;
        setNames(insertString(i = -1 - j, aMetric, this.metricNames), insertString(i, aImperial, this.imperialNames));
      }
    }
    if (this.comboBox != null)
    {
      j = this.comboBox.getSelectedIndex();
      if ((j >= 0) && (this.metricNames.length != this.imperialNames.length))
        j = 0;
      String[] aArray = preference.getValue() ? this.metricNames : this.imperialNames;
      boolean flag = this.comboBox.getItemCount() == aArray.length;
      for (m = 0; (flag) && (m < aArray.length); m++)
        flag = aArray[m].equals(this.comboBox.getItemAt(m));
      if (!flag)
      {
        this.comboBox.removeAllItems();
        for (m = 0; m < aArray.length; m++)
           this.comboBox.addItem(aArray[m]);
        this.comboBox.setSelectedIndex(j);
        if (j < 0)
        {
          ComboBoxEditor localComboBoxEditor = this.comboBox.getEditor();
          String str;
          if (preference.getValue())
            str = formatNumber(this.unitIndex, this.factor * this.value);
          else
            str = formatNumber(this.metricIndex, this.value);
          localComboBoxEditor.setItem(str);
        }
      }
    } else if (hasText())
      refreshDisplay();
    updateUnitLabel();
  }

	/**
	 * Commits the text of the field if it parses to a valid value that the listeners accept;
	 * otherwise the display reverts to the last value.
	 */
	public final void onCommit() {
		if(updating || suppressEvents != 0)
			return;
		suppressEvents++;
		if(commitInput())
			commitChange();
		else
			refreshDisplay();
		suppressEvents--;
	}

	public void focusGained(FocusEvent argEvent) {
		if(this.textField != null) {
			commitPending();
			this.textField.selectAll();
			focusOwner = this;
		}
	}

	public void focusLost(FocusEvent argEvent) {
		Object o = argEvent.getSource();
		if((o == this.textField) || (o == this.comboBox)) {
			if(focusOwner == this)
				focusOwner = null;
			this.onCommit();
		}
	}

	/**
	 * This static method commits the input of the field that last gained focus, if any.
	 * Data can be entered without the field losing focus.
	 */
	public static void commitPending() {
		if(focusOwner != null) {
			UnitField field = focusOwner;
			focusOwner = null;
			field.onCommit();
		}
	}

	public static void setMetricMode(boolean argFlag) {
		if(!allowUpdates)
			return;
		updating = true;
		preference.setValue(argFlag);
		usSystem.refresh();
		metricSystem.refresh();
		updating = false;
	}

	public final int getSelectedIndex() {
		int n = -19;
		if(this.comboBox != null)
			n = this.comboBox.getSelectedIndex();
		return n;
	}

	public void actionPerformed(ActionEvent argEvent) {
		if((this.comboBox == argEvent.getSource()) || (this.textField == argEvent.getSource())) {
			onCommit();
		}
	}

	public static void saveState(ArrayList argList) {
		argList.add("inMetric");
		argList.add(metricUnit.getDisplayText());
		argList.add("inUSA");
		argList.add(usStandardUnit.getDisplayText());
	}

	public static void refreshUnitNames() {
		usSystem.setText(usStandardUnit.getDisplayText());
		metricSystem.setText(metricUnit.getDisplayText());
	}
}
