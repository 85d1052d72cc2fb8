/*
 * Changes the colour of the numbers shown by date and time pickers. Time pickers find their hour,
 * minute and AM/PM NumberPickers through the platform's resource ids. Date pickers walk the first
 * two levels of the view tree and take up to three NumberPicker children. Each NumberPicker gets
 * the colour on its text field and, through reflection, on the private paint that draws its wheel.
 */
package es.pritafen.mk.appmovil.utils;

import android.content.res.Resources;
import android.graphics.Paint;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import es.pritafen.mk.appmovil.Log;

import java.lang.reflect.Field;

public class PickersUtils {

    public static void setTimePickerTextColor(TimePicker picker, int color) {
        Resources system = Resources.getSystem();
        // The ids are looked up in the system resources, under the "android" package, because
        // these child views come from the platform's own picker layouts.
        int hourNumberPickerId = system.getIdentifier("hour", "id", "android");
        int minuteNumberPickerId = system.getIdentifier("minute", "id", "android");
        int amPmNumberPickerId = system.getIdentifier("amPm", "id", "android");

        NumberPicker hourNumberPicker = (NumberPicker) picker.findViewById(hourNumberPickerId);
        NumberPicker minuteNumberPicker = (NumberPicker) picker.findViewById(minuteNumberPickerId);
        NumberPicker amPmNumberPicker = (NumberPicker) picker.findViewById(amPmNumberPickerId);

        setNumberPickerTextColor(hourNumberPicker, color);
        setNumberPickerTextColor(minuteNumberPicker, color);
        setNumberPickerTextColor(amPmNumberPicker, color);
    }

    public static void setDatePickerTextColor(DatePicker picker, int color) {
        // Acts only when the first child is a LinearLayout. With any other layout the picker is
        // left unchanged.
        if (picker.getChildAt(0) instanceof LinearLayout) {
            // Get the root layout

            LinearLayout rootLayout = null;
            rootLayout = (LinearLayout) picker.getChildAt(0);

            if (rootLayout != null) {
                LinearLayout pickerLayout = null;
                pickerLayout = (LinearLayout) rootLayout.getChildAt(0);

                NumberPicker numberPicker;

                // Set the color
                // 3 - day, month, year
                if (pickerLayout != null) {
                    // Checks only positions 0 to 2. Any child at those positions that is not a
                    // NumberPicker is skipped.
                    for (int i = 0; i < 3; i++) {
                        if (pickerLayout.getChildAt(i) instanceof NumberPicker) {
                            numberPicker = (NumberPicker) pickerLayout.getChildAt(i);
                            setNumberPickerTextColor(numberPicker, color);
                        }
                    }
                }

            }
        }
    }

    public static void setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        final int count = numberPicker.getChildCount();
        // The colour is applied only when an EditText child is found. A NumberPicker without one
        // stays as it was.
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);

            if (child instanceof EditText) {
                try {
                    //noinspection JavaReflectionMemberAccess
                    Field selectorWheelPaintField = numberPicker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    // setAccessible is needed because mSelectorWheelPaint is a private field of
                    // NumberPicker. If the field is missing or can't be read, the exception is
                    // logged and neither the wheel nor the text colour changes.
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    // Forces a redraw so the wheel uses the new paint colour.
                    numberPicker.invalidate();
                } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
                    Log.w("MGSApi", e.getMessage());
                }
            }
        }
    }
}
