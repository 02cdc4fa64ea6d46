/*
 * Orders width and thickness pairs by thickness first, so sorted sizes group by thickness, then
 * rise by width.
 */
package app.i18n;

public final class SizeOrder implements Comparable {
	private  int first,second;
	
	public SizeOrder (int width, int thickness, boolean nop) {
		first = -1;
		second = -1;
		first = width;
		second = thickness;
	}

	// orders by the second value, then by the first
	@Override
    public final int compareTo(Object o) {
        SizeOrder dim = (SizeOrder) o;
            int temp;
            SizeOrder thisSize = this;
            // Example: (4,1) against (2,2) gives 1 minus 2, which is -1, so (4,1) sorts first.
            if ( (temp = thisSize.second - dim.second) == 0) {
                temp = thisSize.first - dim.first;
            }
            return temp;
    }
		
}
