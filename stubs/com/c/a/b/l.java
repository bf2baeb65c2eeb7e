// Stand-in for the Qiniu SDK's UpCompletionHandler under the scrambled name com.c.a.b.l.
package com.c.a.b;

import com.c.a.a.g;

import org.json.JSONObject;

public interface l {
    void complete(String key, g info, JSONObject response);
}
