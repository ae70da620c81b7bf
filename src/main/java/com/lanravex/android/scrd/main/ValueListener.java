package com.lanravex.android.scrd.main;

public interface ValueListener {
    /**
     * 키와 값을 담은 정보를 처리하기 위한 리스너.
     *
     * @param key   키.
     * @param value 값.
     */
    void onEntry(String key, String value);
}
