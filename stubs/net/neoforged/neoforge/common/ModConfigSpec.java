// Stand-in for the loader's ModConfigSpec: a builder of named double values in pushed sections.
package net.neoforged.neoforge.common;

import java.util.ArrayDeque;
import java.util.Deque;

public final class ModConfigSpec {
    private ModConfigSpec() {
    }

    public static final class Builder {
        private final Deque<String> path = new ArrayDeque<>();

        public Builder push(String section) {
            path.addLast(section);
            return this;
        }

        public Builder pop() {
            if (path.pollLast() == null) {
                throw new IllegalStateException("pop() without a matching push()");
            }
            return this;
        }

        /**
         * The comment text is dropped here.
         */
        public Builder comment(String comment) {
            return this;
        }

        /**
         * Unlike NeoForge's spec, the name and range are dropped here and never checked.
         */
        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return new DoubleValue(defaultValue);
        }

        public ModConfigSpec build() {
            if (!path.isEmpty()) {
                throw new IllegalStateException("Unclosed config section " + path);
            }
            return new ModConfigSpec();
        }
    }

    public static final class DoubleValue {
        private double value;

        private DoubleValue(double value) {
            this.value = value;
        }

        public Double get() {
            return value;
        }

        public void set(double value) {
            this.value = value;
        }
    }
}
