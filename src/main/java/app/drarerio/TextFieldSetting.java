/*
 * Setting backed by a single-line JTextField with an underline-only border and a scaled preferred
 * size. The field's text is the value: it is written with the key through the SaveFile, restored
 * by read or load, and snapshotted by save for isChanged.
 */
package app.drarerio;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

import app.data.ByteReader;
import app.layout.ScaledSize;

public final class TextFieldSetting extends StateItem {
  private JTextField field;
  /**
   * Starts empty, so a new field reports no change until text is entered or read.
   */
  private String savedText = "";
  
  public TextFieldSetting(int key) {
    super(key);
    field = new JTextField();
    field.setPreferredSize( ScaledSize.createSize( 190,15));
    field.setBorder( BorderFactory.createMatteBorder( 0,0,1,0, Color.black));
  }

  final public void setText( String newText) {
    field.setText( newText);
  }
  
  /**
   * Copies only the other field's text and leaves this setting's snapshot alone, so isChanged
   * reflects the copy.
   */
  final public void copyFrom( TextFieldSetting source) {
	  field.setText( source.field.getText());
  }
  
  final public String getText() {
    return field.getText();
  }

  final public JTextField getField() {
    return field;
  }
  
  @Override
  final public void read( ByteReader reader) {
    String text = SaveFile.readString( reader);
    field.setText( text);
  }

  @Override
  final public void load( SaveFile saveFile) {
    String text = saveFile.readString();
    field.setText( text);
  }
  
  @Override
  final public void write( SaveFile file) {
    file.writeIntAndString( key, field.getText());
  }

  @Override
  final public void save() {
    savedText = field.getText();
  }

  @Override
  final public boolean isChanged() {
    return (!savedText.equals( field.getText()));
  }
}
