package app.tabs

import androidx.annotation.DrawableRes
import app.controller.BaseController

/**
 * 首页标签页：[HomeTabController] 以 [getTitle] 和 [getIconRes] 绘制底部标签
 */
abstract class TabViewController : BaseController() {

    /** 标签文字 */
    abstract fun getTitle(): String

    /** 标签图标，选中与未选中各一张 */
    @DrawableRes
    abstract fun getIconRes(selected: Boolean): Int
}
