/*
 * Dialog button handler that stores the text typed in the notes field under the call_notes
 * setting, trimmed, or stores an empty string when the field is empty.
 */
package com.app.mocfivebeta.ui.incall;

import android.content.DialogInterface;
import android.widget.EditText;

class CallNotesSaveListener implements DialogInterface.OnClickListener {
    final InCallActivity activity;

    private final EditText inp;

    CallNotesSaveListener(final InCallActivity activity, final EditText inp) {
        this.activity=activity;
        this.inp=inp;
    }

    @Override
    public void onClick(DialogInterface dialog, int wh) {
        String txt = inp.getText().toString();
        if (txt.length() == 0 || txt == null) {
            activity.settings.putString("call_notes","");
        } else {
            // A field holding only spaces is non-empty here, so it is trimmed and ends up stored
            // as an empty string.
            activity.settings.putString(
                    "call_notes",
                    txt.trim());
        }
    }
}
