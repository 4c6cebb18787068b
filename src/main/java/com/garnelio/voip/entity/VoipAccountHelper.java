/*
 * Fetches the VoIP accounts XML into an app-private file, parses it into VoipData, and holds one
 * shared image fetcher for provider logos. getVoipData downloads only when no saved file exists or
 * the static redownload flag is set, then parses the saved file. Any download, file or parse
 * failure sets that flag again so the next call downloads anew. instanceImageFetcher creates the
 * fetcher lazily and closeCache releases it, so every caller shares this static state.
 */
package com.garnelio.voip.entity;

import android.app.Activity;
import android.content.Context;

import com.garnelio.common.HttpUtils;
import com.garnelio.common.Logger;
import com.garnelio.common.NetworkStatusHelper;
import com.garnelio.common.PrefsHelper;
import com.garnelio.common.image.ImageCacheParams;
import com.garnelio.common.image.ImageFetcher;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.File;
import java.util.ArrayList;

/**
 * This class helps downloading and parsing voip accounts settings,
 * cache image of voip logo 
 * 
 */
public class VoipAccountHelper {
	
    /**
     * Passed as the default value to the preference lookup under the key voip_accounts_url when
     * choosing where to download from.
     */
    private static final String VOIP_ACCOUNTS_URL = "http://media.provider.example/voip/voip_accounts.xml";
	/**
	 * Name of the file in the app's private files directory that holds the last downloaded XML.
	 */
	private static final String FILE_NAME = "voip_accounts.xml";

	//initialize it in instanceImageFetcher and use in closeCache
	private static ImageFetcher mImageFetcher = null;
	
	//this flag indicates that voip account settings should be redownloaded.
	private static boolean mRedownload = true;
	
	/**
	 * Marks the downloaded settings file for deletion and closes the image fetcher.
	 * 
	 * @param context
	 */
	public static void closeCache(Context context) {
		File f = context.getFileStreamPath(FILE_NAME);
		// This only registers the file for removal when the VM exits, so it stays on disk for now,
		// and a later getVoipData reads it again unless a download is due.
		f.deleteOnExit();
		if (mImageFetcher != null) {
			mImageFetcher.close();
			// Clearing the reference lets instanceImageFetcher build a new fetcher on its next
			// call.
			mImageFetcher = null;
		}
		
	}
	
	/**
	 * Getting voip account settings
	 * 
	 * @param context
	 * @return
	 */
    public static VoipData getVoipData(Context context) {

        // A null context skips all work and yields null.
        if (context != null) {
            VoipData voipData = new VoipData();
            XStream xstream = new XStream(new DomDriver());
            // Permissions start by denying every type, then admit null, primitives, the three
            // model classes, String and ArrayList, so parsing builds no other classes from the
            // XML.
            xstream.addPermission(NoTypePermission.NONE);
            xstream.addPermission(NullPermission.NULL);
            xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
            xstream.allowTypes(new Class[] {
                    VoipData.class, VoipAccount.class, VoipCodec.class,
                    String.class, ArrayList.class });
            xstream.processAnnotations(voipData.getClass());
            xstream.autodetectAnnotations(true);
            // Elements with no matching field are skipped instead of failing the parse.
            xstream.ignoreUnknownElements();
            try {
                // mRedownload starts true, so the first call in each process downloads even when a
                // saved file already exists.
                if ((!context.getFileStreamPath(FILE_NAME).exists())
                        || mRedownload) {
                    // When a download is due and network mode is off, the method returns null,
                    // even if an older saved file is present.
                    if (NetworkStatusHelper.isModeEnabled(context))
                        HttpUtils.download(
                                PrefsHelper.getDefaultString(context, "voip_accounts_url", VOIP_ACCOUNTS_URL),
                                context.openFileOutput(FILE_NAME,
                                        Context.MODE_PRIVATE));
                    else {
                        return null;
                    }
                    // Reached only if the download did not throw, so later calls parse the saved
                    // file without downloading.
                    mRedownload = false;
                }
                // Fills the prepared root instance from the saved file instead of letting XStream
                // allocate a new one.
                voipData = (VoipData) xstream.fromXML(
                        context.openFileInput(FILE_NAME), voipData);

                if (voipData != null && voipData.getVoipAccountList() != null) {
                    Logger.log(" Voip Account size:"
                            + voipData.getVoipAccountList().size());
                }
                return voipData;
            } catch (Exception e) {
                // require redownload if error occurred when opening the file or
                // parsing it
                mRedownload = true;
                // Falls through to the final return, so callers get null after any download, file
                // or parse error.
                e.printStackTrace();
            }
        }
        return null;
    }
    
    	//initialize cache for voip logo
    private static void initCache(Context context) {
    	final String IMAGE_CACHE_DIR = "thumbs";
		ImageCacheParams cacheParams = new ImageCacheParams(context, IMAGE_CACHE_DIR);
		cacheParams.setCacheSizePercent(0.25f);
		mImageFetcher = new ImageFetcher(context, 0);
		// The context must be an Activity, because it is cast here to reach its fragment manager;
		// any other Context throws ClassCastException.
		mImageFetcher.setImageCache(((Activity)context).getFragmentManager(), cacheParams);
    }
        
	/**
	 * Returns the shared fetcher, building it on first use or after closeCache; the context is
	 * used only on a call that builds it.
	 */
	public static ImageFetcher instanceImageFetcher(Context context) {
		if (mImageFetcher == null)
			initCache(context);
	    return mImageFetcher;
	}
}
