/*
 * Stand-in for Google Play Core's com.google.android.play.core.tasks.OnCompleteListener (the old
 * single play:core library), which can't be had here: the members the SDK calls.
 */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
