/*
 * Holds one vehicle make as Gson maps it from JSON: its id, description, type, icon image,
 * timestamps and a list of Modallist entries. The same type is reused for the car and bike lists
 * in AppInfo and in MakeListResponse. Because it is Serializable, whole entries can be passed
 * through Java serialization.
 */
package com.selbebex.automobile.portal.modal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MakeList  implements Serializable{
    /**
     * The make's display name comes from the JSON key "description", not from a key called name.
     */
    @SerializedName("description")
    private String MakeName;
    @SerializedName("id")
    private int MakeId;
    /**
     * brandlist is filled from the JSON key "model_list" with Modallist entries.
     */
    @SerializedName("model_list")
    private List<Modallist> brandlist;
    @SerializedName("type")
    private String type;
    @SerializedName("created_date")
    private String createdDate;
    @SerializedName("updated_date")
    private String updatedDate;
    /**
     * makeIcon is bound to the key "image" and is kept as a String; nothing in this class loads
     * it.
     */
    @SerializedName("image")
    private String makeIcon;

    public String getMakeName() {
        return MakeName;
    }

    public void setMakeName(String makeName) {
        MakeName = makeName;
    }

    public int getMakeId() {
        return MakeId;
    }

    public void setMakeId(int makeId) {
        MakeId = makeId;
    }

    public List<Modallist> getBrandlist() {
        return brandlist;
    }

    public void setBrandlist(List<Modallist> brandlist) {
        this.brandlist = brandlist;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getMakeIcon() {
        return makeIcon;
    }

    public void setMakeIcon(String makeIcon) {
        this.makeIcon = makeIcon;
    }
}
