/*
 * Carries one TemplateConfig built through a Builder: build() copies the builder's value into new
 * options, which expose it only through a getter.
 */
package com.bytedance.bytewebview.template;

public class TemplateOptions {
    private TemplateConfig factory;

    private TemplateOptions(Builder builder) {
        this.factory = builder.factory;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public TemplateConfig getFactory() {
        return factory;
    }

    public static final class Builder {

        private TemplateConfig factory;

        private Builder() {
        }

        public Builder setFactory(TemplateConfig factory) {
            this.factory = factory;
            return this;
        }

        /**
         * Each call returns a new options object; a builder whose setFactory was never called
         * yields null from getFactory().
         */
        public TemplateOptions build() {
            return new TemplateOptions(this);
        }
    }
}
