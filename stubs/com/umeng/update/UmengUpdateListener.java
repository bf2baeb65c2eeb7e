// Stand-in for Umeng's self-update SDK listener (not served by any registry). status: 0 update
// found, 1 no update, 2 no Wi-Fi, 3 time-out.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int status, UpdateResponse updateInfo);
}
