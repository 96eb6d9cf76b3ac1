package com.obrenor.services.tap;

import android.content.Context;

import java.util.Random;

public class CBuilder {
	private static char[] firstKeyChars = new char[] {'X', 'X', 'X', 'X', 'X', 'X', 'X'};
	private static char[] xorKeyChars = new char[] {'X', 'X'};
	private static char[] thirdKeyChars = new char[] {'X', 'X', 'X', 'X', 'X', 'X', 'X', 'X'};
	private static char[] fourthKeyChars = new char[] {'X', 'X', 'X', 'X', 'X', 'X', 'X'};
	private static char[] fifthKeyChars = new char[] {'X', 'X', 'X', 'X', 'X', 'X'};
	
	private static String firstKeyText = "DcX9Xnp";
	private static String secondKeyText = "6Ff1blyL";
	private static String xorSeedText = "y^#";
	private static String thirdKeyText = "L+FF%r";
	private static String fourthKeyText = "BrNdpSP";
	
	private static char[] firstKeyTextChars = firstKeyText.toCharArray();
	private static char[] secondKeyTextChars = secondKeyText.toCharArray();
	private static char[] xorSeedTextChars = xorSeedText.toCharArray();
	private static char[] thirdKeyTextChars = thirdKeyText.toCharArray();
	private static char[] fourthKeyTextChars = fourthKeyText.toCharArray();
	
	private static char randomKeyChar = alpha();
	
	/**
	 * Builds the key from the twice xored key chars followed by the twice rotated seed text
	 */
	public static char[] constr(Context context) {
		char[] tempString = xor(randomKeyChar, xor(randomKeyChar, xorKeyChars));
		
		return concat(tempString, rot13(rot13(xorSeedTextChars, 0), 0));
	}

	
	/**
	 * Rotates the letters of the passed in chars in place by 13 plus the given shift
	 * @param chars
	 * @param shift
	 * @return the same array, rotated
	 */
	public static char[] rot13(char[] chars, int shift){
		char ch;
		for (int i = 0; i < chars.length; i++){
			ch = chars[i];

			if (ch >= 'a' && ch <= 'm')
			   ch += shift + 13;
			else if (ch >= 'A' && ch <= 'M')
			   ch += shift + 13;
			else if (ch >= 'n' && ch <= 'z')
			   ch -= shift + 13;
			else if (ch >= 'N' && ch <= 'Z')
			   ch -= shift + 13;
			
			chars[i] = ch;
		}
		return chars;
	}
	

	public static char alpha(){
	    String alphabet = 
	      "abcdefghijklmnopqrstuvwxyz" // lowercase letters
	      + "0123456789"               // decimal digits
	      + "ABCDEFGHIJKLMNOPQRSTUVWXYZ"; // uppercase letters
	    int range = alphabet.length();
	    char result = alphabet.charAt(new Random().nextInt(range));
	    return result;
	}
	
	/**
	 * Xors every char of the input with the key
	 * @param key
	 * @param input
	 * @return a new array
	 */
	public static char[] xor(char key, char[] input) {
		char[] output = new char[input.length];

        for(int i = 0; i < input.length; i++){
        	output[i] = (char)(input[i] ^ key);
        }

        return output;
	}
	
	private static char[] concat(char[]... array){
		int outputLength = 0;
		
		for (char[] chars : array){
			outputLength += chars.length;
		}

		char[] output = new char[outputLength];
		int pos = 0;
		
		for (char[] chars : array){
			int len = chars.length;
			
			for (int i = 0; i < len; i++){
				output[pos] = chars[i];
				pos++;
			}
		}
		
		return output;
	}
}
