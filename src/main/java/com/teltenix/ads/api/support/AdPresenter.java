/*
 * Abstract base for ad presenters that keeps the ad request and the event listener given at
 * construction for subclasses to use. Subclasses must supply start, stop and event handling. The
 * lifecycle hooks and attachTo are empty by default, close runs a private cleanup that does
 * nothing, and canShow returns false unless overridden.
 */
package com.teltenix.ads.api.support;

import android.view.ViewGroup;

import com.teltenix.ads.api.AdEvent;
import com.teltenix.ads.api.player.AdListener;
import com.teltenix.config.AdConfig;

/**
 * Abstract base class for ad presenters.
 *
 * <p>Subclasses implement {@link #start()}, {@link #stop()}
 * and {@link #onEvent(AdEvent, String)}.
 */
public abstract class AdPresenter {

   /**
    * Stored as passed, so it may be null; subclasses read it directly.
    */
   protected AdListener listener;

    protected AdConfig request;

    /**
     * Creates an initialized instance.
     *
     * @param request Ad request metadata.
     * @param listener Ad event listener.
     */
    public AdPresenter(AdConfig request, AdListener listener) {
        this.request = request;
        this.listener = listener;
    }

    /**
     * Start ad-presentation work.
     */
    public abstract void start();

    /**
     * Stop ad-presentation work.
     */
    public abstract void stop();

    /** Executes ad event. */
    public abstract void onEvent(AdEvent event,String message);


    /**
     * Closes this presenter.
     */
    public void close() {
        // cleanup is private and empty, so close has no effect in the base class.
        cleanup();
    }

    /** Executes on start. */
    public void onStart() {};

    /**
     * Executes on complete.
     */
    public void onComplete() {}

    /**
     * Executes on error.
     */
    public void onError() {}

    /**
     * Executes on reset.
     */
    public void onReset() {}

    /** Attach to. */
    public void attachTo(ViewGroup parent) {}

    /**
     * Returns whether this presenter can be shown; the base implementation returns false.
     *
     * @return Result of {@code can show}.
     */
    public boolean canShow() {
        // prepare is private, so an overriding canShow does not run it.
        prepare();
        return false;
    }

    /** Prepare this object for the current ad flow. */
    private void prepare() {}

    /** Clean Up. */
    private void cleanup() {}
}
