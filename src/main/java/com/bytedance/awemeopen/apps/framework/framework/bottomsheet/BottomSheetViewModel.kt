/*
 * Empty ViewModel base that bottom-sheet fragments are typed against.
 */
package com.bytedance.awemeopen.apps.framework.framework.bottomsheet

import com.bytedance.awemeopen.apps.framework.framework.AosViewModel

open class BottomSheetViewModel : AosViewModel() {
}
