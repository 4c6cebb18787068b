package com.garnelio.common.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garnelio.R;
import com.garnelio.common.view.*;
import com.garnelio.device.VersionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoreScratchTest {
	public static class A extends Activity {
		@Override protected void onCreate(Bundle b) {
			setTheme(getIntent().getIntExtra("t", R.style.Theme_White));
			super.onCreate(b);
		}
	}

	@Test
	public void views() {
		for (int t : new int[]{R.style.Theme_White, R.style.Theme_Black, R.style.Theme_Blue}) {
			android.content.Intent in = new android.content.Intent(); in.putExtra("t", t);
			A a = Robolectric.buildActivity(A.class, in).setup().get();
			SimpleOptionView v = new SimpleOptionView(a);
			a.setContentView(v);
			v.setTitle("Title");
			v.setBackOption(true);
			final long[] clicked = {0};
			List<MenuItem2> items = new ArrayList<MenuItem2>();
			items.add(new MenuItem2(-1, R.drawable.tab_add, "Edit"));
			items.add(new MenuItem2(1234, "Select all"));
			v.setRightMenu(true, items, new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> p, View view, int pos, long id) { clicked[0] = id; }
			});
			((View) v.getRightImageView().getParent()).performClick();
			PopupWindow pw = v.popupWindow;
			assertTrue(pw.isShowing());
			ListView lv = (ListView) pw.getContentView().findViewById(R.id.menu_listview_popup);
			lv.measure(0,0); lv.layout(0,0,400,400);
			lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, lv.getAdapter().getItemId(1));
			assertEquals(1234, clicked[0]);
			v.setSelectModeOptions(true, null, null, items, new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> p, View view, int pos, long id) { clicked[0] = id + 1; }
			}, 3);
			v.findViewById(R.id.select_text).performClick();
			v.setModifyTitle(true);
			final String[] title = {null};
			v.setOnTitleChangeListener(new OnTitleChangeListener() { public void onTitleChanged(String s) { title[0] = s; }});
			v.getTitleText().performClick();
			android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
			d.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick(); ShadowLooper.idleMainLooper();
			assertEquals("Title", title[0]);
			new AppSwitch(a);
			new AppCheckBox(a);
			NumberPickerDialog np = new NumberPickerDialog(a, 60, 15, "t");
			np.setValue(30); np.setNegativeButton(null, null); np.setPositiveButton("OK", null); np.show();
			assertEquals(30, np.getValue());
			a.setContentView(R.layout.base_layout);
			assertNotNull(a.findViewById(R.id.app_sliding_pane_layout));
		}
		VersionManager.getInstance(Robolectric.buildActivity(A.class).setup().get()).checkUpdate(false);
		assertNull(ShadowToast.getLatestToast());
		VersionManager.getInstance(null).checkUpdate(true);
		assertEquals("You are using the latest version.", ShadowToast.getTextOfLatestToast());
	}
}
