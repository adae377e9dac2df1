package com.quanotec.lib;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs call() on a background thread and reports back on the main thread: onSuccess with the
 * result or onException with what was thrown (by call or by onSuccess), then onFinally.
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

    static final ExecutorService executor = Executors.newCachedThreadPool();

    final Handler handler = new Handler(Looper.getMainLooper());

    public void execute() {
        try {
            onPreExecute();
        } catch (Exception e) {
            finish(null, e);
            return;
        }
        // call() starts once the main thread is done with its current work, so a view that
        // executes in its constructor is fully built, subclass fields included, when it runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ResultT result = null;
                        Exception error = null;
                        try {
                            result = call();
                        } catch (Exception e) {
                            error = e;
                        }
                        final ResultT r = result;
                        final Exception ex = error;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                finish(r, ex);
                            }
                        });
                    }
                });
            }
        });
    }

    void finish(ResultT result, Exception error) {
        try {
            if (error == null) {
                try {
                    onSuccess(result);
                } catch (Exception e) {
                    onException(e);
                }
            } else {
                onException(error);
            }
        } finally {
            onFinally();
        }
    }

    protected void onPreExecute() throws Exception {
    }

    protected void onSuccess(ResultT result) throws Exception {
    }

    protected void onException(Exception e) throws RuntimeException {
        e.printStackTrace();
    }

    protected void onFinally() throws RuntimeException {
    }
}
