/*
 * Row callbacks for the address book: a contact or group checked or unchecked, or a contact
 * called.
 */
package com.galnovex.elx.imp;

import android.view.View;

public interface AddressBookItemClickListener {
    public void selectContact(Object bean, View row, boolean isCheck);
    public void selectGroup(Object gbean, View row, boolean isCheck);
    public void callContact(Object bean, View row);
}
