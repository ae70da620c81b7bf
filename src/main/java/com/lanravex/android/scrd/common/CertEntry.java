/*
 * Certificates loaded for one name, plus the package's lastUpdateTime, which getCachedCert uses to
 * detect updates.
 */
package com.lanravex.android.scrd.common;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

class CertEntry {

    long lastUpdateTime;
    List<X509Certificate> certificates = new ArrayList<>();  // Supporting multiple certificates
}
