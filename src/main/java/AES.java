/**
 * Encrypts and decrypts 16-byte blocks with the AES block cipher, using keys of 16, 24 or 32
 * bytes. A constructor first normalises the key, then calls keyExpansion once to fill roundKey;
 * later encrypt and decrypt calls only read roundKey and never write it. The byte[] methods split
 * their input into 16-byte slices and pass each slice to the int[] block methods. Those methods
 * load the slice into a 4x4 state matrix via toState, run the rounds (subBytes, shiftRows,
 * mixColumns and addRoundKey, or their inverses) and read the result back via fromState. Bytes are
 * held as ints that are meant to stay in 0..255, because the switch tables map any other value to
 * 0.
 */
public class AES {

	/**
	 * Number of state columns, which is also the number of words per round key, so each round uses
	 * nb*nb = 16 bytes of roundKey.
	 */
	private static final int nb = 4;
	/**
	 * Key length in 4-byte words: 4, 6 or 8, set by a constructor as key.length / 4.
	 */
	private int nk;
	/**
	 * Round count, nk + 6, so 10, 12 or 14; keyExpansion builds nr + 1 round keys.
	 */
	private int nr;
	/**
	 * Key bytes held as ints, with exactly 16, 24 or 32 entries once a constructor finishes.
	 */
	private int[] key;
	/**
	 * Expanded key stored byte by byte, with word w at indices 4w..4w+3. 240 covers the largest
	 * case: nk = 8 gives nr = 14 and 4 * 15 = 60 words, or 240 bytes, while nk = 4 fills only the
	 * first 176.
	 */
	private int[] roundKey = new int[240];
	
	
	/**
	 * Accepts any length: a shorter key is padded with zeros up to the next of 16, 24 or 32
	 * entries, and a longer one is cut to 32. Example: 20 entries give a 24-entry array whose last
	 * 4 are zero, so nk = 6 and nr = 12.
	 */
	public AES(int[] key) {
		if (key.length <= 16) 		 this.key = new int[16];
		else if (key.length <= 24)   this.key = new int[24];
		else 						 this.key = new int[32];
		for (int i=0; i<this.key.length; i++)
			this.key[i] = 0;
		// The loop stops at the shorter of the two arrays, which is what drops the entries of an
		// over-long key.
		for (int i=0; i<key.length && i<this.key.length; i++)
			this.key[i] = key[i];
		// Example: a 32-entry key gives nk = 8 and nr = 14.
		nk = this.key.length / 4;
		nr = nk + 6;
		// Must run after nk and nr are set, because its loop bounds depend on both.
		keyExpansion();
	}
	
	/**
	 * Instantiates a new AES objet with a hex number in a string
	 */
	public AES(String sKey) {
		// Only 32, 48 or 64 hex digits are accepted, two digits per byte, giving 16, 24 or 32 key
		// bytes; any other length throws before any parsing.
		if (sKey.length() != 32 && sKey.length() != 48 && sKey.length() != 64)
			throw new IllegalArgumentException("The key must have 32, 48 or 64 hex digits");
		int[] nArray = new int[sKey.length()];
		for (int i=0; i<sKey.length(); i++) {
			// Character.digit returns -1 for a char that is not a radix-16 digit; both upper and
			// lower case letters are accepted.
			nArray[i] = Character.digit(sKey.charAt(i), 16);
			if (nArray[i] < 0)
				throw new IllegalArgumentException("The key may hold hex digits only");
		}
		key = new int[nArray.length/2];
		for (int i=0; i<key.length; i++) {
			// The high digit comes first: "a5" gives 10 * 16 + 5 = 165.
			key[i] = nArray[i*2] * 16 + nArray[i*2+1];
		}
		// Example: 64 digits give 32 bytes, so nk = 8 and nr = 14.
		nk = key.length / 4;
		nr = nk + 6;
		keyExpansion();
	}
	
	/**
	 * 4(Nr + 1) words (aka <key> complemented), can determine where in the resulting table
	 * each group of <words> corresponds to the column of the round keys <Nr> 
	 */
	private void keyExpansion() {
		// Holds a copy of the previous word while it is transformed; it is reused on every
		// iteration.
		int[] temp = new int[4];
		int i;
		for (i=0; i<nk; i++) { // first round keys equal to cypher key
			for (int j=0; j<4; j++)
				roundKey[i*4+j] = Convert.cutInt2Byte(key[i*4+j]);
		}
		// Each later word i is word i - nk xor a transform of word i - 1, until 4*(nr+1) words
		// exist: 44, 52 or 60.
		for (; i < 4*(nr+1); i++) {
			for (int j=0; j<4; j++) {
				temp[j] = roundKey[(i-1)*4+j];
			}
			// On every nk-th word, temp is rotated left one byte, substituted, and has the round
			// constant xored into byte 0 only. Example with nk = 4 and i = 4: temp is word 3,
			// rotated to [b1,b2,b3,b0] and substituted, byte 0 is xored with roundConstant(1), and
			// word 4 = word 0 xor temp.
			if (i % nk == 0) {
				rotWord(temp,1);
				subWord(temp);
				// i / nk is exact here and runs 1..10 for nk = 4, 1..8 for nk = 6 and 1..7 for nk
				// = 8, so table index 0 is never read.
				temp[0] = Convert.cutInt2Byte(temp[0] ^ roundConstant(i/nk));
			} else if (nk > 6 && i % nk == 4) {
				// Only 32-byte keys (nk = 8) reach this branch; words 12, 20, ..., 52 get a
				// substitution without rotation or a round constant.
				subWord(temp);
			}
			for (int j = 0; j < 4; j++) {
				// Word i - nk always lies between 0 and i - 1, so it is filled before it is read.
				roundKey[(i) * 4 + j] = Convert.cutInt2Byte(roundKey[(i - nk) * 4 + j] ^ temp[j]);
			}
		}
	}
	
	/**
	 * Encrypts everything using AES
	 */
	public byte[] encrypt(byte[] block) {
		// Empty input passes this check (0 % 16 == 0) and returns an empty array; 20 bytes would
		// throw.
		if (block.length % 16 != 0)
			throw new IllegalArgumentException("AES works on whole 16-byte blocks");
		// The block methods expect values that sBox can look up in its 0..255 cases; a value
		// outside that range falls to sBox's default case and becomes 0.
		int[] n = new int[block.length];
		for (int i=0; i<block.length; i++)
			n[i] = Convert.byte2Int(block[i]);
		// Each 16-byte slice is encrypted on its own with the same round keys, with no value
		// carried from one slice to the next. Each result is written back over its own slice in n.
		for (int i=0; i<block.length; i+=16)
			Convert.replaceInts(n,encrypt(Convert.copyInts(n,i,i+16)),i);
		// Converts back to Java bytes through Convert.int2Byte, keeping the input length.
		byte[] b = new byte[n.length];
		for (int i=0; i<n.length; i++)
			b[i] = Convert.int2Byte(n[i]);
		return b;
	}
	
	/**
	 * Decrypts everything using AES
	 */
	public byte[] decrypt(byte[] block) {
		// Same length rule as encrypt, so output from encrypt always passes it.
		if (block.length % 16 != 0)
			throw new IllegalArgumentException("AES works on whole 16-byte blocks");
		int[] n = new int[block.length];
		for (int i=0; i<block.length; i++)
			n[i] = Convert.byte2Int(block[i]);
		// Slices are decrypted independently, so each slice produced by encrypt maps back whatever
		// its neighbours hold.
		for (int i=0; i<block.length; i+=16)
			Convert.replaceInts(n,decrypt(Convert.copyInts(n,i,i+16)),i);
		byte[] b = new byte[n.length];
		for (int i=0; i<n.length; i++)
			b[i] = Convert.int2Byte(n[i]);
		return b;
	}

	/**
	 * Encrypts data using AES
	 */
	public int[] encrypt(int[] block) {
		// Reads only block[0..15]; a shorter array throws ArrayIndexOutOfBoundsException inside
		// toState, extra entries are ignored, and the argument itself is not written.
		int[][] state;
		state = toState(block); // revert the data to a matrice
		// Adds round key 0 before any round is run.
		addRoundKey(state, 0);
		// Rounds 1 to nr - 1 are full rounds; with nr = 10 that is nine rounds.
		for (int i=1; i < nr; i++) {
			subBytes(state);
			shiftRows(state);
			mixColumns(state);
			addRoundKey(state, i);
		}
		// The last round leaves out mixColumns, which is why it sits outside the loop and why
		// decrypt's first pass has no invMixColumns.
		subBytes(state);
		shiftRows(state);
		addRoundKey(state, nr);
		return fromState(state);
	}

	/**
	 * Decrypts data using AES
	 */
	public int[] decrypt(int[] block) {
		int[][] state;
		state = toState(block);// revert the data to a matrice
		// Steps are undone in reverse, starting from the last round key, nr.
		addRoundKey(state,nr);
		// Within each round the order mirrors encryption backwards: invShiftRows, invSubBytes,
		// addRoundKey, then invMixColumns. invMixColumns must come after addRoundKey because
		// encryption applied mixColumns before adding the key.
		for (int i=nr-1; i>0; i--) {
			invShiftRows(state);
			invSubBytes(state);
			addRoundKey(state, i);
			invMixColumns(state);
		}
		invShiftRows(state);
		invSubBytes(state);
		// Removing round key 0 last cancels encrypt's first addRoundKey.
		addRoundKey(state, 0);
		return fromState(state);
	}
	
	/**
	 * Column-major load: data[4c + r] goes to state[r][c], so each consecutive group of 4 input
	 * values becomes one column. Example: data[4] goes to state[0][1] and data[5] to state[1][1].
	 */
	private static int[][] toState(int[] data) {
		int[][] state = new int[nb][nb];
		for (int i=0; i<nb; i++)
			for (int j=0; j<nb; j++) {
				state[j][i] = data[i * nb + j];
			}
		return state;
	}

	/**
	 * Exact inverse of toState, so fromState(toState(d)) returns the first 16 entries of d.
	 */
	private static int[] fromState(int[][] state) {
		int[] data = new int[nb*nb];
		for (int i = 0; i < nb; i++)
			for (int j = 0; j < nb; j++)
				data[i * nb + j] = state[j][i];
		return data;
	}
	
	private void addRoundKey(int[][] state, int round) { // state^keys[nb*round:nb*(round+1)]
		for (int i = 0; i < nb; i++) { 
			for (int j = 0; j < nb; j++) {
				// Round r uses roundKey bytes 16r..16r+15, with byte 16r + 4i + j going to row j
				// of column i, so key word 4r + i lines up with state column i. Example: round 1,
				// column 2, row 3 reads index 16 + 8 + 3 = 27.
				state[j][i] = Convert.cutInt2Byte(state[j][i] ^ roundKey[round * nb * nb + i * nb + j]);
			}
		}
	}

	/**
	 * For each column, new row r = a_r xor xtime(a_r xor a_{r+1}) xor (a0^a1^a2^a3), with indices
	 * taken mod 4. Expanded, this is 2·a_r ^ 3·a_{r+1} ^ a_{r+2} ^ a_{r+3} in GF(2^8).
	 */
	private static void mixColumns(int[][] state) {	
		for (int i = 0; i < nb; i++) {
			// Saves the original row 0, because state[0][i] is overwritten before row 3 needs it.
			int temp3 = Convert.cutInt2Byte(state[0][i]);
			// The xor of all four original bytes, computed before any row is rewritten.
			int temp1 = Convert.cutInt2Byte(state[0][i] ^ state[1][i] ^ state[2][i] ^ state[3][i]);
			int temp2 = Convert.cutInt2Byte(state[0][i] ^ state[1][i]);
			temp2 = xModulo(temp2);
			state[0][i] = Convert.cutInt2Byte(state[0][i] ^ temp2 ^ temp1);
			// Rows are rewritten in order 0..3 and each step reads only its own row and the next,
			// so state[1][i] and state[2][i] still hold their original values here.
			temp2 = Convert.cutInt2Byte(state[1][i] ^ state[2][i]);
			temp2 = xModulo(temp2);
			state[1][i] = Convert.cutInt2Byte(state[1][i] ^ temp2 ^ temp1);
			temp2 = Convert.cutInt2Byte(state[2][i] ^ state[3][i]);
			temp2 = xModulo(temp2);
			state[2][i] = Convert.cutInt2Byte(state[2][i] ^ temp2 ^ temp1);
			// Row 3 pairs with the original row 0 from temp3, since state[0][i] already holds its
			// new value.
			temp2 = Convert.cutInt2Byte(state[3][i] ^ temp3);
			temp2 = xModulo(temp2);
			state[3][i] = Convert.cutInt2Byte(state[3][i] ^ temp2 ^ temp1);
		}
	}

	/**
	 * Sets each output row j to the xor over k of mult256(t[k], c[j]), where c starts as [14, 9,
	 * 13, 11] and rotates right once per k. Row 0 therefore gets coefficients 14, 11, 13 and 9 for
	 * t0..t3.
	 */
	public static void invMixColumns(int[][] state) {	
		int[] t = new int[4];
		int[] c = new int[4];
		for (int i=0; i<nb; i++) {
			// The column is copied into t first, because its rows are overwritten while the sums
			// are built.
			for (int j=0; j<nb; j++)
				t[j] = state[j][i];
			// c is reset for every column, since rotWord changed it while the previous column was
			// processed.
			c[0] = 14; c[1] = 9; c[2] = 13; c[3] = 11;
			for (int j=0; j<nb; j++)
				state[j][i] = mult256(t[0],c[j]);
			for (int k=1; k<nb; k++) {
				// After k right rotations, c[j] is the coefficient of t[k] in row j; for k = 1, c
				// is [11, 14, 9, 13].
				rotWord(c,-1);
				for (int j=0; j<nb; j++)
					state[j][i] ^= mult256(t[k],c[j]);
			}
		}
	}

	/**
	 * Interpreting <n> as polynomials in GF(2^8) and multiply it by x.
	 * 
	 * @param n the int to be multiplied by x
	 */
	private static int xModulo (int n) {
		// Shifts left one bit, keeps the low 8 bits, and xors in 0x1b when bit 7 of n was set.
		// Example: 0x57 gives 0xae with no reduction; 0x80 shifts to 0x00 after the cut, then xor
		// 0x1b gives 0x1b. Expects n in 0..255, so that n >> 7 is 0 or 1.
		return Convert.cutInt2Byte(Convert.cutInt2Byte(n << 1) ^ (Convert.cutInt2Byte(n>>7)&1) * 0x1b);
	}
	
	/**
	 * Convert m to polynomial in GF(256) and multiply it by n
	 */
	private static int mult256(int n, int m) {
		// Bit 0 of m contributes n itself.
		int newNum = (m & 1) * n;
		int t;
		// Only bits 1..4 of m are examined, so m must be below 32; invMixColumns passes 9, 11, 13
		// and 14, which fit. For bit i, t is n multiplied by x i times and kept only when that bit
		// is set. Example: m = 11 (binary 1011) gives n ^ x·n ^ x³·n.
		for (int i=1; i<=4; i++) {
			t = n;
			for (int j=0; j<i; j++)
				t = xModulo(t);
			t *= (m >> i) & 1;
			newNum ^= t;
		}
		// Cuts the xor of the kept terms back to a single byte value.
		return Convert.cutInt2Byte(newNum);
	}

	/**
	 * Performs a one-byte circular shift
	 */
	private static void shiftRows(int[][] state) {
		// Rotates row r left by r bytes and leaves row 0 as it is. Example: row 2 [a,b,c,d]
		// becomes [c,d,a,b].
		for (int i=1; i<4; i++)
			rotWord(state[i], i);
	}

	/**
	 * Performs an one-byte inverse circular shift
	 */
	private static void invShiftRows(int[][] state) {
		// Rotates row r right by r bytes, which restores the order that shiftRows changed.
		for (int i=1; i<4; i++)
			rotWord(state[i], -i);
	}

	/**
	 * Use an Sbox to get a substitution image
	 */
	private static void subBytes(int[][] state) {
		// Substitutes every byte of the state in place, one row at a time.
		for (int i=0; i<4; i++)
			subWord(state[i]);
	}

	/**
	 * Use an invSbox to get a substitution image
	 */
	private static void invSubBytes(int[][] state) {
		// decrypt reverses encrypt only if invSBox(sBox(x)) == x for every x in 0..255.
		for (int i=0; i<4; i++)
			invSubWord(state[i]);
	}
	
	private static void subWord(int[] data) {
		// Works in place on an array of any length; keyExpansion passes its 4-entry temp, and
		// subBytes passes one state row.
		for (int i=0; i<data.length; i++) {
			data[i] = sBox(data[i]);
		}
	}
	
	private static void invSubWord(int[] data) {
		// Same in-place loop as subWord, but through invSBox.
		for (int i=0; i<data.length; i++) {
			data[i] = invSBox(data[i]);
		}
	}
	
	/**
	 * Circle <data> left(1) or right(-1)
	 */
	private static void rotWord(int[] data, int n) {
		int temp;
		// Rotates left n times, each pass moving data[0] to the end: [1,2,3,4] with n = 1 gives
		// [2,3,4,1]. n equal to the length returns the original order.
		if (n > 0) {
			for (int j=0; j<n; j++) {
				temp = data[0];
				for (int i=0; i<data.length-1; i++)
					data[i] = data[i+1];
				data[data.length-1] = temp;
			}
		} else if (n < 0) {
			// Rotates right -n times, each pass moving the last entry to the front: [1,2,3,4] with
			// n = -1 gives [4,1,2,3]. n = 0 matches neither branch and leaves data unchanged.
			for (int j=n; j<0; j++) {
				temp = data[data.length-1];
				for (int i=data.length-1; i>0; i--)
					data[i] = data[i-1];
				data[0] = temp;
			}
		}
	}

	/**
	 * The S-box table for substitution
	 */
	private static int sBox (int num) {
		// Looks up one entry per value 0..255 through a switch, with no array involved.
		switch (num) {
		case 0:
			return 0x63;
		case 1:
			return 0x7c;
		case 2:
			return 0x77;
		case 3:
			return 0x7b;
		case 4:
			return 0xf2;
		case 5:
			return 0x6b;
		case 6:
			return 0x6f;
		case 7:
			return 0xc5;
		case 8:
			return 0x30;
		case 9:
			return 0x01;
		case 10:
			return 0x67;
		case 11:
			return 0x2b;
		case 12:
			return 0xfe;
		case 13:
			return 0xd7;
		case 14:
			return 0xab;
		case 15:
			return 0x76;
		case 16:
			return 0xca;
		case 17:
			return 0x82;
		case 18:
			return 0xc9;
		case 19:
			return 0x7d;
		case 20:
			return 0xfa;
		case 21:
			return 0x59;
		case 22:
			return 0x47;
		case 23:
			return 0xf0;
		case 24:
			return 0xad;
		case 25:
			return 0xd4;
		case 26:
			return 0xa2;
		case 27:
			return 0xaf;
		case 28:
			return 0x9c;
		case 29:
			return 0xa4;
		case 30:
			return 0x72;
		case 31:
			return 0xc0;
		case 32:
			return 0xb7;
		case 33:
			return 0xfd;
		case 34:
			return 0x93;
		case 35:
			return 0x26;
		case 36:
			return 0x36;
		case 37:
			return 0x3f;
		case 38:
			return 0xf7;
		case 39:
			return 0xcc;
		case 40:
			return 0x34;
		case 41:
			return 0xa5;
		case 42:
			return 0xe5;
		case 43:
			return 0xf1;
		case 44:
			return 0x71;
		case 45:
			return 0xd8;
		case 46:
			return 0x31;
		case 47:
			return 0x15;
		case 48:
			return 0x04;
		case 49:
			return 0xc7;
		case 50:
			return 0x23;
		case 51:
			return 0xc3;
		case 52:
			return 0x18;
		case 53:
			return 0x96;
		case 54:
			return 0x05;
		case 55:
			return 0x9a;
		case 56:
			return 0x07;
		case 57:
			return 0x12;
		case 58:
			return 0x80;
		case 59:
			return 0xe2;
		case 60:
			return 0xeb;
		case 61:
			return 0x27;
		case 62:
			return 0xb2;
		case 63:
			return 0x75;
		case 64:
			return 0x09;
		case 65:
			return 0x83;
		case 66:
			return 0x2c;
		case 67:
			return 0x1a;
		case 68:
			return 0x1b;
		case 69:
			return 0x6e;
		case 70:
			return 0x5a;
		case 71:
			return 0xa0;
		case 72:
			return 0x52;
		case 73:
			return 0x3b;
		case 74:
			return 0xd6;
		case 75:
			return 0xb3;
		case 76:
			return 0x29;
		case 77:
			return 0xe3;
		case 78:
			return 0x2f;
		case 79:
			return 0x84;
		case 80:
			return 0x53;
		case 81:
			return 0xd1;
		case 82:
			return 0x00;
		case 83:
			return 0xed;
		case 84:
			return 0x20;
		case 85:
			return 0xfc;
		case 86:
			return 0xb1;
		case 87:
			return 0x5b;
		case 88:
			return 0x6a;
		case 89:
			return 0xcb;
		case 90:
			return 0xbe;
		case 91:
			return 0x39;
		case 92:
			return 0x4a;
		case 93:
			return 0x4c;
		case 94:
			return 0x58;
		case 95:
			return 0xcf;
		case 96:
			return 0xd0;
		case 97:
			return 0xef;
		case 98:
			return 0xaa;
		case 99:
			return 0xfb;
		case 100:
			return 0x43;
		case 101:
			return 0x4d;
		case 102:
			return 0x33;
		case 103:
			return 0x85;
		case 104:
			return 0x45;
		case 105:
			return 0xf9;
		case 106:
			return 0x02;
		case 107:
			return 0x7f;
		case 108:
			return 0x50;
		case 109:
			return 0x3c;
		case 110:
			return 0x9f;
		case 111:
			return 0xa8;
		case 112:
			return 0x51;
		case 113:
			return 0xa3;
		case 114:
			return 0x40;
		case 115:
			return 0x8f;
		case 116:
			return 0x92;
		case 117:
			return 0x9d;
		case 118:
			return 0x38;
		case 119:
			return 0xf5;
		case 120:
			return 0xbc;
		case 121:
			return 0xb6;
		case 122:
			return 0xda;
		case 123:
			return 0x21;
		case 124:
			return 0x10;
		case 125:
			return 0xff;
		case 126:
			return 0xf3;
		case 127:
			return 0xd2;
		case 128:
			return 0xcd;
		case 129:
			return 0x0c;
		case 130:
			return 0x13;
		case 131:
			return 0xec;
		case 132:
			return 0x5f;
		case 133:
			return 0x97;
		case 134:
			return 0x44;
		case 135:
			return 0x17;
		case 136:
			return 0xc4;
		case 137:
			return 0xa7;
		case 138:
			return 0x7e;
		case 139:
			return 0x3d;
		case 140:
			return 0x64;
		case 141:
			return 0x5d;
		case 142:
			return 0x19;
		case 143:
			return 0x73;
		case 144:
			return 0x60;
		case 145:
			return 0x81;
		case 146:
			return 0x4f;
		case 147:
			return 0xdc;
		case 148:
			return 0x22;
		case 149:
			return 0x2a;
		case 150:
			return 0x90;
		case 151:
			return 0x88;
		case 152:
			return 0x46;
		case 153:
			return 0xee;
		case 154:
			return 0xb8;
		case 155:
			return 0x14;
		case 156:
			return 0xde;
		case 157:
			return 0x5e;
		case 158:
			return 0x0b;
		case 159:
			return 0xdb;
		case 160:
			return 0xe0;
		case 161:
			return 0x32;
		case 162:
			return 0x3a;
		case 163:
			return 0x0a;
		case 164:
			return 0x49;
		case 165:
			return 0x06;
		case 166:
			return 0x24;
		case 167:
			return 0x5c;
		case 168:
			return 0xc2;
		case 169:
			return 0xd3;
		case 170:
			return 0xac;
		case 171:
			return 0x62;
		case 172:
			return 0x91;
		case 173:
			return 0x95;
		case 174:
			return 0xe4;
		case 175:
			return 0x79;
		case 176:
			return 0xe7;
		case 177:
			return 0xc8;
		case 178:
			return 0x37;
		case 179:
			return 0x6d;
		case 180:
			return 0x8d;
		case 181:
			return 0xd5;
		case 182:
			return 0x4e;
		case 183:
			return 0xa9;
		case 184:
			return 0x6c;
		case 185:
			return 0x56;
		case 186:
			return 0xf4;
		case 187:
			return 0xea;
		case 188:
			return 0x65;
		case 189:
			return 0x7a;
		case 190:
			return 0xae;
		case 191:
			return 0x08;
		case 192:
			return 0xba;
		case 193:
			return 0x78;
		case 194:
			return 0x25;
		case 195:
			return 0x2e;
		case 196:
			return 0x1c;
		case 197:
			return 0xa6;
		case 198:
			return 0xb4;
		case 199:
			return 0xc6;
		case 200:
			return 0xe8;
		case 201:
			return 0xdd;
		case 202:
			return 0x74;
		case 203:
			return 0x1f;
		case 204:
			return 0x4b;
		case 205:
			return 0xbd;
		case 206:
			return 0x8b;
		case 207:
			return 0x8a;
		case 208:
			return 0x70;
		case 209:
			return 0x3e;
		case 210:
			return 0xb5;
		case 211:
			return 0x66;
		case 212:
			return 0x48;
		case 213:
			return 0x03;
		case 214:
			return 0xf6;
		case 215:
			return 0x0e;
		case 216:
			return 0x61;
		case 217:
			return 0x35;
		case 218:
			return 0x57;
		case 219:
			return 0xb9;
		case 220:
			return 0x86;
		case 221:
			return 0xc1;
		case 222:
			return 0x1d;
		case 223:
			return 0x9e;
		case 224:
			return 0xe1;
		case 225:
			return 0xf8;
		case 226:
			return 0x98;
		case 227:
			return 0x11;
		case 228:
			return 0x69;
		case 229:
			return 0xd9;
		case 230:
			return 0x8e;
		case 231:
			return 0x94;
		case 232:
			return 0x9b;
		case 233:
			return 0x1e;
		case 234:
			return 0x87;
		case 235:
			return 0xe9;
		case 236:
			return 0xce;
		case 237:
			return 0x55;
		case 238:
			return 0x28;
		case 239:
			return 0xdf;
		case 240:
			return 0x8c;
		case 241:
			return 0xa1;
		case 242:
			return 0x89;
		case 243:
			return 0x0d;
		case 244:
			return 0xbf;
		case 245:
			return 0xe6;
		case 246:
			return 0x42;
		case 247:
			return 0x68;
		case 248:
			return 0x41;
		case 249:
			return 0x99;
		case 250:
			return 0x2d;
		case 251:
			return 0x0f;
		case 252:
			return 0xb0;
		case 253:
			return 0x54;
		case 254:
			return 0xbb;
		case 255:
			return 0x16;
		// Values outside 0..255, negative ones included, return 0 instead of throwing.
		default:
			return 0;
		}
	}

	/**
	 * The inverse S-box table
	 */
	private static int invSBox (int num) {
		// Same shape as sBox; only invSubWord reads it, during decryption.
		switch (num) {
		case 0:
			return 0x52;
		case 1:
			return 0x09;
		case 2:
			return 0x6a;
		case 3:
			return 0xd5;
		case 4:
			return 0x30;
		case 5:
			return 0x36;
		case 6:
			return 0xa5;
		case 7:
			return 0x38;
		case 8:
			return 0xbf;
		case 9:
			return 0x40;
		case 10:
			return 0xa3;
		case 11:
			return 0x9e;
		case 12:
			return 0x81;
		case 13:
			return 0xf3;
		case 14:
			return 0xd7;
		case 15:
			return 0xfb;
		case 16:
			return 0x7c;
		case 17:
			return 0xe3;
		case 18:
			return 0x39;
		case 19:
			return 0x82;
		case 20:
			return 0x9b;
		case 21:
			return 0x2f;
		case 22:
			return 0xff;
		case 23:
			return 0x87;
		case 24:
			return 0x34;
		case 25:
			return 0x8e;
		case 26:
			return 0x43;
		case 27:
			return 0x44;
		case 28:
			return 0xc4;
		case 29:
			return 0xde;
		case 30:
			return 0xe9;
		case 31:
			return 0xcb;
		case 32:
			return 0x54;
		case 33:
			return 0x7b;
		case 34:
			return 0x94;
		case 35:
			return 0x32;
		case 36:
			return 0xa6;
		case 37:
			return 0xc2;
		case 38:
			return 0x23;
		case 39:
			return 0x3d;
		case 40:
			return 0xee;
		case 41:
			return 0x4c;
		case 42:
			return 0x95;
		case 43:
			return 0x0b;
		case 44:
			return 0x42;
		case 45:
			return 0xfa;
		case 46:
			return 0xc3;
		case 47:
			return 0x4e;
		case 48:
			return 0x08;
		case 49:
			return 0x2e;
		case 50:
			return 0xa1;
		case 51:
			return 0x66;
		case 52:
			return 0x28;
		case 53:
			return 0xd9;
		case 54:
			return 0x24;
		case 55:
			return 0xb2;
		case 56:
			return 0x76;
		case 57:
			return 0x5b;
		case 58:
			return 0xa2;
		case 59:
			return 0x49;
		case 60:
			return 0x6d;
		case 61:
			return 0x8b;
		case 62:
			return 0xd1;
		case 63:
			return 0x25;
		case 64:
			return 0x72;
		case 65:
			return 0xf8;
		case 66:
			return 0xf6;
		case 67:
			return 0x64;
		case 68:
			return 0x86;
		case 69:
			return 0x68;
		case 70:
			return 0x98;
		case 71:
			return 0x16;
		case 72:
			return 0xd4;
		case 73:
			return 0xa4;
		case 74:
			return 0x5c;
		case 75:
			return 0xcc;
		case 76:
			return 0x5d;
		case 77:
			return 0x65;
		case 78:
			return 0xb6;
		case 79:
			return 0x92;
		case 80:
			return 0x6c;
		case 81:
			return 0x70;
		case 82:
			return 0x48;
		case 83:
			return 0x50;
		case 84:
			return 0xfd;
		case 85:
			return 0xed;
		case 86:
			return 0xb9;
		case 87:
			return 0xda;
		case 88:
			return 0x5e;
		case 89:
			return 0x15;
		case 90:
			return 0x46;
		case 91:
			return 0x57;
		case 92:
			return 0xa7;
		case 93:
			return 0x8d;
		case 94:
			return 0x9d;
		case 95:
			return 0x84;
		case 96:
			return 0x90;
		case 97:
			return 0xd8;
		case 98:
			return 0xab;
		case 99:
			return 0x00;
		case 100:
			return 0x8c;
		case 101:
			return 0xbc;
		case 102:
			return 0xd3;
		case 103:
			return 0x0a;
		case 104:
			return 0xf7;
		case 105:
			return 0xe4;
		case 106:
			return 0x58;
		case 107:
			return 0x05;
		case 108:
			return 0xb8;
		case 109:
			return 0xb3;
		case 110:
			return 0x45;
		case 111:
			return 0x06;
		case 112:
			return 0xd0;
		case 113:
			return 0x2c;
		case 114:
			return 0x1e;
		case 115:
			return 0x8f;
		case 116:
			return 0xca;
		case 117:
			return 0x3f;
		case 118:
			return 0x0f;
		case 119:
			return 0x02;
		case 120:
			return 0xc1;
		case 121:
			return 0xaf;
		case 122:
			return 0xbd;
		case 123:
			return 0x03;
		case 124:
			return 0x01;
		case 125:
			return 0x13;
		case 126:
			return 0x8a;
		case 127:
			return 0x6b;
		case 128:
			return 0x3a;
		case 129:
			return 0x91;
		case 130:
			return 0x11;
		case 131:
			return 0x41;
		case 132:
			return 0x4f;
		case 133:
			return 0x67;
		case 134:
			return 0xdc;
		case 135:
			return 0xea;
		case 136:
			return 0x97;
		case 137:
			return 0xf2;
		case 138:
			return 0xcf;
		case 139:
			return 0xce;
		case 140:
			return 0xf0;
		case 141:
			return 0xb4;
		case 142:
			return 0xe6;
		case 143:
			return 0x73;
		case 144:
			return 0x96;
		case 145:
			return 0xac;
		case 146:
			return 0x74;
		case 147:
			return 0x22;
		case 148:
			return 0xe7;
		case 149:
			return 0xad;
		case 150:
			return 0x35;
		case 151:
			return 0x85;
		case 152:
			return 0xe2;
		case 153:
			return 0xf9;
		case 154:
			return 0x37;
		case 155:
			return 0xe8;
		case 156:
			return 0x1c;
		case 157:
			return 0x75;
		case 158:
			return 0xdf;
		case 159:
			return 0x6e;
		case 160:
			return 0x47;
		case 161:
			return 0xf1;
		case 162:
			return 0x1a;
		case 163:
			return 0x71;
		case 164:
			return 0x1d;
		case 165:
			return 0x29;
		case 166:
			return 0xc5;
		case 167:
			return 0x89;
		case 168:
			return 0x6f;
		case 169:
			return 0xb7;
		case 170:
			return 0x62;
		case 171:
			return 0x0e;
		case 172:
			return 0xaa;
		case 173:
			return 0x18;
		case 174:
			return 0xbe;
		case 175:
			return 0x1b;
		case 176:
			return 0xfc;
		case 177:
			return 0x56;
		case 178:
			return 0x3e;
		case 179:
			return 0x4b;
		case 180:
			return 0xc6;
		case 181:
			return 0xd2;
		case 182:
			return 0x79;
		case 183:
			return 0x20;
		case 184:
			return 0x9a;
		case 185:
			return 0xdb;
		case 186:
			return 0xc0;
		case 187:
			return 0xfe;
		case 188:
			return 0x78;
		case 189:
			return 0xcd;
		case 190:
			return 0x5a;
		case 191:
			return 0xf4;
		case 192:
			return 0x1f;
		case 193:
			return 0xdd;
		case 194:
			return 0xa8;
		case 195:
			return 0x33;
		case 196:
			return 0x88;
		case 197:
			return 0x07;
		case 198:
			return 0xc7;
		case 199:
			return 0x31;
		case 200:
			return 0xb1;
		case 201:
			return 0x12;
		case 202:
			return 0x10;
		case 203:
			return 0x59;
		case 204:
			return 0x27;
		case 205:
			return 0x80;
		case 206:
			return 0xec;
		case 207:
			return 0x5f;
		case 208:
			return 0x60;
		case 209:
			return 0x51;
		case 210:
			return 0x7f;
		case 211:
			return 0xa9;
		case 212:
			return 0x19;
		case 213:
			return 0xb5;
		case 214:
			return 0x4a;
		case 215:
			return 0x0d;
		case 216:
			return 0x2d;
		case 217:
			return 0xe5;
		case 218:
			return 0x7a;
		case 219:
			return 0x9f;
		case 220:
			return 0x93;
		case 221:
			return 0xc9;
		case 222:
			return 0x9c;
		case 223:
			return 0xef;
		case 224:
			return 0xa0;
		case 225:
			return 0xe0;
		case 226:
			return 0x3b;
		case 227:
			return 0x4d;
		case 228:
			return 0xae;
		case 229:
			return 0x2a;
		case 230:
			return 0xf5;
		case 231:
			return 0xb0;
		case 232:
			return 0xc8;
		case 233:
			return 0xeb;
		case 234:
			return 0xbb;
		case 235:
			return 0x3c;
		case 236:
			return 0x83;
		case 237:
			return 0x53;
		case 238:
			return 0x99;
		case 239:
			return 0x61;
		case 240:
			return 0x17;
		case 241:
			return 0x2b;
		case 242:
			return 0x04;
		case 243:
			return 0x7e;
		case 244:
			return 0xba;
		case 245:
			return 0x77;
		case 246:
			return 0xd6;
		case 247:
			return 0x26;
		case 248:
			return 0xe1;
		case 249:
			return 0x69;
		case 250:
			return 0x14;
		case 251:
			return 0x63;
		case 252:
			return 0x55;
		case 253:
			return 0x21;
		case 254:
			return 0x0c;
		case 255:
			return 0x7d;
		// Same fallback as sBox: out-of-range input returns 0.
		default:
			return 0;
		} 
	}

	/**
	 * The round constant table
	 */
	private static int roundConstant(int num) {
		// Indexed by i / nk from keyExpansion; the largest index reached is 10, with a 16-byte
		// key, so most cases are never read here.
		switch (num) {
		case 0:
			return 0x8d;
		case 1:
			return 0x01;
		case 2:
			return 0x02;
		case 3:
			return 0x04;
		case 4:
			return 0x08;
		case 5:
			return 0x10;
		case 6:
			return 0x20;
		case 7:
			return 0x40;
		case 8:
			return 0x80;
		case 9:
			return 0x1b;
		case 10:
			return 0x36;
		case 11:
			return 0x6c;
		case 12:
			return 0xd8;
		case 13:
			return 0xab;
		case 14:
			return 0x4d;
		case 15:
			return 0x9a;
		case 16:
			return 0x2f;
		case 17:
			return 0x5e;
		case 18:
			return 0xbc;
		case 19:
			return 0x63;
		case 20:
			return 0xc6;
		case 21:
			return 0x97;
		case 22:
			return 0x35;
		case 23:
			return 0x6a;
		case 24:
			return 0xd4;
		case 25:
			return 0xb3;
		case 26:
			return 0x7d;
		case 27:
			return 0xfa;
		case 28:
			return 0xef;
		case 29:
			return 0xc5;
		case 30:
			return 0x91;
		case 31:
			return 0x39;
		case 32:
			return 0x72;
		case 33:
			return 0xe4;
		case 34:
			return 0xd3;
		case 35:
			return 0xbd;
		case 36:
			return 0x61;
		case 37:
			return 0xc2;
		case 38:
			return 0x9f;
		case 39:
			return 0x25;
		case 40:
			return 0x4a;
		case 41:
			return 0x94;
		case 42:
			return 0x33;
		case 43:
			return 0x66;
		case 44:
			return 0xcc;
		case 45:
			return 0x83;
		case 46:
			return 0x1d;
		case 47:
			return 0x3a;
		case 48:
			return 0x74;
		case 49:
			return 0xe8;
		case 50:
			return 0xcb;
		case 51:
			return 0x8d;
		case 52:
			return 0x01;
		case 53:
			return 0x02;
		case 54:
			return 0x04;
		case 55:
			return 0x08;
		case 56:
			return 0x10;
		case 57:
			return 0x20;
		case 58:
			return 0x40;
		case 59:
			return 0x80;
		case 60:
			return 0x1b;
		case 61:
			return 0x36;
		case 62:
			return 0x6c;
		case 63:
			return 0xd8;
		case 64:
			return 0xab;
		case 65:
			return 0x4d;
		case 66:
			return 0x9a;
		case 67:
			return 0x2f;
		case 68:
			return 0x5e;
		case 69:
			return 0xbc;
		case 70:
			return 0x63;
		case 71:
			return 0xc6;
		case 72:
			return 0x97;
		case 73:
			return 0x35;
		case 74:
			return 0x6a;
		case 75:
			return 0xd4;
		case 76:
			return 0xb3;
		case 77:
			return 0x7d;
		case 78:
			return 0xfa;
		case 79:
			return 0xef;
		case 80:
			return 0xc5;
		case 81:
			return 0x91;
		case 82:
			return 0x39;
		case 83:
			return 0x72;
		case 84:
			return 0xe4;
		case 85:
			return 0xd3;
		case 86:
			return 0xbd;
		case 87:
			return 0x61;
		case 88:
			return 0xc2;
		case 89:
			return 0x9f;
		case 90:
			return 0x25;
		case 91:
			return 0x4a;
		case 92:
			return 0x94;
		case 93:
			return 0x33;
		case 94:
			return 0x66;
		case 95:
			return 0xcc;
		case 96:
			return 0x83;
		case 97:
			return 0x1d;
		case 98:
			return 0x3a;
		case 99:
			return 0x74;
		case 100:
			return 0xe8;
		case 101:
			return 0xcb;
		case 102:
			return 0x8d;
		case 103:
			return 0x01;
		case 104:
			return 0x02;
		case 105:
			return 0x04;
		case 106:
			return 0x08;
		case 107:
			return 0x10;
		case 108:
			return 0x20;
		case 109:
			return 0x40;
		case 110:
			return 0x80;
		case 111:
			return 0x1b;
		case 112:
			return 0x36;
		case 113:
			return 0x6c;
		case 114:
			return 0xd8;
		case 115:
			return 0xab;
		case 116:
			return 0x4d;
		case 117:
			return 0x9a;
		case 118:
			return 0x2f;
		case 119:
			return 0x5e;
		case 120:
			return 0xbc;
		case 121:
			return 0x63;
		case 122:
			return 0xc6;
		case 123:
			return 0x97;
		case 124:
			return 0x35;
		case 125:
			return 0x6a;
		case 126:
			return 0xd4;
		case 127:
			return 0xb3;
		case 128:
			return 0x7d;
		case 129:
			return 0xfa;
		case 130:
			return 0xef;
		case 131:
			return 0xc5;
		case 132:
			return 0x91;
		case 133:
			return 0x39;
		case 134:
			return 0x72;
		case 135:
			return 0xe4;
		case 136:
			return 0xd3;
		case 137:
			return 0xbd;
		case 138:
			return 0x61;
		case 139:
			return 0xc2;
		case 140:
			return 0x9f;
		case 141:
			return 0x25;
		case 142:
			return 0x4a;
		case 143:
			return 0x94;
		case 144:
			return 0x33;
		case 145:
			return 0x66;
		case 146:
			return 0xcc;
		case 147:
			return 0x83;
		case 148:
			return 0x1d;
		case 149:
			return 0x3a;
		case 150:
			return 0x74;
		case 151:
			return 0xe8;
		case 152:
			return 0xcb;
		case 153:
			return 0x8d;
		case 154:
			return 0x01;
		case 155:
			return 0x02;
		case 156:
			return 0x04;
		case 157:
			return 0x08;
		case 158:
			return 0x10;
		case 159:
			return 0x20;
		case 160:
			return 0x40;
		case 161:
			return 0x80;
		case 162:
			return 0x1b;
		case 163:
			return 0x36;
		case 164:
			return 0x6c;
		case 165:
			return 0xd8;
		case 166:
			return 0xab;
		case 167:
			return 0x4d;
		case 168:
			return 0x9a;
		case 169:
			return 0x2f;
		case 170:
			return 0x5e;
		case 171:
			return 0xbc;
		case 172:
			return 0x63;
		case 173:
			return 0xc6;
		case 174:
			return 0x97;
		case 175:
			return 0x35;
		case 176:
			return 0x6a;
		case 177:
			return 0xd4;
		case 178:
			return 0xb3;
		case 179:
			return 0x7d;
		case 180:
			return 0xfa;
		case 181:
			return 0xef;
		case 182:
			return 0xc5;
		case 183:
			return 0x91;
		case 184:
			return 0x39;
		case 185:
			return 0x72;
		case 186:
			return 0xe4;
		case 187:
			return 0xd3;
		case 188:
			return 0xbd;
		case 189:
			return 0x61;
		case 190:
			return 0xc2;
		case 191:
			return 0x9f;
		case 192:
			return 0x25;
		case 193:
			return 0x4a;
		case 194:
			return 0x94;
		case 195:
			return 0x33;
		case 196:
			return 0x66;
		case 197:
			return 0xcc;
		case 198:
			return 0x83;
		case 199:
			return 0x1d;
		case 200:
			return 0x3a;
		case 201:
			return 0x74;
		case 202:
			return 0xe8;
		case 203:
			return 0xcb;
		case 204:
			return 0x8d;
		case 205:
			return 0x01;
		case 206:
			return 0x02;
		case 207:
			return 0x04;
		case 208:
			return 0x08;
		case 209:
			return 0x10;
		case 210:
			return 0x20;
		case 211:
			return 0x40;
		case 212:
			return 0x80;
		case 213:
			return 0x1b;
		case 214:
			return 0x36;
		case 215:
			return 0x6c;
		case 216:
			return 0xd8;
		case 217:
			return 0xab;
		case 218:
			return 0x4d;
		case 219:
			return 0x9a;
		case 220:
			return 0x2f;
		case 221:
			return 0x5e;
		case 222:
			return 0xbc;
		case 223:
			return 0x63;
		case 224:
			return 0xc6;
		case 225:
			return 0x97;
		case 226:
			return 0x35;
		case 227:
			return 0x6a;
		case 228:
			return 0xd4;
		case 229:
			return 0xb3;
		case 230:
			return 0x7d;
		case 231:
			return 0xfa;
		case 232:
			return 0xef;
		case 233:
			return 0xc5;
		case 234:
			return 0x91;
		case 235:
			return 0x39;
		case 236:
			return 0x72;
		case 237:
			return 0xe4;
		case 238:
			return 0xd3;
		case 239:
			return 0xbd;
		case 240:
			return 0x61;
		case 241:
			return 0xc2;
		case 242:
			return 0x9f;
		case 243:
			return 0x25;
		case 244:
			return 0x4a;
		case 245:
			return 0x94;
		case 246:
			return 0x33;
		case 247:
			return 0x66;
		case 248:
			return 0xcc;
		case 249:
			return 0x83;
		case 250:
			return 0x1d;
		case 251:
			return 0x3a;
		case 252:
			return 0x74;
		case 253:
			return 0xe8;
		case 254:
			return 0xcb;
		// Any index above the listed cases, or any negative index, returns 0.
		default:
			return 0;
		}
	}
	
}
