package com.belronor.android.framework.app.ui.navigation;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belronor.android.framework.app.analytics.IAnalyticsProvider;
import com.belronor.android.framework.app.ui.dialogs.DialogFragmentBuilder;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.utils.DestinationEndPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shows the app's screens in one container and keeps their back stack. A screen under the top one
 * is stopped and its view destroyed once the screen over it is made (made before the one under
 * stops, so it opens in the settings of the screen that opened it); it is made again as it comes
 * back, with the state it kept. Going
 * back hands the results of the closed screen to the one shown again: they are merged into its
 * arguments, then the navigation listeners hear of it. Dialogs are registered per screen and shown
 * for the current one. Analytics hears each screen that is opened. A screen may open with
 * arguments of its own, under which the params are put, and with the animations it names.
 */
public class Navigator {

    public enum NavigationAction {
        NONE, OPEN_VIA_PAGE, OPEN_VIA_BACKPRESS, CLICK_VIA_MAP, CLICK_VIA_HEADLINE, CLICK_VIA_SURVEY,
        CLICK_ON_HELP_ABOUT, CLICK_ON_HELP_DETAIL, PANEL_VIEW
    }

    public interface OnNavigationListener {
        void onNavigation(DestinationEndPoint destination);
    }

    private static final String DIALOG_TAG_PREFIX = "dialog_";

    private final FragmentManager mFragmentManager;
    private final int mContainerId;
    private final Map<DestinationEndPoint, Class<? extends Fragment>> mScreens;
    private final IAnalyticsProvider mAnalyticsProvider;
    private final List<DestinationEndPoint> mBackStack = new ArrayList<DestinationEndPoint>();
    private final List<Fragment> mBackStackFragments = new ArrayList<Fragment>();
    private final Set<OnNavigationListener> mNavigationListeners = new LinkedHashSet<OnNavigationListener>();
    private final Map<String, DialogFragmentBuilder> mDialogBuilders = new HashMap<String, DialogFragmentBuilder>();
    private final Map<DestinationEndPoint, Bundle> mScreenArguments = new HashMap<DestinationEndPoint, Bundle>();
    /** The dialog last shown of each id. */
    private final Map<Integer, DialogFragment> mDialogs = new HashMap<Integer, DialogFragment>();
    private boolean mRunning;

    /**
     * @param screens the fragment class of each screen that the app can show
     */
    public Navigator(FragmentManager fragmentManager, int containerId,
            Map<DestinationEndPoint, Class<? extends Fragment>> screens, IAnalyticsProvider analyticsProvider) {
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
        mScreens = screens;
        mAnalyticsProvider = analyticsProvider;
    }

    /** The arguments the screen always opens with; params given to navigateTo are put over them. */
    public void setScreenArguments(DestinationEndPoint destination, Bundle arguments) {
        mScreenArguments.put(destination, arguments);
    }

    public boolean canNavigateTo(DestinationEndPoint destination) {
        return mScreens.containsKey(destination);
    }

    /** The screen on top, or INVALID before the first one. */
    public DestinationEndPoint getCurrentDestination() {
        return mBackStack.isEmpty() ? DestinationEndPoint.INVALID : mBackStack.get(mBackStack.size() - 1);
    }

    /**
     * Shows the screen with the params as its arguments. A screen that is in the back stack already
     * comes back to the top and the screens above it close; given params, it opens anew with them.
     * A screen the app does not hold is ignored.
     */
    public void navigateTo(DestinationEndPoint destination, Bundle params, NavigationAction action) {
        final int index = mBackStack.indexOf(destination);
        if (index >= 0) {
            while (mBackStack.size() > index + (params == null ? 1 : 0)) {
                removeTop();
            }
            if (params == null) {
                showAgain(mBackStackFragments.get(index));
            } else {
                addScreen(destination, params);
            }
        } else if (mScreens.containsKey(destination)) {
            addScreen(destination, params);
        } else {
            return;
        }
        if (mAnalyticsProvider.canHandle(destination)) {
            mAnalyticsProvider.onPageOpen(destination, action);
        }
    }

    private void addScreen(DestinationEndPoint destination, Bundle params) {
        final Class<? extends Fragment> screenClass = mScreens.get(destination);
        final Fragment fragment;
        try {
            fragment = screenClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Can not make the screen " + destination, e);
        }
        final Bundle arguments = params != null ? params : new Bundle();
        if (mScreenArguments.containsKey(destination)) {
            final Bundle merged = new Bundle(mScreenArguments.get(destination));
            merged.putAll(arguments);
            arguments.putAll(merged);
        }
        fragment.setArguments(arguments);
        final FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (!mBackStackFragments.isEmpty()) {
            transaction.hide(mBackStackFragments.get(mBackStackFragments.size() - 1));
        }
        // The new screen is current before it starts, so it sees itself as current.
        mBackStack.add(destination);
        mBackStackFragments.add(fragment);
        run(transaction.add(mContainerId, fragment, destination.name()));
        if (mBackStackFragments.size() > 1) {
            run(mFragmentManager.beginTransaction().detach(mBackStackFragments.get(mBackStackFragments.size() - 2)));
        }
        if (fragment instanceof WSIAppFragment && fragment.getView() != null
                && ((WSIAppFragment) fragment).getEnterAnimation() != 0) {
            fragment.getView().startAnimation(AnimationUtils.loadAnimation(fragment.getActivity(),
                    ((WSIAppFragment) fragment).getEnterAnimation()));
        }
    }

    /**
     * Closes the screens above the first one and stops the first one, as a switch from one of the
     * app's pages to another does: the page navigated to next takes the place of them all, and
     * navigating to the first one shows it again. The closed screens hand over no results.
     */
    public void popToRoot() {
        while (mBackStack.size() > 1) {
            removeTop();
        }
        if (!mBackStack.isEmpty()) {
            run(mFragmentManager.beginTransaction().detach(mBackStackFragments.get(0)));
        }
    }

    private void showAgain(Fragment fragment) {
        run(mFragmentManager.beginTransaction().show(fragment).attach(fragment));
    }

    /**
     * Commits the transaction and runs it at once; a screen that navigates while a transaction
     * starts it has its transactions run right after, by the one that runs.
     */
    private void run(FragmentTransaction transaction) {
        transaction.commitAllowingStateLoss();
        if (!mRunning) {
            mRunning = true;
            try {
                mFragmentManager.executePendingTransactions();
            } finally {
                mRunning = false;
            }
        }
    }

    /** Closes the top screen. */
    public boolean popBackStack() {
        return popBackStack(null);
    }

    /**
     * Closes the top screen and shows the one under it, with the params merged into its
     * arguments; then the navigation listeners hear which screen is shown, and the merged results
     * leave the arguments again, so that a later return does not hand them over twice. A screen
     * with an internal back stack undoes a step of its own first and may stay. The last screen is
     * not closed.
     *
     * @return false when there was no screen to go back to
     */
    public boolean popBackStack(final Bundle params) {
        final Fragment top = mBackStackFragments.isEmpty() ? null : mBackStackFragments.get(mBackStackFragments.size() - 1);
        if (mRunning) {
            // A screen that goes back as it starts goes back once the transaction that starts it
            // has run, so that the screen under it starts with the params; unless it went back
            // meanwhile.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mBackStackFragments.indexOf(top) == mBackStackFragments.size() - 1) {
                        popBackStack(params);
                    }
                }
            });
            return true;
        }
        if (top instanceof WSIAppFragment && ((WSIAppFragment) top).hasInternalBackStack()
                && ((WSIAppFragment) top).popInternalBackStack(params)) {
            return true;
        }
        if (mBackStack.size() < 2) {
            return false;
        }
        if (top instanceof WSIAppFragment && top.getView() != null && top.getView().getParent() != null
                && ((WSIAppFragment) top).getExitAnimation() != 0) {
            // The container keeps drawing the removed screen until its animation ends.
            final View view = top.getView();
            final ViewGroup container = (ViewGroup) view.getParent();
            final Animation exit = AnimationUtils.loadAnimation(top.getActivity(), ((WSIAppFragment) top).getExitAnimation());
            exit.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    container.endViewTransition(view);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            container.startViewTransition(view);
            view.startAnimation(exit);
        }
        removeTop();
        final Fragment fragment = mBackStackFragments.get(mBackStackFragments.size() - 1);
        if (params != null) {
            fragment.getArguments().putAll(params);
        }
        showAgain(fragment);
        final DestinationEndPoint destination = getCurrentDestination();
        // Listeners may register, unregister or navigate while they are told.
        for (OnNavigationListener listener : new ArrayList<OnNavigationListener>(mNavigationListeners)) {
            listener.onNavigation(destination);
        }
        if (params != null) {
            for (String key : params.keySet()) {
                fragment.getArguments().remove(key);
            }
        }
        return true;
    }

    private void removeTop() {
        final int top = mBackStack.size() - 1;
        mBackStack.remove(top);
        run(mFragmentManager.beginTransaction().remove(mBackStackFragments.remove(top)));
    }

    public void registerNavigationListener(OnNavigationListener listener) {
        mNavigationListeners.add(listener);
    }

    public void unregisterNavigationListener(OnNavigationListener listener) {
        mNavigationListeners.remove(listener);
    }

    public void addDialogBuilder(DialogFragmentBuilder builder, int dialogId, DestinationEndPoint screen) {
        mDialogBuilders.put(dialogKey(dialogId, screen), builder);
    }

    public DialogFragmentBuilder getBuilder(int dialogId, DestinationEndPoint screen) {
        return mDialogBuilders.get(dialogKey(dialogId, screen));
    }

    /**
     * Shows the current screen's dialog of that id, unless it shows already; a screen shown as
     * another destination of its class has the dialogs that its class registers.
     */
    public void showDialog(int dialogId) {
        final DestinationEndPoint current = getCurrentDestination();
        DialogFragmentBuilder builder = getBuilder(dialogId, current);
        for (DestinationEndPoint screen : mScreens.keySet()) {
            if (builder == null && mScreens.get(screen) == mScreens.get(current)) {
                builder = getBuilder(dialogId, screen);
            }
        }
        final Fragment shown = mFragmentManager.findFragmentByTag(DIALOG_TAG_PREFIX + dialogId);
        // A dialog that was closed is still found until its removal has run.
        if (builder != null && !(shown instanceof DialogFragment && ((DialogFragment) shown).getDialog() != null
                && ((DialogFragment) shown).getDialog().isShowing())) {
            final DialogFragment dialog = builder.build();
            mDialogs.put(dialogId, dialog);
            // Not run at once: a screen may ask for a dialog while it starts.
            mFragmentManager.beginTransaction().add(dialog, DIALOG_TAG_PREFIX + dialogId).commitAllowingStateLoss();
        }
    }

    /** Closes the dialog of that id, also one that is yet to show; nothing happens for none. */
    public void dismissDialog(int dialogId) {
        final Fragment dialog = mFragmentManager.findFragmentByTag(DIALOG_TAG_PREFIX + dialogId);
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        } else if (mDialogs.containsKey(dialogId)) {
            mDialogs.get(dialogId).dismissAllowingStateLoss();
        }
    }

    private static String dialogKey(int dialogId, DestinationEndPoint screen) {
        return dialogId + ":" + screen;
    }
}
