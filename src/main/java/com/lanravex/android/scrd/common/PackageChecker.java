/*
 * Decides whether an installed package is signed in a way the app accepts. It compares the
 * package's signing certificates against certificates from a fixed list of system packages, or
 * from certificate files bundled in assets. All certificates live in one singleton cache keyed by
 * the FLAG_ constants. System and asset entries are loaded once per process, while per-package
 * entries are loaded on demand and reloaded when the package's lastUpdateTime changes. Both public
 * checks call loadAllCerts first so every map exists, then getCachedCert, then verifySignature;
 * any exception along the way makes them answer false.
 */
package com.lanravex.android.scrd.common;

import static com.lanravex.android.scrd.common.Logger.logException;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

public class PackageChecker {
    private static final String tag = PackageChecker.class.getSimpleName();

    // certCache keys and loadCerts flags
    private static final int FLAG_SYSTEM = 1;   // installed system packages
    private static final int FLAG_ASSET = 2;    // certificate files in assets
    private static final int FLAG_PACKAGE = 3;  // any installed package

    /**
     * Candidates for the system reference certificate. Names that are not installed, or that lack
     * the system flag, are left out of the map.
     */
    private static final String[] systemPackages = new String[] {
            "android",
            "com.android.systemui",
            "com.android.packageinstaller",
            "com.android.settings",
    };

    /**
     * Maps a client package name to the asset file, under certs/, whose certificate that package
     * must match.
     */
    private static final CertConfig[] clientCerts = new CertConfig[] {
            new CertConfig("com.lanravex.android.scrd.m", "scrd_client.cer"),
    };

    private static PackageChecker instance = new PackageChecker();

    /**
     * Maps an Integer flag to a Map of name to CertEntry. The casts below rely on every value
     * having that shape.
     */
    private Map certCache = new HashMap();

    private PackageChecker() {
    }

    public static PackageChecker getInstance() {
        return instance;
    }

    /**
     * Only non-null entries are stored, so an uninstalled package leaves nothing in the cache and
     * is looked up again on the next call.
     */
    private CertEntry loadAndCacheCert(Context ctx, String packageName, Map mapCerts) throws CertificateException {
        CertEntry entry;

        entry = loadCerts(ctx, packageName, FLAG_PACKAGE);
        if (entry != null) {
            mapCerts.put(packageName, entry);
        }

        return entry;
    }

    /**
     * Each step is guarded by containsKey, so repeated calls cost little and never replace cached
     * system or asset entries.
     */
    private void loadAllCerts(Context ctx) throws CertificateException {
        loadSystemCerts(ctx);
        loadClientCerts(ctx);
        initCertCache(ctx);
    }

    private void loadSystemCerts(Context ctx) throws CertificateException {
        if (!(certCache.containsKey(FLAG_SYSTEM))) {
            Map systemCertEntries = new HashMap();

            CertEntry entry;
            for (String packageName : systemPackages) {
                entry = loadCerts(ctx, packageName, FLAG_SYSTEM);
                if (entry != null) {
                    systemCertEntries.put(packageName, entry);
                }
            }

            certCache.put(FLAG_SYSTEM, systemCertEntries);
        }
    }

    /**
     * Returns the cached certificates of an installed package, loading them when they are
     * not cached yet or when the package was updated since. Returns null when the package
     * is not installed.
     */
    private CertEntry getCachedCert(Context ctx, String packageName) throws CertificateException {
        CertEntry certEntry = null;

        PackageInfo pkgInfo = PackageUtils.getPackageInfo(ctx, packageName);
        if (null == pkgInfo) {
            return certEntry;
        }

        // Returns null until loadAllCerts has created the package map.
        if (!(certCache.containsKey(FLAG_PACKAGE))) {
            return certEntry;
        }
        Map packageCertMap = (Map) certCache.get(FLAG_PACKAGE);
        if (!packageCertMap.containsKey(packageName)) {
            loadAndCacheCert(ctx, packageName, packageCertMap);
        }
        certEntry = (CertEntry) ((Map) certCache.get(FLAG_PACKAGE)).get(packageName);

        // A changed lastUpdateTime means the installed package has changed since it was cached, so
        // the stale entry is dropped and reloaded. An entry that fails to reload leaves null.
        if (certEntry != null && certEntry.lastUpdateTime != pkgInfo.lastUpdateTime) {
            packageCertMap.remove(packageName);
            certEntry = loadAndCacheCert(ctx, packageName, packageCertMap);
        }

        return certEntry;
    }

    private void loadClientCerts(Context ctx) throws CertificateException {
        if (!(certCache.containsKey(FLAG_ASSET))) {
            Map certEntries = new HashMap();

            CertEntry entry;
            for (CertConfig clientCert : clientCerts) {
                // The asset path is certs/ plus the file name, but the entry is keyed by the
                // client package name so isClientSigned can look it up directly.
                entry = loadCerts(ctx, "certs" + File.separator + clientCert.certFile, FLAG_ASSET);
                if (entry != null) {
                    certEntries.put(clientCert.packageName, entry);
                }
            }

            certCache.put(FLAG_ASSET, certEntries);
        }
    }

    private void initCertCache(Context ctx) {
        if (!(certCache.containsKey(FLAG_PACKAGE))) {
            Map mapCerts = new HashMap();
            certCache.put(FLAG_PACKAGE, mapCerts);
        }
    }

    /**
     * Loads certificates. For FLAG_SYSTEM and FLAG_PACKAGE the name is a package name and the
     * signing certificates of the installed package are read (FLAG_SYSTEM requires a system
     * package); null is returned if that is not possible. Otherwise the name is an asset path
     * of a certificate file.
     */
    public CertEntry loadCerts(Context ctx, String packageName, int filtFlag) throws CertificateException {
        // Starts non-null and is set to null on each package failure path. In the asset branch, a
        // failed read still returns this entry with an empty certificate list.
        CertEntry entry = new CertEntry();

        // Read cert data
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        if (filtFlag == FLAG_SYSTEM
                || filtFlag == FLAG_PACKAGE) {
            PackageInfo pi = PackageUtils.getPackageInfo(ctx, packageName, PackageManager.GET_SIGNATURES);

            if (pi == null) {
                entry = null;
            } else {
                // The application info is fetched as well so that the system flag can be checked.
                ApplicationInfo ai = PackageUtils.getApplicationInfo(ctx, pi.packageName);

                if (ai == null) {
                    entry = null;
                } else if (
                        // system packages must carry the system flag
                        filtFlag == FLAG_SYSTEM && (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    entry = null;
                } else {
                    Signature[] signatures = null;
                    {
                        // Saved so getCachedCert can later spot an update; asset entries keep 0.
                        entry.lastUpdateTime = pi.lastUpdateTime;

                        signatures = pi.signatures;
                    }

                    // Every signing certificate is kept, since a package may be signed by more
                    // than one.
                    for (int i = 0; i < signatures.length; i++) {
                        X509Certificate cert = (X509Certificate) cf
                                .generateCertificate(new ByteArrayInputStream(signatures[i].toByteArray()));
                        Logger.logInfo(
                                tag,
                                String.format("flag[%d] name[%s] lastTime[%d] add cert:%s",
                                        filtFlag, packageName, entry.lastUpdateTime, cert.getSubjectDN().toString()));
                        entry.certificates.add(cert);
                    }
                }
            }
        } else {
            try (InputStream in = ctx.getAssets().open(packageName)) {
                // The name is opened as an asset path. Any failure, including a missing file, is
                // only printed.
                X509Certificate cert = (X509Certificate) cf.generateCertificate(in);

                entry.certificates.add(cert);
                Logger.logInfo(
                        tag,
                        String.format("assert cert name[%s] add cert:%s",
                                packageName, cert.getSubjectDN().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return entry;
    }

    public boolean isInstalled(Context ctx, String packageName) {
        return packageName != null && AppInfoUtil.getApplicationInfoOrNull(ctx, packageName) != null;
    }

    /**
     * Passes when any signing certificate of the package verifies against the first certificate of
     * a single system entry. An uninstalled package leaves certEntryClient null, and reading it
     * ends in the catch, giving false.
     */
    public boolean isSystemSigned(Context ctx, String packageName) {
        try {
            loadAllCerts(ctx);

            CertEntry certEntryClient = getCachedCert(ctx, packageName);

            if (!(certCache.containsKey(FLAG_SYSTEM))) {
                return false;
            }

            Map systemCertEntries = (Map) certCache.get(FLAG_SYSTEM);
            if (systemCertEntries.isEmpty()) {
                return false;
            }

            CertEntry certEntryLocal;

            // Only one system entry is used; when several are loaded, which one depends on HashMap
            // iteration order.
            Object systemPkgName = systemCertEntries.keySet().iterator().next();
            certEntryLocal = (CertEntry) systemCertEntries.get(systemPkgName);
            if (certEntryLocal != null) {
                // Verify signature
                for (X509Certificate certChild : certEntryClient.certificates) {
                    if (verifySignature(
                            (X509Certificate) certEntryLocal.certificates.get(0), certChild)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            logException(tag, e);
        }

        return false;
    }

    /**
     * Returns true if the first certificate verifies with the public key of the second.
     */
    public boolean verifySignature(X509Certificate ca, X509Certificate client) {
        try {
            // verify throws on a signature mismatch or an unsupported algorithm, and every such
            // failure maps to false.
            ca.verify(client.getPublicKey());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @param ctx         The Context for app
     * @param packageName the packageName to request packageInfo
     */
    public boolean isClientSigned(Context ctx, String packageName) {
        // The app's own package is accepted without any certificate check.
        if (ctx.getPackageName().equals(packageName)) {
            return true;
        }

        try {
            loadAllCerts(ctx);

            CertEntry certEntryClient = getCachedCert(ctx, packageName);
            if (certEntryClient == null) {
                return false;
            }

            CertEntry certEntryLocal;

            Map clientCertEntryMap = (Map) certCache.get(FLAG_ASSET);
            // Only packages listed in clientCerts can pass; any other name returns false here.
            if (clientCertEntryMap.containsKey(packageName)) {
                certEntryLocal = (CertEntry) clientCertEntryMap.get(packageName);
            } else {
                return false;
            }

            if (certEntryLocal != null) {
                // Verify signature
                for (X509Certificate certChild : certEntryClient.certificates) {
                    // One matching signer is enough. Example: a package signed by two certificates
                    // passes if either one verifies against the asset certificate.
                    if (verifySignature(
                            (X509Certificate) certEntryLocal.certificates.get(0), certChild)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            logException(tag, e);
        }

        return false;
    }
}
