/*
 * Takes the widget id passed in the launching intent and either shows a Compose configuration
 * screen bound to this activity or, with no usable id, finishes immediately.
 */
package com.elroria.app.widget;

import widgetconfig.LiveWidgetConfigScreen;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.compose.ComponentActivityKt;

import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class LiveWidgetConfigActivity extends CrewWidgetConfigActivity {
    public static final int stability = 0;
    public int appWidgetId;

    @Override
    public final void onCreate(Bundle bundle) {
        int i = 0;
        super.onCreate(bundle);
        // Setting canceled first means backing out leaves the widget unconfigured.
        setResult(0);
        Intent intent = getIntent();
        if (!(intent == null || intent.getExtras() == null)) {
            i = intent.getExtras().getInt("appWidgetId", 0);
        }
        this.appWidgetId = i;
        // A null intent or absent extras also lands here as zero.
        if (i == 0) {
            finish();
        } else {
            ComponentActivityKt.setContent(this, null, (kotlin.jvm.functions.Function2) ComposableLambdaKt.composableLambdaInstance(2133068437, true, new LiveWidgetConfigScreen(this, 3)));
        }
    }
}
