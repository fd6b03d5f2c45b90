/*
 * Checks whether a remote ID service is present and fetches an ID from it once bound. The ID call
 * passes packageName and a hex digest of the first signing certificate found for that package.
 * isSupported asks ServiceConnector for the remote side and reports true only when its version
 * code is at least 1, waiting at most 200 ms. After binding, fetchIdInfo calls resolveId, which
 * computes the digest on first use, caches it in signatureDigest, then hands the call to
 * callService. Failures in the digest lookup are swallowed, so the call can go out with a null
 * digest.
 */
package com.mitevel.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DeviceIdClient extends BaseServiceClient {

    /**
     * Lower-case hex digest of the first signature, kept after the first successful resolveId. It
     * stays null while lookup or hashing fails, so each later call tries again.
     */
    private String signatureDigest;

    @Override
    public Intent createIntent() {
        // Sets both an explicit component and an action, so only that one service matches.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(
                StringDecoder.decode("017bFdcceecFgeDcj0hciPecdc]ied]chcb"),
                StringDecoder.decode("033b1dcceec)ge,cjOhci<ecdcEiedIchcbecdhcbZedh2chdecjdi;eTciccch.be")));
        intent.setAction(
                StringDecoder.decode("040cbh;chdcYd)ecJb]dcceecOgeDcj]hci2ecdcSiedFchcbecfhgbfidgcgdhfbcgdifieffjdhfkfi"));
        return intent;
    }

    @Override
    public BindingResult fetchIdInfo(IBinder binder) {
        // Only id is filled in; the other fields of BindingResult keep their defaults.
        BindingResult bindingResult = new BindingResult();
        bindingResult.id = resolveId(binder, StringDecoder.decode("004Ofhdfdhfb"));
        return bindingResult;
    }

    private final String resolveId(IBinder binder, String service) {
        if (TextUtils.isEmpty(signatureDigest)) {
            try {
                // The callback can arrive on another thread, so the queue hands its result back.
                // false marks a reply with no object, which poll cannot confuse with a timeout,
                // since a timeout returns null.
                final LinkedBlockingQueue queue = new LinkedBlockingQueue();
                ServiceConnector.from(SdkManager.getContext()).query(packageName, 64).subscribe(new ServiceConnector.Callback() {
                    @Override
                    public void onResult(ServiceConnector.Result result) {
                        if (result.get(new int[0]) != null) {
                            queue.offer(result.get(new int[0]));
                        } else {
                            queue.offer(false);
                        }
                    }
                });
                // Waits at most 300 ms; a reply arriving later is ignored.
                Object binder1 = queue.poll(300, TimeUnit.MILLISECONDS);
                Signature[] signatures = null;
                // A Boolean marker skips the signature lookup, leaving signatures null and the
                // digest unset.
                if (!(binder1 instanceof Boolean)) {
                    signatures = BinderReflector.getSignatures(binder1, packageName);
                }
                if (signatures != null && signatures.length > 0) {
                    byte[] item = signatures[0].toByteArray();
                    // Hashes the encoded bytes of the first certificate with the named algorithm;
                    // later signatures are not used.
                    MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode("004!diekdkge"));
                    if (messageDigest != null) {
                        byte[] digest = messageDigest.digest(item);
                        StringBuilder builder = new StringBuilder();
                        for (byte value : digest) {
                            // Adding 0x100 always gives three hex digits, so substring(1, 3)
                            // yields a zero-padded byte. For example, byte -1 gives 0x1FF, "1ff",
                            // then "ff"; byte 5 gives 0x105, "105", then "05".
                            builder.append(Integer.toHexString(0x0100 + (value & 0x00FF)).substring(1, 3));
                        }
                        signatureDigest = builder.toString();
                    }
                }
            } catch (Throwable t) {
                // 容错处理
            }
        }
        // Runs even when no digest could be computed. The service name, binder, a method string,
        // 1, packageName, the digest and the service name again all go to callService.
        return callService(service, binder, StringDecoder.decode("025b]dcceec3ge:cjChciAecdc(ied<chcbecdhfhYied_dhfb"), 1, packageName, signatureDigest, service);
    }

    public DeviceIdClient(Context context) {
        super(context);
    }

    /**
     * Synchronized, so overlapping checks run one after another, each blocking for up to 200 ms.
     */
    @Override
    public synchronized boolean isSupported() {
        // A one-slot array and a latch carry the async result back. countDown sits in finally, so
        // the wait ends even if result.get throws.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final Object[] objects = new Object[1];
        ServiceConnector.from(SdkManager.getContext()).query(StringDecoder.decode("017bVdcceec>geBcj<hci3ecdcFiedXchcb"), 0).subscribe(new ServiceConnector.Callback() {
            @Override
            public void onResult(ServiceConnector.Result result) {
                try {
                    objects[0] = result.get(new int[0]);
                } finally {
                    countDownLatch.countDown();
                }
            }
        });

        try {
            // The return of await is ignored. After a timeout objects[0] is read as it stands,
            // normally null, which gives false.
            countDownLatch.await(200, TimeUnit.MILLISECONDS);
            long version = 0L;
            Object binder = objects[0];
            if (binder != null) {
                // From API 28 the long version code is read; below that, the int one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    version = BinderReflector.getLongVersionCode(binder, packageName);
                } else {
                    version = BinderReflector.getVersionCode(binder, packageName);
                }
            }
            // A version of 0 means no binder or no version, and reports unsupported; any exception
            // also gives false.
            return version >= 1;
        } catch (Throwable t) {
            return false;
        }
    }
}
