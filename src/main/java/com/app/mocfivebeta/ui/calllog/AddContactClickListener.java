package com.app.mocfivebeta.ui.calllog;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * Opens the system insert-contact screen with the history number filled in; on return the
 * history screen's onActivityResult looks the name and photo up again.
 */
class AddContactClickListener
  implements View.OnClickListener
{
  final CallLogs_historyActivity activity;

  AddContactClickListener(CallLogs_historyActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
    intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
    intent.putExtra(ContactsContract.Intents.Insert.PHONE, this.activity.number);
    this.activity.startActivityForResult(intent, 1);
  }
}
