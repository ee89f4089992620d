/*
 * Reads the device OAID directly from a global system setting and hands it to registered
 * callbacks. init stores the context and registers the callback once. It then notifies every
 * pending callback with the current value and empties the list, so each registered callback fires
 * once per init. getOaid needs init to have stored a context first.
 */
package com.zenlalio.sdk.common.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class OaidHelper {
   private static Context appContext = null;
   private static boolean initialized = false;
   private static List<IdentifierCallback> callbacks = new ArrayList<IdentifierCallback>();
   /**
    * Both registration and notification hold this lock while touching callbacks.
    */
   private static Object callbackLock = new Object();
   private static boolean debugEnabled = false;

   public static String getVersion() {
      return "1.1.0_direct";
   }
   
   public static void init(Context context, IdentifierCallback callback) {
      if (debugEnabled) {
         Log.d("deviceidsdk", "sdk_version:" + getVersion());
      }
      if (context == null) {
         throw new NullPointerException("Context must not null");
      } else {
         appContext = context;
         synchronized (callbackLock) {
            // A callback that is already pending is not added twice. Because the list is cleared
            // after each notification, the same callback passed to a later init is added and
            // notified again.
            if(!callbacks.contains(callback)) {
               if (debugEnabled) {
                  Log.d("deviceidsdk", "add callback:" + callback);
               }
               callbacks.add(callback);
            }
         }

         notifyCallbacks();
      }
   }

   public static void clearState() {
   }

   public static String getEmptyIdentifier() {
      return "";
   }

   public static String getOaid() {
      // Read directly from coolos.oaid setting
      String oaid = Settings.Global.getString(appContext.getContentResolver(), "coolos.oaid");
      if (!TextUtils.isEmpty(oaid)) {
         return oaid;
      }
      return "";
   }

   public static String getEmptyOaidFallback() {
      return "";
   }


   private static void notifyCallbacks() {
      if(callbacks != null) {
         synchronized (callbackLock) {
            for(int i = 0; i < callbacks.size(); ++i) {
               // The setting is read again for each callback, and an absent setting yields an
               // empty string.
               callbacks.get(i).onObtainSuccess(getOaid());
            }

            callbacks.clear();
         }
      }

   }
}
