/*
 * One entry of a weekly schedule, a point in the week given by day, hour and minute with a
 * brightness and a speed, sortable by that point and passable between Android components as a
 * Parcelable. createAWeeklyScheduleWithShadow decodes a Base64 string into 4-byte records: the
 * first two bytes, low byte first, are minutes from the start of the week, the third is speed and
 * the fourth is brightness. compareTo orders entries by minutes from the start of the week.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.zentetec.light.common.data.fanBean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.common.util.Hex;

import java.util.ArrayList;
import java.util.List;

public class WeeklySchedule implements Comparable<WeeklySchedule>, Parcelable {
    private int day;
    private int increment;
    private int hour;
    private int brightness;
    private int speed;
    private String clientId;
    private String eventId;
    private String timestampString;

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other scrambles the values.
     */
    protected WeeklySchedule(Parcel in) {
        day = in.readInt();
        increment = in.readInt();
        hour = in.readInt();
        brightness = in.readInt();
        speed = in.readInt();
        clientId = in.readString();
        eventId = in.readString();
        timestampString = in.readString();
    }

    /**
     * Android finds this field by name to rebuild entries from a Parcel.
     */
    public static final Creator<WeeklySchedule> CREATOR = new Creator<WeeklySchedule>() {
        @Override
        public WeeklySchedule createFromParcel(Parcel in) {
            return new WeeklySchedule(in);
        }

        @Override
        public WeeklySchedule[] newArray(int size) {
            return new WeeklySchedule[size];
        }
    };

    public static ArrayList<WeeklySchedule> createAWeeklyScheduleWithShadow(String base64hex, String clientId) {
        ArrayList<WeeklySchedule> weeklyScheduleArrayList = new ArrayList<>();
        int dayOfWeek;
        int brightness;
        int speed;
        int increment; // minutes
        int hour; //hours

        // An empty string gives an empty list, and base64hex must not be null; invalid Base64
        // makes Base64.decode throw IllegalArgumentException.
        if(base64hex.length() > 0) {
            //decode the base64 data into a lowercase hex string
            String hexTransitions = Hex.bytesToStringLowercase(Base64.decode(base64hex, Base64.DEFAULT));
            //parse off 4 bytes at a time into an array
            List<String> bits = splitStringIntoList(hexTransitions);
            // The string is Base64-decoded, hex-encoded in lowercase and cut into 8-character
            // groups, one group per 4-byte record.
            for(String bitString : bits) {
                Log.d("bits", bitString);
                // Groups shorter than 4 bytes are skipped.
                if(bitString.length() >= 8) {
                    //first 4 characters
                    String time = bitString.substring(0, 4);
                    // The two time bytes are low byte first, so "a005" is swapped to "05a0", which
                    // parses to 1440 minutes.
                    String endianSwap1 = time.substring(0, 2);
                    String endianSwap2 = time.substring(2);
                    //now turn the byte-swapped hex of the 4 characters into 1 int
                    String full = endianSwap2+endianSwap1;
                    Integer bighex = Integer.parseInt(full,16);
                    Log.d("bigHex", full);
                    int timeMinutes = bighex;

                    dayOfWeek = 0;

                    // Whole days are subtracted, e.g. 1500 minutes gives day 1 with 60 minutes
                    // left; day is not capped, so 0xFFFF gives day 45.
                    while(timeMinutes >= 1440) {
                        timeMinutes -= 1440;
                        dayOfWeek += 1;
                    }
                    // 60 leftover minutes gives hour 1 and minute 0.
                    increment = timeMinutes % 60;
                    hour = timeMinutes / 60;
                    // Characters 6–7 are the fourth byte (brightness) and 4–5 the third (speed),
                    // so "a0050a32" gives speed 10 and brightness 50.
                    String light = bitString.substring(6);
                    Log.d("lightHex",light);
                    brightness = Integer.parseInt(light, 16);
                    speed = Integer.parseInt(bitString.substring(4, 6), 16);
                    // This constructor leaves eventId and timestampString null.
                    WeeklySchedule schedule = new WeeklySchedule(dayOfWeek, increment, hour, brightness, speed, clientId);
                    Log.d("Schedule Made:", schedule.description());
                    weeklyScheduleArrayList.add(schedule);
                }
            }
        }
        return weeklyScheduleArrayList;
    }

    public static List<String> splitStringIntoList(String s) {
        List<String> list = new ArrayList<>();
        // Cuts into 8-character groups with a shorter last group, e.g. "a0050a32ff" gives
        // ["a0050a32", "ff"].
        for (int i = 0; i < s.length(); i = i + 8) {
            list.add(s.substring(i, Math.min(i + 8, s.length())));
        }
        return list;
    }

    public WeeklySchedule() {
    }

    public String description() {
        return new String("Day: " + day + " Hour: " + hour + " Min: " + increment + " Brightness: " + brightness + " Speed: " + speed);
    }

    /**
     * Sets every field, including eventId and timestampString, unlike the six-argument
     * constructor.
     */
    public WeeklySchedule(int day, int increment, int hour, int brightness, int speed, String clientId, String eventId, String timestampString) {
        this.day = day;
        this.increment = increment;
        this.hour = hour;
        this.brightness = brightness;
        this.speed = speed;
        this.clientId = clientId;
        this.eventId = eventId;
        this.timestampString = timestampString;
    }

    public WeeklySchedule(int day, int increment, int hour, int brightness, int speed, String clientId) {
        this.day = day;
        this.increment = increment;
        this.hour = hour;
        this.brightness = brightness;
        this.speed = speed;
        this.clientId = clientId;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getIncrement() {
        return increment;
    }

    public void setIncrement(int increment) {
        this.increment = increment;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getTimestampString() {
        return timestampString;
    }

    public void setTimestampString(String timestampString) {
        this.timestampString = timestampString;
    }

    @Override
    public int compareTo(WeeklySchedule weeklySchedule) {

        // Minutes from the start of the week, e.g. day 1, hour 2, minute 30 gives 1440 + 120 + 30
        // = 1590.
        int thisTimeMinutes = this.day * 24 * 60 + this.hour * 60 + this.increment;
        int thatTimeMinutes = weeklySchedule.day * 24 * 60 + weeklySchedule.hour * 60 + weeklySchedule.increment;

        if (thisTimeMinutes > thatTimeMinutes) {
            return 1;
        }
        if (thisTimeMinutes < thatTimeMinutes) {
            return -1;
        }
        // Entries at the same minute compare equal even when brightness, speed or the ids differ.
        return 0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the one the Parcel constructor reads back; add new fields at the same
        // position in both.
        parcel.writeInt(day);
        parcel.writeInt(increment);
        parcel.writeInt(hour);
        parcel.writeInt(brightness);
        parcel.writeInt(speed);
        parcel.writeString(clientId);
        parcel.writeString(eventId);
        parcel.writeString(timestampString);
    }
}
