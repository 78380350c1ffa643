package com.app.mocfivebeta.ui.contacts;

/**
 * The picker's add button: the same insert-contact screen as the Contacts tab.
 */
class ContactspickerAddClick extends AddContactClickListener {

	ContactspickerAddClick(ContactspickerActivity activity) {
		super(activity);
	}
}
