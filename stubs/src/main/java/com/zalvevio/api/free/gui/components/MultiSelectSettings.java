// Stand-in for the workbench's MultiSelectSettings: how an object chooser step restricts and titles its choice.
package com.zalvevio.api.free.gui.components;

public class MultiSelectSettings {
    private final MultiSelectRestrictor restrictor;
    private final String title;

    private MultiSelectSettings(MultiSelectRestrictor restrictor, String title) {
        this.restrictor = restrictor;
        this.title = title;
    }

    public static Builder begin(MultiSelectRestrictor restrictor, String title) {
        return new Builder(restrictor, title);
    }

    public MultiSelectRestrictor getRestrictor() {
        return restrictor;
    }

    public String getTitle() {
        return title;
    }

    /** Collects the settings. */
    public static class Builder {
        private final MultiSelectRestrictor restrictor;
        private final String title;

        Builder(MultiSelectRestrictor restrictor, String title) {
            this.restrictor = restrictor;
            this.title = title;
        }

        public MultiSelectSettings done() {
            return new MultiSelectSettings(restrictor, title);
        }
    }
}
