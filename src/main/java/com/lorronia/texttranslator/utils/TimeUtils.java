/*
 * Converts between millisecond timestamps and display strings, and turns the time elapsed since a
 * timestamp into a short relative phrase. Each method builds its own SimpleDateFormat, so no
 * formatter is shared between calls or threads. The formatters use the default locale, and all
 * except the UTC one use the default time zone. Every formatting method except
 * getDateInddmmyyFormat catches exceptions and returns 0 or an empty string.
 */
package com.lorronia.texttranslator.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * Parses text in day, full month name, year order using the default locale, so month names
     * must be in the device language. Any failure prints the trace and returns 0.
     */
    public static long getDateInLong(String date){
        long dateInLong = 0;
        SimpleDateFormat form = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        try{
            Date newDate = form.parse(date);
           return newDate.getTime();
        }catch(Exception e){
            e.printStackTrace();
        }
        return dateInLong;
    }

    public static String getDateInDayFormat(long millis){
        String formattedDate = "";
        try{
            SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
            formattedDate = format.format(new Date(millis));
        }catch(Exception e){
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Unlike the other formatters, this one forces UTC, so the printed hour differs from local
     * time by the zone offset.
     */
    public static String getDateIn24HrsFormatInUTC(long millis){
        String formattedDate = "";
        try{
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            formattedDate = format.format(new Date(millis));
        }catch(Exception e){
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Splits the elapsed time into months, weeks, days, hours, minutes and seconds, then reports
     * only the largest nonzero unit together with the next one. Example: 40 days 3 hours ago gives
     * days 40, months 1, days 12, weeks 1, days 5, hours 3, so the result is 1 month 1 week ago
     * and the leftover days and hours are dropped.
     */
    public static String getDateTimeDifference(long millis){
        long diff = new Date().getTime() - millis;
        long days = diff / (24 * 60 * 60 * 1000);

        // Removes whole days, so hours, minutes and seconds count only the remainder under one
        // day.
        diff -= days * (24 * 60 * 60 * 1000);
        // a month is counted as 28 days
        long months = days / 28;

        days -= months * 28;

        long weeks = days / 7;
        days -= weeks * 7;


        long hours = diff / (60 * 60 * 1000);
        diff -= hours * (60 * 60 * 1000);
        long minutes = diff / (60 * 1000);
        diff -= minutes * (60 * 1000);
        long seconds = diff / 1000;
        String txt = null;

        if (months > 0) {
            txt = formatTime(months, weeks, " month", " week");
        } else if (weeks > 0) {
            txt = formatTime(weeks, days, " week", " day");
        } else if (days > 0) {
            txt = formatTime(days, hours, " day", " hour");
        } else if (hours > 0) {
            txt = formatTime(hours, minutes, " hour", " min");
        } else if (minutes > 0) {
            if (minutes == 1) {
                txt = minutes + " min ago";
            } else {
                txt = minutes + " mins ago";
            }
        } else if (seconds > 0) {
            txt = seconds + " secs ago";
        }

        // Reached when the elapsed time is under one second or the timestamp lies in the future,
        // since negative parts never pass the greater-than-zero checks.
        if (txt == null) {
            txt = "0";
        }

        return txt;
    }

    /**
     * Uses the default locale and zone. An invalid pattern is caught and yields an empty string.
     */
    public static String getDate(long timeStamp, String dateFormat){

        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timeStamp);
            return sdf.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Relies on the deprecated Date(String) parser and is not wrapped in try, so unparseable input
     * throws IllegalArgumentException to the caller.
     */
    public static String getDateInddmmyyFormat(String date) {
        SimpleDateFormat inputPattern = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        return inputPattern.format(new Date(date));
    }

    /**
     * Formats the given millis, not the current clock, as day, month and year joined by dashes.
     */
    public static String getTodayDate(long date){
        try{
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            return format.format(new Date(date));
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Singular or plural is chosen from left alone: when left is 1 neither unit gets an s,
     * otherwise both do. The right part is omitted when it is 0. Example: 2, 3, week, day gives 2
     * weeks 3 days ago.
     */
    private static String formatTime(long left, long right, String s1, String s2) {
        String txt;
        if (left == 1) {
            if (right > 0) {
                txt = left + s1 + " " + right + s2;
                txt += " ago";
            } else {
                txt = left + s1;
                txt += " ago";
            }
        } else {
            if (right > 0) {
                txt = left + s1 + "s " + right + s2 + "s";
                txt+=" ago";
            } else {
                txt = left + s1 + "s";
                txt+=" ago";
            }
        }

        return txt;
    }

}
