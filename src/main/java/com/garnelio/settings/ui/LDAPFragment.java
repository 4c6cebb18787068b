/*
 * LDAP settings entry screen with "qr_code_scan" and "qr_code_picture" preferences, whose click
 * listeners hold this fragment. onCreate also builds a ZXing MultiFormatReader and limits it with
 * a POSSIBLE_FORMATS hint to 1D, QR and Data Matrix formats. When a result arrives with request
 * code 10213 and RESULT_OK, onActivityResult pushes a NewLDAPSettingFragment onto HomeActivity.
 */
package com.garnelio.settings.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;

import com.garnelio.HomeActivity;
import com.garnelio.R;

import java.util.Hashtable;
import java.util.Vector;

public class LDAPFragment extends MyPreferenceFragment{
	
	
	private Preference qrCodeScanPreference;
	private Preference qrCodePicturePreference;
	
    private com.google.zxing.MultiFormatReader reader;
    
	@Override
    protected String getTitle() {
        return getResources().getString(R.string.ldap_settings);
    }
	
	 @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a result that is not OK, goes straight to super. The cast
        // below requires the host activity to be a HomeActivity.
        if(10213 == requestCode && Activity.RESULT_OK == resultCode) {
	        NewLDAPSettingFragment f = new NewLDAPSettingFragment();
	        	
	       	if(f != null) {
	       		((HomeActivity) getActivity()).addFragment(f, true);
	        }
		}
		
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.ldap_fragment);
        
        qrCodeScanPreference = findPreference("qr_code_scan");
        qrCodeScanPreference.setOnPreferenceClickListener(new LDAPScanClickListener(LDAPFragment.this));
        
        qrCodePicturePreference = findPreference("qr_code_picture");
        qrCodePicturePreference.setOnPreferenceClickListener(new LDAPManualScanClickListener(LDAPFragment.this));
        
        reader = new com.google.zxing.MultiFormatReader();
        // The initial capacity is 3, although only the POSSIBLE_FORMATS hint is added.
        Hashtable<com.google.zxing.DecodeHintType, Object> hints = new Hashtable<com.google.zxing.DecodeHintType, Object>(3);
		Vector decodeFormats = new Vector<>();
		// The three format collections are combined into one list that becomes the allowed
		// formats.
		decodeFormats.addAll(com.fenletro.app.zxing.decode.DecodeFormats.ONE_D_FORMATS);
		decodeFormats.addAll(com.fenletro.app.zxing.decode.DecodeFormats.QR_CODE_FORMATS);
		decodeFormats.addAll(com.fenletro.app.zxing.decode.DecodeFormats.DATA_MATRIX_FORMATS);
		hints.put(com.google.zxing.DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		// Decode calls on this reader will then accept only the listed formats.
		reader.setHints(hints);
    }
    
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
	  super.onViewCreated(view, savedInstanceState);
	  setBackOption(true);
  }
    
}
