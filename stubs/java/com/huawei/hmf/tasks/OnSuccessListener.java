package com.huawei.hmf.tasks;

/** Stand-in for the HMS task listener (the HMS SDK is not served). */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
