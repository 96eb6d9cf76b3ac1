package com.dranotix.android.shared;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransitionHelper {

    /**
     * Creates Pairs of View and transition name, including the system bar backgrounds
     * found in the decor view.
     *
     * @param activity     activity in which to make the transition
     * @param isWithStatusBar true if it should include the status bar in the transition
     *                     participants; false, otherwise
     * @param otherPairs   other pairs to add to the transition, ignored if null or a single null
     * @return the transition participants
     */
    public static Pair<View, String>[] createSafeTransitionParticipants(
            @NonNull Activity activity,
            boolean isWithStatusBar,
            @Nullable Pair... otherPairs) {
        View decor = activity.getWindow().getDecorView();
        View statusBar = null;

        if (isWithStatusBar) {
            statusBar = decor.findViewById(android.R.id.statusBarBackground);
        }

        View navBar = decor.findViewById(android.R.id.navigationBarBackground);
        List<Pair> participants = new ArrayList<>(3);

        addNonNullViewToTransitionParticipants(statusBar, participants);
        addNonNullViewToTransitionParticipants(navBar, participants);

        if ((otherPairs != null) && (!(otherPairs.length == 1 && otherPairs[0] == null))) {
            participants.addAll(Arrays.asList(otherPairs));
        }

        return participants.toArray(new Pair[participants.size()]);
    }

    private static void addNonNullViewToTransitionParticipants(View view, List<Pair> participants) {
        if (view == null) {
            return;
        }
        participants.add(new Pair(view, view.getTransitionName()));
    }
}
