/* Stand-in for the MSA OAID SDK (miit mdid): plain replacement; this host has no OAID provider, so the SDK reports an unsupported device. */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
