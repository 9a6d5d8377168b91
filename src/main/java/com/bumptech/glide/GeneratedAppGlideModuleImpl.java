package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lorneto.question.glide.GlideRequests;
import com.lorneto.question.glide.MyGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The class Glide looks up at start to find the app's module, written by hand (Glide's annotation
 * processor would also generate GlideRequests and GlideRequest, which the app already holds).
 * It hands the options and components to MyGlideModule, and makes the app's GlideRequests.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyGlideModule appGlideModule = new MyGlideModule();

    /**
     * Glide creates this class through this Context constructor, so keep the signature even though
     * the context goes unused.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // No library module is excluded; an empty set keeps every module Glide finds.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    com.bumptech.glide.manager.RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Every RequestManager that Glide builds is a GlideRequests, the app's own type.
        return GlideRequests::new;
    }
}
