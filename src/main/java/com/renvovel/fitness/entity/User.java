/*
 * The logged-in user's profile. Besides its plain fields, it turns the numeric userType text into
 * a membership label, a remaining-days text and a default avatar icon. The label and days methods
 * parse userType, so it must be numeric text, or NumberFormatException is thrown.
 */
package com.renvovel.fitness.entity;

import com.renvovel.fitness.R;
import com.renvovel.fitness.toolkit.TimeFormat;

/**
 * 登录用户
 */
public class User {

	/**
	 * uid starts as an empty string, while the other text fields start null.
	 */
	private String uid = "";
	private String name;
	private String phone;
	private String sex;
	/* 会员类型, 数字文本 */
	private String userType;
	/* 头像id, "0" 为未上传 */
	private String headerid;
	private String headerPath;
	/* 会员开始时间(毫秒) */
	private long startTime;

	/**
	 * 会员类型名称, 规则同 ShowOtherUserInfoActivity
	 */
	public String getUserTypeLabel() {
		// Values outside 0 to 5 keep the label 未知.
		int i = Integer.valueOf(userType);
		String str = "未知";
		switch (i) {
		case 0:
			str = "游客";
			break;
		case 1:
			str = "季卡";
			break;
		case 2:
			str = "半年卡会员";
			break;
		case 3:
			str = "年卡会员";
			break;
		case 4:
			str = "终身会员";
			break;
		case 5:
			str = "官方";
			break;
		}
		return str;
	}

	/**
	 * 会员剩余天数, 规则同 ShowOtherUserInfoActivity
	 */
	public String getResidueDay() {
		int i = Integer.valueOf(userType);
		// Only types 1 to 3 get a number. Type 0 yields just 天, and every other type, lifetime and
		// official included, yields an empty string. The second argument pairs 3, 6 and 12 with
		// the quarter, half-year and year cards.
		String str = "";
		switch (i) {
		case 0:
			str = "天";
			break;
		case 1:
			str = TimeFormat.getResidueDay(startTime, 3) + "天";
			break;
		case 2:
			str = TimeFormat.getResidueDay(startTime, 6) + "天";
			break;
		case 3:
			str = TimeFormat.getResidueDay(startTime, 12) + "天";
			break;
		}
		return str;
	}

	/**
	 * 会员类型的默认头像; sex 为 "2" 或 "女" 时用女生头像
	 * (游客 y, 季卡 j, 半年卡与年卡 by, 终身与官方 z)
	 */
	public static int getMemberTypeIconRes(int type, String sex) {
		// A null or any other sex gives the boy icons. For example, type 3 with "女" returns
		// head_girl_by. Type 0, a negative type or any unknown type falls to the default y icons.
		boolean girl = "2".equals(sex) || "女".equals(sex);
		switch (type) {
		case 1:
			return girl ? R.drawable.head_girl_j : R.drawable.head_boy_j;
		case 2:
		case 3:
			return girl ? R.drawable.head_girl_by : R.drawable.head_boy_by;
		case 4:
		case 5:
			return girl ? R.drawable.head_girl_z : R.drawable.head_boy_z;
		default:
			return girl ? R.drawable.head_girl_y : R.drawable.head_boy_y;
		}
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getHeaderid() {
		return headerid;
	}

	public void setHeaderid(String headerid) {
		this.headerid = headerid;
	}

	public String getHeaderPath() {
		return headerPath;
	}

	public void setHeaderPath(String headerPath) {
		this.headerPath = headerPath;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
