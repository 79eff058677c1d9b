/*
 * Mutable holder of query fields that callers set directly; count starts at 0 and the reference
 * fields start as null.
 */
package com.bytedance.im.core.model;

import java.util.List;
import java.util.Map;

public class QueryParams {
    public String cursor;
    public int count = 0;
    public int type;
    public List<Long> ids;
    public Map<String, String> ext;
    public String content;
    public String name;
    public String remark;
}
