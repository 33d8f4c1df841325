package com.calnonex.component.staticedit;

import android.content.Context;

import com.calnonex.component.base.ComponentFactory;
import com.calnonex.component.base.component.static_edit.StaticEditView;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * TemplateFixture for tests of other packages: one fixture per test, loaded into the static edit
 * view that the application registered.
 */
public class TemplateFixtureAccess {
    private static TemplateFixture fixture;

    private static TemplateFixture fixture() {
        if (fixture == null || fixture.context != org.robolectric.RuntimeEnvironment.getApplication()) {
            try {
                fixture = new TemplateFixture();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        return fixture;
    }

    public static Context context() {
        return fixture().context;
    }

    public static File photo() {
        return fixture().photo;
    }

    public static void write(String name, String text) throws IOException {
        fixture().write(name, text);
    }

    public static StaticEditView loadRegistered() {
        return fixture().load(ComponentFactory.instance.getStaticEdit(), fixture().template, false);
    }

    public static void putPhoto(StaticEditView view) {
        fixture().putPhoto(view);
    }

    public static void waitFor(BooleanSupplier condition) {
        TemplateFixture.waitFor(condition);
    }
}
