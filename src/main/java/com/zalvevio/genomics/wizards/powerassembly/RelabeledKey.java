package com.zalvevio.genomics.wizards.powerassembly;

import com.zalvevio.api.base.algorithm.parameter.keys.Key;

/**
 * {@link Key} decorator that changes short and/or long description of a key.
 *
 * @param <T> the type of key
 */
public class RelabeledKey<T> extends AbstractDelegateKey<T> {

    /**
     * Null means the wrapped key's text is used.
     */
    private final String shortDesc;
    private final String longDesc;

    /**
     * @param key which key to wrap.
     * @param shortDescription the short description, or null to use the wrapped keys shortDescription.
     * @param longDescription the long description, or null to use the wrapped keys longDescription.
     */
    public RelabeledKey(Key<T> key, String shortDescription, String longDescription) {
        super(key);
        this.shortDesc = shortDescription;
        this.longDesc = longDescription;
    }

    @Override
    public String getShortDescription() {
        // An empty string is not null, so it replaces the description instead of falling back.
        return shortDesc != null ? shortDesc : super.getShortDescription();
    }

    @Override
    public String getLongDescription() {
        return longDesc != null ? longDesc : super.getLongDescription();
    }
}
