/*
 * Picker item that nests child items of its own type in list, forming a tree.
 */
package com.example.shentongcargogold.app.data

import com.xuexiang.xui.widget.picker.wheelview.interfaces.IPickerViewItem

class ProvinceInfo(var name: String = "", var code: String = "", var id: String = "", var list: MutableList<ProvinceInfo> = ArrayList()) : IPickerViewItem {

    /**
     * The picker displays name only.
     */
    override fun getPickerViewText(): String {
        return name
    }
}
