/*
 * Holds one setting as three strings fixed at construction; with no setters, changing a value
 * means building a new instance.
 */
package com.prideza.core.modulemanager;

/**
 * One setting: code, name and value.
 */
public class Settings {

    private String code;
    private String name;
    private String value;

    public Settings(String code, String name, String value) {
        this.code = code;
        this.name = name;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
