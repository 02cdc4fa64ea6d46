package app.export;

public final class Base64Encoder {
	private static char[] ALPHABET = new char[64];

	static{
		int limit = 'Z';
		int index_encoded = 0;
		for(char i = 'A'; i <= limit; i++){
			ALPHABET[index_encoded++] = i;
		}
		int limit2 = 'z';
		for(char i = 'a'; i <= limit2; i++){
			ALPHABET[index_encoded++] = i;
		}
		int limit3 = '9';
		for(char i = '0'; i <= limit3; i++){
			ALPHABET[index_encoded++] = i;
		}
		ALPHABET[index_encoded++] = '+';
		ALPHABET[index_encoded] = '/';
		byte[][] ranges = new byte[][] {                  
	            {62, '+', '+'},         // + at index 62           
	            {63, '/', '/'},         // / at index 63           
	            {52, '0', '9'},         // 0-9 at index 52-61
	            {0, 'A', 'Z'},          // A-Z at index 0-25
	            {26, 'a', 'z'},     	// a-z at index 26-51
		};
	}
	/**
	 * Returns the Base64 characters of an array of bytes.<br/>
	 * <br/>
	 * Splits the encoding into batches of 3 datum. Each batch will be translated into a grouping of 4 characters. A tail of 1 or 2 datum becomes 2 or 3 characters. A single '=' always terminates the result.  
	 */
	public static String encode(byte[] data){
		char[] encoded = new char[(4 * data.length + 2) / 3 + 1];
		
		int state = 0, 
			index=0, 
			leftover_carry = 0;
		
		for(byte datum : data){
			int d = datum&0xff;
			switch(state){
			case 0:
				encoded[index] = ALPHABET[d >> 2];
				leftover_carry = d & 0x03;
				state++;
				
				break;
			case 1:
				{
				d = (d | (leftover_carry << 8));
				encoded[index]=ALPHABET[d >> 4];
				leftover_carry = d & 0x0f;
				state++;
				
				break;
				}
			case 2:
				{
				d = (d | (leftover_carry << 8));
				encoded[index] = ALPHABET[d >> 6];
				encoded[++index] = ALPHABET[d & 0x3f];
				leftover_carry = 0;
				state = 0;
				
				break;
				}
			}
			index++;
		}
		
		if(state == 1){
			encoded[index++] = ALPHABET[leftover_carry << 4];
		}
		else if(state == 2){
			encoded[index++] = ALPHABET[leftover_carry << 2];
		}
		
		encoded[index] = '=';
		
		return new String(encoded);
	}

}
