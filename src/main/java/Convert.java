/**
	The {@code Convert} class library

	Provides some conversion methods, their respective inverses,
	and other methods related to conversions, two's complement,
	big endian binary long numbers, etc.

	16 bit unicode characters are stored in two bytes, the most
	significant one first (big endian)
*/
public class Convert {
	/** cutInt2Byte gets least significative byte of an int as int */
	public static int cutInt2Byte(int n) { return n & 0xFF; }

	/** int2Byte converts a signed int to a byte byte without overflowing */
	public static byte int2Byte(int n) {
		byte b = (byte)(n & 0x7f);
		if (n > 127) b |= (byte)0x80;
		return b;
	}

	/** byte2Int does the contrary of int2Byte */
	public static int byte2Int(byte b) {
		int n = b & 0x7f;
		if (b < 0) n |= 0x80;
		return n;
	}

	/** bytes2Char converts a byte array to a UNICODE character, using the 1st byte as the MSB and the 2nd one as the LSB */
	public static char bytes2Char(byte[] uChar) {
		if (uChar.length < 2) return (char)0;
		return (char)(byte2Int(uChar[0]) * 256 + byte2Int(uChar[1]));
	}

	/** char2Bytes does the contrary of bytes2Char */
	public static byte[] char2Bytes(char c) {
		byte[] b = new byte[2];
		b[0] = int2Byte(c / 256);
		b[1] = int2Byte(c % 256);
		return b;
	}

	/** char2Byte returns the LSB of a character interpreted as a single byte */
	public static byte char2Byte(char c) {
		return char2Bytes(c)[1];
	}

	/** dec2Hex converts a normal decimal digit to an hex-digit */
	public static char dec2Hex(int dec) {
		if (dec < 0 || dec > 15) return (char)0;
		if (dec < 10) return (char)('0' + dec);
		else return (char)('A' + dec - 10);
	}

	/** byte2Hex does byte -> two hex digits as a string */
	public static String byte2Hex(byte b) {
		char[] c = new char[2];
		int n = byte2Int(b);
		c[0] = dec2Hex(n / 16);
		c[1] = dec2Hex(n % 16);
		return new String(c);
	}

	/** chars2Bytes makes a single byte array from an UNICODE chars array */
	public static byte[] chars2Bytes(char[] c) {
		byte b[] = new byte[c.length * 2];
		for (int i = 0; i < c.length; i++) {
			b[i * 2] = char2Bytes(c[i])[0];
			b[i * 2 + 1] = char2Bytes(c[i])[1];
		}
		return b;
	}

	/** bytes2Char gets a single UNICODE char from two bytes */
	public static char bytes2Char(byte msb, byte lsb) {
		byte b[] = new byte[2];
		b[0] = msb;
		b[1] = lsb;
		return bytes2Char(b);
	}

	/** bytes2Chars does the contrary of chars2Bytes */
	public static char[] bytes2Chars(byte[] b) {
		char c[] = new char[b.length / 2];
		for (int i = 0; i < c.length; i++) {
			try { c[i] = bytes2Char(b[i * 2], b[i * 2 + 1]); } catch (Exception ex) {}
		}
		return c;
	}

	/** string2Chars returns a char array corresponding to the given String object */
	public static char[] string2Chars(String s) {
		char[] c = new char[s.length()];
		for (int i = 0; i < s.length(); i++) c[i] = s.charAt(i);
		return c;
	}

	/** nextDividable() gets the next dividable by 'divider' number starting from 'num' */
	public static int nextDividable(int num, int divider) {
		if (divider == 0) return 0;
		int result = num;
		while (result % divider != 0) result++;
		return result;
	}

	/** bytes2Long returns a long composed of less volume bytes in big endian form */
	public static long bytes2Long(byte[] b) {
		if (b.length != 8) return 0;
		long n = byte2Int(b[0]);
		for (int i = 1; i < 8; i++) {
			n <<= 8;
			n |= byte2Int(b[i]);
		}
		return n;
	}

	/** copyBytes() copies end - start bytes from b */
	public static byte[] copyBytes(byte[] b, int start, int end) {
		/* Check conditions */
		if ((start > end) || (end > b.length) || (start < 0)) return null;
		/* Allocate return object */
		byte[] r = new byte[end - start];
		/* Copy block */
		for (int i = start; i < end; i++) r[i - start] = b[i];
		/* Return new object */
		return r;
	}

	/** copyInts() copies end - start ints from b */
	public static int[] copyInts(int[] b, int start, int end) {
		/* Check conditions */
		if ((start > end) || (end > b.length) || (start < 0)) return null;
		/* Allocate return object */
		int[] r = new int[end - start];
		/* Copy block */
		for (int i = start; i < end; i++) r[i - start] = b[i];
		/* Return new object */
		return r;
	}

	/** copyChars() copies end - start UNICODE chars from c */
	public static char[] copyChars(char[] c, int start, int end) {
		/* Check conditions */
		if ((start > end) || (end > c.length) || (start < 0)) return null;
		/* Allocate return object */
		char[] r = new char[end - start];
		/* Copy block */
		for (int i = start; i < end; i++) r[i - start] = c[i];
		/* Return new object */
		return r;
	}

	/** replaceBytes() replaces b in array at offset start */
	public static void replaceBytes(byte[] array, byte[] b, int start) {
		/* Check conditions */
		if ((start < 0) || (start > array.length)) return;
		/* Copy block, stopping at the end of array */
		for (int i = 0; i < b.length; i++) {
			if (i + start >= array.length) return;
			array[i + start] = b[i];
		}
	}

	/** replaceInts() replaces b in array at offset start */
	public static void replaceInts(int[] array, int[] b, int start) {
		/* Check conditions */
		if ((start < 0) || (start > array.length)) return;
		/* Copy block, stopping at the end of array */
		for (int i = 0; i < b.length; i++) {
			if (i + start >= array.length) return;
			array[i + start] = b[i];
		}
	}

	/** randomModulo() returns a random non-negative 63 bit number x where x % divider = num */
	public static long randomModulo(long num, long divider) {
		long n = (long)((Math.pow(2, 63) - 1) * Math.random());
		while (n % divider != num) if (n < (long)(Math.pow(2, 63) - 1)) n++; else n--;
		return n;
	}

	/** getByte returns byte #bNum starting from LSB */
	public static byte getByte(long n, int bNum) {
		n >>= 8 * bNum;
		int num = (int)(n & 0xFF);
		return int2Byte(cutInt2Byte(num));
	}

	/** long2Bytes converts a 64-bit long to an array of 8 bytes starting from MSB */
	public static byte[] long2Bytes(long n) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++) b[7 - i] = getByte(n, i);
		return b;
	}

	/** dataAmount returns a human-like unit of bytes */
	public static String dataAmount(long bytes) {
		return dataAmount((double)bytes);
	}

	/** dataAmount returns a human-like unit of bytes */
	public static String dataAmount(double bytes) {
		/* Check for bytes only */
		if (bytes < 1024) return bytes + " bytes";
		/* Check for kilobytes */
		if (bytes >= 1024 && bytes < 1024 * 1024) return (bytes / 1024) + " kilobytes";
		/* Check for megabytes */
		if (bytes >= 1024 * 1024 && bytes < 1024 * 1024 * 1024) return (bytes / 1024 / 1024) + " megabytes";
		/* Otherwise we use gigabytes */
		return (bytes / 1024 / 1024 / 1024) + " gigabytes";
	}
}
