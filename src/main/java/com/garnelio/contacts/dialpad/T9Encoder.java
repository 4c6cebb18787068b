package com.garnelio.contacts.dialpad;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns contact names into keypad digit strings for dialpad search, with Chinese characters first
 * turned into pinyin.
 */
public class T9Encoder {
	/*
	 * 	2 - A, B, C,
        3 - D, E, F,
        4 - G, H, I,
        5 - J, K, L,
        6 - M, N, O,
        7 - P, Q, R, S,
        8 - T, U, V,
        9 - W, X, Y, Z
	 */
    public final static int[] letterSteps = { 
        0, 0, 3, 3, 3, 3, 3, 4, 3, 4 };
    
    
    /** Map key to its keypad digit; digits map to themselves.
     *  example: keyDigit('a') == 2. 
     *  @return -1 for failure. */
    public static int keyDigit(char key) {
        int result = -1;
        if (Character.isDigit(key)) {
            // Any Unicode digit passes isDigit, but only '0' to '9' give 0 to 9 here.
            result = key - '0';
        } else {
            char ch = Character.toUpperCase(key);
            if (ch <= 'Z' && ch >= 'A') {
                result = 2;
                // top starts at 'C', the last letter on key 2; each pass moves it to the last
                // letter of the next key. Example: 'S' passes 'C','F','I','L','O' and stops at 'S'
                // on key 7.
                int top = letterSteps[2] + 'A' - 1;

                // Only letters A to Z reach this loop, and letterSteps sums to 26 from key 2, so
                // result never passes 9.
                while (ch > top) {
                    top += letterSteps[++result];
                }
            }
        }
        return result;
    }

    private final static String WORD_SEPARATOR = "";

    /**
     * Get the first pinyin transliteration for <code>hanziChar</code>
     * 
     * @param hanziChar the Chinese character to be translitered
     * @param format the output format
     * @return the first transliteration, or null if there is none
     */
    private static String transliterateChar(char hanziChar, HanyuPinyinOutputFormat format)
            throws BadHanyuPinyinOutputFormatCombination {
        String[] candidates = PinyinHelper.toHanyuPinyinStringArray(hanziChar, format);
        return candidates != null && candidates.length > 0 ? candidates[0] : null;
    }

    /**
     * Convert <code>hanzi</code> to a pinyin string.
     * 
     * @param hanzi Chinese character(s)
     * @return pinyin string, or <code>hanzi</code> itself if the conversion fails
     */
    public static String transliterate(String hanzi) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        try {
            return transliterateAll(hanzi, format, WORD_SEPARATOR);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        // On a conversion exception the input is returned unchanged, so callers still get letters
        // they can map.
        return hanzi;

    }

    /**
     * Tranlate <code>hanzi</code> to the first transliteration pinyin
     * for each hanzi and return the concatenated pinyin, separated,
     * with <code>separator</code>. Characters without a transliteration
     * are kept as they are.
     * 
     * @param hanzi the text to convert
     * @return the transliteration result
     * @throws BadHanyuPinyinOutputFormatCombination
     */
    private static String transliterateAll(String hanzi, HanyuPinyinOutputFormat format, String separator)
            throws BadHanyuPinyinOutputFormatCombination {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < hanzi.length(); i++) {
            String trans = transliterateChar(hanzi.charAt(i), format);
            if (trans != null) {
                result.append(trans);
                // No separator follows the last character, and none follows a kept character;
                // WORD_SEPARATOR is empty, so nothing is inserted anyway.
                if (i != hanzi.length() - 1) {
                    result.append(separator);
                }

            } 
            else{
            	// A character with no pinyin, such as a Latin letter or digit, is copied unchanged
            	// so that keyDigit can still map it.
            	result.append(hanzi.charAt(i));
            }
        }
        return result.toString();
    }
    
    public static String toDigitString(String contactName){
    	StringBuffer codesbuffer = new StringBuffer();
        String pinyin = transliterate(contactName);
        if(pinyin != null){
            for (int index = 0; index < pinyin.length(); ++index) {
                 int code = keyDigit(pinyin.charAt(index));
                 // Characters with no key, such as spaces or punctuation, are dropped, so "Li Na"
                 // gives "5462".
                 if(code != -1){
                     codesbuffer.append(String.valueOf(code));
                 }
            }
        }
        return codesbuffer.toString();
    }
    
    // Keypad digit of the first pinyin letter of each character
    public static String toKeypadDigits(String mandarinStr){
    	String digits = "";
		if((mandarinStr == null) || (mandarinStr.isEmpty())){
			return digits;
		}
		for(int i=0; i< mandarinStr.length();i++){
			String pinyin = transliterate(mandarinStr.charAt(i)+"");
			if((pinyin != null) && (pinyin.length()>0)){
				int code = keyDigit(pinyin.charAt(0));
				// Characters with no key, such as spaces or punctuation, are dropped.
				if(code != -1){
					digits = digits + code;
				}
			}
		}
		return digits;
	}
    
 
}
