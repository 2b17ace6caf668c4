/*
 * Lets a listener take the back key before the input method sees it. onKeyPreIme hands the key
 * release to the listener and stops the event only when the listener answers true.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text that reports the back key to a listener before the keyboard consumes it.
 */
public class ExtendedEditText extends AppCompatEditText {
    private BackKeyListener backKeyListener;

    public interface BackKeyListener {
        boolean onBackKey();
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackKeyListener(BackKeyListener listener) {
        backKeyListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP reaches the listener, so the key-down still goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && backKeyListener != null && backKeyListener.onBackKey()) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
