/*
 * Static helpers for an Android app: dp-to-pixel rounding, a locale-dependent separator, joining
 * and splitting delimited strings, toasts, double-tap suppression, stream copying and text checks.
 * The two double-click checks and the reset method share one static timestamp. The split helpers
 * undo join when the same separator is given as a regex.
 */
package com.garnelio.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class CommonUtils {
	/**
	 * Adds 0.5 before truncating so the result rounds to the nearest pixel; for example 3 dp at
	 * density 1.5 gives 4.5 + 0.5 = 5 px.
	 */
	public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
	
	/**
	 * Chinese locales get an empty separator and all others a single space.
	 */
	public static String getSpaceSeparator(Context ctx) {
		 String spaceSeparator = " ";  
		if ("zh".equalsIgnoreCase(ctx.getResources().getConfiguration().locale.getLanguage())) {
			spaceSeparator = "";
		}
		return spaceSeparator;
	}
	
	public static <T> String join(Collection<T> col, String seperator) {
        String result = "";
        if (col == null) {
        	return result;
        }
        
        // Iterates over a copy of the collection; a null collection yields an empty string, and
        // {a, b, c} with "," gives "a,b,c".
        List<T> tmp = new ArrayList<T>();
 		tmp.addAll(col);
        for (T item : tmp) {
        	if ("".equals(result)) {
        		result += item.toString();
        	} else {
        		result += seperator + item.toString();
        	}
        }
        return result;
    }
	
	 public static ArrayList<String> splitToList(String str, String rex) {
        ArrayList<String> subList = new ArrayList<String>();
        // Null, empty or whitespace-only input, or an empty regex, gives an empty list;
        // String.split drops trailing empty pieces, so "1,,2," split on "," gives [1, , 2].
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim())
                || TextUtils.isEmpty(rex)) {
            return subList;
        }

        String[] array = str.split(rex);
        Collections.addAll(subList, array);

        return subList;
	}

    public static Set<String> splitToSet(String str, String rex) {
        // LinkedHashSet keeps first-seen order and drops repeats; unlike splitToList,
        // whitespace-only input is not rejected here.
        Set<String> subList = new LinkedHashSet<String>();
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(rex)) {
            return subList;
        }

        String[] array = str.split(rex);
        Collections.addAll(subList, array);

        return subList;
    }

	public static void showToast(Context context, String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

    private static long lastClickTime;
    /**
     * Returns true when less than 500 ms have passed since the stored time, and only a false
     * result stores the new time, so a burst is timed from the tap that was let through. If a tap
     * at 1000 returned false, a tap at 1300 returns true and a tap at 1600 returns false and
     * becomes the stored time.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0 < timeD && timeD < 500) {
            return true;
        }else{
            lastClickTime = time;
        }
        return false;
    }

    /**
     * Setting the shared time to zero makes the next check see a very large gap and return false.
     */
    public static void resetLastClickTime(){
        Log.d("sss","resetLastTime");
        lastClickTime = 0;
    }

    /**
     * Same check as isFastDoubleClick but with a caller-chosen window in milliseconds, and it uses
     * the same stored time.
     */
    public static boolean isFastDoubleClickWithin(long timeout) {
        Log.d("sss","isFastDoubleClick");
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0 < timeD && timeD < timeout) {
            return true;
        }else{
            lastClickTime = time;
        }
        return false;
    }

	public static boolean copyStream(InputStream in , OutputStream out) {
	  BufferedInputStream bin=null;
	  int c;
	  try {
	    // With a null input nothing is copied and true is returned. An IOException while copying
	    // returns false. The output, the buffered wrapper and the input are closed afterwards in
	    // either case.
	    if(in!=null){
	      bin=new BufferedInputStream(in);
	      byte[] bs=new byte[1024];
	      while((c=bin.read(bs))!=-1)
	        out.write(bs,0,c);
	    }
	  }catch(IOException e){
	    e.printStackTrace();
	    return false;
	  }finally{
	    if(out!=null){
	      try{
	        out.flush();
	        out.close();
	      }catch(IOException e){
	        e.printStackTrace();
	      }
	    }
	    if(bin!=null){
	      try{
	        bin.close();
	      }catch(IOException e){
	        e.printStackTrace();
	      }
	    }
	    if(in!=null){
	      try {
	        in.close();
	      } catch (IOException e) {
	        e.printStackTrace();
	      }
	    }
	  }
	  return true;
	}

    public static boolean hasVisibleText(CharSequence text){
        // True only for non-empty text that TextUtils.isGraphic accepts, so text made only of
        // whitespace gives false.
        if(!TextUtils.isEmpty(text)){
            return TextUtils.isGraphic(text);
        }

        return false;
    }

    public static boolean isUrl(String url){  //是否URL
        // Only the http scheme is matched, and find() accepts the pattern anywhere in the string,
        // so surrounding text does not make it fail.
        String regex = "http://(([a-zA-z0-9]|-){1,}\\.){1,}[a-zA-z0-9]{1,}-*";
        Pattern p = Pattern.compile(regex);
        return p.matcher(url).find();
    }

	public static List<Integer> splitToInts(String str, String rex) {
		List<Integer> subList = new ArrayList<Integer>();
		if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim())
				|| TextUtils.isEmpty(rex)) {
			return subList;
		}

		// Each piece that Integer.parseInt rejects becomes -1, so "3,x,5" gives [3, -1, 5]; pieces
		// are not trimmed, so " 5" also gives -1.
		String[] array = str.split(rex);
		for (String s : array) {
			try {
				subList.add(Integer.parseInt(s));
			} catch (Exception e) {
				subList.add(-1);
			}
		}
		return subList;
	}

}
