/*
 * Mutable holder for three strings, name, value and address. Each stays null until its setter
 * runs, and every setter stores whatever it is given, null included.
 */
package com.dalleria.crypto;

public final class NameAddressValue {
    private String name = null;
    private String value = null;
    private String address = null;

    public String getAddress() {
        return this.address;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
