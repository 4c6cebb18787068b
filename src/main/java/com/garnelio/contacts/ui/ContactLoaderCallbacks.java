/*
 * Loader callbacks for the contact edit fragment. onCreateLoader builds a ContactLoader for the
 * URI in the args bundle, and onLoadFinished passes the result to onContactLoaded. That method
 * destroys the loader and ignores results for any URI other than the fragment's current one. It
 * throws on a load error, and otherwise either hands the contact to the fragment or, when none was
 * found, posts a ReloadRunnable that navigates back.
 */
package com.garnelio.contacts.ui;

import android.app.LoaderManager;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;

import com.garnelio.common.Logger;
import com.garnelio.contacts.ContactData;
import com.garnelio.contacts.ContactLoader;

class ContactLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final ContactsEditFragment fragment;

    ContactLoaderCallbacks(ContactsEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaderReset(android.content.Loader loader) {
    }

    @Override
    public void onLoadFinished(android.content.Loader loader, Object data) {
        onContactLoaded(loader, (ContactData) data);
    }

    public void onContactLoaded(android.content.Loader<ContactData> loader,
        ContactData contact) {
        // The loader is destroyed only while the fragment is attached, since getLoaderManager
        // throws IllegalStateException on a detached fragment.
        if (fragment.isAdded()) {
            fragment.getLoaderManager().destroyLoader(1204);
        }
        // A result for a different URI is only logged; contactData and the screen are left
        // unchanged.
        if (!fragment.contactUri.equals(contact.getRequestedUri())) {
            Logger.error("ContactsEditFragment", "Different URI: requested=" +
                fragment.contactUri + "  actual=" + contact);
        } else {
            // Finished loading the contact
            if (contact.isError()) {
                // A load error is rethrown with the loader's exception as the cause rather than
                // handled here.
                throw new IllegalStateException("Failed to load contact",
                    contact.getException());
            }
            if (contact.isNotFound()) {
                Logger.debug("ContactsEditFragment", "No contact found: " +
                    ((ContactLoader) loader).getContactUri());
                fragment.contactData = null;
            } else {
                fragment.contactData = contact;
            }


            // Null here means the contact was not found; posting to the handler runs goBack after
            // this callback has returned.
            if (fragment.contactData == null) {
                fragment.handler.post(new ReloadRunnable(this));
            } else {
                fragment.onContactLoaded(fragment.contactData);
            }
        }
    }

    @Override
    public android.content.Loader<ContactData> onCreateLoader(int id,
                                                              Bundle args) {
        // args must hold a "contactUri" parcelable, because the loader is built from it.
        Uri contactUri = args.getParcelable("contactUri");
        Loader loader = new ContactLoader(fragment.context, contactUri, true);
        return loader;
    }
}
