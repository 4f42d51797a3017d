// Stand-in for XUI (com.xuexiang.xui.widget.picker.wheelview.interfaces.IPickerViewItem): the text a picker shows for an item.
package com.xuexiang.xui.widget.picker.wheelview.interfaces;

public interface IPickerViewItem {
    String getPickerViewText();
}
