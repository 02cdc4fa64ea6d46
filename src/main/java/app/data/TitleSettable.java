/*
 * Lets a caller give an object a title string.
 */
package app.data;

public interface TitleSettable {
	public void setTitle(String titleString);
}
