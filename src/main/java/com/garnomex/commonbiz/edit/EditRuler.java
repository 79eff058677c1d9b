/*
 * Base for word-limit rules. A subclass turns a word count into one of the CheckResultStatus
 * codes, and the shared updateWarningView maps that code onto the hint TextView. Hint texts come
 * from format string resources filled with the count, and colors come from color resources, both
 * read through the application context.
 */
package com.garnomex.commonbiz.edit;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnomex.commbizwidget.R;
import com.garnomex.lib.base.App;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class EditRuler {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Receives a count the caller has already computed, plus the edit and hint views.
     * ExpandFrameLayout stores the returned code, and that code decides isInputValid.
     */
    public abstract int checkWords(int count, EditText editText, TextView toastView);



    /**
     * 更新提示字数
     */
    public void updateWarningView(TextView textView, int state, int count){
        // Returns early when the hotfix proxy reports that it handled the call.
        if (PatchProxy.proxy(new Object[]{textView, state, count}, this, changeQuickRedirect, false, 18496).isSupported) {
            return;
        }
        // The empty, below-minimum and normal states hide the hint. The remaining and over-limit
        // states show it with the count, in gray or red. Any other code, such as LINES_NORMAL or
        // CHECK_DEFAULT, leaves the view as it was. Visibility is set only when it differs from
        // the current value.
        if (state == CheckResultStatus.WORDS_EMPTY){
            if (textView.getVisibility()!= View.GONE){
                textView.setVisibility(View.GONE);
            }
        }else if (state == CheckResultStatus.WORDS_LESS_MIN){
            if (textView.getVisibility()!= View.GONE){
                textView.setVisibility(View.GONE);
            }
        }else if (state == CheckResultStatus.WORDS_NORMAL){
            if (textView.getVisibility()!= View.GONE){
                textView.setVisibility(View.GONE);
            }
        }else if (state == CheckResultStatus.WORDS_REMAIN_WORDS){
            textView.setText(String.format(App.context().getResources().getString(R.string.remain_words),count));

            textView.setTextColor(App.context().getResources().getColor(R.color.D_Gray));
            if (textView.getVisibility()!= View.VISIBLE){
                textView.setVisibility(View.VISIBLE);
            }
        }else if (state == CheckResultStatus.WORDS_OVER_WORDS){
            textView.setText(String.format(App.context().getResources().getString(R.string.over_max_words),count));
            textView.setTextColor(App.context().getResources().getColor(R.color.c_fa5757));

            if (textView.getVisibility()!= View.VISIBLE){
                textView.setVisibility(View.VISIBLE);
            }
        }else if (state == CheckResultStatus.LINES_EXCHANGE_OVER){
            textView.setText(String.format(App.context().getResources().getString(R.string.over_blank_lines), count));
            textView.setTextColor(App.context().getResources().getColor(R.color.c_fa5757));

            if (textView.getVisibility()!= View.VISIBLE){
                textView.setVisibility(View.VISIBLE);
            }
        }
    }
}
