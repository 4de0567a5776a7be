package com.prideza.core.visitmanager;

/**
 * A schedule type of the core table schedule_config.
 */
public class ScheduleConfig {

    private int id;
    private String name;

    public ScheduleConfig() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
