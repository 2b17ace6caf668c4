/*
 * Shows a float setting as a seek bar with a text label, and stores it as a float preference.
 * readAttributes loads the range, step count, label multiplier, format and default from XML.
 * onBindViewHolder finds the bar and label, turns the stored value into a bar position, and
 * registers this object as the bar's listener. onProgressChanged turns each bar position back into
 * a value in [min, max], updates the label and saves the value.
 */
package com.android.launcher3.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class SeekbarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
   private float defaultValue;
   private float max;
   private float min;
   private String format;
   /**
    * Multiplier applied only to the label text, never to the stored value.
    */
   private int step;
   private SeekBar seekBar;
   private TextView valueText;
   /**
    * Number of positions on the bar; it becomes the bar's max in onBindViewHolder.
    */
   private int steps;
   private float value;

   public SeekbarPreference(Context context) {
      this(context, null, 0);
   }

   public SeekbarPreference(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public SeekbarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.steps = 100;
      this.setLayoutResource(com.mag.metalauncher.R.layout.preference_seekbar);
      this.readAttributes(context, attrs);
   }

   private void readAttributes(Context context, AttributeSet attributes) {
      TypedArray a = context.obtainStyledAttributes(attributes, com.mag.metalauncher.R.styleable.SeekbarPreference);
      Intrinsics.checkNotNullExpressionValue(a, "context.obtainStyledAttr…leable.SeekbarPreference)");
      this.min = a.getFloat(com.mag.metalauncher.R.styleable.SeekbarPreference_sb_min, 0.0F);
      this.max = a.getFloat(com.mag.metalauncher.R.styleable.SeekbarPreference_sb_max, 100.0F);
      this.step = a.getInt(com.mag.metalauncher.R.styleable.SeekbarPreference_sb_value_step, 1);
      this.format = a.getString(com.mag.metalauncher.R.styleable.SeekbarPreference_sb_summary_format);
      // Read after min, so an absent default falls back to the lower bound.
      this.defaultValue = a.getFloat(com.mag.metalauncher.R.styleable.SeekbarPreference_sb_default, this.min);
      this.steps = a.getInt(com.mag.metalauncher.R.styleable.SeekbarPreference_sb_steps, 100);
      // Without a sb_summary_format attribute, the label shows two decimal places.
      if (this.format == null) {
         this.format = "%.2f";
      }

      a.recycle();
   }

   private void updateValueText() {
      TextView textView = this.valueText;
      Intrinsics.checkNotNull(textView);
      String pattern = this.format;
      Intrinsics.checkNotNull(pattern);
      // For example, value 0.37 with step 100 and "%.2f" shows "37.00", while step 1 shows "0.37".
      String text = String.format(pattern, this.value * this.step);
      Intrinsics.checkNotNullExpressionValue(text, "format(format, *args)");
      textView.setText(text);
   }

   @Override
   public void onBindViewHolder(PreferenceViewHolder holder) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      super.onBindViewHolder(holder);
      View view = holder.itemView;
      Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
      this.seekBar = view.findViewById(com.mag.metalauncher.R.id.seekbar);
      this.valueText = view.findViewById(com.mag.metalauncher.R.id.txtValue);
      SeekBar bar = this.seekBar;
      Intrinsics.checkNotNull(bar);
      // Set before setProgress, so the restored position is not clamped to the bar's old max.
      bar.setMax(this.steps);
      bar = this.seekBar;
      Intrinsics.checkNotNull(bar);
      // The listener is attached before setProgress below, so restoring the position can also call
      // onProgressChanged, which recomputes and saves the value.
      bar.setOnSeekBarChangeListener(this);
      this.value = this.getPersistedFloat(this.defaultValue);
      // Map the stored value from [min, max] onto the seek bar's step range
      float progress = (this.value - this.min) / ((this.max - this.min) / (float)this.steps);
      bar = this.seekBar;
      Intrinsics.checkNotNull(bar);
      bar.setProgress(Math.round(progress));
      this.updateValueText();
   }

   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      Intrinsics.checkNotNullParameter(seekBar, "seekBar");
      // Example: min 0, max 1, steps 100, progress 37 gives 0 + 0.01 × 37 = 0.37.
      this.value = this.min + (this.max - this.min) / (float)this.steps * (float)progress;
      // Round to two decimal places
      this.value = (float)Math.round(this.value * (float)100) / (float)100;
      this.updateValueText();
      // Saved on every change, both from dragging and from setProgress calls.
      this.persistFloat(this.value);
   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {
      Intrinsics.checkNotNullParameter(seekBar, "seekBar");
   }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {
      Intrinsics.checkNotNullParameter(seekBar, "seekBar");
   }
}
