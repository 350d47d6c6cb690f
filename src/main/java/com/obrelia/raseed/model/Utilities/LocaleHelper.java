package com.obrelia.raseed.model.Utilities;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches a context's resources to a language, e.g. "ar" before a date picker is built so the
 * picker shows Arabic month names.
 */
public class LocaleHelper {

    /**
     * Only the context's resources change; the JVM default locale is left alone, so number and
     * date text made elsewhere keeps its digits.
     */
    public static Context setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
