/*
 * Preference that switches between two layout resources: a long press sets a flag and reports a
 * preference click through the manager's tree click listener, after which getLayoutRes returns the
 * long-press layout. A normal click clears the flag. Both resource ids come from the SubPreference
 * styleable attributes.
 */
package com.android.launcher3.settings.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.mag.metalauncher.R;

public class SubPreference extends Preference implements View.OnLongClickListener {
    private boolean longPressed;
    private int normalLayoutRes, longPressLayoutRes;

    public SubPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes missing from XML leave their id at 0, and a zero long-press layout turns
        // long-press handling off.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SubPreference);
        int indexCount = a.getIndexCount();
        for (int i = indexCount - 1; i >= 0; i--) {
            int index = a.getIndex(i);
            switch (index) {
                case R.styleable.SubPreference_sub_layout:
                    normalLayoutRes = a.getResourceId(index, 0);
                    break;
                case R.styleable.SubPreference_sub_long_press_layout:
                    longPressLayoutRes = a.getResourceId(index, 0);
                    break;
                default:
            }
        }
        a.recycle();
        // Gives getFragment an empty, non-null value by default.
        setFragment("");
    }

    public int getLayoutRes() {
        return longPressed ? longPressLayoutRes : normalLayoutRes;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder layout) {
        super.onBindViewHolder(layout);
        // Each bind attaches this preference as the row's long-click listener.
        layout.itemView.setOnLongClickListener(this);
    }

    @Override
    protected void onClick() {
        longPressed = false;
        super.onClick();
    }

    @Override
    public String getFragment() {
        return super.getFragment();
    }

    @Override
    public boolean onLongClick(View v) {
        // Without a long-press layout the event is not consumed. Otherwise the flag is set before
        // the tree click is dispatched, so the handler sees the long-press layout from
        // getLayoutRes.
        if (longPressLayoutRes != 0) {
            longPressed = true;
            getPreferenceManager().getOnPreferenceTreeClickListener().onPreferenceTreeClick(this);
            return true;
        }
        return false;
    }

}
