/*
 * Converts raw sensor readings and step counts into numbers and formatted strings, and hashes text
 * with MD5. Each String.format call here uses the default locale, so the decimal separator can
 * differ between devices.
 */
package com.valvitec.sport.tool.util;

import java.security.MessageDigest;

public class SportCalc {

	public static String getQiYa(int pressure) {

		if (pressure != 0) {
			// (90*RSL_Pressre)/16384.0+30;
			double Temp = pressure * 90.0 / 16384.0 + 30.0;
			return String.format("%.1f", 10.0 * Temp);

		} else
			return "0.0";
	}

	public static String getTemperature(int temperature) {

		// There is no zero check here, so a raw 0 gives -40.0 and 8192 gives 42.5.
		double Temp = temperature / 16384.0 * 165.0 - 40.0;
		return String.format("%.1f", Temp);
	}

	public static String getAltitude(int pressure) {
		if (pressure != 0) {
			// Same intermediate value as getQiYa, before its factor of 10.
			double pres = pressure / 16384.0 * 90.0 + 30.0;
			double alti = 44330 * (1 - Math.pow((10 * pres) / 1013.25, 0.1903));
			return String.format("%.1f", alti);

		} else
			return "0.0";

	}

	public static String doubleToString(double dis) {

		return String.format("%.1f", dis);

	}

	public static double getMile(long stepcout) {

		return stepcout / 5000000.0;

	}

	public static String getMileage(long stepcout) {

		return String.format("%.1f", stepcout / 5000000.0);

	}

	public static int getCaloriesByStep2(long stepcout, int weight, int height) {

		// Height 170, weight 60 and 10000 steps give 1.7 * 60 / 560 * 5000 ≈ 910.7, truncated to
		// 910.
		double num = height / 100.0 * weight / 560.0 * stepcout / 2.0;
		return (int) num;
	}

	public static String getCaloriesByStep(long stepcout, int weight, int height) {

		double num = height / 100.0 * weight / 560.0 * stepcout / 2.0;
		return String.format("%d", (int) num);
	}

	public static String getMileageByStep(long stepcout, int height) {

		// (50%步数*身高(m))/2.8/1000 公式：（本期步数/2 米）×（本期身高 米）/2.8/1000
		double mile = stepcout / 2.0 * height / 100.0 / 2.8;
		return String.format("%.1f", mile / 1000);
	}

	public static String getMD5(String strSrc) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bt = md.digest(strSrc.getBytes("UTF-8"));
			StringBuilder ret = new StringBuilder(bt.length * 2);
			for (byte b : bt) {
				// Uppercase hex, two digits per byte, so 32 characters; any exception, a null
				// argument included, returns null.
				ret.append(String.format("%02X", b));
			}
			return ret.toString();
		} catch (Exception ex) {

		}

		return null;
	}

}
