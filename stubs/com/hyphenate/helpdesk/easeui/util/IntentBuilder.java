// Stand-in for the Easemob helpdesk EaseUI IntentBuilder, not served by any registry: the chat's
// settings as intent extras, which ChatFragment reads from its arguments.
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.helpdesk.model.AgentIdentityInfo;

public class IntentBuilder {
    public static final String EXTRA_SERVICE_IM_NUMBER = "im_number";
    public static final String EXTRA_TITLE_NAME = "title_name";
    public static final String EXTRA_SHOW_USER_NICK = "show_user_nick";
    public static final String EXTRA_SCHEDULE_AGENT = "schedule_agent";

    private final Context context;
    private String serviceIMNumber;
    private String titleName;
    private boolean showUserNick;
    private AgentIdentityInfo scheduleAgent;

    public IntentBuilder(Context context) {
        this.context = context;
    }

    public IntentBuilder setServiceIMNumber(String serviceIMNumber) {
        this.serviceIMNumber = serviceIMNumber;
        return this;
    }

    public IntentBuilder setTitleName(String titleName) {
        this.titleName = titleName;
        return this;
    }

    public IntentBuilder setShowUserNick(boolean showUserNick) {
        this.showUserNick = showUserNick;
        return this;
    }

    public IntentBuilder setScheduleAgent(AgentIdentityInfo scheduleAgent) {
        this.scheduleAgent = scheduleAgent;
        return this;
    }

    public Intent build() {
        // Only the app's package is set and no activity is named, unlike the helpdesk library's
        // IntentBuilder, whose built intent opens its own chat activity by default.
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_SERVICE_IM_NUMBER, serviceIMNumber);
        intent.putExtra(EXTRA_TITLE_NAME, titleName);
        intent.putExtra(EXTRA_SHOW_USER_NICK, showUserNick);
        if (scheduleAgent != null) {
            intent.putExtra(EXTRA_SCHEDULE_AGENT, scheduleAgent);
        }
        return intent;
    }
}
