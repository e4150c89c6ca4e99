/*
 * Splits a hyphen-separated string into int year, month and day fields, which are exposed through
 * getters and setters. The two-argument constructor reads only the first two parts and leaves the
 * day at 0.
 */
package com.valvitec.sport.tool.util.timewheel;

public class GetDate {
    private int  year;
    private int month;
    private int day;
    public GetDate(String date){
        // Parts are taken by position. Fewer parts than are read throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException in
        // Integer.valueOf.
        String [] result=date.split("-");
        String yearStr=result[0];
        String monthStr=result[1];
        String dayStr=result[2];
        setYear(Integer.valueOf(yearStr));
        setMonth(Integer.valueOf(monthStr));
        setDay(Integer.valueOf(dayStr));
    }


    public GetDate(String date,int x){
        String [] result=date.split("-");
        String yearStr=result[0];
        String monthStr=result[1];
        setYear(Integer.valueOf(yearStr));
        setMonth(Integer.valueOf(monthStr));
    }


    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }


}
