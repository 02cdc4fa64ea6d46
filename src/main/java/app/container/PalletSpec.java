package app.container;

import app.data.ByteReader;
import app.i18n.SimpleItem;

import java.io.IOException;

/** This object provides a storage and sorting capability for pallet dimensions.
  */
public final class PalletSpec implements Comparable
{
    /** width of the pallet.
      */
    private double width = 0.0;

    /** height of the pallet.
      */
    private double height = 0.0;

    /** true if the stored orientation field reads "Length".
      */
    private boolean byLength = true;

    /** number of pallets per stack, 1 by default.
      */
    private int stackCount = 1;

    public PalletSpec() { }

    public PalletSpec(int newStack, double newWidth, double newHeight, boolean isByLength)
    {
        stackCount = newStack;
        width = newWidth;
        height = newHeight;
        byLength = isByLength;
    }

    @Override
	public final String toString()
    {
        return stackCount + " (" + width + ", "+ height + ") " + byLength;
    }

    /** Uses already opened file to load in the information needed.
      *
      * @param input ByteReader connect to file storing pallet size specifications.
      *
      * @throws IOException Should problems occur with reading file data.
      */
    public PalletSpec(ByteReader input) throws IOException
    {
        width = input.readDouble();
        height = input.readDouble();
        String field = input.readString();
        if (field.equals(SimpleItem.passThrough("stacked")))
        {
            stackCount = input.readInt();
            field = input.readString();
        }
        byLength = field.equalsIgnoreCase("Length");
    }


    /** Orders by width, then by height.
      *
      * @return int zero means both are the same, -1 means that this should come first
      *             and +1 means the other pallet comes first.
      */
    @Override
	public final int compareTo(Object arg)
    {
        int output = 0;
        PalletSpec other = (PalletSpec) arg;
        if (width < other.width)
            output--;
        else if (other.width < width)
            output++;
        else if (height < other.height)
            output--;
        else if (other.height < height)
            output++;
        return output;
    }
}
