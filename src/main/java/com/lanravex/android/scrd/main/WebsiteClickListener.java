package com.lanravex.android.scrd.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Locale;

class WebsiteClickListener implements View.OnClickListener {

    final LastVideoFragment fragment;

    WebsiteClickListener(LastVideoFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onClick(View v) {

        Intent intent;

        // The language code is lowercased before the comparison, so only a language of ko selects
        // the Korean address.
        String lang = Locale.getDefault().getLanguage().toLowerCase();
        if (lang.equals("ko")) {

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor-kr.example"));

        } else {

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example"));

        }

        this.fragment.startActivity(intent);

    }

}
