/*
 * Reads a WhisperPlay XML resource for one package and turns each service entry into a lazily
 * startable service description. processConfigs records the target package and hands the parser to
 * parseXML, which checks the whisperplay root, walks the services section and calls
 * parseServiceTag for each service element, passing any other top-level element to skip.
 * parseServiceTag copies the context and target package into a ServiceDescriptionParameters, fills
 * it from the child elements and hands it to the description factory. Results pile up in the
 * public services list, which nothing here clears, so repeated processConfigs calls append to it.
 */
package com.amazon.whisperlink.core.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.amazon.whisperlink.internal.LazyStartable;
import com.amazon.whisperlink.internal.LazyStartableServiceDescription;
import com.amazon.whisperlink.platform.DescriptionFactory;
import com.amazon.whisperlink.platform.ServiceDescriptionParameters;
import com.amazon.whisperlink.service.AccessLevel;
import com.amazon.whisperlink.service.Flags;
import com.amazon.whisperlink.service.Security;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.StringUtil;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class WhisperlinkConfig {
    private static final String ACCESS_LEVELS_TAG = "accessLevels";
    private static final String ACCESS_LEVEL_TAG = "accessLevel";
    private static final String APPLICATION_TAG = "application";
    private static final String APP_DATA_TAG = "appData";
    private static final String AUTHORIZED_TAG = "authorizedDomain";
    private static final String DIAL_ID_TAG = "dialid";
    private static final String DIAL_TAG = "dial";
    private static final String FLAGS_TAG = "flags";
    private static final String OPTIONAL_INFO_TAG = "optionalInfo";
    private static final String SECURITIES_TAG = "securities";
    private static final String SECURITY_TAG = "security";
    private static final String SERVICES_TAG = "services";
    private static final String SERVICE_TAG = "service";
    private static final String SID_TAG = "sid";
    private static final String START_ACTION_TAG = "startAction";
    private static final String START_SERVICE_TAG = "startService";
    private static final String STOP_ACTION_TAG = "stopAction";
    private static final String TAG = "WhisperlinkConfig";
    private static final String VERSION_TAG = "version";
    public static final String WP_METADATA_TAG = "whisperplay";
    private static final String WP_TAG = "whisperplay";
    private final Context baseContext;
    private final DescriptionFactory descriptionFactory;
    /**
     * Comma-separated list of parsed service ids, used only for the log line; reset at the start
     * of each parse, so two services "a" and "b" give "a, b, ".
     */
    private String servicesFound;
    private String targetPackage;
    /**
     * Appended to by parseXML; it is never cleared here, so entries from earlier processConfigs
     * calls stay in the list.
     */
    public List<LazyStartableServiceDescription> services = new LinkedList();
    public List<LazyStartable> dialServices = new LinkedList();

    public WhisperlinkConfig(Context baseContext, DescriptionFactory factory) {
        this.baseContext = baseContext;
        this.descriptionFactory = factory;
    }

    /**
     * The target package must be stored before parsing, because parseServiceTag copies it into
     * every service's parameters.
     */
    public void processConfigs(XmlResourceParser wpConfigParser, String targetPackage) throws Resources.NotFoundException, PackageManager.NameNotFoundException, XmlPullParserException, IOException {
        this.targetPackage = targetPackage;
        parseXML(wpConfigParser);
    }

    private void parseXML(XmlResourceParser wpConfigParser) throws XmlPullParserException, IOException {
        // The first event is discarded; the second must be the whisperplay start tag (event 2 is
        // START_TAG), or parsing stops with nothing added.
        wpConfigParser.next();
        this.servicesFound = "";
        if (wpConfigParser.next() != 2 || !wpConfigParser.getName().equals("whisperplay")) {
            Log.error(TAG, "Invalid Whisperplay XML, aborting");
            return;
        }
        // Each pass begins at a top-level child start tag; the loop ends on the first event that
        // is not a start tag, which should be the whisperplay end tag.
        while (wpConfigParser.next() == 2) {
            if (wpConfigParser.getName().equals(SERVICES_TAG)) {
                // Each call to parseServiceTag returns with the parser on that service's end tag,
                // so the next event is either the next service or the end of services.
                while (wpConfigParser.next() == 2 && wpConfigParser.getName().equals(SERVICE_TAG)) {
                    this.services.add(parseServiceTag(wpConfigParser));
                }
            } else {
                skip(wpConfigParser);
            }
        }
        // Logged before the closing-tag check, so services are reported and kept even when the
        // trailer turns out to be invalid.
        Log.info(TAG, "Found services: " + this.servicesFound + " for package: " + this.targetPackage);
        // Event 3 is END_TAG; the parser is closed on both the valid and the invalid path.
        if (wpConfigParser.getEventType() == 3 && wpConfigParser.getName().equals("whisperplay")) {
            wpConfigParser.close();
            return;
        }
        Log.error(TAG, "Invalid Whisperplay XML, aborting");
        wpConfigParser.close();
    }

    private LazyStartableServiceDescription parseServiceTag(XmlResourceParser wpConfigParser) throws XmlPullParserException, IOException {
        String currentTag;
        ServiceDescriptionParameters param = new ServiceDescriptionParameters();
        param.baseContext = this.baseContext;
        param.targetPackage = this.targetPackage;
        // nextText leaves the parser on the child's end tag, so this loop advances from sibling to
        // sibling until the service's own end tag.
        while (wpConfigParser.next() == 2) {
            String serviceTag = wpConfigParser.getName();
            if (serviceTag.equals(SID_TAG)) {
                param.sid = wpConfigParser.nextText();
            } else if (serviceTag.equals(ACCESS_LEVEL_TAG)) {
                AccessLevel access = AccessLevel.findByName(wpConfigParser.nextText());
                if (access != null) {
                    param.accessLevels.add(access);
                } else {
                    Log.error(TAG, "Invalid Whisperplay XML, Access Level Not Parsed");
                }
            } else if (serviceTag.equals("accessLevels")) {
                // Wrapper form: each nested start tag is read as one name, whatever that tag is
                // called, until the wrapper's end tag ends the loop. The securities and flags
                // branches follow the same pattern.
                while (wpConfigParser.next() == 2) {
                    AccessLevel access = AccessLevel.findByName(wpConfigParser.nextText());
                    if (access != null) {
                        param.accessLevels.add(access);
                    } else {
                        Log.error(TAG, "Invalid Whisperplay XML, Access Level Not Parsed");
                    }
                }
            } else if (serviceTag.equals(SECURITY_TAG)) {
                Security security = Security.findByName(wpConfigParser.nextText());
                if (security != null) {
                    param.security.add(security);
                } else {
                    Log.error(TAG, "Invalid Whisperplay XML, Security Level Not Parsed");
                }
            } else if (serviceTag.equals(SECURITIES_TAG)) {
                while (wpConfigParser.next() == 2) {
                    Security security = Security.findByName(wpConfigParser.nextText());
                    if (security != null) {
                        param.security.add(security);
                    } else {
                        Log.error(TAG, "Invalid Whisperplay XML, Security Level Not Parsed");
                    }
                }
            } else if (serviceTag.equals(START_ACTION_TAG)) {
                param.action = wpConfigParser.nextText();
            } else if (serviceTag.equals(START_SERVICE_TAG)) {
                param.service = wpConfigParser.nextText();
            } else if (serviceTag.equals(FLAGS_TAG)) {
                while (wpConfigParser.next() == 2) {
                    Flags flag = Flags.findByName(wpConfigParser.nextText());
                    if (flag != null) {
                        param.flags.add(flag);
                    } else {
                        Log.error(TAG, "Invalid Whisperplay XML, Security Level Not Parsed");
                    }
                }
            } else if (serviceTag.equals("version")) {
                // Short.valueOf accepts -32768 to 32767, so "3" sets version 3, while "70000" or
                // "abc" throws, is logged, and leaves the version unset.
                currentTag = wpConfigParser.nextText();
                try {
                    param.version = Short.valueOf(currentTag);
                } catch (NumberFormatException e) {
                    Log.error(TAG, "Invalid Whisperplay XML, Version Level Not Parsed:" + currentTag);
                }
            } else if (serviceTag.equals(APP_DATA_TAG)) {
                param.appData = wpConfigParser.nextText();
            } else {
                // Unknown tags are logged and skipped together with any nested content.
                Log.error(TAG, "Imparseable Tag " + serviceTag);
                skip(wpConfigParser);
            }
        }
        // A service without a sid (absent, or empty text) produces a null result rather than a
        // description.
        if (StringUtil.isEmpty(param.sid)) {
            Log.error(TAG, "Invalid Whisperplay XML, Service ID must be specified");
            return null;
        }
        // Only services that have a sid are recorded here, so the log lists just the ids that
        // reached the factory.
        this.servicesFound += param.sid + ", ";
        return this.descriptionFactory.createLazyStartableServiceDescription(param);
    }

    // Skips the current start tag together with all of its nested content.
    private void skip(XmlResourceParser wpConfigParser) throws XmlPullParserException, IOException {
        int nextDepth;
        // Precondition: the parser must sit on a start tag, otherwise the depth count would be
        // wrong from the start.
        if (wpConfigParser.getEventType() != 2) {
            throw new IllegalStateException();
        }
        // Depth counts open elements from the current one; for <a><b/>text</a> it goes 1, 2 at
        // <b>, 1 at </b>, stays 1 on text, and 0 at </a>, where the loop stops with the parser on
        // the matching end tag.
        int depth = 1;
        while (depth != 0) {
            switch (wpConfigParser.next()) {
                case 2:
                    nextDepth = depth + 1;
                    break;
                case 3:
                    nextDepth = depth - 1;
                    break;
                default:
                    nextDepth = depth;
                    break;
            }
            depth = nextDepth;
        }
    }
}
