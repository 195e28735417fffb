/*
 * Stand-in for Yalantis' guillotine menu, which no registry here serves: no drop animation, only
 * its working part. The open view shows the menu (after the start delay) over the action bar view,
 * the menu's close view hides it again. Only the members this app calls.
 */
package com.yalantis.guillotine.animation;

import android.view.View;

/**
 * Wires the opening view's click to show the menu view after the start delay and hide any action
 * bar view, and the closing view's click to reverse that; unlike the Yalantis library, which
 * swings the menu in with an animation, this stub only switches visibility.
 */
public class GuillotineAnimation {

    private final View guillotineView;
    private final View actionBarView;
    private final long startDelay;

    private GuillotineAnimation(GuillotineBuilder builder) {
        guillotineView = builder.guillotineView;
        actionBarView = builder.actionBarView;
        startDelay = builder.startDelay;
        builder.openingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
        builder.closingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        if (builder.closedOnStart) {
            close();
        }
    }

    private void open() {
        guillotineView.postDelayed(new Runnable() {
            @Override
            public void run() {
                guillotineView.setVisibility(View.VISIBLE);
                if (actionBarView != null) {
                    actionBarView.setVisibility(View.INVISIBLE);
                }
            }
        }, startDelay);
    }

    private void close() {
        guillotineView.setVisibility(View.GONE);
        if (actionBarView != null) {
            actionBarView.setVisibility(View.VISIBLE);
        }
    }

    public static class GuillotineBuilder {
        private final View guillotineView;
        private final View closingView;
        private final View openingView;
        private View actionBarView;
        private long startDelay;
        private boolean closedOnStart;

        public GuillotineBuilder(View guillotineView, View guillotineCloseView, View openingView) {
            this.guillotineView = guillotineView;
            this.closingView = guillotineCloseView;
            this.openingView = openingView;
        }

        public GuillotineBuilder setStartDelay(long startDelay) {
            this.startDelay = startDelay;
            return this;
        }

        public GuillotineBuilder setActionBarViewForAnimation(View actionBarView) {
            this.actionBarView = actionBarView;
            return this;
        }

        public GuillotineBuilder setClosedOnStart(boolean closedOnStart) {
            this.closedOnStart = closedOnStart;
            return this;
        }

        public GuillotineAnimation build() {
            return new GuillotineAnimation(this);
        }
    }
}
