package com.alvabex.touchtileimageview;

import java.io.IOException;
import java.io.InputStream;

/** The encoded full image the viewer decodes; each openStream() reads it from the start; close() releases it. */
public interface ImageSource {
    InputStream openStream() throws IOException;

    void close();
}
