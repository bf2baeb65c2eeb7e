// Stand-in for Umeng's self-update SDK result (com.umeng.update.UpdateResponse), not served by any
// registry.
package com.umeng.update;

public class UpdateResponse {
    public boolean hasUpdate;
    public String version;
    public String updateLog;
    public String path;
}
