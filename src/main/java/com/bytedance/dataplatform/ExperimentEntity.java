package com.bytedance.dataplatform;

/** One experiment the app declares to the experiment client. */
public class ExperimentEntity {
}
