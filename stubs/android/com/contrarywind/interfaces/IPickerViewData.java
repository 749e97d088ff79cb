/*
 * Stand-in for WheelView's IPickerViewData (com.contrarywind.interfaces), written for this
 * project; not the library's code. An option that supplies its own display text.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
