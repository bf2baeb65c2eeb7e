/*
 * Builds a client-info update message, fills its map with identifier and space values, and passes
 * it to ak to send as a Notification; runs only when j.d() is false and either i.c_3 returns
 * non-null or aw's a_5() is true.
 */
package com.xiaomi.mipush.sdk;

import android.text.TextUtils;

import com.xiaomi.push.aw;
import com.xiaomi.push.bo;
import com.xiaomi.push.ib;
import com.xiaomi.push.il;
import com.xiaomi.push.ja;
import com.xiaomi.push.service.bd;

import java.util.HashMap;

class MiPushClient$3 implements Runnable {
   MiPushClient$3() {
   }

   public void run() {
      if (!com.xiaomi.push.j.d()
            && (com.xiaomi.push.i.c_3(MiPushClient.sContext) != null || aw.a(MiPushClient.sContext).a_5())) {
         ja message = new ja();
         message.b(b.a(MiPushClient.sContext).a_5());
         message.c(il.ClientInfoUpdate.a_5);
         message.a(bd.a());
         // Later steps put entries into this map through a_8().
         message.a(new HashMap());
         String imeiMd5 = "";
         String value = com.xiaomi.push.i.c_3(MiPushClient.sContext);
         if (!TextUtils.isEmpty(value)) {
            imeiMd5 = "" + bo.a(value);
         }

         // Append the second identifier only when both parts are present
         value = com.xiaomi.push.i.e(MiPushClient.sContext);
         // For example, "h" and "x" give "h,x"; with empty imeiMd5 the result is empty even if the
         // second identifier exists.
         if (!TextUtils.isEmpty(imeiMd5) && !TextUtils.isEmpty(value)) {
            value = imeiMd5 + "," + value;
         } else {
            value = imeiMd5;
         }

         if (!TextUtils.isEmpty(value)) {
            message.a_8().put("imei_md5", value);
         }

         aw.a(MiPushClient.sContext).a(message.a_8());
         int spaceId = com.xiaomi.push.i.a();
         // A negative space id leaves the key out.
         if (spaceId >= 0) {
            message.a_8().put("space_id", Integer.toString(spaceId));
         }

         ak.a(MiPushClient.sContext).a(message, ib.Notification, false, null);
      }

   }
}
