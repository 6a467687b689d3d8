/*
 * Holds the data of one calendar cell: the day number and its full date as the yyyyMMdd string
 * that CalendarMonthFragment builds and matches against response dates. It also keeps three amount
 * strings as display text and whether the day belongs to the shown month.
 */
package com.brilalin.serp3_0.ui.calendar;

public class CalendarDayItem {

    private int day;
    private String date;
    private String saleAmt; // 매출
    private String suspAmt;
    private String rcvAmt;  // 수금
    private boolean isCurrentMonth;

    public String getDate() {
        return date;
    }

    public int getDay() {
        return day;
    }

    public String getRcvAmt() {
        return rcvAmt;
    }

    public String getSaleAmt() {
        return saleAmt;
    }

    public String getSuspAmt() {
        return suspAmt;
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public void setCurrentMonth(boolean currentMonth) {
        isCurrentMonth = currentMonth;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setRcvAmt(String rcvAmt) {
        this.rcvAmt = rcvAmt;
    }

    public void setSaleAmt(String saleAmt) {
        this.saleAmt = saleAmt;
    }

    public void setSuspAmt(String suspAmt) {
        this.suspAmt = suspAmt;
    }
}
