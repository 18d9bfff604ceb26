// Stand-in for the device's search manager service: a Robolectric shadow of
// android.app.SearchManager (extends Robolectric's ShadowSearchManager, whose getSearchableInfo
// gives null) that reads an activity's searchable configuration from its "android.app.searchable"
// meta-data, as the system's search service does, so a SearchView bound to it starts the search.
package com.galnorio.accent.host;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.xmlpull.v1.XmlPullParser;

@Implements(SearchManager.class)
public class SearchManagerShadow extends ShadowSearchManager {

    private static final String SEARCHABLE = "android.app.searchable";

    /** Null for an activity without searchable meta-data, as on a device. */
    @Implementation
    protected SearchableInfo getSearchableInfo(ComponentName componentName) {
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo info;
        try {
            info = context.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (info.metaData == null || info.metaData.getInt(SEARCHABLE, 0) == 0) {
            return null;
        }
        XmlPullParser xml = context.getResources().getXml(info.metaData.getInt(SEARCHABLE));
        return ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                ClassParameter.from(Context.class, context),
                ClassParameter.from(XmlPullParser.class, xml),
                ClassParameter.from(ComponentName.class, componentName));
    }
}
