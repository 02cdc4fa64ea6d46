/*
 * Persists a list of paths held in a WrappedTextArea, which does its own encoding. write puts the
 * key and then the area's state, while read and load hand the stream straight to the area. save
 * records the arrays from getTexts and getStarts, and isChanged asks the area whether it now
 * differs from them.
 */
package app.drarerio;

import java.io.IOException;
import java.util.ArrayList;

import app.data.ByteReader;
import app.data.ByteWriter;
import ui.WrappedTextArea;

public final class PathListSetting extends StateItem {
  private String[] paths;
  private int[] indexes;
  private WrappedTextArea pathList;
  
  public PathListSetting( int columnCount, int indexCount, int commandID, String[] defaultPaths) {
    // Registers under the fixed key 64300 instead of a caller-supplied one.
    super(64300);
    pathList = new WrappedTextArea(4,30, defaultPaths);
  }

  public PathListSetting( int index, int columnCount, int indexCount, int commandID, String category) {
    super(index);
    pathList = new WrappedTextArea( columnCount, 30, commandID, category);
  }

  final public WrappedTextArea getList() {
    return pathList;
  }
  
  final public void loadFrom( ArrayList list) {
    pathList.collectLines( list);
  }

  @Override
  final public void read( ByteReader reader) {
    // Read failures are printed and the area keeps whatever state readState left it in.
    try {
      pathList.readState( reader);
    } catch (IOException iioe) {
      iioe.printStackTrace();
    }
  }

  @Override
  final public void load( SaveFile saveFile) {
    ByteReader reader = saveFile.getInput();
    try {
      pathList.readState( reader);
    } catch (IOException iioe) {
      iioe.printStackTrace();
    }
  }

  @Override
  final public void write( SaveFile file) {
    ByteWriter writer = file.getOutput();
    try {
      writer.writeInt( key);
      pathList.writeState( writer);
    } catch (IOException iioe) {
      iioe.printStackTrace();
    }
  }

  @Override
  final public void save() {
    // Until the first save both snapshot arrays are null, and isChanged hands them to differsFrom
    // as they are.
    paths = pathList.getTexts();
    indexes = pathList.getStarts();
  }

  @Override
  final public boolean isChanged() {
    return pathList.differsFrom( paths, indexes);
  }
}
