/*
 * Edits a new or existing contact's name, phone and SIP rows, group memberships, ringtone and
 * photo, and turns the edits into ContentProviderOperation entries. onCreateView reads the
 * arguments (contact id, SIP addresses, default name), inflates the form and creates the shared
 * lists; onViewCreated then starts a loader, and for a new contact builds the field rows at once.
 * Loaded contact data reaches bindContactData through onContactLoaded and the handler, filling the
 * name fields, fieldEditors, groups and memberGroupIds before the group arrays are rebuilt. Photo
 * choices come back through onActivityResult, are sent to an external crop activity, and the crop
 * result is decoded, shown and passed to a background task. saveNewContact or saveExistingContact
 * append operations to the shared operations list.
 */
package com.garnelio.contacts.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.ClipData;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Entity;
import android.content.Entity.NamedContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.DisplayPhoto;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garnelio.R;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.Logger;
import com.garnelio.common.ThreadPools;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.common.view.SimpleOptionView;
import com.garnelio.contacts.ContactData;
import com.garnelio.contacts.ContactFileUtil;
import com.garnelio.contacts.ContactIntents;
import com.garnelio.contacts.ContactSearchUtils;
import com.garnelio.contacts.dialpad.ContactType;
import com.garnelio.contacts.dialpad.ContactsHelper;
import com.garnelio.contacts.model.ContactInfo;
import com.garnelio.settings.Settings2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactsEditFragment extends Fragment implements View.OnClickListener {
    public static final ContactType EMPTY_TYPE = new ContactType(0, 0, 0);

    private Button groupButton;
    Button clearRingtoneButton;
    Button ringtoneButton;

    /**
     * Photo data written into the Photo row by addPhotoOperation; null or zero length means there
     * are no bytes to store, which for an existing photo row turns the save into a delete.
     * bindContactData sets it to null when the contact has no photo.
     */
    byte[] photoBytes;
    /**
     * String form of the chosen ringtone, saved as CUSTOM_RINGTONE. It is an empty string when the
     * loaded value fails isRingtoneValid, and null when the picker returns no URI.
     */
    String ringtoneUri;
    /**
     * Destination path for the cropped image, set by startPhotoCrop; the gallery branch uses it as
     * crop output and the crop branch falls back to it when the result carries no data.
     */
    String photoPath;
    /**
     * Camera capture file read when result 1001 arrives; when empty, no crop is started.
     */
    String currentPhotoFile;

    ImageView photoView;

    /**
     * Groups shown in the group dialog; index i lines up with groupChecked[i] and groupNames[i]
     * once updateGroupSelection has run.
     */
    List<ContactInfo> groups;

    /**
     * SIP addresses passed in the arguments; refreshFieldViews appends each one as an extra SIP
     * row.
     */
    private ArrayList<String> sipAddresses;
    /**
     * One LabelItem per editor row, phone and SIP alike; isCustom true marks a SIP row, and
     * refreshFieldViews uses that flag to choose the container.
     */
    List<LabelItem> fieldEditors;
    /**
     * Batch of provider operations built up by the save methods; goBack clears it when the back
     * navigation throws.
     */
    ArrayList<ContentProviderOperation> operations;

    /**
     * Contact being edited; onCreateView reads -1 when the argument is missing, and only a value
     * above zero switches the fragment into edit mode.
     */
    private long contactId;


    /*@data本身就是一个字段，但是在vnd.android.cursor.item/group_membership这样MIME Type中，
       data1用来存放group_id，在MIME Type为vnd.android.cursor.item/name时，表示顺序name,
        在MIME为vnd.android.cursor.item/phone_v2时，表示电话号码；*/
    /*
       data15:是通用数据2  目前保存通讯录头像
    * */
    Uri contactUri;
    /**
     * Raw contact id taken from the first loaded entity; used as RAW_CONTACT_ID for inserts and
     * deletes when editing, where no back reference is available.
     */
    long rawContactId;

    ContactData contactData;
    private EditText firstNameEdit;

    private EditText lastNameEdit;

    private Toast toast;

    /**
     * Chooses the loader, the title, the visibility handling and whether new rows back-reference
     * the raw contact insert at batch index 0; cleared in onCreateView when contactId is positive.
     */
    boolean isNewContact = true;
    /**
     * Group row ids the contact already belongs to, gathered from GroupMembership rows; compared
     * with groupChecked at save time to decide which memberships to insert or delete.
     */
    private Set<Long> memberGroupIds;
    LayoutInflater inflater;
    LinearLayout sipEditors;
    LinearLayout phoneEditors;
    private View rootView;

    private ListPopupWindow popup;

    boolean resumed;
    Context context;
    boolean finishing = false;

    private SimpleOptionView topBar;
    private String[] groupNames;
    /**
     * Null until updateGroupSelection runs; showGroupDialog and addGroupOperations do nothing
     * while it is null.
     */
    boolean[] groupChecked;

    private PhotoActionCallback popupListener = new PhotoPickerCallback(this);

    /**
     * Read from resources in onCreate; when false the two name fields swap roles, so firstNameEdit
     * holds the family name on load and save.
     */
    boolean firstNameFirst = true;
    /**
     * Receives message 1001 when a save is refused because the name is empty, and runs
     * ApplyContactRunnable posted by onContactLoaded.
     */
    Handler handler = new SaveResultHandler(this);
    private final LoaderManager.LoaderCallbacks<Cursor> dataLoaderCallbacks
            = new ContactsEditLoaderCallbacks(this);

    private final LoaderManager.LoaderCallbacks<ContactData> contactLoaderCallbacks
            = new ContactLoaderCallbacks(this);


    /**
     * -1 means the provider has not been asked yet; getMaxPhotoDimension fills and caches it.
     */
    private int maxPhotoDimension = -1;
    /**
     * Set once a photo result has been decoded; addPhotoOperation emits nothing while it is false,
     * so untouched photos are never rewritten.
     */
    boolean photoChanged = false;
    /**
     * Set to 4 in onCreateView and after a failed decode, and to 14 once a photo is shown; onClick
     * passes it to PhotoActionPopup.
     */
    int photoState;

    /**
     * Packs the arguments that onCreateView reads back under the same keys. A null default name is
     * stored as an empty string, so the later setText on a name field gets text rather than null.
     */
    public static ContactsEditFragment newInstance(ArrayList<String> mNewSipAddress, long contactId, String defaultName) {
        ContactsEditFragment frag = new ContactsEditFragment();
        Bundle bd = new Bundle();
        bd.putStringArrayList("NewSipAdress", mNewSipAddress);
        bd.putLong("contactId", contactId);
        if (defaultName == null || defaultName.equals(""))
            defaultName = "";
        bd.putString("displayname", defaultName);
        frag.setArguments(bd);
        return frag;
    }

    /**
     * Reuses the single Toast made in onCreate, so a new message replaces the text of the current
     * one instead of queuing another; it must not run before onCreate.
     */
    void showToast(int messageId) {
        toast.setText(messageId);
        toast.show();
    }

    /**
     * Hands the full bitmap to PhotoScaleRunnable on the cached thread pool, keeping that work off
     * the calling thread.
     */
    private void savePhoto(Bitmap b) {
        ThreadPools.executeCached(new PhotoScaleRunnable(this, b));
    }

    /**
     * Starts the system crop activity on the input image with read and write grants, asking it to
     * write into croppedPhotoUri at most getMaxPhotoDimension pixels; its result returns as
     * request 1003. When no activity can handle the intent, the exception is caught, logged and
     * shown as a long photoPickerNotFoundText toast.
     */
    private void cropPhoto(Uri inputPhotoUri, Uri croppedPhotoUri) {
        try {
            Logger.log("doCropPhotoAbsolutePath  inputPhotoUri:" + inputPhotoUri + "   croppedPhotoUri:" + croppedPhotoUri);
            final Intent intent = new Intent("com.android.camera.action.CROP");
            intent.addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Putting the output URI into ClipData lets the grant flags cover it as well as the
            // data URI.
            ImageLoader.getInstance().setClipData(intent, ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, croppedPhotoUri));

            intent.setDataAndType(inputPhotoUri, "image/*");
            ContactFileUtil.addCropExtras(intent, croppedPhotoUri, getMaxPhotoDimension());


            startActivityForResult(intent, 1003);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("ContactsEditFragment", "Cannot crop image", e);
            Toast.makeText(context, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Wraps a local path as a file URI for the crop output; exceptions are printed and otherwise
     * ignored.
     */
    private void cropPhotoFromPath(Uri input, String path) {

        try {
            cropPhoto(input, Uri.fromFile(new File(path)));
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Asks the input method to show for the given field; any failure is swallowed.
     */
    void showKeyboard(EditText edit) {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            imm.showSoftInput(edit, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds both containers from fieldEditors: SIP rows go to sipEditors, the rest to
     * phoneEditors. SIP addresses from the arguments are then added as new rows, and any container
     * still empty gets one blank row. For a contact with two phones and no SIP data, phoneEditors
     * shows two rows and sipEditors one blank row. An existing contact's form, hidden in
     * onCreateView, becomes visible only here.
     */
    void refreshFieldViews(LinearLayout sipEditors, LinearLayout phoneEditors) {
        sipEditors.removeAllViews();
        phoneEditors.removeAllViews();

        for (LabelItem editor : fieldEditors) {
            addFieldView(editor.isCustom ? sipEditors : phoneEditors, editor);
        }

        if (sipAddresses != null) {
            for (String number : sipAddresses) {
                LabelItem editor = new LabelItem(this, true);
                editor.setLabel(number);
                fieldEditors.add(editor);
                addFieldView(sipEditors, editor);
            }
        }
        // Blank rows are added without focus, so opening the form does not move the cursor.
        if (sipEditors.getChildCount() == 0) {
            addField(sipEditors, true, false);
        }
        if (phoneEditors.getChildCount() == 0) {
            addField(phoneEditors, false, false);
        }
        if (!isNewContact) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates one row for an existing LabelItem: a type spinner for phone rows, a fixed title for
     * SIP rows, and an email-style text input for SIP versus a phone keypad for numbers. The text
     * watcher is attached before the text is set, so it also sees the initial value; a null label
     * shows as an empty field.
     */
    private void addFieldView(LinearLayout parentLayout, LabelItem editor) {
        View ll = inflater.inflate(R.layout.contacts_phone_fields_edit, null);
        Spinner typeSpinner = (Spinner) ll.findViewById(R.id.type_spinner);
        TextView labelString = (TextView) ll.findViewById(R.id.type_title);
        typeSpinner.setVisibility(editor.isCustom ? View.GONE : View.VISIBLE);
        labelString.setVisibility(editor.isCustom ? View.VISIBLE : View.GONE);
        if (!editor.isCustom) {
            typeSpinner.setAdapter(new LabelTypeAdapter(this,
                    context, editor, typeSpinner));
        }
        EditText editText = (EditText) ll.findViewById(R.id.number_edit);
        editText.setHint(editor.isCustom ? getStringSafe(R.string.sip_address) : getStringSafe(R.string.phone_number));
        editText.setInputType(editor.isCustom ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) : InputType.TYPE_CLASS_PHONE);

        ImageView delete = (ImageView) ll.findViewById(R.id.delete_button);
        SearchTextWatcher textWatcher = new SearchTextWatcher(this, editText, delete, editor);
        editText.addTextChangedListener(textWatcher);
        editText.setText(editor != null ? (editor.label != null ? editor.label.trim() : "") : "");
        delete.setOnClickListener(new ItemRemoveListener(this, parentLayout, editText, editor, ll));
        parentLayout.addView(ll);
    }

    /**
     * Adds a blank row and focuses it, for the add buttons.
     */
    void addEmptyField(LinearLayout editorLinearLayout, boolean isSip) {
        addField(editorLinearLayout, isSip, true);
    }

    /**
     * Creates a fresh LabelItem and its row. For phone rows the spinner starts at the current
     * count of phone rows, capped at the adapter position of the type found for 7; with a cap of
     * 3, the second row (count 1) starts at position 1 and a sixth row (count 5) at 3. The count
     * is read before this row is added.
     */
    private void addField(LinearLayout editorLinearLayout, boolean isSip, boolean needFocus) {
        View ll = inflater.inflate(R.layout.contacts_phone_fields_edit, null);

        LabelItem editor = new LabelItem(this, isSip);
        Spinner typeSpinner = (Spinner) ll.findViewById(R.id.type_spinner);
        TextView labelString = (TextView) ll.findViewById(R.id.type_title);
        typeSpinner.setVisibility(isSip ? View.GONE : View.VISIBLE);
        labelString.setVisibility(!isSip ? View.GONE : View.VISIBLE);
        if (!isSip) {
            LabelTypeAdapter adapter = new LabelTypeAdapter(this,
                    context, editor, typeSpinner);
            typeSpinner.setAdapter(adapter);
            int position = phoneEditors.getChildCount();
            int defaultPosition = adapter.getPosition(ContactsHelper.findContactType(Integer.valueOf(7)));
            if (position >= defaultPosition) {
                typeSpinner.setSelection(defaultPosition);
            } else {
                typeSpinner.setSelection(position);
            }
        }
        EditText editText = (EditText) ll.findViewById(R.id.number_edit);
        ImageView delete = (ImageView) ll.findViewById(R.id.delete_button);
        // The editor is registered in fieldEditors before its view, so it is kept even if the row
        // is later rebuilt by refreshFieldViews.
        fieldEditors.add(editor);
        editText.setHint(isSip ? getStringSafe(R.string.sip_address) : getStringSafe(R.string.phone_number));
        editText.setInputType(isSip ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) : InputType.TYPE_CLASS_PHONE);
        if (needFocus) {
            editText.requestFocus();
        }
        NewFieldTextWatcher textWatcher = new NewFieldTextWatcher(this, editText, delete, editor);
        editText.addTextChangedListener(textWatcher);
        delete.setOnClickListener(new RemoveRowClickListener(this, editorLinearLayout, editText, editor, ll));
        editorLinearLayout.addView(ll);
    }

    /**
     * Derives the capture file path, stores the cropped destination in photoPath, then scans and
     * crops.
     */
    private void startPhotoCrop(String filePath) {
        String tmpOutput = ContactFileUtil.getPhotoFilePath(filePath);
        photoPath = ContactFileUtil.getCroppedPhotoPath(context, filePath);
        scanAndCrop(tmpOutput, photoPath);
    }

    /**
     * Asks the media scanner to index the source file (one path, one null MIME type, no callback)
     * before handing it to the crop activity; errors are printed and the crop is skipped.
     */
    private void scanAndCrop(String filePath, String croppedPath) {
        try {
            MediaScannerConnection.scanFile(context, new String[]{filePath}, new String[1], null);
            cropPhoto(Uri.fromFile(new File(filePath)), Uri.fromFile(new File(croppedPath)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the image behind a content URI, shows a scaled copy and passes the unscaled bitmap
     * to savePhoto. A null scale result shows the default picture and sets state 4, yet still
     * marks the photo changed and returns true; only FileNotFoundException gives false.
     */
    private boolean setPhotoFromUri(Uri uri) {
        Logger.log("ContactsEditFragment", "setPhoto:" + uri);
        try {
            ContentResolver cr = getActivity().getContentResolver();
            InputStream is = cr.openInputStream(uri);
            Bitmap p = BitmapFactory.decodeStream(is);
            Bitmap map = ContactSearchUtils.scalePhoto(p);
            if (map == null) {
                Logger.log("ContactsEditFragment", "getPhoto fail");
                photoView.setImageResource(R.drawable.contacts_detail_user);
                photoState = 4;
            } else {
                photoView.setImageBitmap(map);
                photoState = 14;
            }
            savePhoto(p);
            photoChanged = true;
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns an empty string while the fragment is not attached, since getString needs the host's
     * resources and throws otherwise.
     */
    private String getStringSafe(int resId) {
        if (!isAdded()) {
            return "";
        }
        return super.getString(resId);
    }

    /**
     * Binds a loaded contact: ringtone and photo come from the parameter, while groups and
     * entities come from the contactData field, which must already hold the same contact. Each
     * entity's data rows feed memberGroupIds, the name fields and fieldEditors; the group arrays
     * and label are rebuilt at the end.
     */
    void bindContactData(ContactData data) {
        Logger.log("ContactsEditFragment", "setContactData");
        ringtoneUri = data.getCustomRingtone();
        Logger.log("ContactsEditFragment", "ringtongUri:" + ringtoneUri);
        // A ringtone that fails validation is dropped to an empty string, so the button shows the
        // title for no ringtone and clearing is disabled.
        if (!ContactIntents.isRingtoneValid(context, ringtoneUri)) {
            ringtoneUri = "";
        }

        final String ringtongTitle = ContactIntents.getRingtoneTitle(context, ringtoneUri);
        ringtoneButton.setText(ringtongTitle);
        if (TextUtils.isEmpty(ringtoneUri)) {
            clearRingtoneButton.setEnabled(false);
        } else {
            clearRingtoneButton.setEnabled(true);
        }
        Bitmap bitmap = ContactsHelper.loadRoundContactPhoto(context,
                data.getPhotoUri(), data.getPhotoId());

        // With no stored photo, photoState keeps its previous value and photoBytes is cleared.
        if (bitmap == null) {
            photoView.setImageResource(R.drawable.contacts_detail_user);

            photoBytes = null;
        } else {
            photoView.setImageBitmap(bitmap);
            photoState = 14;
            savePhoto(bitmap);
        }

        if (contactData.getGroups() != null) {
            groups.addAll(contactData.getGroups());
        }

        for (Entity entity : contactData.getEntities()) {

            ContentValues entityValues = entity.getEntityValues();
            // Phone._ID is the generic _id column; in entity values it is the raw contact's row
            // id.
            long rawContactId = entityValues.getAsLong(Phone._ID);
            // Only the first raw contact becomes the target for later inserts; rows of other raw
            // contacts are still read.
            if (this.rawContactId <= 0) {
                this.rawContactId = rawContactId;
            }
            for (NamedContentValues subValue : entity.getSubValues()) {
                ContentValues values = subValue.values;
                // Each data row is tagged with its own raw contact id before it is turned into an
                // editor.
                values.put(android.provider.ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactId);
                Long id = values.getAsLong(Data._ID);
                // Rows lacking a data id or MIME type are skipped.
                if (id == null) {
                    continue;
                }
                String mime = values.getAsString(ContactsContract.Data.MIMETYPE);
                if (mime == null) {
                    continue;
                }

                if (GroupMembership.CONTENT_ITEM_TYPE.equals(mime)) {
                    Long groupId = values.getAsLong(GroupMembership.GROUP_ROW_ID);
                    if (groupId != null) {
                        memberGroupIds.add(groupId);
                    }
                } else if (StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
                    String fname = values.getAsString(StructuredName.DATA2);
                    if (fname == null) {
                        fname = "";
                    }
                    String middleName = values.getAsString(StructuredName.DATA5);
                    if (middleName == null) {
                        middleName = "";
                    }
                    String name = values.getAsString(StructuredName.DATA3);
                    if (name == null) {
                        name = "";
                    }
                    String displayName = values.getAsString(StructuredName.DATA1);
                    if (TextUtils.isEmpty(name) && TextUtils.isEmpty(fname)) {
                        lastNameEdit.setText(displayName);
                        firstNameEdit.setText("");
                    } else {
                        String first;
                        String last;
                        if (!firstNameFirst) {
                            last = middleName + fname;
                            first = name;
                        } else {
                            first = fname + middleName;
                            last = name;
                        }

                        if (first == null) {
                            first = "";
                        }
                        if (last == null) {
                            last = "";
                        }

                        firstNameEdit.setText(first);
                        lastNameEdit.setText(last);

                    }
                } else if (Phone.CONTENT_ITEM_TYPE.equals(mime)) {
                    String value = values.getAsString(Phone.NUMBER);
                    ContactType type = ContactsHelper.findContactType(values.getAsInteger(Phone.TYPE));
                    if (type != null) {
                        Logger.log("ContactsEditFragment", "phoneType index:" + type.index + "   phoneType rawValue:" + type.type);
                    } else {
                        Logger.log("ContactsEditFragment", "phoneType null");
                    }
                    // Phone rows keep their data id, number, resolved type (which may be null) and
                    // the custom LABEL column.
                    LabelItem editor = new LabelItem(this, id, value, type, false, values.getAsString(Phone.LABEL));
                    fieldEditors.add(editor);
                } else if ("vnd.android.cursor.item/sip_address".equals(mime)) {
                    String value = values.getAsString("data1");
                    LabelItem editor = new LabelItem(this, id, value, null, true);
                    fieldEditors.add(editor);
                }
            }
        }
        // Runs after memberGroupIds is filled, so the dialog and the button start with the
        // contact's current groups ticked.
        updateGroupSelection();
        updateGroupLabel();

    }

    /**
     * Decodes a file, shows a scaled copy and passes the unscaled bitmap to savePhoto. On a failed
     * decode it shows the default picture, sets state 4 and shows set_photo_failed, but still
     * marks the photo changed and returns true.
     */
    private boolean setPhotoFromPath(String path) {
        Logger.log("ContactsEditFragment", "setPhoto:path" + path);

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        Bitmap map = ContactSearchUtils.scalePhoto(bitmap);
        if (map == null) {
            Logger.log("ContactsEditFragment", "getPhoto fail");
            photoView.setImageResource(R.drawable.contacts_detail_user);
            photoState = 4;
            showToast(R.string.set_photo_failed);
        } else {
            photoView.setImageBitmap(map);
            photoState = 14;
        }
        savePhoto(bitmap);
        photoChanged = true;
        return true;
    }

    /**
     * Tints the four section titles and their dividers with the theme colour; it does nothing
     * until rootView is inflated.
     */
    private void applyLabelColors() {
        if (rootView != null) {
            int color = Settings2.ThemeSettings.getThemeColor(getActivity());
            TextView labelString = (TextView) rootView.findViewById(R.id.siplabel);
            labelString.setTextColor(color);
            labelString = (TextView) rootView.findViewById(R.id.siplabel_divider);
            labelString.setBackgroundColor(color);

            labelString = (TextView) rootView.findViewById(R.id.phonelabel);
            labelString.setTextColor(color);
            labelString = (TextView) rootView.findViewById(R.id.phonelabel_divider);
            labelString.setBackgroundColor(color);
            labelString = (TextView) rootView.findViewById(R.id.grouplabel);
            labelString.setTextColor(color);
            labelString = (TextView) rootView.findViewById(R.id.grouplabel_divider);
            labelString.setBackgroundColor(color);
            labelString = (TextView) rootView.findViewById(R.id.ringtonelabel);
            labelString.setTextColor(color);
            labelString = (TextView) rootView.findViewById(R.id.ringtonelabel_divider);
            labelString.setBackgroundColor(color);

        }
    }

    /**
     * The builder receives the live groupChecked array, so taps in the dialog change it directly;
     * the copy taken beforehand is handed to the cancel listener. Nothing is shown until
     * updateGroupSelection has run.
     */
    final void showGroupDialog() {
        if (groupChecked != null) {
            final boolean[] checkedItems = new boolean[groupChecked.length];
            System.arraycopy(groupChecked, 0, checkedItems, 0, checkedItems.length);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.grouplabel);
            builder.setMultiChoiceItems(groupNames, groupChecked, new MultiChoiceListener(this));
            builder.setPositiveButton(R.string.save, new DismissDialogListener(this));
            builder.setNegativeButton(R.string.cancel, new CheckedItemsRestoreListener(this, checkedItems));
            builder.show();
        }
    }

    /**
     * Hides the input method for the focused view; when there is none the lookup throws and the
     * exception is swallowed.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            Logger.log("class" + getActivity().getCurrentFocus().getClass().getName());
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            Logger.log("class" + getActivity().getCurrentFocus().getClass().getName());
        } catch (Exception e) {
        }
    }

    /**
     * Builds the batch for a new contact only when the display name is not empty; otherwise it
     * sends message 1001 and returns false without adding anything. The raw contact insert must be
     * the first entry of operations, because the name, group and photo rows use back reference 0
     * for their RAW_CONTACT_ID. Null account type and name make it a local raw contact.
     */
    final boolean saveNewContact() {
        boolean result;
        if (!TextUtils.isEmpty(getDisplayName())) {
            // Create new contact
            operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                    .withValue(RawContacts.ACCOUNT_TYPE, null)
                    .withValue(RawContacts.ACCOUNT_NAME, null)
                    .withValue(RawContacts.CUSTOM_RINGTONE, ringtoneUri)
                    .build());

            String mFirstName = firstNameEdit.getText().toString().trim();
            String mLastName = lastNameEdit.getText().toString().trim();
            // Swaps the fields back so the given name lands in DATA2 whatever the display order.
            if (!firstNameFirst) {
                mFirstName = lastNameEdit.getText().toString().trim();
                mLastName = firstNameEdit.getText().toString().trim();
            }
            operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DATA2, mFirstName)
                    .withValue(StructuredName.DATA3, mLastName)
                    .build());


            addGroupOperations();
            addPhotoOperation();
            result = true;
        } else {
            handler.sendEmptyMessage(1001);
            result = false;
        }
        return result;
    }

    /**
     * Acts only when the photo changed. A new contact gets a Photo insert linked to index 0, but
     * only when bytes exist. An existing contact with a photo id has that row updated, or deleted
     * when the bytes are empty. An existing contact without a photo gets a new Photo row for
     * rawContactId.
     */
    private void addPhotoOperation() {

        if (photoChanged) {
            ContentProviderOperation.Builder builder = null;
            if (isNewContact) {
                if (photoBytes != null && photoBytes.length > 0) {
                    builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                    builder.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0);
                    builder.withValue(Data.MIMETYPE, CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                    builder.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, photoBytes);
                    Logger.log("ContactsEditFragment", "mPhotoBytes length:" + photoBytes.length);
                } else {
                    Logger.log("ContactsEditFragment", "mPhotoBytes == null");
                }
            } else if (contactData != null && contactData.getPhotoId() > 0) {
                //You will need to obtain the PHOTO_ID and build a URI in the following format to complete the update:
                Uri photoUri = ContentUris.withAppendedId(
                        android.provider.ContactsContract.Data.CONTENT_URI,
                        contactData.getPhotoId());
                if (photoBytes != null && photoBytes.length > 0) {
                    builder = ContentProviderOperation.newUpdate(photoUri)
                            .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, photoBytes);
                } else {
                    builder = ContentProviderOperation.newDelete(photoUri);
                }
            } else {
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                builder.withValue(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactId);
                builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                builder.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, photoBytes);
            }
            if (builder != null) {
                operations.add(builder.build());
            }
        }
    }

    /**
     * Compares each ticked flag with current membership by index. With groups A (id 5) and B (id
     * 8), membership {8} and ticks [true, false], it inserts a row for 5 and deletes the row for
     * 8. Deletes are made only for existing contacts, since a new contact has no memberships yet.
     */
    private void addGroupOperations() {

        if (groupChecked != null) {
            for (int i = 0; i < groupChecked.length; i++) {
                long groupId = groups.get(i).getContactId();
                if (groupChecked[i]) {
                    if (!memberGroupIds.contains(groupId)) {
                        ContentProviderOperation.Builder builder
                                = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                        if (isNewContact) {
                            builder.withValueBackReference(GroupMembership.RAW_CONTACT_ID, 0);
                        } else {
                            builder.withValue(GroupMembership.RAW_CONTACT_ID, rawContactId);
                        }
                        builder.withValue(ContactsContract.Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
                        builder.withValue(Data.DATA1, groupId);
                        operations.add(builder.build());
                    }
                } else if (memberGroupIds.contains(groupId) && !isNewContact) {
                    operations.add(ContentProviderOperation
                            .newDelete(Data.CONTENT_URI)
                            .withSelection("mimetype='vnd.android.cursor.item/group_membership' AND data1 =? AND raw_contact_id =? ",
                                    new String[]{String.valueOf(groupId), String.valueOf(rawContactId)})
                            .build());
                }
            }
        }
    }

    /**
     * Saves an existing contact when the display name is not empty: the ringtone is written on the
     * aggregate contact, then the StructuredName rows of every raw contact with this CONTACT_ID
     * get the field values. The middle name is cleared because bindContactData merged it into one
     * of the fields, and keeping it would repeat it. These names are written without trimming. An
     * empty name sends message 1001 and returns false.
     */
    final boolean saveExistingContact() {
        boolean result;
        if (!TextUtils.isEmpty(getDisplayName())) {
            String whereClause = Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "='"
                    + StructuredName.CONTENT_ITEM_TYPE + "'";
            String[] mArgs = {
                    String.valueOf(contactId)
            };

            operations.add(ContentProviderOperation.newUpdate(
                    ContentUris.withAppendedId(
                            Contacts.CONTENT_URI, contactId))
                    .withValue(Contacts.CUSTOM_RINGTONE, ringtoneUri)
                    .build());


            String mFirstName = firstNameEdit.getText().toString();
            String mLastName = lastNameEdit.getText().toString();
            if (!firstNameFirst) {
                mFirstName = lastNameEdit.getText().toString();
                mLastName = firstNameEdit.getText().toString();
            }
            operations.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI)
                    .withSelection(whereClause, mArgs)
                    .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DATA2, mFirstName)
                    .withValue(StructuredName.DATA5, "")
                    .withValue(StructuredName.DATA3, mLastName)
                    .build());
            addGroupOperations();
            addPhotoOperation();
            result = true;
        } else {
            result = false;
            handler.sendEmptyMessage(1001);
        }
        return result;
    }

    /**
     * Joins the trimmed first field and the last field with a space, e.g. "Ann" and "Lee" give
     * "Ann Lee"; a single non-blank field is used alone, and null is returned when both are blank.
     */
    private String getDisplayName() {
        String result = null;
        if (firstNameEdit.getText().toString().trim().length() > 0 && lastNameEdit.getText().toString().trim().length() > 0) {
            result = (firstNameEdit.getText().toString().trim() + " " + lastNameEdit.getText().toString()).trim();
        } else if (firstNameEdit.getText().toString().trim().length() > 0) {
            result = firstNameEdit.getText().toString().trim();
        } else if (lastNameEdit.getText().toString().trim().length() > 0) {
            result = lastNameEdit.getText().toString().trim();
        }
        return result;
    }

    /**
     * Asks the activity to go back; if that throws, pending operations are dropped. finishing
     * becomes true either way.
     */
    final void goBack() {
        Logger.log("ContactsEditFragment", "onBackPressed");
        try {
            getActivity().onBackPressed();
        } catch (Exception e) {
            if (operations != null) {
                operations.clear();
            }
            e.printStackTrace();
        } finally {
            finishing = true;
        }
    }


    /**
     * Queries the provider's maximum display photo size once and caches it; when the query fails
     * or returns no row, 350 is used.
     */
    final int getMaxPhotoDimension() {
        if (maxPhotoDimension == -1) {

            Cursor c = null;
            try {
                c = context.getContentResolver().query(
                        DisplayPhoto.CONTENT_MAX_DIMENSIONS_URI,
                        new String[]{DisplayPhoto.DISPLAY_MAX_DIM}, null, null, null);
                if (c != null && c.moveToFirst()) {
                    maxPhotoDimension = c.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            if (maxPhotoDimension == -1) {
                maxPhotoDimension = 350;
            }
        }
        return maxPhotoDimension;
    }

    /**
     * Shows the checked group names joined by commas without spaces, such as "Family,Work", or the
     * select_group prompt when none is checked. groupChecked must be at least as long as groups,
     * as updateGroupSelection ensures.
     */
    public void updateGroupLabel() {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        for (ContactInfo mGroup : groups) {
            if (groupChecked[i]) {
                if (!sb.toString().isEmpty()) {
                    sb.append(",");
                }
                sb.append(mGroup.getDisplayName());
            }
            i++;
        }
        if (sb.length() > 0) {
            groupButton.setText(sb.toString());
        } else {
            groupButton.setText(getStringSafe(R.string.select_group));
        }
    }

    /**
     * A missing picked URI, as for a silent choice, leaves ringtoneUri null and disables the clear
     * button.
     */
    public void onRingtonePicked(Intent data) {
        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        ringtoneUri = uri == null ? null : uri.toString();
        String ringtongTitle = ContactIntents.getRingtoneTitle(context, ringtoneUri);
        ringtoneButton.setText(ringtongTitle);
        if (TextUtils.isEmpty(ringtoneUri)) {
            clearRingtoneButton.setEnabled(false);
        } else {
            clearRingtoneButton.setEnabled(true);
        }
        Logger.log("ringtone", "mRingtongUri:" + ringtoneUri);

    }

    /**
     * Posts the binding to the handler instead of running it in the loader callback; a null result
     * is ignored.
     */
    public void onContactLoaded(final ContactData data) {
        if (data != null) {
            handler.post(new ApplyContactRunnable(this, data));
        }

    }

    /**
     * Returns true when a photo result was consumed. 1001 crops the camera file; 1002 crops a
     * picked image, or decodes directly when it is the crop target itself or when no URI came
     * back; 1003 shows the cropped image. Any result other than RESULT_OK returns false.
     */
    public boolean handlePhotoActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("ContactsEditFragment", "handlePhotoActivityResult");
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001: {
                    Logger.log("takephoto result: mCurrentPhotoFile: " + currentPhotoFile);
                    if (!TextUtils.isEmpty(currentPhotoFile)) {
                        startPhotoCrop(currentPhotoFile);
                    }
                    return true;
                }

                case 1002: {
                    String path;
                    if (data.getData() != null) {
                        Logger.log("ContactsEditFragment", "path--:" + data.getData());

                        Uri selectedImageUri = data.getData();
                        path = selectedImageUri.getPath();
                        // Relies on photoPath having been set by an earlier startPhotoCrop; a
                        // picked URI equal to that path skips cropping and is decoded below.
                        if (!photoPath.equals(selectedImageUri.getPath())) {
                            if ("file".equals(selectedImageUri.getScheme())) {
                                String tmpOutput = path;
                                scanAndCrop(tmpOutput, photoPath);
                                return true;
                            } else {
                                try {
                                    Logger.log("doCropPhotoAbsolutePath generateTempCroppedImageUri");
                                    cropPhotoFromPath(selectedImageUri, photoPath);
                                    return true;
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                    Logger.warn("ContactsEditFragment", "Did not have read-access to uri : " + selectedImageUri);
                                    return false;
                                }
                            }
                        }
                    } else {
                        path = ContactFileUtil.getCroppedPhotoPath(context, currentPhotoFile);
                        Logger.log("ContactsEditFragment", "path2:" + path);
                    }

                    return setPhotoFromPath(path);
                }

                case 1003: {
                    String path = null;
                    if (data != null && data.getData() != null) {
                        // Content URIs are read through the resolver, since they have no usable
                        // file path.
                        if ("content".equals(data.getData().getScheme())) {

                            return setPhotoFromUri(data.getData());
                        } else {
                            path = data.getData().getPath();
                        }

                    } else {
                        path = photoPath;
                    }

                    Logger.log("path:" + path);
                    return setPhotoFromPath(path);
                }
            }

        }
        return false;
    }

    /**
     * Rebuilds the tick and name arrays sized to groups, ticking a group when its id appears in
     * memberGroupIds; any earlier ticks are discarded.
     */
    public void updateGroupSelection() {

        groupChecked = new boolean[groups.size()];
        groupNames = new String[groups.size()];
        int i = 0;
        for (ContactInfo mGroup : groups) {
            for (long groupId : memberGroupIds) {
                if (groupId == mGroup.getContactId()) {
                    groupChecked[i] = true;
                    break;
                }
            }
            groupNames[i] = mGroup.getDisplayName();
            i++;
        }
    }

    /**
     * Photo results are tried first; otherwise request 1 is the ringtone picker, whose data is
     * applied whatever the result code. The superclass only sees results not handled as photos.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (!handlePhotoActivityResult(requestCode, resultCode, data)) {
            switch (requestCode) {

                case 1: {

                    if (data != null) {
                        onRingtonePicked(data);
                    }
                    Logger.log("ringtone", "=======================  requestCode ---> " + requestCode + " ------------ > " + (requestCode != Activity.RESULT_OK));
                }
                break;

            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only the photo view is handled: it opens the photo action popup, which offers choices based
     * on photoState.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView: {
                popup = PhotoActionPopup.buildPhotoActionPopup(context, v, popupListener, photoState);
                popup.show();
            }
            break;
        }


    }

    /**
     * Stores the activity as context, creates the reusable toast and reads the name order before
     * any view is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        firstNameFirst = getResources().getBoolean(R.bool.config_editor_field_order_primary);
    }

    /**
     * Reads the arguments, prefills the default name into whichever field comes first, wires the
     * buttons and creates the shared lists and sets. Binding and saving both need those
     * collections, so nothing may use them before this runs. An existing contact's form stays
     * invisible until refreshFieldViews reveals it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.log("ContactsEditFragment", "onCreateView");
        this.inflater = inflater;
        photoState = 4;
        String displayname = "";
        if (getArguments() != null) {
            contactId = getArguments().getLong("contactId", -1);
            if (contactId > 0) {
                isNewContact = false;
                contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
            }
            if (getArguments().getStringArrayList("NewSipAdress") != null) {
                sipAddresses = getArguments().getStringArrayList("NewSipAdress");
            }
            displayname = getArguments().getString("displayname");

        }

        rootView = inflater.inflate(R.layout.contacts_edit_fragment, null);
        lastNameEdit = (EditText) rootView.findViewById(R.id.lastname);
        firstNameEdit = (EditText) rootView.findViewById(R.id.firstname);
        if (firstNameFirst) {
            firstNameEdit.setText(displayname);
        } else {
            lastNameEdit.setText(displayname);
        }
        topBar = (SimpleOptionView) rootView.findViewById(R.id.topbar);
        topBar.setBackOption(true);
        topBar.setRightOption(R.drawable.tab_ok, "ok Icon", new SaveClickListener(this));
        if (isNewContact) {
            topBar.setTitle(R.string.newcontact);
        } else {
            topBar.setTitle(R.string.editcontact);
        }
        applyLabelColors();
        lastNameEdit.addTextChangedListener(new LastNameTextWatcher(this));
        firstNameEdit.addTextChangedListener(new FirstNameTextWatcher(this));
        groupButton = (Button) rootView.findViewById(R.id.select_group_button);
        groupButton.setOnClickListener(new GroupButtonClickListener(this));
        ringtoneButton = (Button) rootView.findViewById(R.id.select_ringtone_button);
        ringtoneButton.setOnClickListener(new OpenPickerClickListener(this));
        clearRingtoneButton = (Button) rootView.findViewById(R.id.clear_ringtone);
        clearRingtoneButton.setOnClickListener(new ClearNumberListener(this));
        sipEditors = (LinearLayout) rootView.findViewById(R.id.sip_kind_editors);
        phoneEditors = (LinearLayout) rootView.findViewById(R.id.phone_kind_editors);
        View sipAddButton = rootView.findViewById(R.id.add_sip_layout);
        ImageLoader.getInstance().setBackground(sipAddButton,
                DrawableUtils.createColorDrawable(context, Settings2.ThemeSettings.getThemeColor(context)));
        sipAddButton.setOnClickListener(new ShowFieldListener(this));
        View phoneAddButton = rootView.findViewById(R.id.add_phone_layout);
        ImageLoader.getInstance().setBackground(phoneAddButton,
                DrawableUtils.createColorDrawable(context, Settings2.ThemeSettings.getThemeColor(context)));
        phoneAddButton.setOnClickListener(new HideFieldListener(this));
        photoView = (ImageView) rootView.findViewById(R.id.imageView);
        photoView.setOnClickListener(this);
        // The collections are replaced on every view creation, so earlier editors, groups and
        // pending operations are discarded.
        operations = new ArrayList<>();
        fieldEditors = new ArrayList<>();
        groups = new ArrayList<>();
        memberGroupIds = new HashSet<>();
        if (!isNewContact) {
            rootView.setVisibility(View.INVISIBLE);
        }
        return rootView;
    }

    /**
     * Dismisses the photo popup when the fragment is hidden, so it does not stay over another
     * screen.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = false;
    }

    /**
     * Left empty without calling the superclass, so no state is written to the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * An existing contact starts loader 1204 with its URI and is bound when loading finishes; a
     * new contact starts loader 1205 and gets its blank rows, plus any SIP addresses from the
     * arguments, straight away.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isNewContact) {
            Bundle args = new Bundle();
            args.putParcelable("contactUri", contactUri);
            if (isAdded()) {
                getLoaderManager().initLoader(1204, args, contactLoaderCallbacks);
            }
        } else {
            if (isAdded()) {
                getLoaderManager().initLoader(1205, null, dataLoaderCallbacks);
            }
            refreshFieldViews(sipEditors, phoneEditors);
        }
    }
}
