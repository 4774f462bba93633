/*
 * Static helpers for dates, reflection-based type checks, entity-to-XML assembly, server URL
 * building and a click debounce. Date parsing turns loose separators into one fixed pattern before
 * SimpleDateFormat reads it. Type checks walk superclass chains and compare by class name.
 * isFastDoubleClick keeps its last accepted time in a static field shared by all callers.
 */
package com.welravio.framework.base;

import com.welravio.framework.data.Entity;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 帮助类
 *
 */
public class Utils {

    /**
     * Returns the current time; the Calendar does not affect the result.
     */
    public static Date Now() {
        Calendar c = Calendar.getInstance();
        Date date = new Date();
        c.setTime(date);
        return date;
    }

    /**
     * Appends the method name directly after the host URL's text, with no separator added.
     */
    public static String getServerFunctionUrl(String method) {
        String url = getHostUrl();
        url += method;
        return url;
    }

    /**
     * Splits on a single space: the first part is the date and the second, if present, the time;
     * with one part, or more than two, the time stays 00:00:00. '.' and '/' in the date become
     * '-', and '.' in the time becomes ':', so a time "8.30.00" becomes "8:30:00" before being
     * parsed as yyyy-MM-dd HH:mm:ss. Null or blank input returns null.
     */
    public static Date ParseDate(String value) {
        if (value == null || value.trim().equals(""))
            return null;
        String date = null;
        String time = null;
        String[] parts = value.split(" ");
        if (parts.length > 0) {
            date = parts[0];
            time = "00:00:00";
        }
        if (parts.length == 2)
            time = parts[1];

        date = date.replace('.', '-');
        date = date.replace('/', '-');
        time = time.replace('.', ':');
        return ParseDate(date + " " + time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Returns null instead of throwing when the text does not match the pattern.
     */
    public static Date ParseDate(String value, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);

        try {
            return sdf.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String LocalDateString(Date date) {
        return LocalDateString(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String LocalDateString(Date date, String pattern) {
        // A null date gives an empty string; this overload formats with the default locale, unlike
        // ParseDate.
        if (date == null)
            return "";

        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * Walks only the superclass chain of derived, starting at its parent, and matches by class
     * name, so a class is not derived from itself and interfaces are never matched.
     */
    public static boolean isDerived(Class base, Class derived) {
        Class subClass = derived.getSuperclass();
        while (subClass != null) {
            if (base.getName().equals(subClass.getName()))
                return true;
            subClass = subClass.getSuperclass();
        }
        return false;
    }

    /**
     * Get SimpleString
     */
    public static String getSimpleString(Object val) {
        if (val == null)
            return "";

        Class clazz = val.getClass();
        // Class objects print as their name, Date values as year.month.day, null as an empty
        // string, and anything else through toString.
        if (clazz.equals(Type.class) || clazz.equals(Class.class))
            return ((Class) val).getName();
        else if (clazz.equals(Date.class)) {
            DateFormat fmt = new SimpleDateFormat("yyyy.MM.dd");
            return fmt.format(val);
        }
        return val.toString();
    }

    public static <T extends Entity> String toXmlString(List<T> list,
            String entityName) {

        // entityName names only the outer element; each child is written under its own
        // getEntityName(). An empty list yields the opening tag, two newlines and the closing tag.
        String capability = "<%s>\n";
        String text = "";
        for (int i = 0; i < list.size(); i++) {
            T entity = list.get(i);
            text += entity.toXmlString(entity.getEntityName());
        }
        capability = String.format(capability, entityName);
        capability = capability + text + "\n</" + entityName + ">";
        return capability;
    }

    public static boolean instanceOf(Type type, Object value) {
        // null counts as an instance of any type, and type must be a Class or the cast throws. Two
        // Class values match each other; otherwise the classes must be equal, or type's class must
        // appear among the superclasses of value's class.
        if (value == null)
            return true;
        Class clazz0 = (Class) type;
        Class clazz1 = value.getClass();
        String clazz0Name = clazz0.getName();
        String clazz1Name = clazz1.getName();
        if ((clazz0Name.equals("java.lang.reflect.Type") || clazz0Name
                .equals("java.lang.Class"))
                && (clazz1Name.equals("java.lang.reflect.Type") || clazz1Name
                        .equals("java.lang.Class")))
            return true;

        if (clazz0.equals(clazz1))
            return true;

        if (isDerived(clazz0, clazz1))
            return true;

        return false;
    }

    public static String UrlEncode(String str) {
        // The one-argument encode applies the platform default encoding.
        return URLEncoder.encode(str);
    }

    /**
     * Convert ArrayList&lt;parent entity&gt; to ArrayList&lt;derived entity&gt;
     */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> void Convert2DerivedEntityList(
            ArrayList<? extends Entity> source, ArrayList<T> target) {
        for (int i = 0; i < source.size(); i++) {
            Entity entity = source.get(i);
            // The cast is unchecked because of erasure, so elements are added as they are; a wrong
            // type surfaces only when a caller reads one as T.
            target.add((T) entity);
        }
    }

    public static String getHostUrl() {

        return "http://i.host.example/index.php?m=interface&a=";
    }

    public static String getHostPassword() {
        return "YOUR_HOST_PASSWORD"; // PhpCms 密码
    }

    public static String getHostPasswordName() {
        return "swords[password]"; // PhpCms 密码标志
    }

    public static String getWebUrl() {
        return "http://m.host.example";
    }

    /**
     * 根据当前时间生成一个标识
     */
    public static Long getUIID() {
        // Milliseconds since the epoch, so two calls in the same millisecond return equal values.
        return Utils.Now().getTime();
    }

    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Returns true for a tap less than 300 ms after the last accepted one and leaves
        // lastClickTime unchanged. For example, taps at 1000, 1200 and 1350 ms give false, true,
        // false, because the third is measured from 1000. A zero or negative gap counts as not
        // fast.
        if (0 < timeD && timeD < 300) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
