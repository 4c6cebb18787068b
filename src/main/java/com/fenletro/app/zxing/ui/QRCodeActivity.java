/*
 * Front screen that obtains QR text and hands it to the configuration parser. onCreate reads the
 * scan_account and direct_scan extras, picks a camera-capture or image-picker click listener for
 * the start button, and clicks it at once. Results arrive in onActivityResult: request code 5
 * decodes a picked image locally, and request code 1 reads the "result" extra. Non-empty text goes
 * to ConfigHelper.doConfigXmlParser with resultHandler and message code 2, and ResultHandler reads
 * this activity's package-visible fields to drive its dialogs. A receiver for the camera_ready
 * broadcast lives from onCreate to onDestroy.
 */
package com.fenletro.app.zxing.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.fenletro.app.zxing.camera.BitmapSource;
import com.garnelio.BaseActivity;
import com.garnelio.R;
import com.garnelio.common.Logger;
import com.garnelio.common.view.SimpleOptionView;
import com.garnelio.settings.qrcodescan.ConfigHelper;
import com.garnelio.settings.theme.ThemeSettings;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.util.Hashtable;

public class QRCodeActivity extends BaseActivity
{
  
  LayoutInflater inflater;
  
  private SimpleOptionView optionView;
  
  private LinearLayout buttonLayout;
  
  /**
   * ResultHandler accepts an AccountConfig only when this is true, and an LDAPConfig only when it
   * is false.
   */
  boolean scanAccount; // 是否要扫描账号
  
  /**
   * Chooses the start button's title and listener, and which label ResultHandler shows above
   * unrecognised text.
   */
  boolean directScan;
  
  boolean enabled; // 设置的组件是否可用
  
  boolean cameraReady = true;
  
  TextView resultView, modulesView;
  
  /**
   * Last decoded text; ResultHandler shows it, and offers to open it as a link, when it is not a
   * recognised configuration.
   */
  String resultText;
  
  private CameraReadyReceiver cameraReadyReceiver;
  
  private Toast toast;
  
  private void showToast(int msgId)
  {
    toast.setText(msgId);
    toast.show();
  }
  
  Handler resultHandler = new ResultHandler(this);
  
  /**
   * Decodes the image at uri, shrinking it by a power-of-two inSampleSize while both halved sides
   * still meet the requested ones. A side requested as zero or less puts no limit on that side,
   * and with both at zero or less the image is read at full size.
   */
  protected Bitmap decodeSampledBitmap(Uri uri, int reqWidth, int reqHeight)
      throws FileNotFoundException
  {
    
    final int MAX_BUFFER_SIZE = 16 * 1024;
    int inSampleSize = 1;
    BitmapFactory.Options opt = new BitmapFactory.Options();
    ContentResolver mContentResolver = getContentResolver();
    
    if (reqWidth > 0 || reqHeight > 0)
    {
      
      // inJustDecodeBounds=true检查尺寸
      opt.inJustDecodeBounds = true;
      // The first pass only fills outWidth and outHeight and consumes the stream, so a second
      // stream is opened below for the pixels.
      BitmapFactory.decodeStream(
          new BufferedInputStream(mContentResolver.openInputStream(uri),
              MAX_BUFFER_SIZE), null, opt);
      
      int outWidth = opt.outWidth;
      int outHeight = opt.outHeight;
      
      Logger.debug(
          "QRCodeActivity".toString(),
          "bitmap original width:" + outWidth + "  height:"
              + outHeight);
      
      // Example with a 3200x2400 image and 800x800 requested: 1600 and 1200 both reach 800, so
      // inSampleSize becomes 2. On the next pass 800 reaches 800 but 600 does not, so the loop
      // stops at 2.
      while ((reqWidth <= 0) || (outWidth / 2 >= reqWidth))
      {
        if ((reqHeight <= 0) || (outHeight / 2 >= reqHeight))
        {
          inSampleSize *= 2;
          outWidth /= 2;
          outHeight /= 2;
        }
        else
        {
          break;
        }
      }
      
    }
    
    // 使用获取到的inSampleSize值再次解析图片
    opt.inJustDecodeBounds = false;
    // RGB_565 uses two bytes per pixel instead of four.
    opt.inPreferredConfig = Bitmap.Config.RGB_565;
    opt.inPurgeable = true;
    opt.inInputShareable = true;
    opt.inSampleSize = inSampleSize;
    
    Logger.debug("QRCodeActivity".toString(),
        "bitmap compress ratio:" + inSampleSize);
    
    Bitmap bitmap =
        BitmapFactory.decodeStream(new BufferedInputStream(
            mContentResolver.openInputStream(uri), MAX_BUFFER_SIZE),
            null, opt);
    
    Logger.debug(
        "QRCodeActivity",
        "bitmap compress width:" + opt.outWidth + "  height:"
            + opt.outHeight);
    
    return bitmap;
  }
  
  // 选择照片
  public void openImagePicker()
  {
    Intent intent = new Intent();
    intent.setType("image/*");
    intent.setAction(Intent.ACTION_GET_CONTENT);
    startActivityForResult(intent, 5);
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode,
      Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode)
    {
      case 5:// 选择图片
      {
        if (resultCode == Activity.RESULT_OK)
        {
          Uri uri = data.getData();
          
          Logger.debug("QRCodeActivity", "selectPicture uri " + uri);
          
          Bitmap bitmap = null;
          try
          {
            
            // Requesting 800x800 keeps each side of the decoded bitmap at 800 pixels or more,
            // unless the source side is already smaller.
            bitmap = decodeSampledBitmap(uri, 800, 800);
            
            Logger.debug("QRCodeActivity", "bitmap size:"
                + bitmap.getByteCount());
            
            Hashtable<DecodeHintType, Object> hints =
                new Hashtable<DecodeHintType, Object>();
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            
            BitmapSource source = new BitmapSource(bitmap);
            
            BinaryBitmap binaryBitmap =
                new BinaryBitmap(new HybridBinarizer(source));
            // QRCodeReader looks only for QR codes. A missing or unreadable code throws and lands
            // in the catch below, which shows the same failure toast as empty text.
            QRCodeReader qrcodeReader = new QRCodeReader();
            Result result =
                qrcodeReader.decode(binaryBitmap, hints);
            
            resultText = result.getText();
            
            if (!TextUtils.isEmpty(resultText))
            {
              ConfigHelper.doConfigXmlParser(this, resultText,
                  resultHandler, 2);
            }
            else
            {
              showToast(R.string.get_configinfo_fail);
            }
            
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
            showToast(R.string.get_configinfo_fail);
          }
          finally
          {
            // The bitmap is recycled whether decoding worked or not, once the reader is done with
            // it.
            if (bitmap != null && !bitmap.isRecycled())
            {
              bitmap.recycle();
            }
          }
          
        }
      }
        break;
      case 1:// 扫描二维码
        // A cancelled scan closes this screen too, while an OK result with empty text leaves it
        // open with no message.
        if (resultCode == Activity.RESULT_OK)
        {
          Bundle bundle = data.getExtras();
          resultText = bundle.getString("result");
          
          if (!TextUtils.isEmpty(resultText))
          {
            ConfigHelper.doConfigXmlParser(this, resultText,
                resultHandler, 2);
          }
          
        }
        else
        {
          finish();
        }
        break;
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    
    scanAccount = getIntent().getBooleanExtra("scan_account", false);
    directScan = getIntent().getBooleanExtra("direct_scan", false);
    enabled = true;
    
    setContentView(R.layout.qrcode_activity_main);
    
    cameraReadyReceiver = new CameraReadyReceiver(this);
    IntentFilter filter = new IntentFilter("com.garnelio.camera_ready");
    registerReceiver(cameraReadyReceiver, filter);
    
    inflater = LayoutInflater.from(this);
    buttonLayout = (LinearLayout) findViewById(R.id.buttonlayout);
    buttonLayout.setBackgroundColor(ThemeSettings.getStoredNavigationBarColor(this));
    optionView =
        (SimpleOptionView) findViewById(R.id.simple_option);
    optionView.setBackOption(true);
    
    resultView = (TextView) findViewById(R.id.result);
    modulesView = (TextView) findViewById(R.id.modules);
    
    Button go = (Button) findViewById(R.id.start_scan);
    
    if (directScan)
    {
      optionView.setTitle(R.string.qr_code_scan);
      go.setOnClickListener(new QRCodeCaptureClickListener(this));
    }
    else
    {
      optionView.setTitle(R.string.select_qrcode_picture);
      go.setText(R.string.select_qrcode_picture);
      go.setOnClickListener(new QRCodeScanClickListener(this));
    }
    
    // The click fires immediately, so the scan or picker starts as soon as the screen is created.
    go.performClick();
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Pairs with registerReceiver in onCreate.
    unregisterReceiver(cameraReadyReceiver);
  }
  
}
