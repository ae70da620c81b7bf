/*
 * Pairs a client package name with the certificate file expected for it in assets.
 */
package com.lanravex.android.scrd.common;

class CertConfig {

    String packageName;
    String certFile;

    CertConfig(String packageName, String certFile) {
        this.packageName = packageName;
        this.certFile = certFile;
    }
}
