package com.facebook.imagepipeline.core;

import static org.robolectric.util.reflector.Reflector.reflector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test-only: Fresco's pooled memory needs its native library, which the host JVM cannot load (no picture would
 * finish loading). Under Robolectric every image pipeline the app builds keeps its pooled buffers on the Java heap
 * (MemoryChunkType.BUFFER_MEMORY); the rest of the app's configuration stays as it builds it.
 */
@Implements(ImagePipelineConfig.Builder.class)
public class ShadowImagePipelineConfigBuilder {
    @RealObject
    private ImagePipelineConfig.Builder builder;

    @Implementation
    protected ImagePipelineConfig build() {
        builder.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
        return reflector(BuilderReflector.class, builder).build();
    }

    @ForType(ImagePipelineConfig.Builder.class)
    interface BuilderReflector {
        @Direct
        ImagePipelineConfig build();
    }
}
