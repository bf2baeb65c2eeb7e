/*
 * Maps chat SDK error codes to fixed Chinese messages, grouped by code range: general, access
 * layer, login, network, message, group and push. Any code not in the table falls through to a
 * generic string that holds both the raw code and the SDK message.
 */
package com.veltadex.mentor.feature.maskedball.model

/**
 * 环信IM错误码转换
 */
object EMErrorTranslator {

    /**
     * A pure lookup with no state. errorMsg is used only in the fallback, where a null shows as
     * the text null; for example, translate(999, null) gives "error = 999, errorMsg = null".
     */
    fun translate(error: Int, errorMsg: String?): String {
        return when (error) {

            //通用类
            1 -> "一般错误"
            2 -> "网络异常"
            4 -> "服务受限"
            // 606 sits in the general group here, apart from the 600–604 group codes below.
            606 -> "群组不存在"

            //聊天SDK接入层错误码
            100 -> "appkey不正确"
            101 -> "用户id不正确"
            102 -> "密码不正确"
            103 -> "url不正确"
            104 -> "token无效"

            //用户注册登录错误码段
            200 -> "用户已登录"
            201 -> "操作失败，请重试！"
            202 -> "用户id或密码错误"
            203 -> "用户已经存在"
            204 -> "不存在此用户"
            205 -> "参数不合法"
            206 -> "账户在另外一台设备登录"
            207 -> "账户被删除"
            208 -> "注册失败"
            209 -> "更新用户信息失败"
            210 -> "用户没有该操作权限"
            211 -> "绑定设备token失败"
            212 -> "解绑设备token失败"
            213 -> "当前帐户已经绑定另外的设备，不允许当前设备自动登录"
            214 -> "当前用户登陆的设备数过多"
            215 -> "用户在群组和聊天室被禁言"
            216 -> "用户修改密码"
            217 -> "用户被其他设备踢掉"

            //网络类错误码段
            300 -> "无法访问到服务器"
            301 -> "等待服务器响应超时"
            302 -> "服务器繁忙"
            303 -> "未知的server异常"
            304 -> "获取dns失败"
            305 -> "IM功能限制"

            //消息类错误码
            500 -> "消息不合法"
            501 -> "消息内容包含非法或敏感词"
            502 -> "消息发送过快，触发限流"
            503 -> "消息加解密错误"

            //群组相关错误码
            600 -> "群id不正确"
            601 -> "已经加入的群组"
            602 -> "尚未加入此群组"
            603 -> "群组权限不够"
            604 -> "群成员已满"

            //Push相关错误码
            1500 -> "当前设备不支持推送"
            1501 -> "Push Token绑定失败"
            1502 ->"Push Token解除绑定失败"

            else -> "error = " + error + ", errorMsg = " + errorMsg
        }
    }

}
