package app.units;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.data.MainPanel;
import app.layout.ScaledSize;

/**
 * A {@link ValueField} is a simple input panel that displays a label and an
 * input field.
 */
public final class ValueField extends JPanel
implements ActionListener, FocusListener
{
	private int value = 0;
	private int lastValue = 0;

	/** Label element */
	private JLabel label = new JLabel();

	/** Input field */
	private JTextField textField = new JTextField(6);

	/** Minimum valid value */
	private int minimum = 0;

	/** Maximum valid value */
	private int maximum = Integer.MAX_VALUE;

	/** True if an empty field is valid (treated as 0) */
	private boolean allowEmpty = false;

	/** Label */
	private String title = "";

	/** True if executing an update in response to an event */
	private boolean updating = false;

	/** List of FieldListener objects */
	private ArrayList listeners = new ArrayList();

	public ValueField(String title)
	{
		setBackground(Color.WHITE);

		buildUi(title);
		textField.setFocusable(false);
	}

	public ValueField(
		int minimum,
		int maximum,
		boolean allowZero,
		String title)
	{
		setBackground(Color.WHITE);
		this.minimum = minimum;
		this.maximum = maximum;
		this.allowEmpty = allowZero;
		textField.addFocusListener(this);
		textField.addActionListener(this);
		buildUi(title);
	}

	public ValueField(
		int minimum,
		int maximum,
		boolean allowZero,
		String title,
		int initialValue)
	{
		this(minimum, maximum, allowZero, title);
		setValue(initialValue);
	}

	private void buildUi(String inTitle)
	{
		title = inTitle;
		label.setText(title);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(label);
		textField.setMaximumSize(ScaledSize.createSize(48, 18));
		add(textField);
	}

	public final void setTitle(String newTitle)
	{
		title = newTitle;
		label.setText(title);
	}

	public final void reset()
	{
		value = 0;
		textField.setText("");
	}

	public final void addListener(FieldListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Validates then commits any data in the field.
	 */
	public final boolean parseInput()
	{
		boolean result = false;

		String text = textField.getText().trim();
		if (0 < text.length())
		{
			try
			{
				text = text.replace(",", "");
				int localValue = Integer.parseInt(text);
				if (minimum <= localValue && localValue <= maximum)
				{
					value = localValue;
					result = true;
				}
			}
			catch (NumberFormatException ex)
			{
				// Don't care
			}
		}

		return (result);
	}

	public final void setEnabled(boolean enabled)
	{
		textField.setEnabled(enabled);
	}

	public final void setFocusable(boolean focus)
	{
		textField.setFocusable(focus);
	}

	/**
	 * Validates the contents of the field according to the rules from the
	 * constructor.
	 *
	 * @return <CODE>true</CODE> if validation succeeds
	 */
	private boolean validateInput()
	{
		boolean result = false;

		String text = textField.getText().trim();
		if (0 == text.length())
		{
			result = allowEmpty;
			if (allowEmpty)
			{
				value = 0;
				lastValue = value;
			}
			else
			{
				MainPanel.showStatusMessage("No data for " + title);
			}
		}
		else
		{
			try
			{
				int localValue = Integer.parseInt(text.replace(",", ""));
				if (localValue < minimum)
				{
					MainPanel.showStatusMessage(
						text + " is too small for " + title);
				}
				else if (maximum < localValue)
				{
					MainPanel.showStatusMessage(
						text + " is too large for " + title);
				}
				else
				{
					result = true;
					value = localValue;
				}
			}
			catch (NumberFormatException ex)
			{
				MainPanel.showStatusMessage(
					text + " is invalid for " + title);
			}
		}

		return (result);
	}

	/**
	 * Formats the current value and displays it in the text field.
	 */
	private void updateText()
	{
		textField.setText("" + value);
	}

	/**
	 * Initializes the value and text field to the specified input.
	 *
	 * @param newValue
	 */
	public final void setValue(int newValue)
	{
		this.value = newValue;
		this.lastValue = newValue;
		updateText();
	}

	public final int getValue()
	{
		return (value);
	}

	/**
	 * Returns true if the field contains data.
	 *
	 * @return <CODE>true</CODE> if the field has 1 or more characters.
	 */
	public final boolean hasText()
	{
		boolean result = false;

		String text = textField.getText().trim();
		if (0 < text.length())
		{
			result = true;
		}

		return (result);
	}

	/** Intentionally does nothing. */
	public static void noop()
	{
	}

	/**
	 * Notifies all listeners that the value has changed.
	 */
	private void notifyListeners()
	{
		for (Iterator i = listeners.iterator(); i.hasNext(); )
		{
			((FieldListener)(i.next())).onValueChanged(this);
		}
	}

	/**
	 * Invokes validation and handles the validation event.
	 */
	private void commit()
	{
		if (!updating)
		{
			updating = true;

			if (validateInput())
			{
				boolean valid = true;

				String text = textField.getText().trim();
				for (Iterator i = listeners.iterator(); i.hasNext(); )
				{
					FieldListener listener = (FieldListener)(i.next());
					String message = listener.validate(this);
					if (null != message)
					{
						MainPanel.showStatusMessage(
							"Changing " + title +
							" from " + lastValue +
							" to " + text + " " + message);
						valid = false;
					}
				}

				if (valid)
				{
					lastValue = value;
					notifyListeners();
				}
				else
				{
					value = lastValue;
					updateText();
				}
			}
			else
			{
				updateText();
			}
			updating = false;
		}
	}

	public final void focusGained(FocusEvent e)
	{
		textField.selectAll();
	}

	public final void focusLost(FocusEvent e)
	{
		if (textField == e.getSource())
		{
			commit();
		}
	}

	public final void actionPerformed(ActionEvent e)
	{
		if (textField == e.getSource())
		{
			commit();
		}
	}

}
