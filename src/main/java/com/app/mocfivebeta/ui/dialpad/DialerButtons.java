package com.app.mocfivebeta.ui.dialpad;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.app.mocfivebeta.R;

/**
 * Binds a dialpad key. Only the number label and its size are set on the view.
 */
public class DialerButtons {
    /*
     * This version of setupButton is usually for R.id.* items
     */
    public static void setupButton(Activity context, int id, String num, String abc, int tag,
        View.OnClickListener keyListener, float dialpdFontSize) {
      setupButtonView(context.findViewById(id), num, abc, tag, keyListener, dialpdFontSize);
    }

    /*
     * This version of setupButton is for individual buttons within a container
     */
    public static void setupButtonView(View v, String num, String abc, int tag,
        View.OnClickListener keyListener, float dialpdFontSize) {
      // The tag must be an integer, because DialerKeyListener parses it.
      v.setTag(tag);
      v.setOnClickListener(keyListener);

      // Set the dialer number and its text size
      ((TextView) v.findViewById(R.id.view_dialer_button_text_textView_num))
          .setText(num);
      ((TextView) v.findViewById(R.id.view_dialer_button_text_textView_num))
          .setTextSize(dialpdFontSize);
    }
}
