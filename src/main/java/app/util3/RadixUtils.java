package app.util3;

/**
 * 各种进制相互转化
 */
public class RadixUtils {
	
	/**
	 * 二进制转化为十进制
	 * @param binaryStr
	 * @return
	 */
	public static int binaryToInt(String binaryStr) {
		// Throws NumberFormatException for invalid digits or for values outside int range. A
		// leading minus sign is accepted.
		return Integer.parseInt(binaryStr, 2);
	}
	
	/**
	 * 十进制转化为二进制
	 * @param decimalNum
	 * @return
	 */
	public static String intToBinary(int decimalNum){
		// Negative input comes out as unsigned two's complement, e.g. -1 gives 32 ones.
		return Integer.toBinaryString(decimalNum);
	}
	
	/**
	 * 十进制转化为十六进制
	 * @param decimalNum
	 * @return
	 */
	public static String intToHex(int decimalNum){
		return Integer.toHexString(decimalNum);
	}

	/**
	 * 十进制转化为八进制
	 * @param decimalNum
	 * @return 
	 */
	public static String intToOctal(int decimalNum){
		return Integer.toOctalString(decimalNum);
	}
	
	/**
	 * 十六进制转化为十进制
	 * @param hexStr
	 * @return
	 */
	public static int hexToInt(String hexStr) {
		return Integer.parseInt(hexStr, 16);
	}
	
	/**
	 * 八进制转化为十进制
	 * @param octalStr
	 * @return
	 */
	public static int octalToInt(String octalStr) {
		return Integer.parseInt(octalStr, 8);
	}

}
