/*
 * Converts between language codes and positions in a fixed 13-entry order with "auto" at 0. The
 * two methods are inverses for the codes and indexes in that set.
 */
package com.garnelio.settings.ui;

public class LanguageCodes {


    /**
     * Matches by exact, case-sensitive string, so null, "US" or any unlisted code falls back to 0,
     * the same as "auto".
     */
    public static int getLanguageIndex(String code) {
        int i;
        // Each index here must pair with the same code in getLanguageCode, so adding a language
        // means editing both methods.
        if ("auto".equals(code)) {
            i = 0;
        } else if ("us".equals(code)) {
            i = 1;
        } else if ("fr".equals(code)) {
            i = 2;
        } else if ("ar".equals(code)) {
            i = 3;
        } else if ("it".equals(code)) {
            i = 4;
        } else if ("pl".equals(code)) {
            i = 5;
        } else if ("de".equals(code)) {
            i = 6;
        } else if ("ru".equals(code)) {
            i = 7;
        } else if ("es".equals(code)) {
            i = 8;
        } else if ("pt".equals(code)) {
            i = 9;
        } else if ("tr".equals(code)) {
            i = 10;
        } else if ("tw".equals(code)) {
            i = 11;
        } else if ("zh".equals(code)) {
            i = 12;
        } else {
            i = 0;
        }
        return i;
    }

    /**
     * Indexes outside 1 to 12, negatives included, keep the default "auto", so
     * getLanguageCode(getLanguageIndex("xx")) is "auto", while "de" maps to 6 and back.
     */
    public static String getLanguageCode(int languageIndex) {
        String languageCode = "auto";
        switch (languageIndex) {
            case 1:
                languageCode = "us";
                break;
            case 2:
                languageCode = "fr";
                break;
            case 3:
                languageCode = "ar";
                break;
            case 4:
                languageCode = "it";
                break;
            case 5:
                languageCode = "pl";
                break;
            case 6:
                languageCode = "de";
                break;
            case 7:
                languageCode = "ru";
                break;
            case 8:
                languageCode = "es";
                break;
            case 9:
                languageCode = "pt";
                break;
            case 10:
                languageCode = "tr";
                break;
            case 11:
                languageCode = "tw";
                break;
            case 12:
                languageCode = "zh";
                break;
        }
        return languageCode;
    }

}
