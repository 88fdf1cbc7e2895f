/*
 * Holds one video file's details as plain fields with getters and setters, in parallel with the
 * image model. Beyond location, name, size, selection and deletion flags and a trash path, it
 * carries a tag value, a score and a duration. No setter validates or derives a value, so callers
 * keep related fields consistent themselves.
 */
package com.lorsaria.mediajunkcleaner.datalayers.model;

import java.io.File;

public class VideoModel {
    private int id;
    private String path;
    private String name;
    private long size;
    private boolean checked;
    private boolean deleted;
    private String tag;
    private String trashPath;
    /**
     * Set independently of tag. Nothing here links the two values.
     */
    private String tagValue;
    /**
     * score and videoDuration are Strings, so any numeric use means parsing them at the call site,
     * where a malformed value would surface.
     */
    private String score;
    private String videoDuration;
    /**
     * Held apart from path; setting one does not update the other.
     */
    private File file;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTrashPath() {
        return trashPath;
    }

    public void setTrashPath(String trashPath) {
        this.trashPath = trashPath;
    }

    public String getTagValue() {
        return tagValue;
    }

    public void setTagValue(String tagValue) {
        this.tagValue = tagValue;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
