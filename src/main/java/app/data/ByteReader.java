package app.data;

import app.i18n.SimpleItem;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
* Reads big-endian values from a file through a 64 KB buffer, or from a
* byte array.
*/
public final class ByteReader {
	private byte[] buffer = null;
	private int bufferLength = 0, bufferPos = 0;
	private RandomAccessFile file = null;
	private long position = 0l;
	public ByteReader(File fileParam)
			throws IOException {
		super();
		file = new RandomAccessFile(fileParam, SimpleItem.passThrough("r"));
		buffer = new byte[0x10000];
		bufferLength = file.read(buffer);
	}
	public ByteReader(byte[] bytes) {
		super();
		buffer = bytes;
		bufferLength = bytes.length;
	}
	/**
	* Returns the file's bytes up to the current position once that is
	* past the first buffer, else a copy of the buffered bytes.
	*/
	public final byte[] readAll()
			throws IOException {
		byte[] result;
		if ((file != null) && (position >= buffer.length)) {
			int size = (int) position;
			seek((long) 0L);
			result = new byte[size];
			System.arraycopy(buffer, 0, result, 0, bufferLength);
			file.read(result, bufferLength, size - bufferLength);
		}
		else {
			result = new byte[bufferLength];
			System.arraycopy(buffer, 0, result, 0, bufferLength);
		}
		return result;
	}

	public final double readDouble()
			throws IOException {
		return Double.longBitsToDouble(readLong());
	}
	public final float readFloat()
			throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	private byte readByte()
			throws IOException {
		byte result = 0;
		if (bufferPos < bufferLength) {
			result = buffer[bufferPos];
			position++;
			bufferPos++;
			if ((buffer.length <= bufferPos) && (file != null)) {
				bufferLength = file.read(buffer);
				bufferPos = 0;
			}
		}
		return result;
	}
	public final int readInt()
			throws IOException {
		int result = 0;
		if (bufferPos < bufferLength) {
			result = (int) readByte();
			for (int i = 1; i < 4; i++) {
				result = (
					(0xff & (int) readByte()) | (result << 8)
				);
			}
		}
		return result;
	}
	public final long readLong()
			throws IOException {
		long result = 0L;
		if (bufferPos < bufferLength) {
			result = (long) readByte();
			for (int i = 1; i < 8; i++) {
				result = ((
					(0xff & (long) readByte()) | (result << 8)
														)
				);
			}
		}
		return result;
	}
	public final void seek(long p)
			throws IOException {
		if (file != null) {
			file.seek(p);
			position = p;
			bufferLength = file.read(buffer);
			bufferPos = 0;
		}
		else {
			bufferPos = (int) p;
		}
	}
	public final long length()
			throws IOException {
		long result;
		if (file != null) {
			result = file.length();
		}
		else {
			result = bufferLength;
		}
		return result;
	}
	/**
	* Closes the file, if any.
	*/
	public final void close()
			throws IOException {
		if (file != null) {
			file.close();
		}
	}

	public final boolean hasRemaining() {
		boolean result = false;
		if (bufferPos < bufferLength) {
			result = true;
		}
		return result;
	}

	public final long getPosition() {
		return position;
	}

	/**
	* Fills an array from the current position while data remains.
	*
	* @param tgt Receiving byte array.
	*
	* @return The number of bytes read.
	*/
	public final int readInto(byte[] tgt)
				throws IOException {
		int idx = 0;
		while ((idx < tgt.length) && (bufferPos < bufferLength)) {
			tgt[idx++] = readByte();
		}
		return idx;
	}

	/**
	* Reads two-byte big-endian characters until a zero character or the
	* end of the data.
	*
	* @return A string.
	*/
	public final String readString()
				  throws IOException {
		String result = "";
		int valC, i;
		byte[] bytes = new byte[2];
		i = readInto(bytes);
		while (
				0 != (
					valC = ((0xff & (int) bytes[0]) << 8) | (0xff & (int) bytes[1])
		)
				) {

				result += (char) valC;
			if (2 > (i = readInto(bytes))) {
				bytes[0] = bytes[1] = 0;
			}
		}
		return result;

	}
}
