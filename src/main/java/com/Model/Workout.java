/*
 * Holds one workout entry as four strings (name, type, set count, repetition count) with plain
 * getters and setters; no value is validated or converted.
 */
package com.Model;

public class Workout {

    /**
     * Sets and repetitions are stored as text and shown as they are by WorkoutListAdpt.
     */
    private String WorkOutName,WorkOutTypes,WorkOutSets,WorkOutRep;

    public String getWorkOutName() {
        return WorkOutName;
    }

    public void setWorkOutName(String workOutName) {
        WorkOutName = workOutName;
    }

    public String getWorkOutTypes() {
        return WorkOutTypes;
    }

    public void setWorkOutTypes(String workOutTypes) {
        WorkOutTypes = workOutTypes;
    }

    public String getWorkOutSets() {
        return WorkOutSets;
    }

    public void setWorkOutSets(String workOutSets) {
        WorkOutSets = workOutSets;
    }

    public String getWorkOutRep() {
        return WorkOutRep;
    }

    public void setWorkOutRep(String workOutRep) {
        WorkOutRep = workOutRep;
    }
}
