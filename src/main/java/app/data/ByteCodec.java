package app.data;

/**
* Big-endian encoding of numbers into byte arrays.
*/
public final class ByteCodec {
	// Number of set bits for each byte value.
	private static final byte[]
		bitCounts;

	static {
		byte[] bitMasks = new byte[] {
					-128, 64, 32, 16, 8, 4, 2, 1
				};
		char[] _hexchars = new char[] {
					'0', '1', '2', '3', '4', '5', '6', '7',
					'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
				};
		bitCounts = new byte[256];
		for (int i = 0; i < 256; i++) {
			byte count = 0;
			byte val = (byte) i;
			while (val != 0) {
				if (val < 0) {
					count++;
				}
				val <<= 1;
			}
			bitCounts[i] = count;
		}
		byte[] hiBitMasks = new byte[] {
					-128, 64, 32, 16, 8, 4, 2, 1
				};
		byte[] loBitMasks = new byte[] {
					-1, 127, 63, 31, 15, 7, 3, 1
				};
	}

	/**
	* Writes a <code>long</code> value as eight big-endian bytes into the
	* first eight elements of a byte array.
	*
	* @param val A <code>long</code> value.
	* @param n Not used.
	* @param bytes A destination byte array of at least length 8.
	* @param offset Not used.
	*/
	public static final void writeLong(
			long val, int n, byte[] bytes, int offset) {
		int i;
		for (i = 7; i >= 0; i--) {
			bytes[i] = (byte) (val & 255L);
			val >>= 8;
		}
	}

	/**
	* Writes an <code>int</code> value as four big-endian bytes into the
	* first four elements of a byte array.
	*
	* @param val An <code>int</code> value.
	* @param bytes A target byte array of at least length 4.
	* @param offset Not used.
	*/
	public static final void writeInt(int val, byte[] bytes, int offset) {
		for (int i = 3; i >= 0; i--) {
			bytes[i] = (byte) val;
			val >>= 8;
		}
	}
}
