// Stand-in for the workbench's MultiPlexTagStructureKey: a tag structure, kept as its text, of a read or of its mate.
package com.zalvevio.api.clc.algo.parameter.keys.multiplexing;

import com.zalvevio.api.base.algorithm.parameter.keys.BasicKey;
import com.zalvevio.api.base.algorithm.parameter.keys.StringKey;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTagListModel;

public class MultiPlexTagStructureKey extends BasicKey<String> {
    private final boolean mate;
    private final MultiPlexingTagListModel.TagContext tagContext;

    /** A key with the settings of the declared template, that takes its place in the parameters. */
    public MultiPlexTagStructureKey(StringKey template, boolean mate, MultiPlexingTagListModel.TagContext tagContext) {
        super(template);
        this.mate = mate;
        this.tagContext = tagContext;
        template.getParameters().declare(this);
    }

    /** Whether the structure is that of the second read of pairs. */
    public boolean isMate() {
        return mate;
    }

    public MultiPlexingTagListModel.TagContext getTagContext() {
        return tagContext;
    }
}
