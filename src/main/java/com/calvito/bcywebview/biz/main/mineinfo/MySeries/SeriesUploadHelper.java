package com.calvito.bcywebview.biz.main.mineinfo.MySeries;

import com.calvito.bcywebview.base.callback.UploadHelper;

/**
 * The series screen's upload helper; the screen keeps it and calls nothing on it.
 */
class SeriesUploadHelper implements UploadHelper {
    SeriesUploadHelper(MyWorkSeriesActivity owner) {
    }
}
