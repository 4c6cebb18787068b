/*
 * Builds state-list drawables for themed icons. When the tint setting is on, bitmaps are tinted
 * with the theme's tint colors; otherwise the original bitmap is wrapped. Tinting draws the source
 * onto a new ARGB_8888 bitmap through a SRC_ATOP color filter: pressed variants use disabledAlpha,
 * and normal variants take their alpha from the tint color. Icons come from raw resource ids,
 * theme attributes resolved with DrawableUtils.getThemeResourceId, Bitmaps or BitmapDrawables.
 * Each selector adds its most specific state sets first, because StateListDrawable uses the first
 * entry that matches.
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

import com.garnelio.R;
import com.garnelio.settings.Settings2;

public class StateDrawables {

   /**
    * Alpha 41 of 255, about 16% opacity, applied by the pressed variants below.
    */
   private static int disabledAlpha = 41;

   /**
    * The text color is selectedColor while the view is selected and normalColor otherwise.
    */
   public static ColorStateList createTextColors(Context context, int selectedColor, int normalColor) {
      int[] colors = new int[]{selectedColor, normalColor};
      int[][] states = new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}};

      ColorStateList list = new ColorStateList(states, colors);
      return list;
   }

   /**
    * The disabled entry comes first, so a disabled view shows the normal icon even while pressed;
    * both variants use the current tint color.
    */
   public static Drawable createThemeStateDrawable(Context context, int resId) {

      Drawable pressed = createAlphaBitmapDrawable(context, resId, Settings2.ThemeSettings.getTintColor(context), disabledAlpha);
      Drawable normal = createBitmapDrawable(context, resId, Settings2.ThemeSettings.getTintColor(context));

      StateListDrawable stateList = new StateListDrawable();
      stateList.addState(new int[]{-android.R.attr.state_enabled}, normal);
      stateList.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
      stateList.addState(new int[]{android.R.attr.state_enabled}, normal);
      return stateList;
   }

   /**
    * Both ids are theme attributes; the selected icon is tinted with the default tint color, the
    * normal one with the tintColor passed in.
    */
   public static Drawable createIconSelector(Context context, int selectedThemeResourceId, int normalThemeResourceId, int tintColor) {
      int selectedResId = DrawableUtils.getThemeResourceId(context, selectedThemeResourceId);
      int normalResId = DrawableUtils.getThemeResourceId(context, normalThemeResourceId);

      StateListDrawable stateList = new StateListDrawable();

      Drawable selectedDrawable = createThemeBitmapDrawable(context, selectedResId);
      stateList.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);

      Drawable normalDrawable = createBitmapDrawable(context, normalResId, tintColor);
      stateList.addState(new int[]{}, normalDrawable);

      return stateList;
   }

   /**
    * Selected and enabled shows the selected icon and enabled alone the enabled icon, both with
    * the default tint; a disabled view falls through to the normal icon tinted with tintColor.
    */
   public static Drawable createThreeStateSelector(Context context, int selectedResId, int enabledResId, int normalResId, int tintColor) {
      int _selectedResId = DrawableUtils.getThemeResourceId(context, selectedResId);
      int _enabledResId = DrawableUtils.getThemeResourceId(context, enabledResId);
      int _normalResId = DrawableUtils.getThemeResourceId(context, normalResId);

      StateListDrawable stateList = new StateListDrawable();
      stateList.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_enabled}, createThemeBitmapDrawable(context, _selectedResId));
      stateList.addState(new int[]{android.R.attr.state_enabled}, createThemeBitmapDrawable(context, _enabledResId));

      Drawable r = createBitmapDrawable(context, _normalResId, tintColor);
      stateList.addState(new int[]{}, r);
      return stateList;
   }


   /**
    * checkedResId and uncheckedResId are raw resource ids, not theme attributes. With
    * disabledEnabled, a disabled view shows the checked icon tinted with the theme's
    * setting_disabled_color whatever its checked state, and this entry must come first to win over
    * checked.
    */
   public static Drawable createCheckableDrawable(Context context, int checkedResId, int uncheckedResId, boolean disabledEnabled) {

      StateListDrawable stateList = new StateListDrawable();
      if (disabledEnabled) {
         int disabledId = DrawableUtils.getThemeResourceId(context, R.attr.setting_disabled_color);
         int disabledColor = context.getResources().getColor(disabledId);
         stateList.addState(new int[]{-android.R.attr.state_enabled}, createBitmapDrawable(context, checkedResId, disabledColor));
      }
      stateList.addState(new int[]{android.R.attr.state_checked}, createThemeBitmapDrawable(context, checkedResId));
      stateList.addState(new int[]{}, createThemeBitmapDrawable(context, uncheckedResId));
      return stateList;
   }

   /**
    * Same as createThemeStateDrawable, except that the disabled state shows the supplied drawable
    * instead of the normal icon.
    */
   public static Drawable createDisabledStateDrawable(Context context, int normalresId, Drawable disabledDrawable) {
      Drawable pressed = createAlphaBitmapDrawable(context, normalresId, Settings2.ThemeSettings.getTintColor(context), disabledAlpha);
      Drawable normal = createBitmapDrawable(context, normalresId, Settings2.ThemeSettings.getTintColor(context));

      StateListDrawable stateList = new StateListDrawable();
      stateList.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
      stateList.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
      stateList.addState(new int[]{android.R.attr.state_enabled}, normal);
      return stateList;
   }

   /**
    * Only enabled states have entries here, unlike createDisabledStateDrawable; pressed and
    * enabled shows the faded tinted copy.
    */
   public static Drawable createBitmapStateDrawable(Context context, Bitmap bitmap) {

      Drawable pressed = createAlphaTintedBitmapDrawable(context, bitmap, Settings2.ThemeSettings.getTintColor(context), disabledAlpha);
      Drawable normal = createTintedBitmapDrawable(context, bitmap, Settings2.ThemeSettings.getTintColor(context));

      StateListDrawable stateList = new StateListDrawable();
      stateList.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
      stateList.addState(new int[]{android.R.attr.state_enabled}, normal);
      return stateList;

   }

   /**
    * With tinting off, the given bitmap is wrapped directly and keeps its own colors.
    */
   public static Drawable createTintedBitmapDrawable(Context context, Bitmap bitmap, int tintColor) {
      Drawable d = null;


      if (Settings2.ThemeSettings.isTintEnabled()) {

         Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(dest);


         Paint paint = new Paint();
         paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
         paint.setAlpha(Color.alpha(tintColor));

         canvas.drawBitmap(bitmap, 0, 0, paint);
         Resources res = context.getResources();

         d = new BitmapDrawable(res, dest);
      } else {
         d = new BitmapDrawable(context.getResources(), bitmap);
      }
      return d;
   }

   /**
    * With tinting off, the alpha argument is not applied either, so the pressed variant looks the
    * same as the normal one.
    */
   public static Drawable createAlphaTintedBitmapDrawable(Context context, Bitmap bitmap, int tintColor, int alpha) {
      Drawable d = null;

      if (Settings2.ThemeSettings.isTintEnabled()) {

         Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(dest);


         Paint paint = new Paint();
         paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
         paint.setAlpha(alpha);

         canvas.drawBitmap(bitmap, 0, 0, paint);
         Resources res = context.getResources();

         d = new BitmapDrawable(res, dest);
      } else {
         d = new BitmapDrawable(context.getResources(), bitmap);
      }
      return d;
   }

   /**
    * Both variants are rebuilt from the given drawable's bitmap, so it must be a BitmapDrawable;
    * the pressed one uses alpha 41, the normal one the tint's own alpha.
    */
   public static Drawable createDrawableStateDrawable(Context context, Drawable drawable) {
      Drawable pressed = createAlphaTintedDrawable(context, drawable, Settings2.ThemeSettings.getTintColor(context), disabledAlpha);
      Drawable normal = createTintedDrawable(context, drawable, Settings2.ThemeSettings.getTintColor(context));
      StateListDrawable stateList = new StateListDrawable();
      stateList.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
      stateList.addState(new int[]{android.R.attr.state_enabled}, normal);
      return stateList;
   }


   /**
    * Returns the argument itself when tinting is off; the BitmapDrawable cast happens only when
    * tinting is on.
    */
   public static Drawable createTintedDrawable(Context context, Drawable drawable, int tintColor) {
      if (Settings2.ThemeSettings.isTintEnabled()) {
         BitmapDrawable bd = (BitmapDrawable) drawable;
         Bitmap bitmap = bd.getBitmap();
         Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(dest);


         Paint paint = new Paint();
         paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
         paint.setAlpha(Color.alpha(tintColor));

         canvas.drawBitmap(bitmap, 0, 0, paint);
         Resources res = context.getResources();

         drawable = new BitmapDrawable(res, dest);
      }
      return drawable;
   }

   public static Drawable createAlphaTintedDrawable(Context context, Drawable drawable, int tintColor, int alpha) {
      // The cast comes before the tint check, so the BitmapDrawable requirement holds even with
      // tinting off.
      BitmapDrawable bd = (BitmapDrawable) drawable;
      Bitmap bitmap = bd.getBitmap();
      BitmapDrawable d = null;


      if (Settings2.ThemeSettings.isTintEnabled()) {

         Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(dest);


         Paint paint = new Paint();
         paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
         paint.setAlpha(alpha);

         canvas.drawBitmap(bitmap, 0, 0, paint);
         Resources res = context.getResources();

         d = new BitmapDrawable(res, dest);
      } else {
         d = new BitmapDrawable(context.getResources(), bitmap);

      }
      return d;
   }

   /**
    * Tints with the theme's default tint color rather than the current tint color.
    */
   public static Drawable createThemeBitmapDrawable(Context context, int resId) {
      return createBitmapDrawable(context, resId, Settings2.ThemeSettings.getDefaultTintColor(context));
   }

   public static Drawable createBitmapDrawable(Context context, int resId, int tintColor) {

      Drawable d = null;
      final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
      // The decoded bitmap is checked; for a resource that is not a bitmap it
      // returns null.
      if (bitmap == null) {
         d = null;
      } else if (Settings2.ThemeSettings.isTintEnabled()) {

         Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(dest);


         Paint paint = new Paint();
         paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
         // The alpha comes from the tint color: a tint with alpha 0x80 draws the icon at 128 of
         // 255, and a fully transparent tint hides it.
         paint.setAlpha(Color.alpha(tintColor));

         canvas.drawBitmap(bitmap, 0, 0, paint);
         Resources res = context.getResources();

         d = new BitmapDrawable(res, dest);
      } else {
         d = new BitmapDrawable(context.getResources(), bitmap);

      }
      return d;
   }

   public static Drawable createAlphaBitmapDrawable(Context context, int resId, int color, int alpha) {

      Drawable d = null;
      final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
      // A null bitmap gives a null drawable, which createThemeStateDrawable and
      // createDisabledStateDrawable pass to addState as it is.
      if (bitmap == null) {
         d = null;
      } else if (Settings2.ThemeSettings.isTintEnabled()) {

         Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(dest);


         Paint paint = new Paint();
         paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
         paint.setAlpha(alpha);

         canvas.drawBitmap(bitmap, 0, 0, paint);
         Resources res = context.getResources();
         d = new BitmapDrawable(res, dest);
      } else {
         d = new BitmapDrawable(context.getResources(), bitmap);

      }

      return d;
   }

   /**
    * normalColorResId is a theme attribute, resolved and then loaded with getDrawable; pressed
    * shows the default tint color as a flat fill.
    */
   public static Drawable createPressedColorDrawable(Context context, int normalColorResId) {
      int resId = DrawableUtils.getThemeResourceId(context, normalColorResId);
      StateListDrawable stateList = new StateListDrawable();
      stateList.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Settings2.ThemeSettings.getDefaultTintColor(context)));
      stateList.addState(new int[]{}, context.getResources().getDrawable(resId));
      return stateList;
   }


}
