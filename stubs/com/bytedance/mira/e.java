package com.bytedance.mira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the vendor plugin runtime's init options (not served by any registry): the process-name suffixes
 * that the host hands to {@link Mira#init(android.app.Application, e)}.
 */
public final class e {

    private final List<String> processes;

    private e(List<String> processes) {
        this.processes = Collections.unmodifiableList(processes);
    }

    public static final class a_2 {
        private final List<String> processes = new ArrayList<>();

        public a_2 a(String process) {
            processes.add(process);
            return this;
        }

        public e a() {
            return new e(new ArrayList<>(processes));
        }
    }
}
