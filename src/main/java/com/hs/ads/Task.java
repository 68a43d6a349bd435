package com.hs.ads;

/**
 * A unit of work for {@link TaskHelper}: execute() runs on a worker thread, then callBack() on the
 * main thread with what execute threw, or null.
 */
public abstract class Task {
    public abstract void execute() throws Exception;

    public void callBack(Exception e) {
    }

    /**
     * A task whose work is all on the main thread.
     */
    public static abstract class UICallBackTask extends Task {
        @Override
        public void execute() {
        }

        @Override
        public void callBack(Exception e) {
            callBackOnUIThread();
        }

        public abstract void callBackOnUIThread();
    }
}
