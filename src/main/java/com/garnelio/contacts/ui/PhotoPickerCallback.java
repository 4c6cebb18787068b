/*
 * Handles the photo menu actions of the contact edit fragment. Removing a photo resets the view to
 * the default image, clears photoBytes and marks the photo as changed. Taking a photo starts the
 * camera, which writes into a newly named file. Picking a photo starts a picker with crop extras
 * sized to the fragment's maximum photo dimension. Results come back to the fragment under request
 * codes 1001 and 1002.
 */
package com.garnelio.contacts.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.garnelio.R;
import com.garnelio.common.Logger;
import com.garnelio.contacts.ContactFileUtil;

import java.io.File;

class PhotoPickerCallback implements PhotoActionCallback {
    final ContactsEditFragment fragment;

    PhotoPickerCallback(ContactsEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRemovePhoto() {
        fragment.photoChanged = true;
        fragment.photoView
                .setImageResource(R.drawable.contacts_detail_user);
        fragment.photoState = 4;

        fragment.photoBytes = null;
    }

    @Override
    public void onUseAsPrimary() {

    }

    @Override
    public void onTakePhoto() {
        try {
            // A fresh file name is made for each capture and kept in currentPhotoFile until the
            // activity result arrives.
            fragment.currentPhotoFile = ContactFileUtil.createPhotoFileName();
            Logger.debug("onTakePhotoChosen mCurrentPhotoFile:"
                + fragment.currentPhotoFile);
            Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE, null);

            final String path = ContactFileUtil
                .getPhotoPath(fragment.currentPhotoFile);

            // EXTRA_OUTPUT tells the camera app to write the full image to this file instead of
            // returning a small bitmap in the result.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(path)));

            fragment.startActivityForResult(intent, 1001);
        } catch (ActivityNotFoundException e) {
            fragment.showToast(R.string.photoPickerNotFoundText);

        }
    }

    @Override
    public void onPickPhoto() {
        fragment.currentPhotoFile = ContactFileUtil
            .createPhotoFileName();
        // photoPath names the output file whose URI goes into the crop extras below.
        fragment.photoPath = ContactFileUtil.getPickedPhotoPath(
            fragment.context, fragment.currentPhotoFile);

        Uri imageUri = Uri.fromFile(new File(fragment.photoPath));

        Intent intent = new Intent();

        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        int sdkVersion = Build.VERSION.SDK_INT;
        // ACTION_OPEN_DOCUMENT exists from API 19 on; older versions use ACTION_GET_CONTENT
        // instead.
        if (sdkVersion < 19) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        ContactFileUtil.addCropExtras(intent, imageUri, fragment
            .getMaxPhotoDimension());
        fragment.startActivityForResult(intent, 1002);
    }
}
