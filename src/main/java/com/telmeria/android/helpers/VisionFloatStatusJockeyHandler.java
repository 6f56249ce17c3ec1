/*
 * Maps a web status message onto the watch tab image. "Open", "Closed" and "Minimised" call the
 * matching setter on the application's TabsAdapter, and any other status changes nothing.
 */
package com.telmeria.android.helpers;

import androidx.fragment.app.FragmentActivity;

import com.zenrilix.JockeyHandler;
import com.telmeria.android.library.TabTouchApplication;
import com.telmeria.android.tabtouch.tabs.TabsAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class VisionFloatStatusJockeyHandler extends JockeyHandler {
    private final WeakReference<FragmentActivity> mHostWeakRef;

    private static final String Open = "Open";
    private static final String Closed = "Closed";
    private static final String Minimised = "Minimised";
    private static final List<String> VisionFloatStatusEnum = new ArrayList<>(Arrays.asList(Open, Closed, Minimised));
    public VisionFloatStatusJockeyHandler(final FragmentActivity hostAct)
    {
        mHostWeakRef = new WeakReference<>(hostAct);
    }

    @Override
    protected void doPerform(Map<Object, Object> data) {

        // A missing status becomes "null", which matches no case below.
        String status = String.valueOf(data.get("status"));

        // A collected host activity leaves the tab image unchanged. Tabs comes from TabTouchApplication.
        FragmentActivity host = mHostWeakRef.get();
        if (host == null)
            return;
        // The host's application must be a TabTouchApplication, or the cast throws; requireNonNull
        // throws if getApplication returns null.
        TabsAdapter adapter = ((TabTouchApplication) Objects.requireNonNull(host.getApplication())).Tabs;
        // Matching is exact and case-sensitive, so "open" leaves the image unchanged.
        switch(status) {
            case Open:
                adapter.setWatchTabImageToOpen();
                break;
            case Closed:
                adapter.setWatchTabImageToClosed();
                break;
            case Minimised:
                adapter.setWatchTabImageToMinimised();
                break;
        }
     }
}
