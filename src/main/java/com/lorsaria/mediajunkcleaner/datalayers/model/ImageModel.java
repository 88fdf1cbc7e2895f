/*
 * Holds one image file's details as plain fields with getters and setters. These cover where the
 * file lives, its name and size, user selection and deletion flags, a trash path, and several text
 * attributes. No setter checks or derives anything, so every value is exactly what the last caller
 * stored.
 */
package com.lorsaria.mediajunkcleaner.datalayers.model;

import java.io.File;

public class ImageModel {
    private int id;
    private String path;
    private String name;
    private long size;
    /**
     * checked and deleted are independent flags. Nothing here makes one imply or clear the other.
     */
    private boolean checked;
    private boolean deleted;
    private String tag;
    private String trashPath;
    private String type;
    private String hit;
    /**
     * Kept as text, so its format is whatever the setter's caller supplied, and comparing two of
     * them compares strings.
     */
    private String lstModifiedDate;
    private String analyze;
    /**
     * Stored separately from path, so the caller must keep the File and the path string pointing
     * at the same file.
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHit() {
        return hit;
    }

    public void setHit(String hit) {
        this.hit = hit;
    }

    public String getLstModifiedDate() {
        return lstModifiedDate;
    }

    public void setLstModifiedDate(String lstModifiedDate) {
        this.lstModifiedDate = lstModifiedDate;
    }

    public String getAnalyze() {
        return analyze;
    }

    public void setAnalyze(String analyze) {
        this.analyze = analyze;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
