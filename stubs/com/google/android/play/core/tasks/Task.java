// Stand-in for the old Play Core task (com.google.android.play:core, not served; its review and
// update parts are served separately and answer with Google Play services tasks): the members
// the app's listeners read.
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {
    public abstract boolean isSuccessful();

    public abstract ResultT getResult();
}
