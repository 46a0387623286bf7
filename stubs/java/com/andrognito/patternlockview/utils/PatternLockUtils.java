// Stand-in for andrognito PatternLockView (not served here): turns a drawn pattern into its dot ids, e.g. "0124".
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {
    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        StringBuilder s = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) s.append(dot.getId());
        return s.toString();
    }
}
