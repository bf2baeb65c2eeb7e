package com.veltadex.mentor.ui.fragment.login;

import com.veltadex.mentor.core.message.MessageCenter;

/**
 * Maps MessageCode ordinals to case numbers. SELECT_ACCOUNT is case 1.
 */
class PhoneLoginOrRegisterFragment$14 {
    static final int[] $SwitchMap$com$veltadex$mentor$core$util$HandlerUtil$MessageCode = new int[MessageCenter.MessageCode.values().length];

    static {
        // The empty catch lets the class still load if that constant is absent at run time.
        try {
            $SwitchMap$com$veltadex$mentor$core$util$HandlerUtil$MessageCode[MessageCenter.MessageCode.SELECT_ACCOUNT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
