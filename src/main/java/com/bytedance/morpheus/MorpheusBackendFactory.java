package com.bytedance.morpheus;

import com.bytedance.morpheus.mira.MiraBackend;

/**
 * Picks the backend Morpheus.init creates: the Mira plugin backend, the one the tree holds.
 */
class MorpheusBackendFactory {

    static MorpheusBackend create() {
        return new MiraBackend();
    }
}
