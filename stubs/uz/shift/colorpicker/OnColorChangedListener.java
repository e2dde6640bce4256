// Stand-in for the ShiftColorPicker library's colour-change callback (uz.shift.colorpicker), which no
// served registry has.
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
