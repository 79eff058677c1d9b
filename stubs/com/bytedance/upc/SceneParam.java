/* Stand-in for the vendor privacy kit's scene parameter (not served by any registry): a type only; nothing in the
   app builds one. */
package com.bytedance.upc;

public class SceneParam {
}
