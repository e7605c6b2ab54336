/*
 * Turns raw band readings into display strings. It handles a hex transaction record, step counts
 * as distance, fat and goal percentage, and sleep start and end times as a duration. Both distance
 * methods take the step length from getlengthWalkSingleStep, which depends on height. dealSameBand
 * stores the band address through SaveGetApi.
 */
package net.synevan.utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import net.synevan.greendao.TransactionRecords;
import net.synevan.utils.apptool.StrUtil;

/**
 * note：ble 手环解析数据
 */

public class BandDataUtil
{
    //解析用户最近交易记录
    public static TransactionRecords dealTransactionRecords(String _transaction)
    {
        // Null input, or input of 36 characters or fewer, returns this empty record, and only an
        // all-F time field returns null.
        TransactionRecords t = new TransactionRecords();
        if (_transaction != null && _transaction.length() > 36) {
            int tLength = _transaction.length();
            // The 14 characters that end 4 before the end hold the time as yyyyMMddHHmmss,
            // rewritten below as yyyy-MM-dd HH:mm:ss.
            String tmpTime = _transaction.substring(tLength - 18, tLength - 4);
            if (tmpTime.equals("FFFFFFFFFFFFFF")) {
                t = null;
            } else {
                StringBuilder b = new StringBuilder();
                b.append(tmpTime.subSequence(0, 4)).append("-").append(tmpTime.subSequence(4, 6)).append("-").append(tmpTime.subSequence(6, 8));
                b.append(" ");
                b.append(tmpTime.subSequence(8, 10)).append(":").append(tmpTime.subSequence(10, 12)).append(":").append(tmpTime.subSequence(12, 14));
                t.setTime(b.toString());
                L.v(b.toString());
                // The 4 hex digits starting 36 from the end are the amount in fen, so 03E8 is 1000
                // and gives "10.00元". A non-hex digit throws NumberFormatException to the caller.
                float balance =Integer.parseInt(_transaction.substring(tLength - 36, tLength - 32),16)/100.0f;
                DecimalFormat decimalFormat=new DecimalFormat("0.00");
                t.setMoney(decimalFormat.format(balance)+"元");
            }
        }
        return t;
    }
    /**
     * 单步长随人的身高变化
     *
     * @param _height
     * @return a short distance（cm）
     */
    public static  int getlengthWalkSingleStep(int _height) {
        int i;
        if (_height < 170) {
            i = 50;
        } else if (_height > 180) {
            i = 90;
        } else {
            // Between 170 and 180 cm the linear fit is truncated to whole centimetres: 175 gives
            // 19.089 / 0.262 = 72.86, so 72.
            float length = (float) ((_height - 155.911) / 0.262);
            i = (int) length;
        }
        return i;
    }
    //解析步数代表的距离
    public static String getDistance(int step, int _height) {
        String back;
        if (step <= 0) {
            back = "0米";
        } else {
            // The division is done on integers before widening, so 175 cm and 1000 steps give 72 *
            // 1000 / 100 = 720, shown as "720.00米". Values above 1000 metres switch to kilometres.
            float Banddistance = getlengthWalkSingleStep(_height) * step / 100;
            DecimalFormat d = new DecimalFormat("0.00");
            if (Banddistance <= 1000) {
                back = d.format(Banddistance) + "米";
            } else {
                back = d.format(Banddistance / 1000) + "千米";
            }
        }
        return back;
    }
    public static float getFolatDistance(int step, int _height) {
        float back=0.00f;
        if (step > 0) {
           // Uses the same integer metres as getDistance, then divides by 1000.0, so the example
           // above gives 0.72.
           back = getlengthWalkSingleStep(_height) * step / 100 / 1000.0f ;
        }
        return back;
    }
    public static String getFat(int step) {
        return "~约等于" + StrUtil.get2Float(step / 9.0f) + "克脂肪的热量~";
    }
    public static int getStepPercent(int step,int aimsport) {
        int back = 0;
        // The percentage is an integer, so 3000 of 8000 gives 37. A goal of zero skips the
        // division and yields 100 for any step count of zero or more.
        if (step > 0 && step < aimsport) back = step * 100 / aimsport;
        if (step >= aimsport) back = 100;
        return back;
    }
    public static String  dealSleepTime(String gotosleeppoint,String uppoint){
        String back="0小时";
        if(gotosleeppoint!=null&&uppoint!=null){
            Date dataBandGotoSleepPoint= BandTimeUtil.StringtoDate(gotosleeppoint);
            Date dataBandUpPoint= BandTimeUtil.StringtoDate(uppoint);
            long tmptime=dataBandUpPoint.getTime()-dataBandGotoSleepPoint.getTime();
            long days = tmptime / (1000 * 60 * 60 * 24);
            // Days, hours and minutes are taken off the millisecond gap in turn and seconds are
            // dropped. For example, 23:30 to 07:15 the next morning gives "7小时45分".
            long hours = (tmptime-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
            long minutes = (tmptime-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
            if(days>0){
                back=days+"天"+hours+"小时"+minutes+"分";
            }else{
                back=hours+"小时"+minutes+"分";
            }
            L.v("睡眠时间："+days + "天" + hours + "小时" +minutes + "分");
        }
        return back;
    }
    public static Boolean isFirstUseGetSportAndSleepResult(){
        Boolean back=false;
        SaveGetApi.getInstance().getBandUpPoint();
        return back;
    }
    public static String LogBLEBytes(ArrayList<Byte> bytes, String name){
        StringBuffer buffer = new StringBuffer();
        String log= String.format("%s = %s", name, "null");
        if (bytes==null) return log;
        for (int i = 0; i < bytes.size(); i++)
            buffer.append(String.format("%02X ", bytes.get(i)));
        log= String.format("%s = %s", name, buffer.toString());
        return log;
    }
    public static int getDateBirth(String datebirth){
        int ibirth=0;
        try {
            ibirth=BandTimeUtil.getAge(BandTimeUtil.StringtoDateyyyymmdd(datebirth));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Ages above 200 reset to 0, and any exception, such as one from an unparseable date, also
        // leaves 0.
        if(ibirth>200){
            ibirth=0;
        }
        return ibirth;
    }
    public static boolean dealSameBand(String tempBandMac ,String bandMac){
        boolean back=false;
        // A null reading counts as the same band. With no stored address, the reading is stored
        // and false is returned.
        if(tempBandMac!=null){
            if(bandMac==null){
                SaveGetApi.getInstance().setBandMacAddress(tempBandMac);
            }else {
                if (bandMac.equals(tempBandMac)) {
                    back = true;
                }
            }
        }else{
            back=true;
            L.v( "tempBandMac为空");
        }
        return back;
    }
}
