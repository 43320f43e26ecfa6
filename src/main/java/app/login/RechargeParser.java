/*
 * Reads a recharge response: it keeps msg and client.recharge_days, stores client.expire_time in
 * the UsrInfo singleton and adds the recharged days to the stored expiry count. Any exception is
 * logged and ends the parse, leaving the fields already set.
 */
package app.login;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendara.data.UsrInfo;
import com.rendara.utils.MLog;

public final class RechargeParser {

  public String rechargeDays;
  public String message;
  public JsonObject data;

  public final void parseRecharge(String body) {
    if (TextUtils.isEmpty(body)) {
      return;
    }
    try {
      // body
      JsonObject jsonObject = JsonParser.parseString(body).getAsJsonObject();
      if (jsonObject == null) {
        return;
      }
      JsonElement element = jsonObject.get("code");
      if (element != null) {
        // the code is read but not used
        element.getAsInt();
      }
      element = jsonObject.get("msg");
      message = element == null ? "" : element.getAsString();
      element = jsonObject.get("data");
      JsonObject data = element == null ? null : element.getAsJsonObject();
      JsonElement clientElement = data == null ? null : data.get("client");
      if (clientElement == null) {
        return;
      }
      JsonObject client = clientElement.getAsJsonObject();
      element = client.get("recharge_days");
      rechargeDays = element == null ? "0" : element.getAsString();

      element = client.get("expire_time");
      // A missing expire_time throws here and is caught, so the stored expiry is left unchanged.
      String expireTime = element.getAsString();
      UsrInfo ui = UsrInfo.Ins();
      ui.setExpireTimeStamp(Long.parseLong(expireTime));
      long rechargeDays1 = Long.parseLong(rechargeDays);
      // The stored expiry string is parsed as a number, so 30 recharged onto "10" stores "40"; a
      // sum of 0 or less is not stored.
      long oldRechargeDays = Long.parseLong(ui.getExpire());
      long al = rechargeDays1 + oldRechargeDays;
      if (al > 0) {
        ui.setExpire(String.valueOf(al));
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      MLog.e("c", "parse err:" + e.getMessage());
    }
  }

}
