/* Stand-in for the vendor privacy kit's scene configuration (not served by any registry): a type only; nothing in
   the app builds one. */
package com.bytedance.upc;

public class SceneConfig {
}
