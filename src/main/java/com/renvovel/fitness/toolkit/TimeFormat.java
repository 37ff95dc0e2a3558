package com.renvovel.fitness.toolkit;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeFormat {
	
	/**
	 * 格式化时间
	 * @param time 传入long类型事件
	 * @return 时间描述字符串
	 */
	public static String formatTime(long time){
		/* step 1 获得当前时间 */
		long currentTime = System.currentTimeMillis();
		
		/* step 2 判断是否在5分钟内 */
		if(currentTime - time < 5 * 60 * 1000){
			return "刚刚";
		}
		
		/* step 2 判断是否在当前小时内 */
		if( time > getCurentHour()){
			return getMinDifferent(currentTime , time) + "分钟前";
		}
		
		/* step 3 判断是否今日 */
		if(time > getTodayZero()){
			return getHourDifferent(currentTime , time) + "小时前";
		}
		
		/* step 3 其余判断几天前 */
		return getDayDifferent(currentTime , time);
	}
	
	/**
	 * 获得今日与之前时间的小时数差值
	 * @param currentTime 系统时间
	 * @param time 需对比时间
	 */
	private static String getHourDifferent(long currentTime , long time) {
		int different = (int)((currentTime - time) / 1000 / 60 / 60);
		return String.valueOf(different);
	}

	/*
	 * 获取当前时间距离的天数差值（按日历日：今日零点之前不足一天的是昨天）
	 */
	private static String getDayDifferent(long currentTime , long time){
		int different = (int)((getTodayZero() - time) / 1000 / 60 /60 / 24) + 1;
		return different == 1 ? "昨天" : different + "天前";
	}

	/*
	 * 获取分钟数差值
	 */
	private static String getMinDifferent(long currentTime , long time) {
		int different = (int)((currentTime - time) / 1000 / 60);
		return String.valueOf(different);
	}

	/**
	 * 获得今日零点的时间戳
	 * @return 返回时间戳
	 */
	public static long getTodayZero(){
        Date date = new Date();
        //定义一个Calendar对象，获取当前日期
        java.util.Calendar cal = java.util.Calendar.getInstance(); 
        //时区 GMT+8表示北京时间
        cal.setTimeZone(TimeZone.getTimeZone("GMT+8"));      
        cal.setTime(date);

        //清空小时
        cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
        //秒置为1
        cal.set(java.util.Calendar.SECOND, 1);
        //清空分钟
        cal.set(java.util.Calendar.MINUTE, 0);
        //清空毫秒
        cal.set(java.util.Calendar.MILLISECOND, 0);
        System.out.println("today zero : " + cal.getTimeInMillis());
        return cal.getTimeInMillis();
	}
	
	/**
	 * 获得当前整点的时间戳
	 * @return 返回时间戳
	 */
	public static long getCurentHour(){
        Date date = new Date();
        //定义一个Calendar对象，获取当前日期
        java.util.Calendar cal = java.util.Calendar.getInstance(); 
        //时区 GMT+8表示北京时间
        cal.setTimeZone(TimeZone.getTimeZone("GMT+8"));      
        cal.setTime(date);

        //清空分钟
        cal.set(java.util.Calendar.MINUTE, 0);
        //清空毫秒
        cal.set(java.util.Calendar.MILLISECOND, 0);
        //秒置为1
        cal.set(java.util.Calendar.SECOND, 1);
        System.out.println("today zero : " + cal.getTimeInMillis());
        return cal.getTimeInMillis();
	}
	
	/**
	 * 将时间戳转换成字符串
	 * @param time 时间戳
	 * @param format 格式化字符串
	 * @return 返回转换后的字符串
	 */
	public static String getTimeString(long time , String format){
		 SimpleDateFormat sdf = new SimpleDateFormat(format);  
		 Date date = new Date(time);  
		 return sdf.format(date);
	}
	
	/**
	 * 获取时间间隔天数
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @return 返回间隔天数
	 */
	public static int getDayDiffentTime(long startTime , long endTime){
		return (int)((endTime - startTime) / 1000 / 60 / 60 / 24);
	}
	
	public static int getResidueDay(long endTime){
		long startTime = System.currentTimeMillis();
	    return getDayDiffentTime(startTime, endTime);
	}
	
	/**
	 * 根据起始时间和期限，计算结束时间
	 */
	public static long getEndTime(long startTime , int month){
		// Calendar.add keeps the day inside a shorter month: Jan 31 + 1 month is the last day of February
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(startTime);
		cal.add(Calendar.MONTH, month);
		return cal.getTimeInMillis();
	}
	
	/**
	 * 获取剩余时间
	 */
	public static int getResidueDay(long startTime , int month){
		long endTime = getEndTime(startTime , month);
		return getResidueDay(endTime);
	}
}
