/*
 * Restarts the home activity after a language or theme change, and applies the stored language
 * choice to the app's resource configuration. Both restart helpers cast the activity to
 * HomeActivity, call its finishForRestart, and relaunch the same activity class in a new task with
 * an extra naming the change. applyLanguageSetting maps the stored code to a Locale and calls
 * updateConfiguration only when that locale differs from the current one. isDeviceIdMissing
 * reports whether the telephony service returns no device id.
 */
package com.garnelio.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garnelio.HomeActivity;
import com.garnelio.settings.Settings2;

import java.util.Locale;

public class LocaleHelper {

   /**
    * The "changelanguage" extra marks the relaunch as a language change; the HomeActivity cast
    * throws ClassCastException for any other activity.
    */
   public static void restartForLanguageChange(Activity activity) {
      Intent intent = new Intent(activity, activity.getClass());
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("changelanguage", true);


      ((HomeActivity) activity).finishForRestart();

      // Unlike restartForThemeChange, this path also finishes the activity itself before starting
      // the new one.
      activity.finish();
      activity.startActivity(intent);
   }

   public static void restartForThemeChange(Activity activity, int progress) {

      // The color keys are saved first, before finishForRestart and the relaunch.
      Settings2.ThemeSettings.saveColorKeys(activity);

      ((HomeActivity) activity).finishForRestart();

      Intent intent = new Intent(activity, activity.getClass());
      intent.putExtra("changetheme", true);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivity(intent);
   }

   public static boolean isDeviceIdMissing(Context context) {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      String deviceId = tm.getDeviceId();
      // Only a null id counts as missing; an empty string returns false.
      if (deviceId == null) {
         return true;
      }
      return false;
   }

   public static void applyLanguageSetting(Context context) {

      // "auto" stays in effect when reading the preference fails.
      String language = "auto";
      try {
         language = PrefsHelper.getDefaultString(context, "language_value", "auto");

      } catch (ClassCastException e) {
         // A ClassCastException means the value stored under language_value is not a string; the
         // key is removed and this call goes on with "auto".
         e.printStackTrace();

         PrefsHelper.removeAppKey(context, "language_value");
      }

      Resources res = context.getResources();


      Configuration conf = res.getConfiguration();
      boolean changed = false;
      if ("auto".equals(language)) {
         // Locale constants are compared by reference here, so an equal but distinct Locale object
         // still counts as a change and leads to updateConfiguration.
         if (conf.locale != Locale.getDefault()) {
            conf.locale = Locale.getDefault();
            changed = true;
         }
      } else if ("us".equals(language)) {
         if (conf.locale != Locale.US) {
            conf.locale = Locale.US;
            changed = true;
         }
      } else if ("fr".equals(language)) {
         if (conf.locale != Locale.FRENCH) {
            conf.locale = Locale.FRENCH;
            changed = true;
         }
      } else if ("ar".equals(language)) {
         // For this code and for pl, de, ru, es, pt and tr, only the language part is compared, so
         // a current "ar" locale with any country is kept.
         String currentLanguage = conf.locale.getLanguage();

         if (!TextUtils.equals(currentLanguage, "ar")) {
            conf.locale = new Locale("ar");
            changed = true;
         }
      } else if ("it".equals(language)) {
         if (conf.locale != Locale.ITALIAN) {
            conf.locale = Locale.ITALIAN;
            changed = true;
         }
      } else if ("pl".equals(language)) {


         String currentLanguage = conf.locale.getLanguage();

         if (!TextUtils.equals(currentLanguage, "pl")) {
            conf.locale = new Locale("pl");
            changed = true;
         }
      } else if ("de".equals(language)) {


         String currentLanguage = conf.locale.getLanguage();

         if (!TextUtils.equals(currentLanguage, "de")) {
            conf.locale = new Locale("de");
            changed = true;
         }
      } else if ("ru".equals(language)) {


         String currentLanguage = conf.locale.getLanguage();

         if (!TextUtils.equals(currentLanguage, "ru")) {
            conf.locale = new Locale("ru");
            changed = true;
         }
      } else if ("es".equals(language)) {


         String currentLanguage = conf.locale.getLanguage();

         if (!TextUtils.equals(currentLanguage, "es")) {
            conf.locale = new Locale("es");
            changed = true;
         }
      } else if ("pt".equals(language)) {


         String currentLanguage = conf.locale.getLanguage();

         if (!TextUtils.equals(currentLanguage, "pt")) {
            conf.locale = new Locale("pt");
            changed = true;
         }
      } else if ("tw".equals(language)) {
         // Taiwan and China use the constants that carry both language and region, zh_TW and
         // zh_CN.
         if (conf.locale != Locale.TAIWAN) {
            conf.locale = Locale.TAIWAN;
            changed = true;
         }
      } else if ("zh".equals(language)) {
         if (conf.locale != Locale.CHINA) {
            conf.locale = Locale.CHINA;
            changed = true;
         }
      } else if ("tr".equals(language)) {
         String currentLanguage = conf.locale.getLanguage();

         if (!TextUtils.equals(currentLanguage, "tr")) {
            conf.locale = new Locale("tr");
            changed = true;
         }
      } else {
         // Any unrecognised code behaves like "auto" and follows the system default locale.
         if (conf.locale != Locale.getDefault()) {
            conf.locale = Locale.getDefault();
            changed = true;
         }
      }

      // Resources are updated only when a branch set a new locale; a stored "de" on a device
      // already in German does nothing.
      if (changed) {
         res.updateConfiguration(conf, res.getDisplayMetrics());
      }

   }

}
