/*
 * Builds Drawables and ColorStateLists for themed icons: bitmaps decoded from resources,
 * optionally recolored with a tint, then wrapped in StateListDrawables keyed on the pressed,
 * selected and enabled states. Tinting draws the decoded bitmap onto a new ARGB_8888 bitmap
 * through a SRC_ATOP color filter, and whether it happens depends on the theme tint setting. A
 * resource id of -1 stands for none: getThemeResourceId returns it for an unresolved attribute,
 * and several selectors then add a null default drawable. StateListDrawable uses the first state
 * set that matches, so the order of addState calls decides the result.
 */
package com.garnelio.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;

import com.garnelio.settings.Settings2;

public class DrawableUtils {


   /**
    * Resolves a theme attribute, following references, to the resource it points to; returns -1
    * when the theme does not define it.
    */
   public static int getThemeResourceId(Context context, int resId) {
      TypedValue typedValue = new TypedValue();
      Resources.Theme theme = context.getTheme();
      boolean found = theme.resolveAttribute(resId, typedValue, true);
      if (found) {
         return typedValue.resourceId;
      } else {
         return -1;
      }
   }

   /**
    * Passes useTintSetting true, so the bitmap is tinted only when tinting is enabled in the theme
    * settings.
    */
   public static Drawable createPressedDrawable(Context context, int resId, int tintColor) {
      return createBitmapDrawable(context, resId, tintColor, true);
   }

   /**
    * The pressed state shows the tinted pressed bitmap, and every other state shows the default
    * resource, or nothing when defaultResourceId is -1; the empty state set comes last because it
    * matches any state.
    */
   public static Drawable createSelectorDrawable(Context context, int defaultResourceId, int pressedResourceId, int tintColor) {
      StateListDrawable stateList = new StateListDrawable();

      Drawable pressedDrawable = createPressedDrawable(context, pressedResourceId, tintColor);
      stateList.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);

      if (defaultResourceId == -1) {
         stateList.addState(new int[]{}, null);
      } else {
         Drawable selectedDrawable = context.getResources().getDrawable(defaultResourceId);
         stateList.addState(new int[]{}, selectedDrawable);
      }
      return stateList;
   }

   /**
    * The selected entry wins even while pressed; pressed but not selected uses the untinted
    * pressed resource, and the catch-all uses the tinted default bitmap.
    */
   public static Drawable createTriStateDrawable(Context context, int defaultResId, int pressedResourcedId, int selectedResId, int tintColor) {
      StateListDrawable stateList = new StateListDrawable();
      stateList.addState(new int[]{android.R.attr.state_selected}, createPressedDrawable(context, selectedResId, tintColor));
      stateList.addState(new int[]{-android.R.attr.state_selected, android.R.attr.state_pressed}, context.getResources().getDrawable(pressedResourcedId));
      stateList.addState(new int[]{}, createPressedDrawable(context, defaultResId, tintColor));
      return stateList;
   }

   public static Drawable createBitmapDrawable(Context context, int resId, int tintColor, boolean useTintSetting) {
      Drawable d = null;
      final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
      if (Settings2.ThemeSettings.isTintEnabled() && useTintSetting) {

         Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(dest);


         Paint paint = new Paint();
         // With an opaque tintColor, SRC_ATOP keeps each pixel's alpha and replaces its color, so
         // the icon's shape is filled with the tint and transparent areas stay clear.
         paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
         // The paint alpha comes from the tint color itself, so a tint of 0x80FF0000 also draws
         // the icon at alpha 128 of 255.
         paint.setAlpha(Color.alpha(tintColor));

         canvas.drawBitmap(bitmap, 0, 0, paint);
         Resources res = context.getResources();

         d = new BitmapDrawable(res, dest);
      } else {
         // With tinting off, the decoded bitmap is wrapped directly, without drawing it onto a new
         // bitmap.
         d = new BitmapDrawable(context.getResources(), bitmap);

      }
      return d;
   }

   // The alpha is always applied; the color filter only when tinting is enabled.
   public static Drawable createTintedBitmapDrawable(Context context, int resId, int color, int alpha, boolean useTintSetting) {
      final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);

      Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(dest);


      Paint paint = new Paint();
      if (Settings2.ThemeSettings.isTintEnabled() && useTintSetting) {
         paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
      }
      // Alpha runs from 0 to 255; 41, for example, draws the bitmap at about 16% opacity.
      paint.setAlpha(alpha);

      canvas.drawBitmap(bitmap, 0, 0, paint);
      Resources res = context.getResources();

      return new BitmapDrawable(res, dest);
   }

   /**
    * The text color is selectedColor while the view is selected and normalColor otherwise; the
    * empty state set must stay last.
    */
   public static ColorStateList createColorStateList(Context context, int selectedColor, int normalColor) {
      int[] colors = new int[]{selectedColor, normalColor};
      int[][] states = new int[][]{new int[]{android.R.attr.state_selected},
              new int[]{}};


      ColorStateList list = new ColorStateList(states, colors);
      return list;
   }


   /**
    * Pressed shows the solid color, and not pressed shows a ColorDrawable of color 0, which is
    * fully transparent.
    */
   public static Drawable createColorDrawable(Context context, int color) {
      StateListDrawable drawable = new StateListDrawable();
      Drawable solid = new ColorDrawable(color);
      Drawable transparent = new ColorDrawable(0);
      drawable.addState(new int[]{android.R.attr.state_pressed}, solid);
      drawable.addState(new int[]{-android.R.attr.state_pressed}, transparent);
      drawable.addState(new int[]{}, null);
      return drawable;
   }

   /**
    * Unlike createSelectorDrawable, resId here is a theme attribute: it is resolved through
    * getThemeResourceId before loading, and -1 means no default drawable.
    */
   public static Drawable createResourcePressedDrawable(Context context, int resId, int pressedResId, int tintColor) {
      StateListDrawable drawable = new StateListDrawable();
      drawable.addState(new int[]{android.R.attr.state_pressed}, createPressedDrawable(context, pressedResId, tintColor));
      if (resId == -1) {
         drawable.addState(new int[]{}, null);
      } else {
         drawable.addState(new int[]{}, context.getResources().getDrawable(getThemeResourceId(context, resId)));
      }
      return drawable;
   }

   /**
    * Selected and enabled together show the tinted pressed bitmap, enabled alone shows resId, and
    * a disabled view falls through to normalResId.
    */
   public static Drawable createEnabledDrawable(Context context, int resId, int pressedResId, int normalResId, int tintColor) {
      StateListDrawable drawable = new StateListDrawable();
      drawable.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_enabled}, createPressedDrawable(context, pressedResId, tintColor));
      drawable.addState(new int[]{android.R.attr.state_enabled}, context.getResources().getDrawable(resId));
      drawable.addState(new int[]{}, context.getResources().getDrawable(normalResId));
      return drawable;
   }

   public static Drawable createStatefulDrawable(Context context, int resId) {
      // The pressed look is the same icon at alpha 41 without tint; useTintSetting is false, so
      // the -1 color never becomes a filter.
      Drawable pressed = createTintedBitmapDrawable(context, resId, -1, 41, false);
      StateListDrawable list = new StateListDrawable();
      list.addState(new int[]{android.R.attr.state_pressed}, pressed);
      list.addState(new int[]{}, context.getResources().getDrawable(resId));
      return list;
   }

   /**
    * Pressed shows selectedColor as a flat fill, and every other state shows normalColor.
    */
   public static Drawable createColorStateDrawable(Context context, int selectedColor, int normalColor) {
      StateListDrawable list = new StateListDrawable();
      Drawable solid = new ColorDrawable(selectedColor);
      list.addState(new int[]{android.R.attr.state_pressed}, solid);
      list.addState(new int[]{}, new ColorDrawable(normalColor));
      return list;
   }

   /**
    * Same as createSelectorDrawable, but the tinted bitmap is keyed on the selected state instead
    * of pressed.
    */
   public static Drawable createSelectorDrawableWithResource(Context context, int resId, int pressedResId, int tintColor) {
      StateListDrawable stateList = new StateListDrawable();

      Drawable pressedDrawable = createPressedDrawable(context, pressedResId, tintColor);
      stateList.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);

      if (resId == -1) {
         stateList.addState(new int[]{}, null);
      } else {
         Drawable selectedDrawable = context.getResources().getDrawable(resId);
         stateList.addState(new int[]{}, selectedDrawable);
      }
      return stateList;
   }

   public static ColorStateList createTintColorStateList(Context context, int tintColor) {
      // The pressed color keeps the tint's RGB at alpha 41 (0x29), so 0xFF2196F3 becomes
      // 0x292196F3; other states use the tint unchanged.
      int[] colors = new int[]{Color.argb(41, Color.red(tintColor), Color.green(tintColor), Color.blue(tintColor)), tintColor};

      int[][] states = new int[][]{new int[]{android.R.attr.state_pressed},
              new int[]{}};


      ColorStateList list = new ColorStateList(states, colors);
      return list;
   }

   /**
    * Both entries are tinted bitmaps: selected shows pressedResourceId, and every other state
    * shows defaultResourceId.
    */
   public static Drawable createTintSelectorDrawable(Context context, int defaultResourceId, int pressedResourceId, int tintColor) {
      StateListDrawable stateList = new StateListDrawable();

      Drawable pressedDrawable = createPressedDrawable(context, pressedResourceId, tintColor);
      stateList.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);

      Drawable selectedDrawable = createPressedDrawable(context, defaultResourceId, tintColor);
      stateList.addState(new int[]{}, selectedDrawable);

      return stateList;
   }
}
