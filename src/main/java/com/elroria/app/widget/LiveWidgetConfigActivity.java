package com.elroria.app.widget;

import widgetconfig.LiveWidgetConfigScreen;

import android.content.Intent;
import android.os.Bundle;

import d.k;

import e.e_2;

import m0.a_2;

public final class LiveWidgetConfigActivity extends k {
    public static final int stability = 0;
    public int appWidgetId;

    @Override
    public final void onCreate(Bundle bundle) {
        int i = 0;
        super.onCreate(bundle);
        // Result 0 is RESULT_CANCELED; setting it first means finishing early or backing out
        // cancels placing the widget.
        setResult(0);
        Intent intent = getIntent();
        if (!(intent == null || intent.getExtras() == null)) {
            i = intent.getExtras().getInt("appWidgetId", 0);
        }
        this.appWidgetId = i;
        // Zero is the invalid widget id, so there is nothing to configure.
        if (i == 0) {
            finish();
        } else {
            e_2.a(this, new a_2(new LiveWidgetConfigScreen(this, 3), true, 2133068437));
        }
    }
}
