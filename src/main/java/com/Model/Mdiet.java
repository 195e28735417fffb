/*
 * Holds a diet entry's mName and mTime strings through plain getters and setters, with no checks,
 * so either may be null.
 */
package com.Model;

public class Mdiet {

    private String mName,mTime;

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }
}
