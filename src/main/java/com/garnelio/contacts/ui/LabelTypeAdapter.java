package com.garnelio.contacts.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.Logger;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.contacts.dialpad.ContactType;
import com.garnelio.contacts.dialpad.ContactsHelper;
import com.garnelio.settings.Settings2;

/**
 * Spinner adapter for one field's type. When the entry has a custom label, EMPTY_TYPE is placed first
 * and shows that label's text.
 */
class LabelTypeAdapter extends ArrayAdapter<ContactType> {
    final ContactsEditFragment fragment;
    private AdapterView.OnItemSelectedListener itemSelectedListener = new LabelSelectedListener(
        this);

    // custom label is shown
    boolean customTypeShown;
    /**
     * The first selection event comes from the spinner's own layout, not the user;
     * LabelSelectedListener skips it.
     */
    boolean firstSelection = true;

    LabelItem entry;
    Spinner typeSpinner;

    public LabelTypeAdapter(ContactsEditFragment fragment,
        Context context, LabelItem entry, Spinner typeSpinner) {

        super(context, 0);
        this.fragment = fragment;
        this.entry = entry;
        this.typeSpinner = typeSpinner;
        loadTypes();
        this.typeSpinner.setOnItemSelectedListener(itemSelectedListener);
    }

    private View createItemView(int position, View convertView,
        ViewGroup parent, int resId) {

        TextView textView;

        if (convertView == null) {
            textView = (TextView) fragment.inflater.inflate(resId,
                parent, false);
        } else {
            textView = (TextView) convertView;
        }
        // Only drop-down rows get the theme background; the collapsed view keeps its layout look.
        if (resId == R.layout.spinner_item) {
            ImageLoader.getInstance().loadBackground(textView,
                DrawableUtils.createColorDrawable(fragment.context,
                    Settings2.ThemeSettings.getTheme(fragment.context)));
        }
        ContactType type = getItem(position);

        // the type name is the custom name if the current contact has a custom type
        textView
            .setText(type == ContactsEditFragment.EMPTY_TYPE ? (entry.getCustomLabel())
                : getContext().getString(type.labelRes));

        return textView;
    }

    private void loadTypes() {
        // Rebuilt from scratch each time, so EMPTY_TYPE appears at most once.
        clear();

        // 加载联系人类型
        // Add the custom label item if the entry has a custom type with a label
        if (entry.type != null && entry.type.customColumn != null && entry.getCustomLabel() != null) {
            add(ContactsEditFragment.EMPTY_TYPE);

            customTypeShown = true;
        }

        // Load custom type and other types
        addAll(ContactsHelper.contactTypes);
    }


    /**
     * Asks for a new custom label name. The type does not change until OK is pressed with visible
     * text.
     */
    private void showCustomLabelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);

        LayoutInflater inflater = LayoutInflater.from(builder.getContext());
        builder.setTitle(R.string.customLabelPickerTitle);

        View view = inflater.inflate(R.layout.contact_editor_label_name_dialog,
            null);


        final EditText nameField = (EditText) view.findViewById(R.id.custom_dialog_content);

        nameField.setInputType(InputType.TYPE_CLASS_TEXT
            | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        nameField.setSaveEnabled(true);

        builder.setView(view);

        nameField.requestFocus();

        builder.setPositiveButton(android.R.string.ok, new CustomLabelOkListener
                (this, nameField));
        builder.setNegativeButton(android.R.string.cancel, null);

        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogShowListener(this, dialog,
            nameField));

        // Re-checks the OK button as the user types, so a blank name cannot be confirmed.
        nameField.addTextChangedListener(new KeyCodeInputListener(this, dialog,
            nameField));

        dialog.setOnDismissListener(new LabelDialogDismissListener(this));

        dialog.show();
        // Keyboard opens 500 ms later, after the dialog has shown and can take focus.
        fragment.handler.postDelayed(new FocusTextRunnable(this, nameField),
        500);
    }

    /**
     * Call after entry.type or customLabel change to rebuild the list and reselect.
     */
    final void refreshSpinner() {
        loadTypes();
        notifyDataSetChanged();

        // Show custom type if exist, otherwise show the previous selection
        if (hasCustomType()) {
            // With a custom label shown, the selection moves to its EMPTY_TYPE row at index 0.
            typeSpinner.setSelection(getPosition(ContactsEditFragment.EMPTY_TYPE));
        } else {
            typeSpinner.setSelection(getPosition(entry.type));
        }
    }

    protected void onTypeSelected(int position) {

        Logger.debug("ContactsEditFragment", "onTypeSelectionChange" + position);

        // Positions can be stale after the list shrinks, so out-of-range ones are ignored.
        if (position >= getCount()) {
            return;
        }
        ContactType type = getItem(position);
        // Reselecting the custom row, or the current non-custom type, changes nothing.
        if (hasCustomType() && type == ContactsEditFragment.EMPTY_TYPE || (entry.type == type &&
            entry.type.customColumn == null)) {
            return;
        }
        // Types with a customColumn are the "add label" entry and open the dialog instead of being
        // applied.
        if (type.customColumn != null) { // Check to see if it's the "add new label" type
            // Launch alert dialog and don't change type.
            showCustomLabelDialog();

            return;
        }

        // Choosing a standard type drops the custom row on the refresh below.
        this.customTypeShown = false;

        this.entry.type = type;

        // Update spinner to remove the custom type item if required
        refreshSpinner();

    }

    /**
     * OK is enabled only when the trimmed name is non-empty.
     */
    void updateOkButton(AlertDialog dialog, EditText nameField) {
        dialog.getButton
            (DialogInterface.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty
                (nameField.getText().toString().trim()));

    }

    public boolean hasCustomType() {
        return customTypeShown;
    }

    @Override
    public View getDropDownView(int position, View convertView,
        ViewGroup parent) {
        return createItemView(position, convertView, parent,
            R.layout.spinner_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent, R.layout.spinner);

    }

}
