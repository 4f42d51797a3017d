package com.example.shentongcargogold.table

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * One bottom tab: its title and its selected and unselected icons.
 */
class TabEntity(
    val title: String,
    val selectedIcon: Int,
    val unselectedIcon: Int
) : CustomTabEntity {
    /**
     * The tab layout reads these getters; the icons are resource ids.
     */
    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = selectedIcon

    override fun getTabUnselectedIcon(): Int = unselectedIcon
}
