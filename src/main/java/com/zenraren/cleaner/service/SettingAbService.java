package com.zenraren.cleaner.service;

import android.accessibilityservice.AccessibilityService;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stops apps on the system's app info page while the boost or the Wi-Fi screen walks through
 * them: it presses "Force stop", confirms the dialog and goes back. It does nothing while
 * disabled is set; those screens clear the flag before they open an app info page.
 */
public class SettingAbService extends AccessibilityService {

    /**
     * While true, pages of the settings app are left alone.
     */
    public static boolean disabled = true;

    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String[] FORCE_STOP_IDS = {
            "com.android.settings:id/force_stop_button", "com.android.settings:id/right_button"};
    private static final String[] FORCE_STOP_TEXTS = {"Force stop", "FORCE STOP"};
    private static final String[] CONFIRM_TEXTS = {"OK", "Force stop", "FORCE STOP"};

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (disabled || event == null || event.getPackageName() == null
                || !SETTINGS_PACKAGE.equals(event.getPackageName().toString())) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        // The confirm dialog comes first: its OK button stops the app, then the page is left.
        AccessibilityNodeInfo confirm = findNode(root, new String[]{"android:id/button1"}, CONFIRM_TEXTS,
                "android.widget.Button");
        if (confirm != null && isDialog(root)) {
            confirm.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            performGlobalAction(GLOBAL_ACTION_BACK);
            return;
        }
        AccessibilityNodeInfo forceStop = findNode(root, FORCE_STOP_IDS, FORCE_STOP_TEXTS, null);
        if (forceStop != null) {
            if (forceStop.isEnabled()) {
                forceStop.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            } else {
                // Already stopped: nothing to press, back to the caller's screen.
                performGlobalAction(GLOBAL_ACTION_BACK);
            }
        }
    }

    @Override
    public void onInterrupt() {
    }

    /**
     * A dialog window holds the platform's button1 and no force-stop button of its own.
     */
    private boolean isDialog(AccessibilityNodeInfo root) {
        return findNode(root, FORCE_STOP_IDS, new String[0], null) == null;
    }

    /**
     * The first node with one of the view ids (API 18 and up) or, failing that, with one of the
     * texts; when className is given, a text match must be of that class.
     */
    private AccessibilityNodeInfo findNode(AccessibilityNodeInfo root, String[] ids, String[] texts,
                                           String className) {
        List<AccessibilityNodeInfo> found = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 18) {
            for (String id : ids) {
                List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByViewId(id);
                if (nodes != null) {
                    found.addAll(nodes);
                }
                if (!found.isEmpty()) {
                    return found.get(0);
                }
            }
        }
        for (String text : texts) {
            List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(text);
            if (nodes == null) {
                continue;
            }
            for (AccessibilityNodeInfo node : nodes) {
                if (className == null || (node.getClassName() != null
                        && className.equals(node.getClassName().toString()))) {
                    return node;
                }
            }
        }
        return null;
    }
}
