/*
 * Shows every directory, and shows other files only when the text after their last dot,
 * upper-cased, matches a stored extension; a static helper appends an extension to a path.
 */
package app.drarerio;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import app.i18n.SimpleItem;

/**
 * File Filter for accepting all subdirectories and any matching files with one of several extensions.
 */
public final class MultiExtensionFilter extends FileFilter {
  private String[] extensions;
  private String description;

  /**
   * Appends "." and the extension when the path has no dot, or when the text after the last dot
   * holds a separator past its first character; e.g. "notes.txt" is returned as is, but
   * "v1.2/notes" gives "v1.2/notes.ext" because its tail "2/notes" holds a separator.
   */
  public static String withExtension( String pathIn, String extension) {
    int dotPos = pathIn.lastIndexOf( ".");
    String pathOut = pathIn;
    if (dotPos < 0) {
      pathOut += "." + extension;
    } else {
      String tail = pathIn.substring( dotPos + 1);
      int sepPos = tail.indexOf( File.separatorChar);
      if (sepPos > 0) {
        pathOut += "." + extension;
      }
    }
    return pathOut;
  }
  
  @Override
  final public boolean accept( File file) {
    boolean result = file.isDirectory();
    if ((!result) && (extensions != null)) {
      String filename = file.getName();
      int dotPos = filename.lastIndexOf( '.');
      if (dotPos >= 0) {
        String fnExt = filename.substring( dotPos+1);
          // Only the file's extension is upper-cased, so a stored extension matches only if it is
          // upper-case; setting i to the length ends the loop at the first match.
          for (int i = 0; i < extensions.length; i++) {
              fnExt = fnExt.toUpperCase();
		      if (fnExt.equals( extensions[i])) {
		        result = true;
		        i = extensions.length;
		      }
          }
      }
    }
    return result;
  }
  
  @Override
  final public String getDescription() {
	  String t;
	  return (t = description) == null ? ((SimpleItem) null).getDisplayText() : t;
  }
}
