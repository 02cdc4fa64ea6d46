package app.data;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
* Writes big-endian values to a file through a 64 KB buffer, or to a
* growing in-memory buffer.
*/
public final class ByteWriter {
	private byte[] buffer = null;
	private int count = 0;
	private long flushedBytes = 0l;
	private byte[] singleByte = new byte[1];
	private RandomAccessFile file;
	private byte[] scratch = new byte[8];
	public ByteWriter(File wordOut)
		throws FileNotFoundException
	{
		super();
		file = new RandomAccessFile(wordOut, "rw");
		buffer = new byte[1 << 16];
	}
	public ByteWriter() {
		super();
		buffer = new byte[1 << 16];
	}
	public final void truncate()
		throws IOException
	{
		file.setLength(0l);
	}
	public final void writeRange(byte[] bytes, int idx, int len)
			  throws IOException {
		int bufL = buffer.length - count;
		if (file != null) {
			/*
			* Approach is
			* - update buffer with write range
			* - while buffer is out of space, write it to disk, reset count.
			*/
			while (bufL <= len) {
				System.arraycopy(bytes, idx, buffer, count, bufL);
				file.write(buffer);
				flushedBytes += buffer.length;
				idx += bufL;
				len -= bufL;
				bufL = buffer.length;
				count = 0;
			}
			if (len > 0) {
				System.arraycopy(bytes, idx, buffer, count, len);
				count += len;
			}
		}
		else {
			if (bufL <= len) {
				byte[] newBytes;
				int numBlocks;
				numBlocks = ((count + len) + 0x20000) / 0x10000;
				newBytes = new byte[numBlocks << 16];
				System.arraycopy(buffer, 0, newBytes, 0, count);
				buffer = newBytes;
			}
			System.arraycopy(bytes, idx, buffer, count, len);
			count += len;
		}
	}

	public final void writeByte(byte b)
			throws IOException {
		singleByte[0] = b;
		writeRange(
			singleByte, 0, 1
		);
	}
	public final void writeBytes(byte[] bytes)
			throws IOException {
		writeRange(bytes, 0, bytes.length);
	}
	public final long getPosition() {
		return (flushedBytes + count);
	}

	public final void writeDouble(double d)
			throws IOException {
		writeLong(Double.doubleToLongBits(d));
	}

	public final void writeFloat(float f)
			throws IOException {
		writeInt(Float.floatToIntBits(f));
	}

	public final void writeLong(long l)
			throws IOException {
		ByteCodec.writeLong(l, 8, scratch, 0);
		writeBytes(scratch);
	}

	public final void writeInt(int i)
			throws IOException {
		ByteCodec.writeInt(i, scratch, 0);
		writeRange(scratch, 0, 4);
	}
	/**
	* Returns the written bytes as an array.
	*
	* @return A byte array, or <i>null</i> if the writer writes to a file.
	*/
	public final byte[] toByteArray() {
		byte[] result = null;
		if (file == null) {
			result = new byte[count];
			System.arraycopy(buffer, 0, result, 0, count);
		}
		return result;
	}
	/**
	* Writes any buffered bytes to the file and closes it, if there is one.
	*/
	public final void close()
			throws IOException {
		if (file != null) {
			if (count > 0) {
				file.write(buffer, 0, count);
				flushedBytes += count;
				count = 0;
			}
			file.close();
		}
	}
	public final void writeString(String s)
			throws IOException {
		/*
		* Two big-endian bytes per character, followed by a zero character.
		*/
		byte[] bytes;

		int len = s.length();
		int i;
		bytes = new byte[(2 * len) + 2];
		for (i = 0; i < len; i++) {
			int valC = (int) s.charAt(i);
			bytes[2 * i] = (byte) (
				valC >> 8
			);
			bytes[(2 * i) + 1] = (byte) valC;
		}
		writeBytes(bytes);
	}
}
