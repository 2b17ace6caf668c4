// Stand-in for the colour-picker library (vintagechroma, not served): a dialog with one slider per
// ARGB channel, a swatch and the hex value; OK hands the colour to the listener.
package com.pavelsikun.vintagechroma;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pavelsikun.vintagechroma.colormode.ColorMode;

/**
 * Always edits the colour as four ARGB sliders, whatever modes the builder was given; the
 * library's dialog follows its colour and indicator modes.
 */
public class ChromaDialog extends DialogFragment {
    private int color = Color.GRAY;
    private OnColorSelectedListener listener;
    private final SeekBar[] channels = new SeekBar[4];
    private TextView indicator;

    private void onChannelChanged() {
        color = Color.argb(channels[0].getProgress(), channels[1].getProgress(),
                channels[2].getProgress(), channels[3].getProgress());
        indicator.setBackgroundColor(color);
        indicator.setText(ChromaUtil.getFormattedColorString(color, true));
        indicator.setTextColor(Color.luminance(color) > 0.5f || Color.alpha(color) < 128 ? Color.BLACK : Color.WHITE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        indicator = new TextView(requireContext());
        indicator.setPadding(pad, pad, pad, pad);
        root.addView(indicator);
        int[] values = {Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < channels.length; i++) {
            channels[i] = new SeekBar(requireContext());
            channels[i].setMax(255);
            channels[i].setProgress(values[i]);
            channels[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    onChannelChanged();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            root.addView(channels[i]);
        }
        onChannelChanged();
        return new AlertDialog.Builder(requireContext())
                .setView(root)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (listener != null) listener.onColorSelected(color);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public static class Builder {
        private int initialColor = Color.GRAY;
        private OnColorSelectedListener listener;

        public Builder initialColor(int color) {
            initialColor = color;
            return this;
        }

        /** ARGB is the only mode: all four channels get a slider. */
        public Builder colorMode(ColorMode mode) {
            // The mode is dropped, so asking for RGB or HSV still brings up an alpha slider.
            return this;
        }

        /** HEX is the only mode: the swatch shows "#AARRGGBB". */
        public Builder indicatorMode(IndicatorMode mode) {
            // The mode is dropped; the library can also show the value in decimal.
            return this;
        }

        public Builder onColorSelected(OnColorSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public ChromaDialog create() {
            ChromaDialog dialog = new ChromaDialog();
            dialog.color = initialColor;
            dialog.listener = listener;
            return dialog;
        }
    }
}
