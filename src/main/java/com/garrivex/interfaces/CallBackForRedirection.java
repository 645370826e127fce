package com.garrivex.interfaces;

public interface CallBackForRedirection {
    void onResult(int status);
    /**
     * Carries the task id, the item id, the group and child positions, and the location id and name.
     */
    void onCallBack(int taskId, String itemId, int groupPosition, int childPosition, String locationId, String locationName);
}
