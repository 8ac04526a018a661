/*
 * Stand-in for KJFrame's KJAsyncTask (org.kymjs.kjframe.http). KJFrame is served by no registry;
 * this holds only what the app calls: execute runs doInBackground on a background thread.
 */
package org.kymjs.kjframe.http;

public abstract class KJAsyncTask<Params, Progress, Result> {

    protected abstract Result doInBackground(Params... params);

    @SafeVarargs
    public final void execute(final Params... params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doInBackground(params);
            }
        }).start();
    }
}
