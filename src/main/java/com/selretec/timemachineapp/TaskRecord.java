/*
 * Mutable record of one tracked task that holds timing values as longs, descriptive strings and a
 * raw list of entries behind plain getters and setters. TaskListAdapter reads its name, client,
 * pausedMillis and createdAt to draw each row.
 */
package com.selretec.timemachineapp;

import java.util.List;

public final class TaskRecord {

    long startTime;
    long endTime;
    long duration;
    String name;
    String client;
    String note;
    String description;
    long date;
    /**
     * Raw List, so elements are unchecked; setEntries stores the given reference as is and
     * getEntries returns it, so caller and record share one list.
     */
    List entries;
    int projectId;
    /**
     * Static and non-final, so a change here applies to every TaskRecord at once; it starts as
     * "$".
     */
    public static String currencySymbol = "$";
    long createdAt;
    /**
     * TaskListAdapter shows this value as the row's duration, formatted as hours and minutes.
     */
    long pausedMillis;
    long stopTime;

    /**
     * Leaves every field at its default: zero for the numbers, null for the strings and the list.
     */
    public TaskRecord(){}

    /**
     * client, entries and pausedMillis are not parameters and keep null or zero until their
     * setters run.
     */
    public TaskRecord(int projectId,
                      long startTime,
                      long endTime,
                      long duration,
                      String name,
                      String description,
                      long date,
                      String note,
                      long createdAt,
                      long stopTime) {

        this.projectId = projectId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.name = name;
        this.description = description;
        this.date = date;
        this.note = note;
        this.createdAt = createdAt;
        this.stopTime = stopTime;

    }

	/* Getters & Setters */

    public final String getName() {
        return name;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setEntries(List entries) {
        this.entries = entries;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final void setClient(String client) {
        this.client = client;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final String getClient() {
        return client;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final void setDate(long date) {
        this.date = date;
    }

    public final long getDuration() {
        return duration;
    }

    public final void setPausedMillis(long pausedMillis) {
        this.pausedMillis = pausedMillis;
    }

    public final long getDate() {
        return date;
    }

    public final void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public final String getDescription() {
        return description;
    }

    public final void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public final List getEntries() {
        return entries;
    }

    public final long getPausedMillis() {
        return pausedMillis;
    }

    public final String getNote() {
        return note;
    }

    public final long getCreatedAt() {
        return createdAt;
    }

    public final long getStopTime() {
        return stopTime;
    }
}
