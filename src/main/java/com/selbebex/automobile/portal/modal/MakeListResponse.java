/*
 * Wraps the "make_list" array as MakeList entries. Gson leaves the list null when the key is
 * absent.
 */
package com.selbebex.automobile.portal.modal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MakeListResponse extends BaseResponse {

    @SerializedName("make_list")
    private List<MakeList> makeList;

    public List<MakeList> getMakeList() {
        return makeList;
    }

    public void setMakeList(List<MakeList> makeList) {
        this.makeList = makeList;
    }
}
