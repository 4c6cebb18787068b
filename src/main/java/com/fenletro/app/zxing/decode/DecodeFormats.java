package com.fenletro.app.zxing.decode;

import com.google.b.a_2;

import java.util.Vector;
import java.util.regex.Pattern;

/**
 * 编码格式
 */
public final class DecodeFormats
{
  
  private static final Pattern COMMA_PATTERN = Pattern.compile(",");
  
  public static final Vector<a_2> PRODUCT_FORMATS;
  
  public static final Vector<a_2> ONE_D_FORMATS;
  
  public static final Vector<a_2> QR_CODE_FORMATS;
  
  public static final Vector<a_2> DATA_MATRIX_FORMATS;
  
  static
  {
    // Built once at class load; DecodeThread merges ONE_D_FORMATS, QR_CODE_FORMATS and
    // DATA_MATRIX_FORMATS when it is given no formats.
    PRODUCT_FORMATS = new Vector<a_2>(5);
    PRODUCT_FORMATS.add(a_2.d);
    PRODUCT_FORMATS.add(a_2.c);
    PRODUCT_FORMATS.add(a_2.f);
    PRODUCT_FORMATS.add(a_2.e);
    PRODUCT_FORMATS.add(a_2.m);
    // Starts with the five product entries, then adds four more; the capacity of size() + 4 holds
    // all nine without growing.
    ONE_D_FORMATS = new Vector<a_2>(PRODUCT_FORMATS.size() + 4);
    ONE_D_FORMATS.addAll(PRODUCT_FORMATS);
    ONE_D_FORMATS.add(a_2.i);
    ONE_D_FORMATS.add(a_2.j);
    ONE_D_FORMATS.add(a_2.h);
    ONE_D_FORMATS.add(a_2.l);
    QR_CODE_FORMATS = new Vector<a_2>(1);
    QR_CODE_FORMATS.add(a_2.a);
    DATA_MATRIX_FORMATS = new Vector<a_2>(1);
    DATA_MATRIX_FORMATS.add(a_2.b);
  }
}
