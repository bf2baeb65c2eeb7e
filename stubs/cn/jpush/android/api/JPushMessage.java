// Stand-in for the JPush client SDK's JPushMessage (cn.jpush.android.api), not served by any
// registry: the result of a tag or alias operation, delivered to JPushMessageReceiver.
package cn.jpush.android.api;

import java.io.Serializable;
import java.util.Set;

public class JPushMessage implements Serializable {
    private final int sequence;
    private final int errorCode;
    private final Set<String> tags;
    private final String alias;

    public JPushMessage(int sequence, int errorCode, Set<String> tags, String alias) {
        this.sequence = sequence;
        this.errorCode = errorCode;
        this.tags = tags;
        this.alias = alias;
    }

    public int getSequence() {
        return sequence;
    }

    /** 0 on success, else the SDK's 6xxx error code. */
    public int getErrorCode() {
        return errorCode;
    }

    public Set<String> getTags() {
        return tags;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", errorCode=" + errorCode + ", tags=" + tags
                + ", alias=" + alias + "}";
    }
}
