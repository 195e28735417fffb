/*
 * Carries one package record: an int status, several Strings for the amounts and dates, and a list
 * of Payment objects. Setters fill it and getters read it back. No value is parsed, converted or
 * checked here.
 */
package com.Model;

import java.util.ArrayList;

public class Member {

    /**
     * This is the only numeric field. Every other package value below is held as a String, so
     * amounts and dates are never parsed in this class.
     */
    private int package_status;
    private String package_name,package_amount,package_paid_amount,package_pending_amount,start_date,end_date;
    /**
     * Starts as an empty list, so getPayments returns a non-null list until setPayments is called.
     * getPayments hands out this same list, so a caller that adds to it changes the member.
     */
    private ArrayList<Payment> payments = new ArrayList<>();

    public int getPackage_status() {
        return package_status;
    }

    public void setPackage_status(int package_status) {
        this.package_status = package_status;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getPackage_amount() {
        return package_amount;
    }

    public void setPackage_amount(String package_amount) {
        this.package_amount = package_amount;
    }

    public void setPackage_paid_amount(String package_paid_amount) {
        this.package_paid_amount = package_paid_amount;
    }

    public String getPackage_pending_amount() {
        return package_pending_amount;
    }

    public void setPackage_pending_amount(String package_pending_amount) {
        this.package_pending_amount = package_pending_amount;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public ArrayList<Payment> getPayments() {
        return payments;
    }

    /**
     * Replaces the list reference with the one given, so passing null makes getPayments return
     * null afterwards.
     */
    public void setPayments(ArrayList<Payment> payments) {
        this.payments = payments;
    }
}
