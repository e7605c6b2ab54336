/*
 * Parses and formats band times in two patterns, full date-time and date only. From them it
 * derives today checks, average sleep and wake minutes, and age. Each pattern lives in a
 * ThreadLocal, so every thread gets its own SimpleDateFormat, which is not safe to share. The
 * parse helpers print the error and return null on bad input.
 */
package net.synevan.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BandTimeUtil {
    private static final ThreadLocal<SimpleDateFormat> dateFormateryyyymmddhhmm = new ThreadLocal<SimpleDateFormat>() {
        @SuppressLint("SimpleDateFormat")
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };
    private static final ThreadLocal<SimpleDateFormat> dateFormateryyyymmdd = new ThreadLocal<SimpleDateFormat>() {
        @SuppressLint("SimpleDateFormat")
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };
    public static Date StringtoDate(String sdate){
        Date d=null;
        try {
            d=dateFormateryyyymmddhhmm.get().parse(sdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }
    public static String DatetoString(Date d) {
        return dateFormateryyyymmddhhmm.get().format(d);
    }
    public static Date StringtoDateyyyymmdd(String sdate){      //确定传入的是年月日
        Date d=null;
        try {
            d=dateFormateryyyymmdd.get().parse(sdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }
    public static String DateyyyymmddtoString(Date d) {
        return dateFormateryyyymmdd.get().format(d);
    }
    public static boolean isSleepToday(String today){
        boolean back=false;
        if(today!=null){
            String istoday=DateyyyymmddtoString(new Date());
            if(today.equals(istoday)){
                back=true;
            }
        }
        return back;
    }
    public static boolean isFmSportStepHeatToday(String oldtoday){
        boolean back=false;
        if(oldtoday==null){
            // A null day stores today through SaveGetApi and returns false; otherwise the result
            // is true only when the given day equals today.
            SaveGetApi.getInstance().setisFmSportStepHeatToday(DateyyyymmddtoString(new Date()));
        }else{
            String istoday=DateyyyymmddtoString(new Date());
            if(oldtoday.equals(istoday)){
                back=true;
            }
        }
        return back;
    }
    public static long averageGoToSleepPoint(List<String> _stime,List<String> _etime){     //昨晚几点睡着的   跟时间有关的方法以分钟为准
        long diffs = 0;
        try {
            // An empty list skips the loop and returns 0.
            if(_stime.size()>0) {
                for (int i = 0; i <_stime.size(); i++) {
                    Date ds = dateFormateryyyymmddhhmm.get().parse(_stime.get(i));
                    // The date-only pattern reads just the leading day of each end time, as
                    // midnight. Each term is therefore the start time in minutes from that
                    // midnight, so 22:30 the evening before counts as -90 and 01:30 as 90. _etime
                    // needs an entry for every index of _stime.
                    Date de = dateFormateryyyymmdd.get().parse(_etime.get(i));
                    diffs += ds.getTime() - de.getTime();
                }
                diffs = diffs / (1000 * 60 * _stime.size());//分
                // A negative average is shifted by one day, so -60 becomes 1380 minutes, which is
                // 23:00.
                if (diffs < 0) diffs += 24 * 60;//避免晚上0点后睡
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return diffs;
    }
    public static long averageUPoint(List<String> _etime){     //平均起床时间（距当天0点的分钟数）
        long diffs = 0;
        try {
            if(_etime.size()>0) {
                for (int i = 0; i <_etime.size(); i++) {
                    String s=_etime.get(i);
                    Date ds = dateFormateryyyymmddhhmm.get().parse(s);
                    // The same string parsed with the date-only pattern stops after the day and
                    // gives its midnight. So 07:00 and 08:00 give 420 and 480, which average to
                    // 450.
                    Date de = dateFormateryyyymmdd.get().parse(s);
                    diffs += ds.getTime() - de.getTime();
                }
                diffs = diffs / (1000 * 60 * _etime.size());//分
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return diffs;
    }
    public static int getAge(Date birthDay) throws Exception {
        Calendar cal = Calendar.getInstance();
        int age = 0;
        if (cal.before(birthDay)) {
            age = 0;
        } else {
            int yearNow = cal.get(Calendar.YEAR);
            int monthNow = cal.get(Calendar.MONTH);
            int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

            cal.setTime(birthDay);
            int yearBirth = cal.get(Calendar.YEAR);
            int monthBirth = cal.get(Calendar.MONTH);
            int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

            age = yearNow - yearBirth;
            // One year is taken off when today's month is before the birth month, or is the same
            // month on an earlier day. For example, 30 years apart, with today the 10th and the
            // birthday on the 12th of this month, gives 29.
            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    if (dayOfMonthNow < dayOfMonthBirth) {
                        age--;
                    }
                } else {
                    age--;
                }
            }
            // Clamped so that a birth date in the future gives 0.
            if(age<0){
                age=0;
            }

        }
        return age;
    }
}
