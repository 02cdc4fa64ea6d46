/*
 * Swing file-chooser filter that shows every directory and, among plain files, only those whose
 * text after the last dot equals the configured extension, ignoring case.
 */
package app.drarerio;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import app.i18n.SimpleItem;

/**
 * File Filter for accepting all subdirectories and any matching files with a specific extension.
 */
public final class ExtensionFilter extends FileFilter {
  private String extension = "BL";
  private SimpleItem descriptionSource = null;
  private String label = null;
  
  public ExtensionFilter( String newExtension, SimpleItem description) {
    descriptionSource = description;
    // Uppercasing once here lets accept match an uppercased file suffix, so "bl", "Bl" and "BL"
    // all pass; the argument must be non-null.
    extension = newExtension.toUpperCase();
  }
  
  @Override
  final public boolean accept( File file) {
    boolean result = file.isDirectory();
    if ((!result) && (extension != null)) {
      String filename = file.getName();
      // lastIndexOf picks the final suffix: for "a.tar.bl" the compared text is "BL", and a name
      // with no dot is rejected.
      int dotPos = filename.lastIndexOf( '.');
      if (dotPos >= 0) {
        String fnExt = filename.substring( dotPos+1);
        fnExt = fnExt.toUpperCase();
        result = fnExt.equals( extension);
      }
    }
    return result;
  }
  
  @Override
  final public String getDescription() {
      String s = null;
	return (s = descriptionSource.getDisplayText());
  }
}
