// Stand-in for Android-PickerView's IPickerViewData (com.contrarywind.interfaces), not served by
// any registry: the text an option shows in the picker.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
