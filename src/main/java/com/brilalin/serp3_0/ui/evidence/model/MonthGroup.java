/*
 * Pairs a month label with the receipt items listed under it; the list is stored by reference and
 * is null until setSubItems is called.
 */
package com.brilalin.serp3_0.ui.evidence.model;

import java.util.ArrayList;

public class MonthGroup {

    public String getMonthGroup() {
        return monthGroup;
    }

    public void setMonthGroup(String monthGroup) {
        this.monthGroup = monthGroup;
    }

    public ArrayList<ReceiptItem> getSubItems() {
        return subItems;
    }

    public void setSubItems(ArrayList<ReceiptItem> subItems) {
        this.subItems = subItems;
    }

    private String monthGroup;

    private ArrayList<ReceiptItem> subItems;

}
