package com.belronor.android.framework.utils;

/**
 * Runs an action that may fail now and work a moment later, such as a server request.
 */
public final class ExecuteActionUtils {

    /** A piece of work that throws when it fails. */
    public interface IAction {
        void perform() throws Throwable;

        /** Called with the last error when every attempt failed; throwing passes the failure on. */
        void onFailedToPerformAction(Throwable error) throws Throwable;

        String getActionDescription();
    }

    public interface IActionExecutor {
        /** Performs the action, trying again after the delay while attempts are left. */
        void executeAction(IAction action, int attempts, int delayMs) throws Throwable;
    }

    private ExecuteActionUtils() {
    }

    public static IActionExecutor createActionExecutor() {
        return new IActionExecutor() {
            @Override
            public void executeAction(IAction action, int attempts, int delayMs) throws Throwable {
                for (int attempt = 1; ; attempt++) {
                    try {
                        action.perform();
                        return;
                    } catch (Throwable error) {
                        if (attempt >= attempts) {
                            action.onFailedToPerformAction(error);
                            return;
                        }
                        Thread.sleep(delayMs);
                    }
                }
            }
        };
    }
}
