package com.quanotec.lib;

import android.text.Html;
import android.text.Spanned;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

    static final Pattern JSON_DATE = Pattern.compile("/Date\\((-?\\d+)");

    /**
     * Shown dates are the portal's, in China time, as yyyy-MM-dd.
     */
    static SimpleDateFormat shownFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format;
    }

    public static Spanned parseHtmlTag(String text) {
        return Html.fromHtml(text);
    }

    /**
     * "/Date(1356969600000)/" (milliseconds since 1970, as ASP.NET writes dates) gives
     * "2013-01-01". Anything else, such as a null date, gives "".
     */
    public static String JsonDateToDateString(String jsonDate) {
        Matcher matcher = JSON_DATE.matcher(jsonDate);
        if (!matcher.find())
            return "";
        return shownFormat().format(new Date(Long.parseLong(matcher.group(1))));
    }

    /**
     * "2013-01-01T00:00:00" gives "2013-01-01". A string that does not start with a date is
     * returned as it is.
     */
    public static String DateStringFormat(String date) {
        SimpleDateFormat format = shownFormat();
        try {
            return format.format(format.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
