/*
 * Builds the dialog's view in code when it is created: a colour preview, three 0..255 bars for
 * red, green and blue set from the constructor values, and an OK button. Any bar change repaints
 * the preview, and OK passes the colour to the callback, if one is set, without dismissing.
 */
package com.pes.androidmaterialcolorpickerdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Stand-in for ColorPicker of the Material Color Picker Dialog
 * (com.pes.materialcolorpicker:library, not served here): a dialog with a colour preview, one
 * 0..255 bar each for red, green and blue, and an OK button that hands the colour to the callback.
 * Like the library, it does not close itself on OK; the callback dismisses it.
 */
public class ColorPicker extends Dialog {
    private final int[] rgb;
    private final SeekBar[] bars = new SeekBar[3];
    private View preview;
    private ColorPickerCallback callback;

    public ColorPicker(Activity activity, int red, int green, int blue) {
        super(activity);
        rgb = new int[]{red, green, blue};
    }

    public void setCallback(ColorPickerCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        preview = new View(getContext());
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 4 * pad));
        int[] tints = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            bars[i] = new SeekBar(getContext());
            bars[i].setMax(255);
            bars[i].setProgress(rgb[i]);
            bars[i].getProgressDrawable().mutate().setColorFilter(tints[i], PorterDuff.Mode.SRC_IN);
            bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    showColor();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bars[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            if (callback != null) {
                callback.onColorChosen(color());
            }
        });
        layout.addView(ok);
        setContentView(layout);
        showColor();
    }

    private int color() {
        return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
    }

    private void showColor() {
        preview.setBackgroundColor(color());
    }
}
