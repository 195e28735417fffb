/*
 * Holds one payment record as a plain bean: an integer id plus the subject, amount, payment date,
 * due date and receipt number, all kept as strings. Nothing here parses or checks these values, so
 * their format is whatever the caller stores.
 */
package com.Model;

public class Payment {

    private int id;
    /**
     * Amount and dates are text, not numbers or date types, so any arithmetic, comparison or
     * sorting on them needs the caller to parse them first.
     */
    private String payment_of,paid_amount,payment_date,payment_due_date,receipt_number;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPayment_of() {
        return payment_of;
    }

    public void setPayment_of(String payment_of) {
        this.payment_of = payment_of;
    }

    public String getPaid_amount() {
        return paid_amount;
    }

    public void setPaid_amount(String paid_amount) {
        this.paid_amount = paid_amount;
    }

    public String getPayment_date() {
        return payment_date;
    }

    public void setPayment_date(String payment_date) {
        this.payment_date = payment_date;
    }

    public String getPayment_due_date() {
        return payment_due_date;
    }

    public void setPayment_due_date(String payment_due_date) {
        this.payment_due_date = payment_due_date;
    }

    public String getReceipt_number() {
        return receipt_number;
    }

    public void setReceipt_number(String receipt_number) {
        this.receipt_number = receipt_number;
    }
}
