/*
 * Loads a round contact photo from the member's photo path and contact id. It then posts the photo
 * to owner's handler, where PhotoSetRunnable sets it on the MemberView.
 */
package com.garnelio.phone.conference.ui;

import android.graphics.Bitmap;

import com.garnelio.contacts.dialpad.ContactsHelper;

class PhotoLoadRunnable implements Runnable {

    final MemberView owner;
    private final MemberItem member;

    PhotoLoadRunnable(MemberView owner, MemberItem member) {
        this.owner = owner;
        this.member = member;
    }

    @Override
    public void run() {
        Bitmap photo = ContactsHelper.loadRoundContactPhoto(owner.getContext(), this.member.photoPath, this.member.contactId);
        owner.handler.post(new PhotoSetRunnable(this, photo));
    }
}
