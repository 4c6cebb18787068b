/*
 * Reads a named column of the current cursor row as text and converts it to int, long or boolean,
 * giving 0 or false when the text is null, empty or not a number.
 */
package com.garnelio.common;

import android.database.Cursor;
import android.text.TextUtils;

public class CursorUtils {


   private static final String logTag = CursorUtils.class.getSimpleName();

   public static String getCursorString(Cursor cursor, String key) {
      return cursor.getString(cursor.getColumnIndex(key));
   }

   public static int getCursorInt(Cursor cursor, String key) {
      String v = getCursorString(cursor, key);
      int i = 0;
      try {
         if (!TextUtils.isEmpty(v)) {
            i = Integer.parseInt(v);
         }
      } catch (NumberFormatException e) {
         // A parse failure is printed and the value stays 0.
         e.printStackTrace();

      }
      return i;
   }

   public static long getCursorLong(Cursor cursor, String key) {
      String v = getCursorString(cursor, key);
      long l = 0;
      try {
         if (!TextUtils.isEmpty(v)) {
            l = Long.parseLong(v);
         }
      } catch (NumberFormatException e) {
         e.printStackTrace();

      }
      return l;
   }

   public static boolean getCursorBoolean(Cursor cursor, String key) {
      // Only a stored value of exactly 1 counts as true; "2" gives false, and so does "true",
      // which fails to parse and becomes 0.
      return getCursorInt(cursor, key) == 1;
   }


}
