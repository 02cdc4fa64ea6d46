/*
 * A labelled numeric text field in an ElvarexPanel2, tied by index to one slot of the owner's
 * BoundedValue array. Pressing Enter and losing focus both run commitEdit. commitEdit parses and
 * checks the text with parseInput, writes the value into the slot, updates linked fields and
 * recalculates the owner. If parsing fails, it restores the snapshot taken in focusGained. kind
 * selects formatting and input rules: 0 uses length formatting, 3 accepts a leading $, and others
 * show the raw float. Errors appear once in a dialog, and the owner's pendingText suppresses an
 * immediate repeat.
 */
package elvarex;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.quanenor.PalletElvarexChecker;
import app.i18n.SimpleItem;
import app.layout.ScaledSize;
import app.pallet2.ElvarexPanel3;
import app.units.LengthUnit;
import app.units.UnitField;

final class ValueField
extends JPanel
implements ActionListener, FocusListener {
    private JLabel unitLabel;
    JTextField field = new JTextField(6);
    int index;
    double value = 0.0;
    /**
     * 0 uses LengthUnit formatting, and 3 allows a $ prefix in parseInput.
     */
    private int kind;
    /**
     * Inclusive {min, max}, compared with the value after computeCellValue conversion.
     */
    private double[] limits = null;
    /**
     * backup and savedText are the slot value and text captured on focus gain; a failed commit
     * restores them.
     */
    private BoundedValue backup = null;
    private String savedText = "";
    private ElvarexPanel2 owner;

    ValueField(ElvarexPanel2 elvarexPanel2, int kind, int inputIndex, SimpleItem label) {
        this.owner = elvarexPanel2;
        this.kind = kind;
        this.index = inputIndex;
        this.setMaximumSize(ScaledSize.createSize(200, 20));
        this.field.setMaximumSize(ScaledSize.createSize(200, 20));
        // Axis 0 is BoxLayout.X_AXIS, so the label and the field sit in one row.
        this.setLayout(new BoxLayout(this, 0));
        this.setBackground(Color.WHITE);
        this.add(new JLabel(" "));
        this.add(Box.createHorizontalGlue());
        this.unitLabel = new JLabel(new StringBuilder().append(label.getDisplayText()).append(" ").toString());
        this.unitLabel.setBackground(Color.WHITE);
        this.add(this.unitLabel);
        this.add(this.field);
        this.add(new JLabel("  "));
        this.field.addFocusListener(this);
        this.field.addActionListener(this);
    }

    ValueField(ElvarexPanel2 elvarexPanel2, int kind, int inputIndex, SimpleItem label, double[] rangeBounds) {
        this(elvarexPanel2, kind, inputIndex, label);
        this.limits = rangeBounds;
    }

    ValueField(ElvarexPanel2 elvarexPanel2, int kind, int inputIndex, SimpleItem label, double initialValue) {
        // The kind and index arguments are ignored: kind is fixed at 3 and index at −1, so
        // focusGained and commitEdit never touch a BoundedValue slot.
        this(elvarexPanel2, 3, -1, label);
        this.setValue(initialValue);
        this.field.addFocusListener(this);
        this.field.addActionListener(this);
    }

    public final void refresh(BoundedValue[] data) {
        // Only length fields whose slot is active and positive are refreshed.
        if (this.kind == 0 && data[this.index].isActivePositive()) {
            this.field.setText(LengthUnit.formatValue(data[this.index].getValue(), 1, 3));
        }
    }

    final void fillIfEmpty(String text) {
        // Never overwrites typed text, and an empty suggestion is ignored.
        if (text.length() > 0 && this.field.getText().trim().length() == 0) {
            this.field.setText(text);
        }
    }

    public final void setValue(double newValue) {
        this.value = newValue;
        if (this.kind == 0) {
            this.field.setText(LengthUnit.formatValue(this.value, 1, 3));
        } else {
            // Non-length kinds show a leading space and the float form, so 2.5 becomes " 2.5".
            this.field.setText(new StringBuilder().append(" ").append((float)this.value).toString());
        }
    }

    public final void loadFrom(BoundedValue[] values) {
        if (this.index < values.length) {
            BoundedValue value = values[this.index];
            // A disabled slot shows a blank field, and value keeps its previous number.
            if (value.isEnabled()) {
                this.setValue(value.getValue());
            } else {
                this.field.setText(" ");
            }
        }
    }

    public final void storeTo(BoundedValue[] values) {
        if (this.index < values.length) {
            // Keeps the slot's enabled flag and overwrites only the number.
            values[this.index].set(values[this.index].isEnabled(), this.value);
        }
    }

    public final void showValues(double[] inputs, BoundedValue[] targetList) {
        this.field.setText(" ");
        if (this.index < targetList.length) {
            // Slot 7 also clears the owner set's label.
            if (this.index == 7) {
                this.owner.elvarexSet.label = " ";
            }
            targetList[this.index].setValue(inputs[this.index]);
        }
    }

    final boolean commitTo(boolean verbose, BoundedValue[] data) {
        boolean parsed = this.parseInput(verbose);
        // The enabled flag becomes the parse result; on failure value keeps its last good number.
        data[this.index].set(parsed, this.value);
        return parsed;
    }

    final boolean apply(boolean verbose) {
        boolean parsed = this.parseInput(verbose);
        return parsed;
    }

    final boolean parseInput(boolean verbose) {
        String errorMessage = null;
        int textLength;
        ElvarexPanel3.dirty = true;
        String text = this.field.getText().trim();
        if (this.kind == 3 && text.startsWith("$")) {
            text = text.substring(1);
            text = text.trim();
        }
        // With empty input, if the field had text at focus gain, the message becomes "". That
        // still counts as failure but raises no dialog, so commitEdit quietly restores the old
        // text; a field that was already empty gets the no-data message instead.
        if ((textLength = text.length()) == 0) {
            errorMessage = this.savedText.trim();
            if (errorMessage.length() == 0) {
                errorMessage = WorksheetPanel.noDataMessage.formatOne(this.unitLabel.getText());
            } else {
                errorMessage = "";
            }
        } else {
            boolean valid = true;
            boolean hasDot = false;
            boolean negativeFlag = text.startsWith("-");
            if (negativeFlag) {
                text = text.substring(1);
                --textLength;
            }
            // digits with at most one decimal point
            for (int i = 0; i < textLength && valid; ++i) {
                char ch;
                if (Character.isDigit(ch = text.charAt(i))) continue;
                if (ch == '.' && !hasDot) {
                    hasDot = true;
                    continue;
                }
                valid = false;
            }
            // A lone "." is not a number.
            if (hasDot && textLength == 1) {
                valid = false;
            }
            double number = 0.0;
            if (valid) {
                if (negativeFlag) {
                    errorMessage = ElvarexPanel2.negativeValueError.formatPair(text, this.unitLabel.getText());
                } else {
                    number = Double.parseDouble(text);
                    // The extra field skips checkLimit and instead pushes the raw number to the
                    // session at once. Other fields are checked only when verbose is set.
                    if (this != this.owner.extraField) {
                        if (verbose) {
                            errorMessage = this.owner.elvarex.checkLimit(this.index, ElvarexPanel2.computeCellValue(this.owner, this.kind, number));
                        }
                    } else {
                        this.owner.session.setValue(number);
                    }
                }
            } else {
                if (negativeFlag) {
                    // Restores the minus sign so the message shows what was typed.
                    text = new StringBuilder().append("-").append(text).toString();
                }
                errorMessage = ElvarexPanel2.invalidValueError.formatPair(text, this.unitLabel.getText());
            }
            if (errorMessage == null) {
                // The number is converted by kind before the range test, so limits are in
                // converted units.
                number = ElvarexPanel2.computeCellValue(this.owner, this.kind, number);
                if (this.limits != null) {
                    if (number < this.limits[0]) {
                        errorMessage = UnitField.tooSmallMessage.formatPair(text, this.unitLabel.getText());
                    } else if (this.limits[1] < number) {
                        errorMessage = UnitField.tooLargeMessage.formatPair(text, this.unitLabel.getText());
                    }
                }
                if (errorMessage == null) {
                    this.value = number;
                    if (this == this.owner.extraField) {
                        this.owner.elvarexSet.setValue(this.value);
                        this.owner.session.setValue(this.value);
                    }
                }
            }
        }
        // The dialog is shown only when verbose is set, the message is non-empty and it differs
        // from the last one shown, so focus loss followed by Enter does not show the same error
        // twice.
        if (errorMessage != null && errorMessage.length() > 0 && verbose && !errorMessage.equals(this.owner.pendingText)) {
            this.owner.pendingText = errorMessage;
            JOptionPane.showMessageDialog(null, errorMessage);
        }
        return errorMessage == null;
    }

    @Override
    public final void focusGained(FocusEvent focusEvent) {
        this.savedText = this.field.getText();
        if (this.index >= 0) {
            // Snapshots the slot as it is now, so a failed edit can be undone exactly.
            BoundedValue[] values = this.owner.elvarexSet.getValues(this.owner.deckType);
            this.backup = new BoundedValue(values[this.index]);
        }
    }

    @Override
    public final void focusLost(FocusEvent focusEvent) {
        this.commitEdit();
    }

    private void commitEdit() {
        ElvarexPanel3.dirty = true;
        boolean wasValid = this.owner.valid;
        double oldValue = this.value;
        BoundedValue[] values = this.owner.elvarexSet.getValues(this.owner.deckType);
        BoundedValue boundedValue = null;
        if (this.index >= 0) {
            boundedValue = values[this.index];
        }
        // Fields with index −1 are parsed but never write to or restore a slot.
        if (this.parseInput(true) && this.index >= 0) {
            ValueField editingField = this;
            // Linked fields drive each other. The angle and spacing fields have their own
            // handlers. The width and thickness fields recompute the wire from the angle when the
            // set is active; otherwise they recompute the angle from the wire, but only if the
            // spacing field parses silently.
            if (this.owner.angleField != null) {
                if (editingField == this.owner.angleField) {
                    ElvarexPanel2.onMainFieldChanged(editingField.owner);
                } else if (editingField == this.owner.spacingField) {
                    ElvarexPanel2.onSideFieldChanged(editingField.owner);
                } else if (editingField == this.owner.widthField || editingField == this.owner.thicknessField) {
                    if (editingField.owner.elvarexSet.active) {
                        editingField.owner.updateWireFromAngle();
                    } else if (editingField.owner.spacingField.parseInput(false)) {
                        editingField.owner.updateAngleFromWire();
                    }
                }
            }
            if (editingField.owner.validateInputs(false)) {
                editingField.owner.refreshElvarex();
            }
            editingField.updateUI();
            // After the linked updates the slot is marked enabled, and the new backup and text
            // become the restore point for the next edit.
            boundedValue.set(true, this.value);
            this.backup = new BoundedValue(boundedValue);
            this.savedText = this.field.getText();
            if (this.owner.resultCheck.isSelected()) {
                this.owner.setTextField(this.owner.elvarex.getResultFor(boundedValue));
            }
        } else if (this.index >= 0) {
            // A failed parse puts back the slot from the snapshot. If the snapshot was disabled,
            // the field is cleared instead.
            boundedValue.copyFrom(this.backup);
            if (this.backup.isEnabled()) {
                this.value = this.backup.getValue();
                this.field.setText(this.savedText);
            } else {
                this.field.setText("");
            }
        }
        // Follow-up work runs only when the number actually changed. Slot 4 is also checked by the
        // pallet checker against the deck configuration and mode. The project refreshes if inputs
        // are valid now or were valid before, so it also updates when they become invalid.
        if (oldValue != this.value) {
            this.owner.validateInputs(false);
            this.owner.refreshResults();
            if (this.index == 4) {
                PalletElvarexChecker.checkMatElvarex(this.owner.deckConfig, this.owner.mode, this.value);
            }
            if (this.owner.valid || wasValid) {
                this.owner.project.refresh();
            }
        }
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.commitEdit();
    }
}
