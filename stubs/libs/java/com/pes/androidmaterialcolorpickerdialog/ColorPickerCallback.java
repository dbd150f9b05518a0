package com.pes.androidmaterialcolorpickerdialog;

/**
 * Stand-in for ColorPickerCallback of the Material Color Picker Dialog
 * (com.pes.materialcolorpicker:library, not served here): gets the colour picked in ColorPicker.
 */
public interface ColorPickerCallback {
    void onColorChosen(int color);
}
