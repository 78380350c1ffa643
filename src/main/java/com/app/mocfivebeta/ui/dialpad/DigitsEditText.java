package com.app.mocfivebeta.ui.dialpad;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.actionbarsherlock.internal.utils.UtilityWrapper;
import com.app.mocfivebeta.R;

import java.lang.reflect.Method;

/**
 * EditText for dialed digits that keeps the soft keyboard hidden while in digits mode.
 */
public class DigitsEditText extends EditText {
  /**
   * Null until the constructor's setDigitsMode call, so that first call always applies a mode.
   */
  private Boolean digitsMode = null;
  private Method showSoftInputMethod = null;
  
  public DigitsEditText(Context context) {
    this(context, null);
  }

  public DigitsEditText(Context context, AttributeSet attrs, int defStyle) {
    this(context, attrs);
  }

  public DigitsEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    try {
      showSoftInputMethod = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
    } catch (NoSuchMethodException e) {
    }
    setDigitsMode(true, false);
  }

  /**
   * In digits mode the keyboard is hidden whenever it is active for this view; otherwise it is
   * shown only when force is true.
   */
  private void updateSoftInput(boolean force) {
    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
        Context.INPUT_METHOD_SERVICE);

    if (imm != null) {
      if (digitsMode) {
        if (imm.isActive(this)) {
          imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }
      } else if (force) {
        imm.showSoftInput(this, 0);
      }
    }
  }

  private void invokeSoftInputMethod(boolean digitsMode) {
    if (showSoftInputMethod != null) {
      UtilityWrapper.safelyInvokeMethod(showSoftInputMethod, this, new Object[] {
        digitsMode
      });
    }
  }

  /**
   * Sets whether we're in digits mode or not, executing the necessary changes in the soft
   * input keyboard.
   * @param digitsMode True if we're in digits mode, false otherwise.
   * @param immediatelyUpdateSoftInput If true and not in digits mode, the soft input is shown
   * immediately.
   */
  public synchronized void setDigitsMode(boolean digitsMode, boolean immediatelyUpdateSoftInput) {
    // The input type and text size change only when the mode actually changes, but the soft input
    // is updated on every call.
    if (this.digitsMode == null || this.digitsMode.booleanValue() != digitsMode) {
      this.digitsMode = digitsMode;
      invokeSoftInputMethod(!digitsMode);  // invokes the stored soft input method, if one is set

      if (digitsMode) {
        // set raw input type and digits text size
        setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The pixel unit is used because getDimension already returns pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, 
              getContext().getResources().getDimension(R.dimen.dialpad_digits_text_size));
      } else {
        // turn on text keyboard and set size
        setInputType(
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS |
            InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
      }
    }
    
    updateSoftInput(immediatelyUpdateSoftInput);
  }

  @Override
  protected void onFocusChanged(boolean focused, int direction,
      Rect previouslyFocusedRect) {
    super.onFocusChanged(focused, direction, previouslyFocusedRect);
    // Gaining focus follows the current mode, while losing focus always hides the keyboard.
    if (focused) {
      updateSoftInput(false);
    } else {  // lose focus
      InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
          Context.INPUT_METHOD_SERVICE);
      if (imm != null && imm.isActive(this)) {
        imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
      }
    }
  }

  /**
   * Layout and touch can bring up the keyboard, so the mode is re-applied after each.
   */
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left ,top, right, bottom);
    updateSoftInput(false);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean result = super.onTouchEvent(event);
    updateSoftInput(false);
    return result;
  }

  @Override
  public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
    // A text change is announced as a single character added or removed at the end of the old
    // text. For example, typing after "123" gives fromIndex 3, and a deletion gives fromIndex 2. A
    // change with equal added and removed counts is not announced.
    if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED) {
      int addedCount = event.getAddedCount();
      int removedCount = event.getRemovedCount();
      int fromIndex = event.getBeforeText().length();

      if (addedCount > removedCount) {
          event.setRemovedCount(0);
          event.setAddedCount(1);
          event.setFromIndex(fromIndex);
      } else if (removedCount > addedCount) {
          event.setRemovedCount(1);
          event.setAddedCount(0);
          event.setFromIndex(fromIndex - 1);
      } else {
          return;
      }
    } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_FOCUSED) {
      // Focus events are not sent.
      return;
    }
    super.sendAccessibilityEventUnchecked(event);
  }
}
