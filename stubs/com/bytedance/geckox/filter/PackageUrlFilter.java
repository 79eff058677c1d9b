// Stand-in for the Gecko SDK's download-URL step (not served by any registry): a type only, the key under which the
// pipeline keeps that step's output (a package's download Uri); without a Gecko server nothing builds the pipeline.
package com.bytedance.geckox.filter;

public class PackageUrlFilter {
}
