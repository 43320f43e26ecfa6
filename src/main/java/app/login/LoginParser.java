/*
 * Turns a login response body into stored state. It reads the code and message, and saves the
 * contact, notice, image URL list and update candidates through AppAdapter. It also copies client
 * credentials, expiry and token into the UsrInfo singleton and works out the clock gap from the
 * token. parseLoginResponse first calls reset, and every return goes through saveLoginResult,
 * which maps the code to a user state and return value. Results are read afterwards through the
 * getters.
 */
package app.login;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendara.R;
import com.rendara.data.Dev;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.HostUtil;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.MLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class LoginParser {

  public String usrId;
  public String password;
  public SimpleDateFormat dateFormat;
  public Context context;
  public AppAdapter appAdapter;

  public int code = -1;
  /**
   * Milliseconds from now to the token time, minus a two-minute margin when above it; 0 unless a
   * five-field token and a time value were read.
   */
  public long timeDiff;
  public String message;
  public String noticeText;
  public long noticeDuration;

  /**
   * Ends true only for a successful code, when no token is stored or the token time is not ahead
   * of now.
   */
  public boolean needsToken;
  public boolean imageChanged;
  public boolean noticeChanged;

  public ArrayList<UpdateApp> updateApps;

  public LoginParser(Context context, String usrId, String password) {
    this.context = context;
    appAdapter = AppAdapter.getInstance();
    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    updateApps = new ArrayList<>();
    // reset runs after appAdapter is assigned, so it loads the stored notice text instead of an
    // empty string.
    reset();
    this.usrId = usrId;
    this.password = password;
  }

  public final boolean parseLoginResponse(String body, String extra) {

    reset();
    if (TextUtils.isEmpty(body)) {
      message = "JNULL";
      code = -4;
      return saveLoginResult();
    }
    // handle html error page
    int i = body.indexOf("<head><title>") + 13;
    int j = body.indexOf("</title></head>");
    // A title found after the opening tag becomes the message with code -7, and the body is not
    // parsed as JSON.
    if (i > 0 && j - i > 0) {
      message = body.substring(i, j);
      code = -7;
      return saveLoginResult();
    }

    // body
    JsonObject jsonObject = null;
    try {
      jsonObject = JsonParser.parseString(body).getAsJsonObject();
    } catch (Exception e) {
      e.printStackTrace();
      MLog.e("b", "LoginParser parse: " + e.getMessage());
    }
    // Null when parsing threw, including when the body is valid JSON but not an object, since
    // getAsJsonObject throws then.
    if (jsonObject == null) {
      message = "JFmtErr";
      code = -7;
      return saveLoginResult();
    }

    code = JsonHelper.getAsInt(jsonObject, "code");
    message = JsonHelper.getAsString(jsonObject, "msg");

    // data
    JsonObject data = JsonHelper.getAsObject(jsonObject, "data");
    // Without a data object only code and msg are kept, and the result goes straight to
    // saveLoginResult.
    if (data != null) {

      // app
      JsonObject app = JsonHelper.getAsObject(data, "app");
      if (app != null) {
        String key = context.getString(R.string.contact_key);
        String contact = JsonHelper.getAsString(app, "contact");
        appAdapter.saveStr(key, contact);
      }

      // notice
      if (app != null && (TextUtils.isEmpty(extra) || !extra.equals("1-1-2"))) {
        // Notices are chosen by the content tag from Dev.Ins(), and only the first entry of that
        // tag's array is used. An absent notice, an empty array or empty text clears the stored
        // notice. The block is skipped when extra equals "1-1-2".
        String tag = Dev.Ins().getContentTag();
        JsonObject notice = JsonHelper.getAsObject(app, "notice");
        if (notice == null) {
          saveNotice("", 0);
        } else {
          JsonArray value = JsonHelper.getAsArray(notice, tag);
          int count = value == null ? 0 : value.size();
          if (count <= 0) {
            saveNotice("", 0);
          } else {
            notice = value.get(0).getAsJsonObject();
            String noticeText = JsonHelper.getAsString(notice, "txt");
            if (TextUtils.isEmpty(noticeText)) {
              saveNotice("", 0);
            } else {
              String time = JsonHelper.getAsString(notice, "time");
              long duration = 0;
              try {
                // time is in seconds, so "30" gives 30000 ms, and a missing or non-numeric value
                // leaves the duration 0.
                duration = Long.parseLong(time);
                duration *= 1000;
              } catch (Exception e) {}
              saveNotice(noticeText, duration);
            }
          }
        }
      }

      // img
      if (app != null && (TextUtils.isEmpty(extra) || !extra.equals("1-1-2"))) {
        String tag = Dev.Ins().getContentTag();
        JsonObject imgs = JsonHelper.getAsObject(app, "img");
        if (imgs != null) {
          // Empty and repeated URLs are dropped before the list is compared with the cache. With
          // cache [a, b], a response of [a, a, b] gives [a, b] and no change, while [a] differs in
          // length and is written.
          JsonArray value = JsonHelper.getAsArray(imgs, tag);
          int count = value == null ? 0 : value.size();
          if (count > 0) {
            List<String> cached = appAdapter.getSysImgUrls(context);
            ArrayList<String> urls = new ArrayList<>(count);
            int sysImgCount = cached == null ? 0 : cached.size();
            for (i = 0; i < count; i++) {
              String url = value.get(i).getAsString();
              if (!TextUtils.isEmpty(url) && urls.indexOf(url) < 0) {
                // A single url missing from the cache marks the set as changed.
                if (sysImgCount <= 0 || cached.indexOf(url) < 0) {
                  imageChanged = true;
                }
                urls.add(url);
              }
            }
            // So does a list of another length, a shorter one too. The cache is rewritten only
            // then, so an unchanged list costs no write.
            imageChanged |= urls.size() != sysImgCount;
            if (imageChanged) {
              appAdapter.cacheSysImgUrls(context, urls);
            }
          }
        }
      }

      // check update
      if (updateApps != null) {
        updateApps.clear();
        if (app != null) {
          JsonArray value = JsonHelper.getAsArray(app, "upgrade");
          int count = value == null ? 0 : value.size();
          if (count != 0) {
            // Candidates start with this app at its installed versionCode, followed by each
            // resource entry written as package-flag; only packages in this map can be reported.
            Resources r = context.getResources();
            String[] allApps = r.getStringArray(R.array.key_need_check_update_packages);
            String[] tips = r.getStringArray(R.array.key_need_check_update_tips);
            String normTips = r.getString(R.string.self_check_update_tips);
            int allCount = allApps == null ? 0 : allApps.length;
            int tipsCount = tips == null ? 0 : tips.length;
            PackageManager pm = context.getPackageManager();

            ArrayMap<String, UpdateApp> ua = new ArrayMap<>();
            String myPackageName = context.getPackageName();
            try {
              // add myself(packagename, version)
              PackageInfo pi = pm.getPackageInfo(myPackageName, 0);
              UpdateApp uApp = new UpdateApp();
              uApp.setPackageName(myPackageName);
              uApp.setVersion(pi.versionCode);
              uApp.setTips(normTips);
              ua.put(myPackageName, uApp);
            } catch (Exception e) {}

            // add all show check apps
            String packageName;
            int version;
            for (i = 0; i < allCount; i++) {
              packageName = allApps[i];
              if (TextUtils.isEmpty(packageName)
                  || packageName.equals(myPackageName)) {
                continue;
              }
              String[] fields = packageName.split("-");
              if (fields.length < 2) {
                continue;
              }
              packageName = fields[0];
              version = 0;
              PackageInfo pi = null;
              try {
                pi = pm.getPackageInfo(packageName, 0);
                version = pi.versionCode;
              } catch (PackageManager.NameNotFoundException e) {}
              // Flag 0 adds the package even when it is not installed, at version 0; flag 1 adds
              // it only when installed; any other flag leaves it out.
              if (fields[1].equals("0") || (fields[1].equals("1") && pi != null)) {
                UpdateApp uApp = new UpdateApp();
                uApp.setPackageName(packageName);
                uApp.setTips(i < tipsCount ? tips[i] : normTips);
                uApp.setVersion(version);
                MLog.d("b", "add packageName=" + packageName);
                ua.put(packageName, uApp);
              }
            }

            // parse all apps need check update
            for (i = 0; i < count; i++) {
              JsonObject app2 = value.get(i).getAsJsonObject();
              packageName = JsonHelper.getAsString(app2, "packagename");
              UpdateApp uApp = ua.getOrDefault(packageName, null);
              if (uApp == null) {
                continue;
              }
              String value2 = JsonHelper.getAsString(app2, "version");
              version = 0;
              try { version = Integer.parseInt(value2); } catch (Exception e) {}
              if (version <= uApp.getVersion()) {
                ua.remove(packageName);
              } else {
                String url = JsonHelper.getAsString(app2, "url");
                if (!TextUtils.isEmpty(url)) {
                  uApp.setUrl(url);
                  uApp.setTips(i < tipsCount ? tips[i] : normTips);
                }
              }
            }
            for (String pn : ua.keySet()) {
              updateApps.add(ua.getOrDefault(pn, null));
            }
            MLog.d("b", "updateApps=" + updateApps);
          }
        }
      }
      // Fallback for this app from the flat upgrade fields. It is used only when the list has no
      // entry matching a package-name-only UpdateApp for this app and both version and URL are
      // non-empty. The entry is added when the installed versionCode is lower, and any parse or
      // lookup failure skips it.
      if (app != null) {
        UpdateApp uApp = new UpdateApp();
        uApp.setPackageName(context.getPackageName());
        if (!updateApps.contains(uApp)) {
          String value = JsonHelper.getAsString(app,"upgrade_version");
          String url = JsonHelper.getAsString(app, "upgrade_url");
          String notes = JsonHelper.getAsString(app, "upgrade_notes");
          int version;
          if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(url)) {
            try {
              version = Integer.parseInt(value);
              PackageManager pm = context.getPackageManager();
              PackageInfo pi = pm.getPackageInfo(uApp.getPackageName(), 0);
              uApp.setVersion(pi.versionCode);
              if (uApp.getVersion() < version) {
                notes = TextUtils.isEmpty(notes) ? context.getString(R.string.self_check_update_tips)
                    : notes;
                uApp.setTips(notes);
                uApp.setUrl(url);
                updateApps.add(uApp);
              }
            } catch (Exception e) {}
          }
        }
      }

      // client
      JsonObject client = JsonHelper.getAsObject(data, "client");
      // Client values overwrite UsrInfo. An unreadable expire_time stores 0, and an empty
      // client_id or password keeps the current credentials. An empty duration leaves the stored
      // expiry alone, and an empty token clears the stored one.
      if (client != null) {
        String value1 = JsonHelper.getAsString(client, "expire_time");
        String value2 = JsonHelper.getAsString(client, "client_id");
        String value3 = JsonHelper.getAsString(client, "password");
        String value4 = JsonHelper.getAsString(client, "duration");
        String value5 = JsonHelper.getAsString(client, "token");
        long sysTime = JsonHelper.getAsLong(client, "time");
        UsrInfo ui = UsrInfo.Ins();
        try {
          ui.setExpireTimeStamp(Long.parseLong(value1));
        } catch (Exception e) {
          ui.setExpireTimeStamp(0);
        }
        usrId = TextUtils.isEmpty(value2) ? usrId : value2;
        password = TextUtils.isEmpty(value3) ? password : value3;
        if (!TextUtils.isEmpty(value4)) {
          ui.setExpire(value4);
        }
        if (TextUtils.isEmpty(value5)) {
          ui.setUsrTOKEN("");
        } else {
          ui.setUsrTOKEN(value5);
          if (sysTime != 0) {
            // the token's second field holds the server time in seconds
            String[] tokenSeq = value5.split("-");
            // Only a token of exactly five dash-separated fields is used for the clock check. With
            // maxTime 1,000,000,000 ms and a token time of 1,000,300 s, timeDiff is 300,000 ms,
            // which the margin reduces to 180,000; a token time at or before maxTime sets
            // needsToken.
            if (tokenSeq.length == 5) {
              long localTime = new Date(sysTime * 1000L).getTime();
              long maxTime = Math.max(System.currentTimeMillis(), localTime);
              Date serverTime = new Date(Long.parseLong(tokenSeq[1])*1000L);
              dateFormat.format(serverTime);
              dateFormat.format(new Date(localTime));
              timeDiff = serverTime.getTime() - maxTime;

              needsToken = timeDiff <= 0;
              // leave a two-minute margin
              if (!needsToken && timeDiff > 120000L) {
                timeDiff -= 120000L;
              }
              ui.setSysTime(maxTime);
            }
          }
        }
      }
      HostUtil.Ins().handleServerHosts(context, data);
    }

    return saveLoginResult();
  }

  /**
   * Records the notice only when it counts as changed: the stored text is empty, the text differs,
   * or the duration differs. Because reset sets noticeDuration to -1, the first call after a reset
   * marks a change for any other duration. An empty text removes the stored text and stores
   * duration 0; otherwise both text and duration are stored.
   */
  public final void saveNotice(String text, long duration) {
    String noticeKey = context.getString(R.string.notice_text);
    String durationKey = context.getString(R.string.notice_duration);
    if (TextUtils.isEmpty(noticeText) || !text.equals(noticeText) || noticeDuration != duration) {
      noticeChanged = true;
      noticeText = text;
    }
    if (noticeChanged) {
      if (TextUtils.isEmpty(noticeText)) {
        appAdapter.remove(noticeKey);
        noticeDuration = 0;
      } else {
        appAdapter.saveStr(noticeKey, noticeText);
        noticeDuration = duration;
      }
      appAdapter.saveLong(durationKey, noticeDuration);
    }
  }

  /**
   * Restores the per-parse state and reloads noticeText from storage, so saveNotice compares
   * against what was last saved; updateApps is cleared in place, not replaced.
   */
  public final void reset() {
    if (updateApps != null) {
      updateApps.clear();
    }
    imageChanged = noticeChanged = needsToken = false;
    code = -1;
    message = null;
    noticeDuration = -1;
    timeDiff = 0;
    noticeText = appAdapter == null ? "" : appAdapter.getStr(context.getString(R.string.notice_text));
  }

  /**
   * Maps the code to a user state and a return value. Codes 0, 10012, 10017 and 10020 give -2 and
   * ask for a token if none is stored; 10016 gives -3 and true; 10014 and 10032 give -7 and -8 and
   * false. Other positive codes give -6, and negative ones pass through, so an empty body ends as
   * state -4 and false. Credentials are stored whenever both are non-empty.
   */
  public final boolean saveLoginResult() {
    UsrInfo ui = UsrInfo.Ins();
    ui.setMsgStr(message);
    boolean ret = true;
    switch (code) {
      case 0:
      case 10012:
      case 10017:
      case 10020:
        if (TextUtils.isEmpty(ui.getUsrTOKEN())) {
          needsToken = true;
        }
        ui.setState(-2);
        break;
      case 10014:
        ui.setState(-7);
        needsToken = false;
        ret = false;
        break;
      case 10016:
        ui.setState(-3);
        needsToken = false;
        break;
      case 10032:
        ui.setState(-8);
        needsToken = false;
        ret = false;
        break;
      default:
        ui.setState(code > 0 ? -6 : code);
        needsToken = false;
        ret = false;
        break;
    }

    if (!TextUtils.isEmpty(usrId) && !TextUtils.isEmpty(password)) {
      ui.setUsrID(usrId);
      ui.setUsrPS(password);
      ui.writeUserInfo(context);
    }
    return ret;
  }

  // About getter
  public final int getCode() {
    return code;
  }
  public final long getTimeDiff() {
    return timeDiff;
  }
  public final long getNoticeDuration() {
    return noticeDuration;
  }
  public final String getNoticeText() {
    return noticeText;
  }
  public final List<UpdateApp> getUpdateApps() {
    return updateApps;
  }
  public final String getPassword() {
    return password;
  }
  public final boolean isImageChanged() {
    return imageChanged;
  }
  /**
   * Returns needsToken, which is also true when a token exists but its time is not ahead of now.
   */
  public final boolean isTokenEmpty() {
    return needsToken;
  }
  public final boolean isNoticeChanged() {
    return noticeChanged;
  }

  // About setter
  public final void setMessage(String msg) {
    message = msg;
  }

}
