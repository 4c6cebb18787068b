/*
 * A process-wide singleton that runs shutdown. init builds it once, registers SystemExitListener
 * with PhoneJNI and enables HeadsetPlugReceiver and ShutdownReceiver; get throws until init has
 * run. exit sets the exiting flag, restores lines, closes the VoIP cache, disables both receivers
 * and stops PhoneService. It then broadcasts exit to activities and posts ExitRunnable 500 ms
 * later. disableReceivers switches receivers off only when the boot receiver is already disabled.
 */
package com.garnelio.phone.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.garnelio.BaseActivity;
import com.garnelio.BootReceiver;
import com.garnelio.ShutdownReceiver;
import com.garnelio.common.Logger;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.phone.audio.LineStatusBinder;
import com.garnelio.voip.entity.VoipAccountHelper;

public class ExitManager {
	private boolean exiting;
	private static ExitManager instance;
	private Context context;
	/**
	 * The handler binds to the looper of the thread that calls init, so ExitRunnable later runs on
	 * that thread.
	 */
	private Handler handler=new Handler();

	private ExitManager(Context context){
		this.context=context;
		PhoneJNI.instance().addPhoneEventListenerUnBlock(new SystemExitListener(this));

		ComponentName mComponentName = new ComponentName(this.context, HeadsetPlugReceiver.class);
		ComponentName mComponentName2 = new ComponentName(this.context, ShutdownReceiver.class);

		PackageManager pm=this.context.getPackageManager();
		pm.setComponentEnabledSetting(mComponentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		pm.setComponentEnabledSetting(mComponentName2, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);
	}

	public static ExitManager get(){
		if(instance == null)
			throw new RuntimeException("DNDManager not init");
		return instance;
	}

	/**
	 * Later calls ignore their context and return the existing instance.
	 */
	public static ExitManager init(Context context){
		if(instance== null)
			instance = new ExitManager(context);
		return instance;
	}

	public boolean isExiting(){
		return exiting;
	}

	
	public void exit(){
		Logger.log("exit system");
		exiting=true;
		LineStatusBinder.getInstance().restoreLines();
		VoipAccountHelper.closeCache(context);
		ComponentName mComponentName = new ComponentName(context, HeadsetPlugReceiver.class);
		ComponentName mComponentName2 = new ComponentName(context, ShutdownReceiver.class);

		PackageManager pm=context.getPackageManager();
		pm.setComponentEnabledSetting(mComponentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		pm.setComponentEnabledSetting(mComponentName2, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);


		// A failure while stopping PhoneService is only printed, so the exit broadcast and the
		// delayed runnable still happen.
		try {
			PhoneService.getInstance(context).stop(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		BaseActivity.sendExitBroadcast(context);
		handler.postDelayed(new ExitRunnable(this), 500L);
	}

	/**
	 * Lines are restored on every call. The boot, shutdown and headset receivers are disabled only
	 * when the boot receiver's state is disabled or disabled by the user; any other state leaves
	 * them as they are.
	 */
	public void disableReceivers(){
		LineStatusBinder.getInstance().restoreLines();

		PackageManager pm=context.getPackageManager();
		ComponentName cn = new ComponentName(context, BootReceiver.class);
		int state = pm.getComponentEnabledSetting(cn);
		if( state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
				|| state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER){
			ComponentName mComponentName = new ComponentName(context, HeadsetPlugReceiver.class);
			ComponentName mComponentName2 = new ComponentName(context, ShutdownReceiver.class);

			pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			pm.setComponentEnabledSetting(mComponentName2, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			pm.setComponentEnabledSetting(mComponentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}
	}



}
