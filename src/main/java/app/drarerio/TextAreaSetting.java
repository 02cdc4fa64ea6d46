/*
 * Keeps one saved setting as the text of a RuledTextArea: read and load fill it from saved data,
 * write stores it under key, and save takes a snapshot so isChanged can compare against it.
 */
package app.drarerio;

import javax.swing.JTextArea;

import app.data.ByteReader;
import ui.RuledTextArea;

public final class TextAreaSetting extends StateItem {
  private RuledTextArea area;
  private String savedText;
  
  public TextAreaSetting(boolean ruled, int code, String text) {
    super(code);
    // A null text starts the area empty.
    if (text == null) {
      area = new RuledTextArea(ruled,"");
    } else {
      area = new RuledTextArea(ruled,text);
    }
  }

  public TextAreaSetting(int code, String text) {
      this( false, code, text);
  }

  final public void copyFrom( TextAreaSetting source) {
    // Copies only the text; the ruled mode and the saved snapshot stay as they are.
    area.setText( source.area.getText());
  }

  final public JTextArea getArea() {
    return area;
  }
  
  final public String getText() {
    return area.getText();
  }

  final public void setText(String newText) {
    area.setText( newText);
  }

  @Override
  final public void read( ByteReader reader) {
    String text = SaveFile.readString( reader);
    area.setText( text);
  }

  @Override
  final public void load( SaveFile saveFile) {
    area.setText( saveFile.readString());
  }
  
  @Override
  final public void write( SaveFile file) {
    file.writeIntAndString( key, area.getText());
  }

  @Override
  final public void save() {
    savedText = area.getText();
  }
  
  @Override
  final public boolean isChanged() {
    // Before the first save() the snapshot is null, so this reports a change.
    return (!area.getText().equals( savedText));
  }
}
