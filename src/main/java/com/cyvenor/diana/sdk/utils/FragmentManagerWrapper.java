/*
 * Runs fragment add, remove and replace as single transactions committed synchronously with
 * commitNowAllowingStateLoss. Each method rejects a null manager, logs exceptions and returns
 * whether the commit went through, so callers branch on the boolean instead of catching. Add and
 * remove can apply the slide-right animation pair; replace never animates.
 */
package com.cyvenor.diana.sdk.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvenor.diana.R;

public final class FragmentManagerWrapper {

    /**
     * Because the commit is synchronous, the fragment is already attached in contentId when this
     * returns true. Allowing state loss lets it commit after the host has saved its state, where a
     * plain commit would throw; the change may then be lost if the host is recreated.
     */
    public static boolean addFragmentNow(FragmentManager fragmentManager, int contentId, Fragment fragment,
                                         boolean animate) {
        if (fragmentManager == null) {
            MiniLog.error("FragmentManagerWrapper", "commitNow fail,mgr == null!");
            return false;
        }
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (animate) {
                // Only enter and exit animations are set, so pop animations keep their defaults.
                ft.setCustomAnimations(R.anim.diana_slide_right_in, R.anim.diana_slide_right_out);
            }
            ft.add(contentId, fragment);
            ft.commitNowAllowingStateLoss();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            MiniLog.error("FragmentManagerWrapper", "addNow Exception,e : " + e.getMessage());
        }
        return false;
    }

    /**
     * Same as addFragmentNow, but registers tag so the fragment can later be found with
     * findFragmentByTag.
     */
    public static boolean addFragmentNowWithTag(FragmentManager fragmentManager, int contentId, Fragment fragment,
                                                boolean animate, String tag) {
        if (fragmentManager == null) {
            MiniLog.error("FragmentManagerWrapper", "commitNowAllowingStateLoss fail,mgr == null!");
            return false;
        }
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (animate) {
                ft.setCustomAnimations(R.anim.diana_slide_right_in, R.anim.diana_slide_right_out);
            }
            ft.add(contentId, fragment, tag);
            ft.commitNowAllowingStateLoss();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            MiniLog.error("FragmentManagerWrapper", "addNow Exception,e : " + e.getMessage());
        }
        return false;
    }


    /**
     * No container id is needed because the fragment leaves whichever container it was added to.
     * When animate is true, it plays the exit animation of the pair.
     */
    public static boolean removeFragmentNow(FragmentManager fragmentManager, Fragment fragment, boolean animate) {
        if (fragmentManager == null) {
            MiniLog.error("FragmentManagerWrapper", "removeNow fail,mgr == null!");
            return false;
        }
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (animate) {
                ft.setCustomAnimations(R.anim.diana_slide_right_in, R.anim.diana_slide_right_out);
            }
            ft.remove(fragment);
            ft.commitNowAllowingStateLoss();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            MiniLog.error("FragmentManagerWrapper", "removeNow Exception,e : " + e.getMessage());
        }
        return false;
    }

    /**
     * Removes every fragment in contentId and adds the new one in the same transaction. There is
     * no animation and no back stack entry.
     */
    public static boolean replaceFragmentNow(FragmentManager fragmentManager, int contentId, Fragment fragment) {
        if (fragmentManager == null) {
            MiniLog.error("FragmentManagerWrapper", "replaceNow fail,mgr == null!");
            return false;
        }
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(contentId, fragment);
            ft.commitNowAllowingStateLoss();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            MiniLog.error("FragmentManagerWrapper", "replaceNow Exception,e : " + e.getMessage());
        }
        return false;
    }
}
