/*
 * Holds eight flags (fault, doorfl, doorfr, doorrl, doorrr, tailbox, hood, hbrake) that Gson fills
 * from JSON. The static entry points parse the JSON and use cache to pass each flag to CarSet.set
 * under its field name. They then return either the object itself or getMap's map with the same
 * keys. Flags missing from the JSON keep the boolean default false.
 */
package com.solrirel.myyaya.entity;

import android.content.Context;

import com.google.gson.Gson;
import com.solrirel.myyaya.util.CarSet;

import java.util.HashMap;
import java.util.Map;

public class VhlBaseState {

    private boolean fault;
    private boolean doorfl;
    private boolean doorfr;
    private boolean doorrl;
    private boolean doorrr;
    private boolean tailbox;
    private boolean hood;
    private boolean hbrake;

    /**
     * A null JSON string makes fromJson return null, so the chained cache call throws
     * NullPointerException; malformed JSON throws Gson's JsonSyntaxException.
     */
    public static VhlBaseState cache(Context context, String jsondata) {
        return new Gson().fromJson(jsondata, VhlBaseState.class).cache(context);
    }
    
    public static Map<String, Object> cache_map(Context context, String jsondata) {
        return new Gson().fromJson(jsondata, VhlBaseState.class).cache(context).getMap();
    }
    
    /**
     * Builds a new HashMap on each call with autoboxed Boolean values, keyed like the JSON and
     * CarSet names, e.g. "hood" to true.
     */
    public Map<String, Object> getMap(){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("fault", fault);
        map.put("doorfl", doorfl);
        map.put("doorfr", doorfr);
        map.put("doorrl", doorrl);
        map.put("doorrr", doorrr);
        map.put("tailbox", tailbox);
        map.put("hood", hood);
        map.put("hbrake", hbrake);
        return map;
    }
    
    /**
     * Returns this so that parsing, storing and reading can be chained, as the static methods do.
     */
    public VhlBaseState cache(Context context) {
        CarSet.set(context, "fault", fault);
        CarSet.set(context, "doorfl", doorfl);
        CarSet.set(context, "doorfr", doorfr);
        CarSet.set(context, "doorrl", doorrl);
        CarSet.set(context, "doorrr", doorrr);
        CarSet.set(context, "tailbox", tailbox);
        CarSet.set(context, "hood", hood);
        CarSet.set(context, "hbrake", hbrake);
        return this;
    }


    public boolean isFault() {
        return fault;
    }

    public void setFault(boolean fault) {
        this.fault = fault;
    }

    public boolean isDoorfl() {
        return doorfl;
    }

    public void setDoorfl(boolean doorfl) {
        this.doorfl = doorfl;
    }

    public boolean isDoorfr() {
        return doorfr;
    }

    public void setDoorfr(boolean doorfr) {
        this.doorfr = doorfr;
    }

    public boolean isDoorrl() {
        return doorrl;
    }

    public void setDoorrl(boolean doorrl) {
        this.doorrl = doorrl;
    }

    public boolean isDoorrr() {
        return doorrr;
    }

    public void setDoorrr(boolean doorrr) {
        this.doorrr = doorrr;
    }

    public boolean isTailbox() {
        return tailbox;
    }

    public void setTailbox(boolean tailbox) {
        this.tailbox = tailbox;
    }

    public boolean isHood() {
        return hood;
    }
    public void setHood(boolean hood) {
        this.hood = hood;
    }

    public boolean isHbrake() {
        return hbrake;
    }
    public void setHbrake(boolean hbrake) {
        this.hbrake = hbrake;
    }

}
