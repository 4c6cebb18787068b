/*
 * Lets a view receive the AddressText it types into; Numpad forwards it inward.
 */
package com.garnelio.phone.ui;

public abstract interface AddressWidgetAware {
    public abstract void setAddressWidget(AddressText paramAddressText);
}
