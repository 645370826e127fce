package com.garrivex.interfaces;

public interface CallBackForRedirection {
    void onResult(int status);
    /**
     * Carries the item type, code, local id, position, label and category.
     */
    void onCallBack(int typ, String code, int itemDbId,int pos,String label,String category);
}
