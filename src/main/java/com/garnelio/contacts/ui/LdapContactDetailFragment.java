/*
 * Shows the details of one LDAP directory contact passed in the contact argument, listing its name
 * and number attribute values through LdapContactDetailAdapter. The top bar offers back navigation
 * and a single add-to-contact menu item, whose clicks go to LdapDetailItemClickListener and lead
 * to saveContact, which opens the contact editor. Inside a SlidingBaseActivity the fragment
 * registers as a panel listener in onCreateView and unregisters in onDestroyView. Opening the
 * panel or hiding the fragment closes any open menu popup.
 */
package com.garnelio.contacts.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.garnelio.R;
import com.garnelio.SlidingBaseActivity;
import com.garnelio.common.Logger;
import com.garnelio.common.view.OptionMenuItem;
import com.garnelio.common.view.SimpleOptionView;
import com.garnelio.common.view.SlidingPanelListener;
import com.garnelio.ldap.ContactEditLauncher;
import com.garnelio.ldap.LdapContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人详细信息
 */
public class LdapContactDetailFragment extends Fragment implements SlidingPanelListener {


    private Context context;

    SimpleOptionView optionView;

    private View rootView;
    private ListView listView;
    private LdapContactDetailAdapter detailAdapter;

    private Toast toast;

    private LdapContact contact;

    String number;
    String contactKey;
    long contactId;

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }


    /**
     * Does nothing when no contact was loaded; otherwise hands the whole LdapContact to
     * ContactEditLauncher.
     */
    final void saveContact() {
        if (contact != null) {
            ContactEditLauncher.launchContactEdit(context, contact);
        }
    }

    private void showToast(int resId) {
        toast.setText(resId);
        toast.show();
    }

    /**
     * Returns true and shows a toast when the trimmed text contains a comma; null or empty text
     * returns false with no toast.
     */
    boolean hasSpecialCharacters(String str) {
        if (!TextUtils.isEmpty(str) && str.trim().contains(",")) {
            showToast(R.string.special_characters);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 创建菜单选项
     */
    private List<OptionMenuItem> buildMenuItems() {
        // Builds the single add-to-contact item with id -1.
        List<OptionMenuItem> items = new ArrayList<OptionMenuItem>();
        String buttonText = context.getResources().getString(R.string.addtocontact);
        OptionMenuItem item = new OptionMenuItem(-1, R.drawable.contacts_detail_more_add_contact, buttonText);

        items.add(item);
        return items;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug("LdapContactDetailFragment", "onCreate");
        super.onCreate(savedInstanceState);
        context = getActivity();
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The contact comes from the contact argument and must be present, since its show name
            // and attribute lists are read right below.
            contact = (LdapContact) getArguments().getSerializable("contact");
        }
        contactKey = contact.getShowName();
        rootView = inflater.inflate(R.layout.contact_detail_fragment, null);

        // top option view
        optionView = (SimpleOptionView) rootView.findViewById(R.id.topbar);
        optionView.setTitle(R.string.detail);
        optionView.setBackOption(true);
        optionView.setRightMenu(true, buildMenuItems(), new LdapDetailItemClickListener(this));

        listView = (ListView) rootView.findViewById(R.id.listview);
        detailAdapter = new LdapContactDetailAdapter(this,context, contact.getNameAttrValues(), contact
                .getNumberAttrValues());
        listView.setAdapter(detailAdapter);

        // Registers for panel events only inside a SlidingBaseActivity; onDestroyView removes the
        // same registration.
        if (getActivity() instanceof SlidingBaseActivity) {
            ((SlidingBaseActivity) getActivity()).addPanelListener(this);
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("LdapContactDetailFragment", "onDestroy:");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug("LdapContactDetailFragment", "onDestroyView:");
        if(getActivity() instanceof SlidingBaseActivity){
            ((SlidingBaseActivity)getActivity()).removePanelListener(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.debug("LdapContactDetailFragment", "onHiddenChanged:" + hidden);
        // Hiding the fragment closes any open menu popup, as opening the sliding panel does.
        if(hidden){
            optionView.dismissPopup();
        }
    }

    @Override
    public void onPanelClosed(View panel) {

    }

    @Override
    public void onPanelOpened(View panel) {
        optionView.dismissPopup();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("LdapContactDetailFragment", "onPause:");
    }

    @Override
    public void onResume() {
        Logger.debug("LdapContactDetailFragment", "onResume");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug("LdapContactDetailFragment", "onStop:");
    }
}
