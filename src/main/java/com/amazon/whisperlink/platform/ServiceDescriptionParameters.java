/*
 * Plain mutable holder, filled field by field and handed to a description factory; nothing in it
 * is checked.
 */
package com.amazon.whisperlink.platform;

import android.content.Context;

import com.amazon.whisperlink.service.AccessLevel;
import com.amazon.whisperlink.service.Flags;
import com.amazon.whisperlink.service.Security;

import java.util.ArrayList;
import java.util.List;

/**
 * What an application declares for one startable service in its whisperplay configuration.
 */
public class ServiceDescriptionParameters {
    public Context baseContext;
    public String targetPackage;
    public String sid;
    public String action;
    public String service;
    public String appData;
    /**
     * The version is boxed, so it starts null until set, unlike the three lists below, which start
     * empty and non-null.
     */
    public Short version;
    public List<AccessLevel> accessLevels = new ArrayList<AccessLevel>();
    public List<Security> security = new ArrayList<Security>();
    public List<Flags> flags = new ArrayList<Flags>();
}
