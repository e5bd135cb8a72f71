/*
 * Turns a numeric password into a character string and back in two stages. encryption first maps
 * each digit to a character of the fixed key with gettokey, then swaps characters one by one
 * through jiami's table. decryption undoes the swap with jiemi and maps key characters back to
 * digits with getfromkey. Each stage keeps the string length, writing one output character per
 * input character.
 */
package com.mz.chamberlain.utils;

public class EncryptionUtil {

	/**
	 * Fixed key passed by encryption and decryption to the digit-to-character step and its
	 * reverse.
	 */
	private static String key = "muzhong2015";

	/**
	 * 将密钥字符逐个替换为密文字符
	 */
	private static String jiami(String pass) {
		char c;
		char stringArr [] = pass.toCharArray();
		char newStr [] = new char[stringArr.length];
		for(int i = 0;i<stringArr.length;i++){
			c = stringArr[i];
			switch(c){
			case '0':newStr[i] = 'n';break;
			case 'n':newStr[i] = 'q';break;
			case '1':newStr[i] = 'x';break;
			case '2':newStr[i] = '3';break;
			case 'u':newStr[i] = 'k';break;
			case 'o':newStr[i] = 'i';break;
			case 'm':newStr[i] = 'a';break;
			case '5':newStr[i] = 'c';break;
			case 'z':newStr[i] = 'm';break;
			case 'h':newStr[i] = 'z';break;
			case 'g':newStr[i] = 'o';break;
			default : break;
			
			}
		}
		return String.valueOf(newStr);
		
	}
	
	/**
	 * 将密文字符逐个还原为密钥字符
	 */
	private static String jiemi(String pass) {
		char c;
		char stringArr [] = pass.toCharArray();
		char newStr [] = new char[stringArr.length];
		for(int i = 0;i<stringArr.length;i++){
			c = stringArr[i];
			switch(c){
			case 'n':newStr[i] = '0';break;
			case 'q':newStr[i] = 'n';break;
			case 'x':newStr[i] = '1';break;
			case '3':newStr[i] = '2';break;
			case 'k':newStr[i] = 'u';break;
			case 'i':newStr[i] = 'o';break;
			case 'a':newStr[i] = 'm';break;
			case 'c':newStr[i] = '5';break;
			case 'm':newStr[i] = 'z';break;
			case 'z':newStr[i] = 'h';break;
			case 'o':newStr[i] = 'g';break;
			default : break;
			
			}
		}
		return String.valueOf(newStr);
	}
	
	
	/**
	 * 以每位数字为序号（从1开始）从key中取出对应字符
	 * @param pass 数字密码
	 * @param key 密钥
	 */
	public static String gettokey(String pass,String key) {
		// Digit d selects keyArr[d - 1], so 1 picks the key's first character and 9 its ninth. A 0
		// gives index -1 and throws ArrayIndexOutOfBoundsException, and a non-digit throws
		// NumberFormatException.
		char stringArr [] = pass.toCharArray();
		char keyArr [] = key.toCharArray();
		char newStr [] = new char[stringArr.length];
		for(int i = 0;i<newStr.length;i++){
			newStr[i] = keyArr[Integer.valueOf(String.valueOf(stringArr[i])).intValue()-1];
		}
		
		return String.valueOf(newStr);
	}
	
	/**
	 * 将密钥字符还原为对应的数字
	 * @param pass 由密钥字符组成的字符串
	 * @param key 密钥
	 */
	public static String getfromkey(String pass,String key) {
		char c;
		char stringArr [] = pass.toCharArray();
		char newStr [] = new char[stringArr.length];
		// Reverses gettokey through a fixed switch from key characters to digits, rather than by
		// searching the key for each character's position.
		for(int i = 0;i<stringArr.length;i++){
			c = stringArr[i];
			switch(c){
			case 'n':newStr[i] = '6';break;
			case 'm':newStr[i] = '1';break;
			case '2':newStr[i] = '8';break;
			case 'u':newStr[i] = '2';break;
			case 'z':newStr[i] = '3';break;
			case 'o':newStr[i] = '5';break;
			case 'g':newStr[i] = '7';break;
			case '0':newStr[i] = '9';break;
			case 'h':newStr[i] = '4';break;
			default : break;
			
			}
		}
		return String.valueOf(newStr);
	}
	
	
	/**加密
	 * @param pass 需要加密的密码
	 * @return 加密后的密文!
	 */
	public static String encryption(String pass){
		// Order matters: digits become key characters first, then jiami substitutes those
		// characters, and decryption applies the inverse steps in reverse order.
		String temp =gettokey(pass, key);
		return jiami(temp);
	}
	
	
	/**解密
	 * @param pass 获取的密文
	 * @return 解密后的明文!
	 */
	public static String decryption(String pass){
		String temp = jiemi(pass);
		return getfromkey(temp, key);
	}
}
