/*
 * Accepts a name ending in a dot plus the given extension, so "csv" matches "a.csv" but not
 * "acsv"; the match is case-sensitive and dir is ignored.
 */
package app.pallet4;

import java.io.File;
import java.io.FilenameFilter;

final class ExtensionFilter implements FilenameFilter {
	private String extension;

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	@Override
	public final boolean accept(File dir, String file) {
		if (file.endsWith(extension)) return true;
		return false;
	}

	public ExtensionFilter(String desc) {
		extension = new StringBuilder().append(".").append(desc).toString();
	}
}
