/*
 * Wraps the Android contacts provider for the dialpad. It reads every phone and SIP data row into
 * static caches, looks up single contacts by number, loads contact photos, and builds or applies
 * provider write operations. loadContacts must run with reload set before the cached lookups and
 * the returned contact list hold anything, because the maps are filled only there. The insert,
 * update and delete-data helpers only append ContentProviderOperation objects to a caller's list
 * for the caller to apply, while deleteContact, deleteContacts and setStarred write at once.
 * Number lookups fall back from phone entries to SIP addresses, and the ringtone helper builds on
 * that lookup.
 */
package com.garnelio.contacts.dialpad;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.garnelio.common.Logger;
import com.garnelio.common.PhoneNumberFormatter;
import com.garnelio.contacts.ContactSearchUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All members are static, so the caches below are shared by every caller in the process and
 * survive between calls.
 */
public class ContactsHelper {
    /**
     * Records built by the last reload of loadContacts, one per distinct stripped number; every
     * list loadContacts returns is a new list holding these same map objects.
     */
    private static final List<Map<String, Object>> recentContacts = new ArrayList();
    /**
     * Keyed by both the trimmed number and its stripped form, so a lookup matches either spelling;
     * the value may be null or empty when the contact has no display name.
     */
    private static final Map<String, String> nameByNumber = new HashMap();
    /**
     * Same keys as nameByNumber but filled only from SIP address rows.
     */
    private static final Map<String, String> sipNameByNumber = new HashMap();
    /**
     * Same two keys per number as nameByNumber, mapping to the aggregate contact id.
     */
    private static final Map<String, Long> contactIdByNumber = new HashMap();
    /**
     * Ordered list of phone types offered by the dialpad; each entry's index is its position here,
     * since createContactType reads the list size just before the entry is added.
     */
    public static final List<ContactType> contactTypes = new ArrayList();

    static {
        // The natureId values are Phone.TYPE_* codes, added mobile (2) first, then home (1) and
        // work (3); 4 to 6 and 8 to 20 are marked with setFlag(true), while 2, 1, 3, 7 and 0 are
        // not.
        contactTypes.add(createContactType(2));
        contactTypes.add(createContactType(1));
        contactTypes.add(createContactType(3));
        contactTypes.add(createContactType(4).setFlag(true));
        contactTypes.add(createContactType(5).setFlag(true));
        contactTypes.add(createContactType(6).setFlag(true));
        contactTypes.add(createContactType(7));
        // Type 0 is Phone.TYPE_CUSTOM, whose free-text label is stored in the data3 column, so
        // this entry alone gets a column name.
        contactTypes.add(createContactType(0).setColumn("data3"));
        contactTypes.add(createContactType(8).setFlag(true));
        contactTypes.add(createContactType(9).setFlag(true));
        contactTypes.add(createContactType(10).setFlag(true));
        contactTypes.add(createContactType(11).setFlag(true));
        contactTypes.add(createContactType(12).setFlag(true));
        contactTypes.add(createContactType(13).setFlag(true));
        contactTypes.add(createContactType(14).setFlag(true));
        contactTypes.add(createContactType(15).setFlag(true));
        contactTypes.add(createContactType(16).setFlag(true));
        contactTypes.add(createContactType(17).setFlag(true));
        contactTypes.add(createContactType(18).setFlag(true));
        contactTypes.add(createContactType(19).setFlag(true));
        contactTypes.add(createContactType(20).setFlag(true));
    }

    /**
     * Tries the stored photo first, then the URI; returns null when neither gives a decodable
     * image.
     */
    public static Bitmap loadContactPhoto(Context context, String uri, long photoId) {
        Bitmap bitmap = null;
        // A photoId of zero or less skips the database read entirely and goes straight to the URI
        // fallback.
        if (photoId > 0) {
            Cursor cursor = null;
            try {
                // The photo id is the _id of a Data row, so the blob is fetched by appending it to
                // Data.CONTENT_URI.
                cursor = context.getContentResolver().query(ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId), new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    byte[] photoData = cursor.getBlob(0);
                    // An empty blob is treated like no photo, leaving bitmap null so the URI is
                    // tried next.
                    if (photoData.length > 0) {
                        bitmap = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Fall back to the photo URI when no stored photo data was found
        if (bitmap == null && !TextUtils.isEmpty(uri)) {
            try {
                // A missing file is ignored and null is returned; other failures from the stream
                // are not caught here.
                bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(Uri.parse(uri)));
            } catch (FileNotFoundException e2) {
            }
        }
        return bitmap;
    }

    /**
     * Returns the contact photo cropped round, or the decoded default resource when no photo
     * exists; on any exception it returns whatever it held at that point, possibly null.
     */
    public static Bitmap loadContactPhotoOrDefault(Context context, String uri, long photoId, int defaultResource) {
        Bitmap defaultPhoto = null;
        try {
            // The default is decoded before the photo load so there is always a fallback to
            // return.
            defaultPhoto = BitmapFactory.decodeResource(context.getResources(), defaultResource);
            Bitmap photo = loadContactPhoto(context, uri, photoId);
            if (photo != null) {
                Bitmap photo2 = ContactSearchUtils.roundBitmap(photo);
                // The unused default bitmap is recycled only after the rounded photo exists, so it
                // is never returned once recycled.
                defaultPhoto.recycle();
                defaultPhoto = photo2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultPhoto;
    }

    /**
     * The index passed is the current list size, which matches the entry's position only if the
     * result is added to contactTypes right away, as the static block does.
     */
    protected static ContactType createContactType(int natureId) {
        return new ContactType(contactTypes.size(), natureId, Phone.getTypeLabelResource(natureId));
    }

    /**
     * Linear scan returning the first entry whose type equals natureId; null input or an unknown
     * code gives null.
     */
    public static ContactType findContactType(Integer natureId) {
        if (natureId == null) {
            return null;
        }
        for (ContactType contactType : contactTypes) {
            if (contactType.type == natureId.intValue()) {
                return contactType;
            }
        }
        return null;
    }

    /**
     * Reads only the cache, so it returns null for every number until loadContacts has run with
     * reload set.
     */
    public static String getNameByNumber(Context context, String number) {
        return nameByNumber.get(number);
    }

    /**
     * With reload true and a context, rebuilds all caches from the provider and broadcasts a
     * change; otherwise only the cached records are used. Either way it returns a fresh list of
     * the cached records and patches showRecords in place.
     */
    public static List<Map<String, Object>> loadContacts(Context context, List<Map<String, Object>> showRecords, boolean reload) {
        Cursor cursor = null;
        List<Map<String, Object>> showRecords2 = new ArrayList();
        // Reload happens only when context is non-null and reload is true.
        if (!(context == null || !reload)) {
            // All four caches are cleared together so they always describe the same query.
            recentContacts.clear();
            nameByNumber.clear();
            contactIdByNumber.clear();
            sipNameByNumber.clear();
            try {
                // One query over Data returns both phone and SIP address rows with the contact's
                // name and photo columns joined in.
                cursor = context.getContentResolver().query(Data.CONTENT_URI, new String[]{Contacts.DISPLAY_NAME, "contact_id", "data1", "mimetype", Contacts.PHOTO_ID, Contacts.PHOTO_URI, "_id"}, "mimetype='vnd.android.cursor.item/phone_v2' OR mimetype='vnd.android.cursor.item/sip_address'", null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Keeps only the first entry for each normalized number
                    Set<String> phoneNumbers = new HashSet();
                    do {
                        String number = cursor.getString(cursor.getColumnIndex("data1"));
                        String type = cursor.getString(cursor.getColumnIndex("mimetype"));
                        if (!TextUtils.isEmpty(number)) {
                            number = number.trim();
                            String normalizeNumber = PhoneNumberFormatter.stripFormatting(number);
                            // The set is keyed by the stripped number, so when two rows strip to
                            // the same digits only the first row read is kept, for example the
                            // same number saved with and without spaces.
                            if (phoneNumbers.add(normalizeNumber)) {
                                String name = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
                                long phoneId = cursor.getLong(cursor.getColumnIndex("_id"));
                                long contacId = cursor.getLong(cursor.getColumnIndex("contact_id"));
                                long photoId = cursor.getLong(cursor.getColumnIndex(Contacts.PHOTO_ID));
                                String photoUri = cursor.getString(cursor.getColumnIndex(Contacts.PHOTO_URI));
                                // Both the trimmed and the stripped forms go into each map so
                                // callers can look up either spelling.
                                nameByNumber.put(number, name);
                                nameByNumber.put(normalizeNumber, name);
                                if ("vnd.android.cursor.item/sip_address".equals(type)) {
                                    sipNameByNumber.put(number, name);
                                    sipNameByNumber.put(normalizeNumber, name);
                                }
                                contactIdByNumber.put(number, Long.valueOf(contacId));
                                contactIdByNumber.put(normalizeNumber, Long.valueOf(contacId));
                                // The name fallback to the number happens after the maps are
                                // filled, so the maps keep the real, possibly empty, name while
                                // the record and T9 keys use the number.
                                if (TextUtils.isEmpty(name)) {
                                    name = number;
                                }
                                // Both T9 keys are derived from the name, or from the number when
                                // the name was empty.
                                String t9key = T9Encoder.toDigitString(name);
                                String t9keyfl = T9Encoder.toKeypadDigits(name);
                                Map<String, Object> rec = new HashMap();
                                rec.put("contact_id", Long.valueOf(contacId));
                                rec.put("id", Long.valueOf(phoneId));
                                rec.put("contacts_name", name);
                                rec.put("contacts_number", number);
                                rec.put(Contacts.PHOTO_ID, Long.valueOf(photoId));
                                rec.put(Contacts.PHOTO_URI, photoUri);
                                rec.put("normalize_number", number);
                                // Null T9 results are stored as empty strings so later readers can
                                // treat the keys as non-null.
                                if (t9key == null) {
                                    t9key = "";
                                }
                                rec.put("t9key", t9key);
                                if (t9keyfl == null) {
                                    t9keyfl = "";
                                }
                                rec.put("t9keyfl", t9keyfl);
                                recentContacts.add(rec);
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // The broadcast is sent after every reload, including one where the query failed and
            // the caches stayed empty.
            context.sendBroadcast(new Intent("com.garnelio.contacts_data_changed"));
        }
        // showRecords is not added to the result; the returned list holds only the cached contact
        // records.
        showRecords2.addAll(recentContacts);
        if (showRecords != null) {
            // Each caller record whose number exactly matches a cached key gets the contact's name
            // and id written into it.
            for (Map<String, Object> rec2 : showRecords) {
                String number2 = (String) rec2.get("contacts_number");
                if (!TextUtils.isEmpty(number2)) {
                    String name2 = nameByNumber.get(number2);
                    Long contacId2 = contactIdByNumber.get(number2);
                    // Records are changed only when both a non-empty name and an id are known, so
                    // a number cached without a name leaves the record as it was.
                    if (!(TextUtils.isEmpty(name2) || contacId2 == null)) {
                        rec2.put("contacts_name", name2);
                        rec2.put("contact_id", contacId2);
                    }
                }
            }
        }
        return showRecords2;
    }

    /**
     * Appends a delete for one Data row; ids of zero or less add nothing, so callers can pass an
     * unset id safely.
     */
    public static void addDeleteDataOperation(Context context, ArrayList<ContentProviderOperation> operations, long phoneId) {
        if (phoneId > 0) {
            operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(Data.CONTENT_URI, phoneId)).build());
        }
    }

    /**
     * The update always rewrites data1; the phone type and the custom-column value are added only
     * when a type is given.
     */
    public static void addUpdateDataOperation(Context context, ArrayList<ContentProviderOperation> operations, String number, ContactType instance, long phoneId, String extra) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(Data.CONTENT_URI, phoneId)).withValue("data1", number);
        if (instance != null) {
            builder.withValue("data2", Integer.valueOf(instance.type));
            // The extra text is written only for types that carry a column name and only when it
            // is non-empty, so an empty extra keeps the existing value.
            if (instance.customColumn != null && !TextUtils.isEmpty(extra)) {
                builder.withValue(instance.customColumn, extra);
            }
        }
        operations.add(builder.build());
    }

    /**
     * Appends an insert for a phone or SIP Data row. With withValueBackReference set, the raw
     * contact id is taken from the result of operation 0 in the same batch, so the raw contact
     * insert must be first in the list; otherwise rawContactId is used directly.
     */
    public static void addInsertDataOperation(Context context, ArrayList<ContentProviderOperation> operations, String number, String rawContactId, ContactType instance, boolean withValueBackReference, boolean isSipNumber, String extra) {
        if (withValueBackReference) {
            if (isSipNumber) {
                String strPhoneNumber = number;
                // A leading "sip:" scheme is removed before storing, so "sip:100" is saved as
                // "100".
                if (strPhoneNumber.startsWith("sip:")) {
                    strPhoneNumber = strPhoneNumber.substring(4);
                }
                // SIP rows are stored with data2 set to 0 and a fixed text label in data3.
                operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference("raw_contact_id", 0).withValue("mimetype", "vnd.android.cursor.item/sip_address").withValue("data1", strPhoneNumber).withValue("data2", Integer.valueOf(0)).withValue("data3", "G-Phone").build());
            } else {
                // A non-SIP insert reads instance.type, so instance must not be null on this path.
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference("raw_contact_id", 0).withValue("mimetype", "vnd.android.cursor.item/phone_v2").withValue("data1", number).withValue("data2", Integer.valueOf(instance.type));
                // In the back-reference path the label is written for type 0 whatever customColumn
                // holds, and may be null.
                if (instance.type == 0) {
                    builder.withValue("data3", extra);
                }
                operations.add(builder.build());
            }
        } else if (isSipNumber) {
            String strPhoneNumber = number;
            if (strPhoneNumber.startsWith("sip:")) {
                strPhoneNumber = strPhoneNumber.substring(4);
            }
            operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValue("raw_contact_id", rawContactId).withValue("mimetype", "vnd.android.cursor.item/sip_address").withValue("data1", strPhoneNumber).withValue("data2", Integer.valueOf(0)).withValue("data3", "G-Phone").build());
        } else {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Data.CONTENT_URI).withValue("raw_contact_id", rawContactId).withValue("mimetype", "vnd.android.cursor.item/phone_v2").withValue("data1", number).withValue("data2", Integer.valueOf(instance.type));
            // In the direct path the label is written for type 0 only when the type has a column
            // name.
            if (instance.type == 0 && instance.customColumn != null) {
                builder.withValue("data3", extra);
            }
            operations.add(builder.build());
        }
    }

    /**
     * Deleting through Contacts.CONTENT_URI removes the aggregate contact; true only when the
     * provider reports at least one deleted row, false on any exception.
     */
    public static boolean deleteContact(Context context, long contactId) {
        try {
            return context.getContentResolver().delete(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId), null, null) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The update targets RawContacts by contact_id, so every raw contact joined into the contact
     * gets the same starred value; true when at least one row changed.
     */
    public static boolean setStarred(Context context, long contactId, int starred) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("starred", Integer.valueOf(starred));
            if (context.getContentResolver().update(RawContacts.CONTENT_URI, contentValues, "contact_id =? ", new String[]{contactId + ""}) <= 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Applies the batch to the contacts provider authority; an empty list returns false without
     * calling the provider, and a failure is logged and returns false.
     */
    private static boolean applyOperations(Context context, ArrayList<ContentProviderOperation> operations) {
        boolean ret = false;
        if (operations.size() > 0) {
            try {
                context.getContentResolver().applyBatch("com.android.contacts", operations);
                ret = true;
            } catch (Exception e) {
                Logger.error("Exceptoin deleteContacts: " + e.getMessage());
            }
        }
        return ret;
    }

    /**
     * Deletes the aggregate contacts for the given ids; an empty list returns false.
     */
    public static boolean deleteContacts(Context context, List<Long> ids) {
        boolean ret = false;
        if (ids.size() > 0) {
            ArrayList<ContentProviderOperation> operations = new ArrayList();
            // ret starts true and, once a batch fails, stays false, because it is only reassigned
            // while still true; later batches are still applied.
            ret = true;
            for (Long longValue : ids) {
                operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(Contacts.CONTENT_URI, longValue.longValue())).build());
                // Apply the deletions in batches of 490 operations
                if (operations.size() >= 490) {
                    boolean t = applyOperations(context, operations);
                    if (ret) {
                        ret = t;
                    }
                    operations.clear();
                }
            }
            // Applies the remainder that did not fill a whole batch.
            if (operations.size() > 0) {
                boolean t = applyOperations(context, operations);
                if (ret) {
                    ret = t;
                }
            }
        }
        return ret;
    }

    /**
     * Same lookup as loadContactPhoto, with the result cropped round; null when there is no photo.
     */
    public static Bitmap loadRoundContactPhoto(Context context, String uri, long photoId) {
        Bitmap photo = loadContactPhoto(context, uri, photoId);
        return photo != null ? ContactSearchUtils.roundBitmap(photo) : photo;
    }

    public static String getSipNameByNumber(Context context, String number) {
        return sipNameByNumber.get(number);
    }

    /**
     * Reads the aggregate contact's starred column; true only when it equals 1, and false when the
     * contact is missing or the query fails.
     */
    public static boolean isStarred(Context context, long contactId) {
        boolean ret = false;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Contacts.CONTENT_URI, new String[]{"starred"}, "_id =? ", new String[]{contactId + ""}, null);
            if (cursor != null && cursor.moveToFirst()) {
                ret = cursor.getInt(0) == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Returns an empty map when number is empty or context is null; when no phone row matches, the
     * result comes from lookupSipContact instead.
     */
    public static Map<String, Object> lookupContactByNumber(Context context, String number) {
        Cursor cursor = null;
        String name = null;
        String photoUri = null;
        String readNumber = "";
        long contactId = -1;
        long photoId = -1;
        String ringtoneUri = null;
        Map<String, Object> rec = new HashMap();
        boolean found = false;
        // ringtoneUri, photoId and the other locals stay at their defaults unless a matching row
        // is read.
        if (!(TextUtils.isEmpty(number) || context == null)) {
            String[] phoneLookupProjection = new String[]{Contacts.DISPLAY_NAME, "contact_id", "data1", Contacts.PHOTO_URI, Contacts.PHOTO_ID, Contacts.CUSTOM_RINGTONE};
            try {
                // From API 17 the filter URI is used with a display-formatted number, and rows are
                // checked below because the provider can return rows that only partly match.
                if (Build.VERSION.SDK_INT >= 17) {
                    String formatedNumber = PhoneNumberFormatter.formatForDisplay(number);
                    cursor = context.getContentResolver().query(Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, formatedNumber), phoneLookupProjection, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // The filter query may return loose matches; take the first row whose number matches
                        do {
                            readNumber = cursor.getString(cursor.getColumnIndex("data1"));
                            String normalizeNumber = PhoneNumberFormatter.stripFormatting(readNumber);
                            // A row matches when its stored number equals the formatted or the raw
                            // input, or when its stripped form equals a non-empty formatted input.
                            if (TextUtils.equals(readNumber, formatedNumber) || TextUtils.equals(readNumber, number) || (TextUtils.equals(formatedNumber, normalizeNumber) && !TextUtils.isEmpty(formatedNumber))) {
                                name = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
                                // A null display name becomes an empty string, so a found contact
                                // never has a null name.
                                if (name == null) {
                                    name = "";
                                }
                                photoUri = cursor.getString(cursor.getColumnIndex(Contacts.PHOTO_URI));
                                photoId = cursor.getLong(cursor.getColumnIndex(Contacts.PHOTO_ID));
                                contactId = cursor.getLong(cursor.getColumnIndex("contact_id"));
                                ringtoneUri = cursor.getString(cursor.getColumnIndex(Contacts.CUSTOM_RINGTONE));
                                found = true;
                                break;
                            }
                        } while (cursor.moveToNext());
                    }
                } else {
                    // Before API 17 only an exact match on the stored number string is tried, and
                    // the first row is taken.
                    cursor = context.getContentResolver().query(Phone.CONTENT_URI, phoneLookupProjection, "data1=?", new String[]{number}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        readNumber = cursor.getString(cursor.getColumnIndex("data1"));
                        name = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
                        if (name == null) {
                            name = "";
                        }
                        photoUri = cursor.getString(cursor.getColumnIndex(Contacts.PHOTO_URI));
                        photoId = cursor.getLong(cursor.getColumnIndex(Contacts.PHOTO_ID));
                        contactId = cursor.getLong(cursor.getColumnIndex("contact_id"));
                        ringtoneUri = cursor.getString(cursor.getColumnIndex(Contacts.CUSTOM_RINGTONE));
                        found = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Any path that found no phone row, including a query exception, falls through to the
            // SIP lookup.
            if (!found) {
                return lookupSipContact(context, number);
            }
            rec.put("contact_id", Long.valueOf(contactId));
            rec.put(Contacts.PHOTO_URI, photoUri);
            rec.put(Contacts.PHOTO_ID, Long.valueOf(photoId));
            rec.put("contacts_name", name);
            // contacts_number holds the number as stored on the contact, which can differ in
            // format from the number passed in.
            rec.put("contacts_number", readNumber);
            rec.put("contacts_ringtone", ringtoneUri);
        }
        return rec;
    }

    /**
     * Finds the first SIP address row whose data1 equals number exactly; an empty map means no
     * match, empty input, null context or a failed query.
     */
    public static Map<String, Object> lookupSipContact(Context context, String number) {
        Cursor cursor = null;
        String ringtoneUri = null;
        String name = null;
        String photoUri = null;
        String sipNumber = "";
        long photoId = -1;
        long contactId = -1;
        Map<String, Object> rec = new HashMap();
        if (!(TextUtils.isEmpty(number) || context == null)) {
            try {
                cursor = context.getContentResolver().query(Data.CONTENT_URI, new String[]{"data1", Contacts.DISPLAY_NAME, "contact_id", Contacts.PHOTO_URI, Contacts.PHOTO_ID, Contacts.CUSTOM_RINGTONE}, "mimetype = ? AND data1=?", new String[]{"vnd.android.cursor.item/sip_address", number}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    sipNumber = cursor.getString(cursor.getColumnIndex("data1"));
                    name = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
                    // As in the phone lookup, a null display name is stored as an empty string.
                    if (name == null) {
                        name = "";
                    }
                    photoUri = cursor.getString(cursor.getColumnIndex(Contacts.PHOTO_URI));
                    photoId = cursor.getLong(cursor.getColumnIndex(Contacts.PHOTO_ID));
                    contactId = cursor.getLong(cursor.getColumnIndex("contact_id"));
                    ringtoneUri = cursor.getString(cursor.getColumnIndex(Contacts.CUSTOM_RINGTONE));
                    rec.put("contact_id", Long.valueOf(contactId));
                    rec.put(Contacts.PHOTO_URI, photoUri);
                    rec.put(Contacts.PHOTO_ID, Long.valueOf(photoId));
                    rec.put("contacts_name", name);
                    rec.put("contacts_number", sipNumber);
                    rec.put("contacts_ringtone", ringtoneUri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return rec;
    }

    /**
     * Goes through the full phone-then-SIP lookup and returns null when no contact matches or the
     * contact has no custom ringtone.
     */
    public static Uri getRingtoneUri(Context context, String number) {
        String uriString = (String) lookupContactByNumber(context, number).get("contacts_ringtone");
        return !TextUtils.isEmpty(uriString) ? Uri.parse(uriString) : null;
    }
}
