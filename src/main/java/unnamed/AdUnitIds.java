/*
 * Picks ad identifiers for a placement key from two tiers. The tier is chosen by the boolean
 * "developed_country" read through PrefsStore2; its default is false, which selects the developing
 * tier. getAdUnitId serves only "ad_smart_locker", and there it varies the ID with the time
 * elapsed since "installation_time". Every other key gets the default ID. getFacebookPlacementId
 * maps six result-screen placement keys to fixed IDs per tier and returns the default for any
 * other key.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdUnitIds {
    /**
     * Lowercase two-letter country codes held in a static mutable set, filled once when the class
     * loads.
     */
    public static final Set<String> developedCountries = new HashSet<>();

    static {
        developedCountries.addAll(Arrays.asList("au", "us", "ca", "nz", "jp", "nl", "se", "kr", "de", "gb", "fr", "hk", "sg"));
    }

    /**
     * A null placement throws NullPointerException, from equals in the developed branch and from
     * the string switch in the other.
     */
    public static String getAdUnitId(Context context, String placement) {
        String result = "YOUR_ADMOB_AD_UNIT_ID_DEFAULT";

        if(PrefsStore2.getInstance(context).getBooleanWithDefault("developed_country", false)) { // Use Developed AdUnit IDs
            if(placement.equals("ad_smart_locker")) {
                // A missing "installation_time" reads as 0, so the elapsed time equals the current
                // epoch time and the oldest tier is chosen.
                long installationTime = PrefsStore2.getInstance(context).getLong("installation_time", 0);
                // Tiers by elapsed milliseconds, tested from the largest down: over 518400000 (6
                // days) uses the stored "admob_developed" ID, over 345600000 (4 days) ID 2, over
                // 172800000 (2 days) ID 3, and anything else ID 4. Example: an install 3 days ago
                // is 259200000 ms, fails the first two tests and gets ID 3.
                if(System.currentTimeMillis() - installationTime > 518400000L) {
                    result = PrefsStore2.getInstance(context).getString("admob_developed", "");
                    // An empty stored value falls back to built-in ID 1; a missing key also reads
                    // as "" here.
                    if(result.isEmpty()) result = "YOUR_ADMOB_AD_UNIT_ID_DEVELOPED_1";
                } else if(System.currentTimeMillis() - installationTime > 345600000L) {
                    result = "YOUR_ADMOB_AD_UNIT_ID_DEVELOPED_2";
                } else if(System.currentTimeMillis() - installationTime > 172800000L) {
                    result = "YOUR_ADMOB_AD_UNIT_ID_DEVELOPED_3";
                } else {
                    result = "YOUR_ADMOB_AD_UNIT_ID_DEVELOPED_4";
                }
            }
        } else {
            //Use Developing AdUnit IDs
            switch (placement) {
                case "ad_smart_locker":
                    // Same age tiers as the developed branch, with "admob_developing" as the
                    // stored override for the oldest tier.
                    long installationTimeDeveloping = PrefsStore2.getInstance(context).getLong("installation_time", 0);
                    if(System.currentTimeMillis() - installationTimeDeveloping > 518400000L) {
                        result = PrefsStore2.getInstance(context).getString("admob_developing", "");
                        if(result.isEmpty()) result = "YOUR_ADMOB_AD_UNIT_ID_DEVELOPING_1";
                    } else if(System.currentTimeMillis() - installationTimeDeveloping > 345600000L) {
                        result = "YOUR_ADMOB_AD_UNIT_ID_DEVELOPING_2";
                    } else if(System.currentTimeMillis() - installationTimeDeveloping > 172800000L) {
                        result = "YOUR_ADMOB_AD_UNIT_ID_DEVELOPING_3";
                    } else {
                        result = "YOUR_ADMOB_AD_UNIT_ID_DEVELOPING_4";
                    }

                    break;
            }
        }
        // Logged under the tag "AdHelper" on every call, including when the default is returned.
        Log.d("AdHelper", "getAds: " + result);
        return result;
    }

    public static String getFacebookPlacementId(Context context, String placement) {
        String result = "YOUR_FB_PLACEMENT_ID_DEFAULT";

        if(PrefsStore2.getInstance(context).getBooleanWithDefault("developed_country", false)) { // Use Developed FacebookPlacementIDs
            // These are independent if statements, but the keys are distinct, so at most one
            // matches; when none matches, the default stays.
            if(placement.equals("ad_cool_new_result")) result = "YOUR_FB_PLACEMENT_ID_DEVELOPED_1";
            if(placement.equals("ad_battery_result")) result = "YOUR_FB_PLACEMENT_ID_DEVELOPED_2";
            if(placement.equals("ad_shortcut_result")) result = "YOUR_FB_PLACEMENT_ID_DEVELOPED_3";
            if(placement.equals("ad_boost_result")) result = "YOUR_FB_PLACEMENT_ID_DEVELOPED_4";
            if(placement.equals("ad_junk_result")) result = "YOUR_FB_PLACEMENT_ID_DEVELOPED_5";
            if(placement.equals("ad_applock_result")) result = "YOUR_FB_PLACEMENT_ID_DEVELOPED_6";
        } else { // Use Developing FacebookPlacementIDs
            if(placement.equals("ad_cool_new_result")) result = "YOUR_FB_PLACEMENT_ID_DEVELOPING_1";
            if(placement.equals("ad_battery_result")) result = "YOUR_FB_PLACEMENT_ID_DEVELOPING_2";
            if(placement.equals("ad_shortcut_result")) result = "YOUR_FB_PLACEMENT_ID_DEVELOPING_3";
            if(placement.equals("ad_boost_result")) result = "YOUR_FB_PLACEMENT_ID_DEVELOPING_4";
            if(placement.equals("ad_junk_result")) result = "YOUR_FB_PLACEMENT_ID_DEVELOPING_5";
            if(placement.equals("ad_applock_result")) result = "YOUR_FB_PLACEMENT_ID_DEVELOPING_6";
        }

        return result;
    }

}
