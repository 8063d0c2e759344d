/*
 * Gson fills every field from the reply. count, checked and verified also have setters, so a
 * screen can change them in place. setCount does not enforce the 1 to 5 range; callers must keep
 * it.
 */
package com.selbebex.automobile.portal.modal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A checklist item. Type "Multiple" items carry a count from 1 to 5.
 */
public class CheckOut implements Serializable {

    @SerializedName("title")
    private String title;
    @SerializedName("type")
    private String type;
    @SerializedName("count")
    private int count;
    /**
     * checked and verified are independent flags, and each is false when its key is absent.
     */
    @SerializedName("checked")
    private boolean checked;
    @SerializedName("verified")
    private boolean verified;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
