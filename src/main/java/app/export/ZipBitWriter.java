/*
 * Packs bits, lowest bit of each byte first, into a 1024-byte buffer and writes each full buffer
 * to a zip stream held in memory; writeBits and writeFloat feed every bit through writeBit or
 * skipBit.
 */
package app.export;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.ZipOutputStream;

public final class ZipBitWriter {

	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	ZipOutputStream zip = new ZipOutputStream(bytes);
	byte[] buffer = new byte[1024];
	
	int byteIndex = 0;
	/**
	 * Runs 1, 2, 4 up to 128 inside buffer[byteIndex].
	 */
	int bitMask = 1;
		
	public final void writeBit() throws IOException{
		this.buffer[ this.byteIndex ] |= this.bitMask;
		this.skipBit();
	}
	
	// moves on to the next bit, leaving this one 0
	private void skipBit() throws IOException{
		this.bitMask<<=1;
		 
		// Shifting past 128 gives 256, above 0xFF, so the byte is full.
		if(0xFF<this.bitMask){        	
			this.byteIndex++;
			
			this.bitMask = 1;
			
			if(this.buffer.length<=this.byteIndex){
				try{
					this.zip.write(this.buffer);
				}
				finally{
					// Resets even when the write fails, dropping that block.
					this.byteIndex = 0;
					Arrays.fill(this.buffer, (byte)0);
				}
			}
		}
	}
	
	public final void writeBits(int count, int data) throws IOException{
		for(int bit_index = 0; bit_index<count; bit_index++){
			// Takes data lowest bit first: count 3, data 6 writes 0, 1, 1.
			if((data&1)!=0){
				try{
					this.writeBit();
				}
				catch(IOException ex){
					ex.printStackTrace();
				}
			}
			else{
				this.skipBit();
			}
			data>>=1;
		}
	}
	
	public final void writeFloat(double data){
		float val = (float)data;
		
		try{
			this.writeBits(32, Float.floatToIntBits(val));
		}catch(IOException ex){
			ex.printStackTrace();
		}
	}
}
