/*
 * Converts primitive values, dates and strings to and from little-endian byte arrays, with the
 * least significant byte first, and writes them into existing buffers at a given offset. Each
 * numeric kind has four routines: a reader for a whole array, a reader at an offset, an encoder to
 * a new array and a writer into a buffer. Float, double and date reuse the int and long routines
 * on raw bit patterns or epoch milliseconds. Strings use the platform default charset in
 * fixed-width, space-padded fields. Numeric readers yield zero when fewer bytes remain than the
 * type needs.
 */
package delicacy.client;

import java.util.Date;

public class BasicTypes {
	/**
	 * Type codes for the encodings below; the conversions in this class do not consult them.
	 */
	public final static short BYTE_TYPE = 0;
	public final static short SHORT_TYPE = 1;
	public final static short INTEGER_TYPE = 2;
	public final static short LONG_TYPE = 3;
	public final static short DATE_TYPE = 4;
	public final static short FLOAT_TYPE = 5;
	public final static short DOUBLE_TYPE = 6;
	public final static short STRING_TYPE = 9;
	public final static short BOOLEAN_TYPE = 10;
	public final static short LIST_TYPE = 11;
	public final static short ARRAY_TYPE = 12;
	public final static short NUMBER_TYPE = 13;
	
	/**
	 * Byte widths of each encoding; DATE_LENGTH equals LONG_LENGTH because a date is stored as its
	 * epoch milliseconds.
	 */
	public final static short BYTE_LENGTH = 1;
	public final static short SHORT_LENGTH = 2;
	public final static short INTEGER_LENGTH = 4;
	public final static short LONG_LENGTH = 8;
	public final static short DATE_LENGTH = 8;
	public final static short FLOAT_LENGTH = 4;
	public final static short DOUBLE_LENGTH = 8;
	
	/**
	 * Masking each byte with 0xff drops the sign extension Java applies when a byte widens.
	 * Without it, byte 0x80 would become -128 and OR ones into every higher bit of the result.
	 */
	public final static short MASK_2 = (short) 0xff;
	public final static int MASK_4 = 0xff;
	public final static long MASK_8 = 0xffL;
	
	/**
	 * Walks from the most significant byte at the highest index down to index 0, shifting the
	 * result left 8 bits before OR-ing each byte in. Example: {0x34, 0x12} gives 0x12, then 0x1200
	 * | 0x34 = 0x1234. An array shorter than two bytes returns 0, the same as an encoded zero;
	 * bytes past the first two are ignored.
	 */
	public static short convertBytesToShort(byte[] barr) {
		if(barr.length < SHORT_LENGTH){
			return 0;
		}
		short res = 0;
		
        for (int i = SHORT_LENGTH-1; i >= 0; i--) {
                res <<= 8;
                short ss = (short) (barr[i] & MASK_2);
                res |=  ss;
        }
        return res;
	}
	
	public static short convertBytesToShort(byte[] barr, int offset) {
		// Room is counted from offset to the array end; the value occupies barr[offset] and
		// barr[offset+1].
		if(barr.length - offset < SHORT_LENGTH){
			return 0;
		}
		short res = 0;
		
        for (int i = SHORT_LENGTH-1; i >= 0; i--) {
                res <<= 8;
                short ss = (short) (barr[i+offset] & MASK_2);
                res |=  ss;
        }
        return res;
	}

	/**
	 * Stores the low byte first and shifts right 8 bits each step, so 0x1234 becomes {0x34, 0x12},
	 * which convertBytesToShort reads back.
	 */
	public static byte[] convertShortToBytes(short s){
		byte[] res = new byte[SHORT_LENGTH];
		for(int i = 0; i < SHORT_LENGTH; i++){
			res[i] = (byte)(s & MASK_2);
			s >>= 8;
		}
		return res;
	}
	
	/**
	 * Uses the same byte order as convertShortToBytes but writes into the caller's buffer. Nothing
	 * checks room, so a buffer that is too short throws ArrayIndexOutOfBoundsException after
	 * writing the bytes that fit.
	 */
	public static void saveShortToBuffer(short s, byte[] buff, int offset){
		for(int i = 0; i < SHORT_LENGTH; i++){  
			buff[i+offset] = (byte)(s & MASK_2);
			s>>=8;  
		}  
	}
	
	public static int convertBytesToInt(byte[] barr) {
		if(barr.length < INTEGER_LENGTH){
			return 0;
		}
		int res = 0;

        for (int i = INTEGER_LENGTH-1; i >= 0; i--) {
                res <<= 8;
                int ss = barr[i] & MASK_4;
                res |=  ss;
        }
        return res;
	}
	
	public static int convertBytesToInt(byte[] barr, int offset) {
		if(barr.length - offset < INTEGER_LENGTH){
			return 0;
		}
		int res = 0;

        for (int i = INTEGER_LENGTH-1; i >= 0; i--) {
                res <<= 8;
                int ss = barr[i+offset] & MASK_4;
                res |=  ss;
        }
        return res;
	}
	
	public static byte[] convertIntToBytes(int s){
		byte[] res = new byte[INTEGER_LENGTH];
		for(int i = 0; i < INTEGER_LENGTH; i++){
			res[i] = (byte)(s & MASK_4);
			s >>= 8;
		}
		return res;
	}
	
	public static void saveIntToBuffer(int s, byte[] buff, int offset){
		for(int i = 0; i < INTEGER_LENGTH; i++){  
			buff[i+offset] = (byte)(s & MASK_4);
			s >>= 8;  
		}  
	}
	
	public static long convertBytesToLong(byte[] barr) {
		if(barr.length < LONG_LENGTH){
			return 0;
		}
		long res = 0;

        for (int i = LONG_LENGTH-1; i >= 0; i--) {
                res <<= 8;
                // The long mask widens the byte without sign extension, so a byte above 0x7f
                // cannot set the upper bits.
                long ss =  (barr[i]& MASK_8);
                res |=  ss;
        }
        return res;
	}
	
	public static long convertBytesToLong(byte[] barr, int offset) {
		if(barr.length - offset < LONG_LENGTH){
			return 0;
		}
		long res = 0;

        for (int i = LONG_LENGTH-1; i >= 0; i--) {
                res <<= 8;
                long ss =  (barr[i+offset]& MASK_8);
                res |=  ss;
        }
        return res;
	}
	
	public static byte[] convertLongToBytes(long s){
		byte[] res = new byte[LONG_LENGTH];
		for(int i = 0; i < LONG_LENGTH; i++){
			res[i] = (byte)(s & MASK_8);
			s >>= 8;
		}
		return res;
	}
	
	public static void saveLongToBuffer(long s, byte[] buff, int offset){
		for(int i = 0; i < LONG_LENGTH; i++){  
			buff[i+offset] = (byte)(s & MASK_8); 
			s>>=8;  
		}  
	}
	
	
	/**
	 * Reinterprets the eight bytes as the IEEE 754 bit pattern that convertDoubleToBytes wrote; an
	 * array that is too short yields 0.0.
	 */
	public static double convertBytesToDouble(byte[] barr) {
		long ll = convertBytesToLong(barr);
		return Double.longBitsToDouble(ll);
	}
	
	public static double convertBytesToDouble(byte[] barr, int offset) {
		long ll = convertBytesToLong(barr, offset);
		return Double.longBitsToDouble(ll);
	}
	
	public static byte[] convertDoubleToBytes(double s){
		long ll = Double.doubleToLongBits(s);
		return convertLongToBytes(ll);
	}
	
	public static void saveDoubleToBuffer(double s, byte[] buff, int offset){
		long ll = Double.doubleToLongBits(s);
		saveLongToBuffer(ll, buff, offset);
	}
	
	public static Date convertBytesToDate(byte[] barr) {
		long ll = convertBytesToLong(barr);
		// Zero encodes a null Date. A zero result therefore becomes null, whether it comes from an
		// array that is too short or from a Date exactly at the epoch.
		if(ll==0) return null;
		return new Date(ll);
	}
	
	public static Date convertBytesToDate(byte[] barr, int offset) {
		long ll = convertBytesToLong(barr, offset);
		if(ll==0) return null;
		return new Date(ll);
	}
	
	public static byte[] convertDateToBytes(Date s){
		long ll = 0;
		// A null Date is written as 0 milliseconds, the marker that the readers turn back into
		// null.
		if(s != null) ll =s.getTime();
		return convertLongToBytes(ll);
	}
	
	public static void saveDateToBuffer(Date s, byte[] buff, int offset){
		long ll = 0;
		if(s != null) ll =s.getTime();
		saveLongToBuffer(ll, buff, offset);
	}
	
	public static float convertBytesToFloat(byte[] barr) {
		int ll = convertBytesToInt(barr);
		return Float.intBitsToFloat(ll);
	}
	
	public static float convertBytesToFloat(byte[] barr, int offset) {
		int ll = convertBytesToInt(barr, offset);
		return Float.intBitsToFloat(ll);
	}
	
	public static byte[] convertFloatToBytes(float s){
		int ll = Float.floatToIntBits(s);
		return convertIntToBytes(ll);
	}
	
	public static void saveFloatToBuffer(float s, byte[] buff, int offset){
		int ll = Float.floatToIntBits(s);
		saveIntToBuffer(ll, buff, offset);
	}
	
	public static String convertBytesToString(byte[] barr) {
		return new String(barr);
	}
	
	public static String convertBytesToString(byte[] barr, int offset, int length) {
		
		// Copies exactly length bytes starting at offset, and a range past the array end throws.
		// Trim removes the padding spaces added by saveStringToBuffer, along with any leading
		// whitespace.
		byte[] arr = new byte[length];
		for(int i=0; i<length; i++){
			arr[i] = barr[i+offset];
		}
		
		return new String(arr).trim();
	}
	
	/**
	 * Uses the platform default charset, the same charset the readers decode with.
	 */
	public static byte[] convertStringToBytes(String s){
		return s.getBytes();
	}
	
	public static void saveStringToBuffer(String s, byte[] buff, int offset, int length){
		
		byte[] arr = null;
		
		int len = 0;
		if(s==null){
			len = 0;
		}else{
			arr = s.getBytes();
			// Longer strings are cut at length bytes, not characters; a null string produces a
			// field of all spaces.
			len = arr.length > length ? length : arr.length; 
		}
		
		for(int i=0; i<len; i++){
			buff[i+offset] = arr[i];
		}
		
		// pad the rest of the field with spaces
		byte space = (byte)' ';
		
		for(int i=len; i<length; i++){
			buff[i+offset] = space;
		}
	}
}
