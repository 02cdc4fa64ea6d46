/*
 * Parses a packing record from a byte stream into an array of pallet specs; the no-argument
 * constructor leaves the array empty.
 */
package app.container;

import app.data.ByteReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Serial storage for packing information read by LoadLimitModel
 */
public final class ShippingManifest {

    private PalletSpec[] containers = new PalletSpec[0];

    public ShippingManifest() {
    }

    public ShippingManifest(ByteReader data)	throws IOException {
        // Three doubles and an int are read and dropped; a count of PalletSpec records follows,
        // and a negative count throws.
        data.readDouble();
        data.readDouble();
        data.readDouble();
        data.readInt();
        int count = data.readInt();

        if (count < 0)
            throw new IOException("Invalid pallet count " + count);

        ArrayList<PalletSpec> specs = new ArrayList<PalletSpec>();

        for (int ix = 0; ix < count; ix++)
            specs.add(new PalletSpec(data));

        containers = specs.toArray(new PalletSpec[specs.size()]);
    }
}
