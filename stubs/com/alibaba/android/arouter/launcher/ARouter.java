package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.ISyringe;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ARouter. The served library finds its routes by scanning dex files or through a
 * Gradle plugin, neither of which exists here, so this one reads the @Route paths of the
 * activities the manifest declares, navigates by starting them with the postcard's extras, and
 * injects through the committed $$ARouter$$Autowired classes.
 */
public final class ARouter {

    private static final ARouter INSTANCE = new ARouter();

    private static Application application;

    private static final Map<String, Class<?>> ROUTES = new HashMap<>();

    public static synchronized void init(Application app) {
        application = app;
        ROUTES.clear();
        ActivityInfo[] activities;
        try {
            activities = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ARouter", "route table", e);
            return;
        }
        for (ActivityInfo info : activities == null ? new ActivityInfo[0] : activities) {
            try {
                Class<?> type = Class.forName(info.name);
                Route route = type.getAnnotation(Route.class);
                if (route != null) {
                    ROUTES.put(route.path(), type);
                }
            } catch (ClassNotFoundException e) {
                // an activity-alias: its target is listed on its own
            }
        }
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /**
     * No service providers are registered here.
     */
    public <T> T navigation(Class<? extends T> service) {
        return null;
    }

    public void inject(Object target) {
        try {
            Class<?> syringe = Class.forName(target.getClass().getName() + "$$ARouter$$Autowired");
            ((ISyringe) syringe.getDeclaredConstructor().newInstance()).inject(target);
        } catch (ClassNotFoundException e) {
            // nothing to inject into this class
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Postcard {
        private final String path;
        private final Bundle extras = new Bundle();

        Postcard(String path) {
            this.path = path;
        }

        public Postcard withSerializable(String key, Serializable value) {
            extras.putSerializable(key, value);
            return this;
        }

        public Object navigation() {
            return navigation(null);
        }

        public Object navigation(Context context) {
            Class<?> target = ROUTES.get(path);
            if (target == null) {
                Log.w("ARouter", "no route for " + path);
                return null;
            }
            Context from = context != null ? context : application;
            Intent intent = new Intent(from, target).putExtras(extras);
            if (!(from instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            from.startActivity(intent);
            return null;
        }
    }
}
