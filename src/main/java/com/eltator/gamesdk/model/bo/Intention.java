/*
 * Carries an action, a priority, an extra string and an arbitrary object, and is built by chaining
 * setters from of(), since each setter returns the same instance.
 */
package com.eltator.gamesdk.model.bo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Intention {
    public Intention() {
    }

    @NonNull
    public static Intention of(){
        return new Intention();
    }

    private String action;

    /**
     * Starts at 5 unless setPriority replaces it; no range is enforced.
     */
    private int priority =5;
    private String ext;
    private Object obj;

    /**
     * Package-private, unlike the other getters, and null until setAction is called.
     */
    @Nullable
    String getAction(){
        return this.action;
    }

    public Intention setAction(String action){
        this.action = action;
        return this;
    }


    public int getPriority(){
        return this.priority;
    }

    public Intention setPriority(int priority){
        this.priority = priority;
        return  this;
    }

    @Nullable
    public  String getExt(){
        return this.ext;
    }

    public Intention setExt(String ext){
        this.ext = ext;
        return this;
    }

    @Nullable
    public Object getObj(){
        return this.obj;
    }

    public Intention setObj(Object object){
        this.obj = object;
        return this;
    }

}
