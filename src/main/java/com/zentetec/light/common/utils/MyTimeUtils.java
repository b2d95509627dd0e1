/*
 * Turns the device's default time zone into a short zone code string and builds the zone choices
 * offered to a user. getPhoneSystemTimeZone first matches the zone ID against fixed city names,
 * then the long standard-time display name of American zones, and only then falls back to a
 * computed UTC offset text. getTimezoneList and getTimezoneTextList both begin with that detected
 * value and then list the same seven fixed zones in the same order, so an index picked from the
 * text list points at the matching bean.
 */
package com.zentetec.light.common.utils;

import android.text.TextUtils;

import com.zentetec.light.common.data.fanBean.TimezoneBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MyTimeUtils
{

    public static String getPhoneSystemTimeZone() {
        TimeZone t = Calendar.getInstance().getTimeZone();
        // Standard-time long name in the device's default locale, so the English words tested
        // below only match when that locale names zones in English.
        String shotTimeDisplayName = Calendar.getInstance().getTimeZone().getDisplayName(false, TimeZone.LONG);
        String displayID = t.getID(); //like "America/New_York"
        LogUtil.d("getTimeZone: displayName =" + shotTimeDisplayName);
        // America/Anchorage - AKS9AKD
        // America/Chicago - CST6CDT
        // America/Denver - MST7MDT
        // America/Los_Angeles - PST8PDT
        // America/New_York - EST5EDT
        // America/Phoenix - MST7
        // Pacific/Honolulu   HST10
        String timezone = "";
        // Tests run in order and the first match wins; Phoenix and Arizona both give MST7.
        if (displayID.contains("Anchorage")) {
            timezone = "AKS9AKD";
        } else if (displayID.contains("Chicago")) {
            timezone = "CST6CDT";
        } else if (displayID.contains("Denver")) {
            timezone = "MST7MDT";
        } else if (displayID.contains("Los_Angeles")) {
            timezone = "PST8PDT";
        } else if (displayID.contains("New_York")) {
            timezone = "EST5EDT";
        } else if (displayID.contains("Phoenix")) {
            timezone = "MST7";
        } else if (displayID.contains("Honolulu")) {
            timezone = "HST10";
        } else if (displayID.contains("Arizona")) {
            timezone = "MST7";
        } else {
            // Each branch also needs "America" in the ID, so a zone elsewhere whose name contains
            // "Central" or "Pacific" falls through to the offset text.
            if (shotTimeDisplayName.contains("Eastern") && displayID.contains("America")) {
                timezone = "EST5EDT";
            } else if (shotTimeDisplayName.contains("Central") && displayID.contains("America")) {
                timezone = "CST6CDT";
            } else if (shotTimeDisplayName.contains("Pacific") && displayID.contains("America")) {
                timezone = "PST8PDT";
            } else if (shotTimeDisplayName.contains("Alaska") && displayID.contains("America")) {
                timezone = "AKS9AKD";
            } else if (shotTimeDisplayName.contains("Hawaii") && displayID.contains("America")) {
                timezone = "HST10";
            } else if (shotTimeDisplayName.contains("Mountain") && displayID.contains("America")) {
                timezone = "MST7MDT";
            }
        }

        if (!TextUtils.isEmpty(timezone)){
            return timezone;
        }
        Date now = new Date();
        // The sign is flipped: a zone 5 hours behind UTC has offset -18000000, giving jetLagSec
        // 18000, hrs 5, minsec 0 and "UTC+05:00". A zero offset takes the else branch and gives
        // "UTC00:00". The offset for now includes any daylight saving in effect.
        int jetLagMilliSec = t.getOffset(now.getTime()) * -1; // milliseconds
        int jetLagSec = jetLagMilliSec / 1000; // seconds
        // Minutes are made positive while hours keep the sign, and integer division truncates
        // toward zero.
        int minsec = Math.abs(jetLagSec / 60 % 60);
        int hrs = jetLagSec / 3600;
        if(jetLagSec > 0) {
            timezone = "UTC+" + String.format("%02d", hrs) + ":" + String.format("%02d", minsec);
        } else {
            timezone = "UTC" + String.format("%02d", hrs) + ":" + String.format("%02d", minsec);
        }
        String tzDisplay = "displayID： " + displayID
                + "，displayName: " + shotTimeDisplayName
                + ", TimeZone: " + timezone;
        LogUtil.d("getTimeZone: detail =" + tzDisplay);
        return timezone;
    }

    public static String getUVCTimeStr(long uvcTime){
        String strTime = "UVC Hours: %d";
        // Integer division drops the remainder, e.g. 125 gives "UVC Hours: 2".
        strTime = String.format(strTime,uvcTime/60);
        return strTime;
    }

    public static String getCurrentTimeFormat(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }

    public static String getCurrentHourTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }


    public static List<TimezoneBean> getTimezoneList(){
        List<TimezoneBean> timezoneList = new ArrayList<>();

        // The "Automatic" value is computed on each call, so it follows the device's current zone.
        timezoneList.add(new TimezoneBean("Automatic",MyTimeUtils.getPhoneSystemTimeZone()));
        timezoneList.add(new TimezoneBean("America/Anchorage (AKS9AKD)","AKS9AKD"));
        timezoneList.add(new TimezoneBean("America/Chicago (CST6CDT)","CST6CDT"));
        timezoneList.add(new TimezoneBean("America/Denver (MST7MDT)","MST7MDT"));
        timezoneList.add(new TimezoneBean("America/Los_Angeles (PST8PDT)","PST8PDT"));
        timezoneList.add(new TimezoneBean("America/New_York (EST5EDT)","EST5EDT"));
        timezoneList.add(new TimezoneBean("America/Phoenix (MST7)","MST7"));
        timezoneList.add(new TimezoneBean("Pacific/Honolulu (HST10)","HST10"));

        return timezoneList;
    }

    public static List<String> getTimezoneTextList(){
        List<String> timezoneList = new ArrayList<>();

        // The label embeds the detected code, e.g. "Auto(EST5EDT)".
        timezoneList.add(String.format("Auto(%s)",MyTimeUtils.getPhoneSystemTimeZone()));
        timezoneList.add("America/Anchorage (AKS9AKD)");
        timezoneList.add("America/Chicago (CST6CDT)");
        timezoneList.add("America/Denver (MST7MDT)");
        timezoneList.add("America/Los_Angeles (PST8PDT)");
        timezoneList.add("America/New_York (EST5EDT)");
        timezoneList.add("America/Phoenix (MST7)");
        timezoneList.add("Pacific/Honolulu (HST10)");

        return timezoneList;
    }

}
