package com.lorneto.question.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type that GlideRequests stores.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
