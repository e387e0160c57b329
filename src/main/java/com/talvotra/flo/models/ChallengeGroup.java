/*
 * Groups a list of ChallengeOverview items under a header name and tags the group with a type
 * fixed at construction. The header and the list stay null until their setters run.
 */
package com.talvotra.flo.models;

import java.util.List;

public class ChallengeGroup {

    /**
     * Named values 1 and 2 for the constructor's groupType argument.
     */
    public static int GROUPHEADER=1;
    public static int GROUPFOOTER =2;

    private String mHeaderName = null;
    private List<ChallengeOverview> mChildList = null;
    private int groupType;

    public ChallengeGroup(int groupType) {
        this.groupType = groupType;
    }

    public String getHeaderName() {
        return mHeaderName;
    }

    public void setHeaderName(String mHeaderName) {
        this.mHeaderName = mHeaderName;
    }

    public List<ChallengeOverview> getChildList() {
        return mChildList;
    }

    public void setChildList(List<ChallengeOverview> mChildList) {
        this.mChildList = mChildList;
    }

    public int getGroupType() {
        return groupType;
    }
}
