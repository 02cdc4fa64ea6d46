/*
 * Single string setting with a snapshot: save records the value and isChanged compares the two
 * with equals. write stores the key and the value together through the SaveFile, while read and
 * load take only the string.
 */
package app.drarerio;

import app.data.ByteReader;

public final class StringSetting extends StateItem {
  private String value = "";
  private String savedValue = "";

  public StringSetting( int index) {
    super( index);
  }
  
  public StringSetting( int index, String defaultValue) {
    super( index);
    // Only value takes the default, so isChanged stays true until save unless the default is
    // empty.
    value = defaultValue;
  }
  
  final public int compareTo( StringSetting other) {
    return value.compareTo( other.value);
  }

  final public String getValue() {
    return value;
  }

  final public void setValue( String newValue) {
    value = newValue;
  }

  @Override
  final public void read( ByteReader reader) {
    value = SaveFile.readString( reader);
  }

  @Override
  final public void load( SaveFile saveFile) {
    value = saveFile.readString();   
  }
  
  @Override
  final public void write( SaveFile file) {
    file.writeIntAndString( key, value);
  }

  @Override
  final public void save() {
    savedValue = value;
  }
  
  @Override
  final public boolean isChanged() {
    return (!savedValue.equals( value));
  }
}
