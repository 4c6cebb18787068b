package com.garnelio.scratchc;
import android.app.*; import android.widget.*; import android.view.*;
import org.junit.*; import org.junit.runner.RunWith; import org.robolectric.*; import org.robolectric.annotation.Config;
import com.garnelio.testutil.*; import com.garnelio.*;
import com.garnelio.contacts.ui.ContactsListFragment;
@RunWith(RobolectricTestRunner.class)
public class HomeScratchTest {
 @Test public void t() throws Exception {
  HostProviders.register();
  MessageTestSupport.addSipContact(RuntimeEnvironment.getApplication(), "Bob", "1002");
  HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
  ContactsListFragment f = (ContactsListFragment) home.getFragmentManager().findFragmentByTag("contacts");
  System.out.println("frag " + f + " hidden=" + f.isHidden());
  MessageTestSupport.settle(1500);
  ListView lv = (ListView) f.getView().findViewById(R.id.expandlist);
  System.out.println("count " + lv.getAdapter().getCount());
 }
}
