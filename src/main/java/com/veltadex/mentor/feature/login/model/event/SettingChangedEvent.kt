package com.veltadex.mentor.feature.login.model.event

/**
 * 设置改变事件
 */
class SettingChangedEvent(val from: Int,// 来自哪个界面的请求
                          val selectState: Boolean// 选中状态
)
