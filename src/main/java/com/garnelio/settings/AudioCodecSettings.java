/*
 * Maps an account slot and a network kind to the preference keys that hold that account's codec
 * entries. It can also clear those keys when an account is initialised. Six accounts each have one
 * Wi-Fi list and one 3G list. getCodecType chooses between the two list kinds from the current
 * network, and getCodecList resolves a kind and slot to one of the arrays.
 */
package com.garnelio.settings;

import android.content.Context;

import com.garnelio.common.NetworkStatusHelper;
import com.garnelio.common.PrefsHelper;

public class AudioCodecSettings {
	
	/**
	 * Each array holds seven preference key names for one account slot. Slot 0 uses the arrays
	 * ending in 1, up to slot 5 with the arrays ending in 6.
	 */
	public static final String[] wifiCodecs1 = {"account1_wifi_1",
		"account1_wifi_2",
		"account1_wifi_3",
		"account1_wifi_4",
		"account1_wifi_5",
		"account1_wifi_6",
		"account1_wifi_7"};
	
	public static final String[] wifiCodecs2 = {"account2_wifi_1",
		"account2_wifi_2",
		"account2_wifi_3",
		"account2_wifi_4",
		"account2_wifi_5",
		"account2_wifi_6",
		"account2_wifi_7"};
	
	public static final String[] wifiCodecs3 = {"account3_wifi_1",
		"account3_wifi_2",
		"account3_wifi_3",
		"account3_wifi_4",
		"account3_wifi_5",
		"account3_wifi_6",
		"account3_wifi_7"};
	
	public static final String[] wifiCodecs4 = {"account4_wifi_1",
		"account4_wifi_2",
		"account4_wifi_3",
		"account4_wifi_4",
		"account4_wifi_5",
		"account4_wifi_6",
		"account4_wifi_7"};
	
	public static final String[] wifiCodecs5 = {"account5_wifi_1",
		"account5_wifi_2",
		"account5_wifi_3",
		"account5_wifi_4",
		"account5_wifi_5",
		"account5_wifi_6",
		"account5_wifi_7"};
	
	public static final String[] wifiCodecs6 = {"account6_wifi_1",
		"account6_wifi_2",
		"account6_wifi_3",
		"account6_wifi_4",
		"account6_wifi_5",
		"account6_wifi_6",
		"account6_wifi_7"};

	public static final String[] threeGCodecs1 = {"account1_3G_1",
	"account1_3G_2",
	"account1_3G_3",
	"account1_3G_4",
	"account1_3G_5",
	"account1_3G_6",
	"account1_3G_7"};

	public static final String[] threeGCodecs2 = {"account2_3G_1",
	"account2_3G_2",
	"account2_3G_3",
	"account2_3G_4",
	"account2_3G_5",
	"account2_3G_6",
	"account2_3G_7"};
	
	public static final String[] threeGCodecs3 = {"account3_3G_1",
		"account3_3G_2",
		"account3_3G_3",
		"account3_3G_4",
		"account3_3G_5",
		"account3_3G_6",
		"account3_3G_7"};
	
	public static final String[] threeGCodecs4 = {"account4_3G_1",
		"account4_3G_2",
		"account4_3G_3",
		"account4_3G_4",
		"account4_3G_5",
		"account4_3G_6",
		"account4_3G_7"};
	
	public static final String[] threeGCodecs5 = {"account5_3G_1",
		"account5_3G_2",
		"account5_3G_3",
		"account5_3G_4",
		"account5_3G_5",
		"account5_3G_6",
		"account5_3G_7"};
	
	public static final String[] threeGCodecs6 = {"account6_3G_1",
		"account6_3G_2",
		"account6_3G_3",
		"account6_3G_4",
		"account6_3G_5",
		"account6_3G_6",
		"account6_3G_7"};



	/**
	 * Returns "wifi_audio_codec" on Wi-Fi. In every other case NetworkStatusHelper reports, it
	 * returns "3g_audio_codec", so that value covers all non-Wi-Fi connections.
	 */
	public static String getCodecType(Context context) {
		String type = "wifi_audio_codec";
		boolean isWifi = NetworkStatusHelper.isWifi(context);
		if (!isWifi) {
			type = "3g_audio_codec";
		}

		return type;
	}
	
	/**
	 * First sets the "isFirst_Codec_init_" flag for this slot to true. It then removes both the
	 * Wi-Fi and the 3G key lists, so all fourteen codec entries of the account are cleared
	 * together.
	 */
	public static void initCodec(Context context, int index)
	{
		PrefsHelper.putDefaultBoolean(context, "isFirst_Codec_init_" + index, true);

		String[] wifiCodecs = AudioCodecSettings.getCodecList("wifi_audio_codec", index);
		PrefsHelper.removeAllKeys(context, wifiCodecs);
		
		String[] threeGCodecs = AudioCodecSettings.getCodecList("3g_audio_codec", index);
		PrefsHelper.removeAllKeys(context, threeGCodecs);
	}
	
	/**
	 * Returns the shared static array itself, so a caller that writes into it changes it for every
	 * user. Example: ("3g_audio_codec", 2) returns threeGCodecs3, whose keys are "account3_3G_1"
	 * to "account3_3G_7". Any other type, or a slot outside 0 to 5, falls through to null. A null
	 * type throws NullPointerException at equals.
	 */
	public static String[] getCodecList(String type, int accountIndex)
	{
		if(type.equals("wifi_audio_codec"))
		{
			switch(accountIndex)
			{
				case 0:
					return wifiCodecs1;
				case 1:
					return wifiCodecs2;
				case 2:
					return wifiCodecs3;
				case 3:
					return wifiCodecs4;
				case 4:
					return wifiCodecs5;
				case 5:
					return wifiCodecs6;
			}
		}
		else if(type.equals("3g_audio_codec"))
		{
			switch(accountIndex)
			{
				case 0:
					return threeGCodecs1;
				case 1:
					return threeGCodecs2;
				case 2:
					return threeGCodecs3;
				case 3:
					return threeGCodecs4;
				case 4:
					return threeGCodecs5;
				case 5:
					return threeGCodecs6;
			}
		}
		
		return null;
	}
}
