/*
 * Named group of entries; getTotalDuration adds up each element's TimeEntry duration, so entries
 * must be assigned a non-null list of TimeEntry objects before it is called.
 */
package com.selretec.timemachineapp;

import java.util.List;

public final class ProjectSummary{

    List entries;
    String name;

    public ProjectSummary(String name){
        this.name = name;
    }

    public final long getTotalDuration(){
        long total = 0;
        for (int i = 0; i < entries.size(); i++){
            total += ((TimeEntry)entries.get(i)).duration;
        }
        return total;
    }
}
