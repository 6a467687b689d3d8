/*
 * Static helpers that turn Calendar, Date and digit strings into fixed text patterns, parse such
 * strings back, and measure the gap between two Dates. Many formatters catch every exception,
 * print it and return an empty string. getMonthDate and getReceiptDateTime instead return their
 * input unchanged when parsing fails, and getDate returns null.
 */
package com.brilalin.serp3_0.util;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getDateTimeFormat(Date date) {

        String a = "";

        if(date == null) {
            return a;
        }
        try {
            // Seconds are the quoted literal 00, so the result is always 14 characters ending in
            // 00 whatever the real seconds are. A null date returns an empty string before any
            // formatting.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm'00'", Locale.KOREA);
            a = sdf.format(date);
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return a;
    }

    public static String getYearMonthDot(Calendar calendar){

        // Uses the default locale. A null calendar throws inside the try and yields an empty
        // string, and getYearMonth below behaves the same way.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM");
            return sdf.format(calendar.getTime());
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return "";

    }

    public static String getYearMonth(Calendar calendar){

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
            return sdf.format(calendar.getTime());
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return "";

    }

    public static String getYearMonthDayFormat(Calendar calendar) {

        String a = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            a = sdf.format(calendar.getTime());
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return a;
    }

    public static String formatDecimalNumber(String value) {

        String a = "";
        try {
            // Keeps at most two fraction digits with no grouping, rounding in DecimalFormat's
            // default HALF_EVEN mode. For example, "3.14159" gives "3.14" and "2.50" gives "2.5".
            // A null or unparsable value gives an empty string.
            DecimalFormat df = new DecimalFormat("#.##");
            a = df.format(Double.parseDouble(value));
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return a;
    }

    public static String getKoreanFormatDate(Calendar calendar) {

        String a = "";
        try {
            // Month and day are not zero-padded and the hour uses the 24-hour clock. Quoted Korean
            // unit suffixes follow the year, month and day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy'년' M'월' d'일' HH:mm", Locale.KOREAN);
            a = sdf.format(calendar.getTime());
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return a;
    }

    public static String getMonthDayFormat(String yearMonthDay) {

        String a = "";
        try {

            SimpleDateFormat sdf;
            Date date;
            sdf = new SimpleDateFormat("yyyyMMdd");
            // The input must be yyyyMMdd digits. The output keeps only the zero-padded month and
            // day, and a parse failure leaves the empty string.
            date = sdf.parse(yearMonthDay);

            sdf = new SimpleDateFormat("MM-dd");
            a = sdf.format(date);

        } catch ( Exception e ) {
            e.printStackTrace();
        }

        return a;
    }

    public static String getHourMinuteSecondFormat(Calendar calendar) {

        String a = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HHmmss", Locale.getDefault());
            a = sdf.format(calendar.getTime());
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return a;
    }

    public static int daysBetween(Date d1, Date d2){
        // Integer division truncates toward zero, so a 36-hour gap gives 1 and a d2 earlier than
        // d1 gives a negative count. The long quotient is then cast to int, which wraps when it
        // lies outside the int range. The minute and second versions below follow the same rule,
        // for example 90,500 ms gives 90 seconds.
        return (int)( (d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
    }

    public static int minutesBetween(Date d1, Date d2){
        return (int)( (d2.getTime() - d1.getTime()) / (1000 * 60 ));
    }

    public static int secondsBetween(Date d1, Date d2){
        return (int)( (d2.getTime() - d1.getTime()) / ( 1000 ));
    }

    public static Date getDate(Calendar calendar) {

        Date a = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
            // Formatting to minutes and parsing back drops seconds and milliseconds, so
            // 10:15:42.500 becomes 10:15:00.000. A failure returns null without printing anything.
            a = sdf.parse(sdf.format(calendar.getTime()));
        } catch ( Exception e ) {
        }
        return a;
    }

    public static void setDateTimeToCalender(Calendar calendar, String date, String time) {

        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            // Expects date as yyyyMMdd and time as HHmmss, concatenated into 14 digits. If parsing
            // throws, setTime is never reached and the calendar keeps its previous value.
            calendar.setTime(sdf.parse(date+time));

        } catch ( Exception e ) {
            e.printStackTrace();
        }

    }

    public static String getCurrentDateNoDelimiter() {

        Date date = new Date(System.currentTimeMillis());
        // Uses the default time zone and locale and has no exception handling.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(date);

    }

    public static String getMonthDate(Context ctx, String date) {
        try {
            // Only a four-character MMdd string is converted to the Korean month-day form. Any
            // other length, or a parse failure, returns the input as given, and a null input comes
            // back as null.
            if (date.length() == 4) {
                SimpleDateFormat sdf = new SimpleDateFormat("MMdd", Locale.getDefault());

                Date d = sdf.parse(date);
                sdf = new SimpleDateFormat("MM'월' dd'일'", Locale.KOREAN);
                date = sdf.format(d);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /*
        yyyyMM        --> yyyy년 M월
        yyyyMMdd      --> yyyy년 MM월 dd일
        yyyyMMddHHmm  --> yyyy년 MM월 dd일 HH:mm
     */
    public static String getReceiptDateTime(Context context, String dateTime) {

        try {

            String sdfText  = "";
            String format   = "yyyyMMdd";

            // Lengths 6 and 8 pick their own patterns, while 12 and 14 share the minute-level
            // input pattern. Any other length keeps the eight-digit parse with an empty output
            // pattern.
            switch ( dateTime.length() ) {

                case 6:
                    sdfText = "yyyy'년' M'월'";
                    format  = "yyyyMM";
                    break;

                case 8:
                    sdfText = "yyyy'년' MM'월' dd'일'";
                    break;

                case 12:
                case 14:
                    sdfText = "yyyy'년' MM'월' dd'일' HH:mm";
                    format  = "yyyyMMddHHmm";
                    break;

            }

            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());

            Date date = sdf.parse(dateTime);
            sdf = new SimpleDateFormat(sdfText, Locale.KOREAN);

            // dateTime is reassigned only after both the parse and the format succeed, so any
            // failure returns the input unchanged.
            dateTime = sdf.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateTime;
    }
}
