// Stand-in for the QuadFlask colour picker (not served here): a colour was touched.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
