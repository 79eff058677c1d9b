/*
 * Compound input widget that inflates an EditText plus a hint TextView, styles both from XML
 * attributes, and checks the length of the text as the user types. Each constructor reads
 * attributes, sets up the views, wires listeners, and then builds the default rule and adapter, in
 * that order. On every text change the widget optionally colors @-mentions, counts words in one of
 * two modes, asks the current EditRuler for a status code and stores it in checkStatus. That
 * shared status feeds isInputValid, the adapter's getStatus and the external TextWatcherWrapper,
 * which callers register along with a focus listener.
 */
package com.garnomex.commonbiz.edit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.edit.limit.DefaultLimitWatcher;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 主要功能：
 * 1. 样式
 * 2.限制
 * 3.最小最大字数限制
 */
public class ExpandFrameLayout extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 提示文字
     */
    private String editHintText;
    /**
     * 提示文字颜色
     */
    private int editHintColor;

    private float editHintSize;

    /**
     * 编辑文字颜色
     */
    private int editTextColor;

    /**
     * Pixel size, applied with COMPLEX_UNIT_PX so the dimension already resolved from XML is not
     * scaled a second time.
     */
    private float editTextSize;
    /**
     * 定是否加粗字体
     */
    private boolean editTextBold;
    /**
     * 行间距
     */
    private int editTextLineSpace;
    /**
     * 文字坐标 大小 颜色
     */
    private float tvSize;
    private int tvColor;
    private boolean tvBold;
    /**
     * 文字是否固定底部
     */
    private boolean tvBottomFixed;

    /**
     * at 匹配（且单独设置颜色）
     */
    private boolean switchMatchAt = false;
    /**
     * 最小字数
     */
    private int minWords;
    /**
     * 最大字数
     */
    private int maxWords;

    private TextView textView;

    private EditText editText;

    /**
     * Created in initArgs. Its methods read the live editText, textView and checkStatus fields.
     */
    private EditTextAdapter editTextAdapter;

    /**
     * Starts as a DefaultLimitWatcher built from minWords and maxWords, and setRuler can replace
     * it. While it is null, edits leave checkStatus unchanged.
     */
    private EditRuler ruler;

    /**
     * 计算字数的模式
     * 非中文字符 >0.5 中文字符 >1
     */
    private static final String CHINESE_COUNTS_WORDS_MODE = "chinese_counts";
    /**
     * Any cntMode other than this value, including null, selects countWords.
     */
    private static final String STRING_LENGTH_WORDS_MODE = "string_length";
    private String cntMode = CHINESE_COUNTS_WORDS_MODE;
    private final static String regExpAt = "@[\\u4e00-\\u9fa5a-zA-Z0-9_-]{1,20}";
    /**
     * Stays at CHECK_DEFAULT until the first text change runs a ruler, so isInputValid reports
     * true before any typing, even when minWords is above 0.
     */
    private int checkStatus = CheckResultStatus.CHECK_DEFAULT;

    /**
     * focus
     */
    private View.OnFocusChangeListener focusChangeListener;
    /**
     * 输入watcher
     */
    private TextWatcherWrapper watcherWrapper;

    /**
     * initDefaultAttr does nothing, so with no attributes the styling fields and limits keep their
     * declared or zero defaults; for example, minWords and maxWords reach DefaultLimitWatcher as
     * 0.
     */
    public ExpandFrameLayout(Context context) {
        super(context);
        initDefaultAttr();
        initUi(context);
        initAction();
        initArgs();
    }

    /**
     * Order matters: initAttr fills the fields that initUi applies, initUi finds the editText that
     * initAction hooks, and initArgs builds the ruler and adapter last.
     */
    public ExpandFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs);
        initUi(context);
        initAction();
        initArgs();
    }

    public ExpandFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
        initUi(context);
        initAction();
        initArgs();
    }

    public void initDefaultAttr() {

    }

    public void initAttr(Context context, AttributeSet attrs) {
        // Many methods here open with this same guard and return early when the hotfix proxy
        // reports that it handled the call.
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 18515).isSupported) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandFrameLayout);
        editHintText = typedArray.getString(R.styleable.ExpandFrameLayout_edit_hint_text);
        editHintColor = typedArray.getColor(R.styleable.ExpandFrameLayout_edit_hint_text_color, context.getResources().getColor(R.color.D_MidGray));
        // 默认的提示文字大小 20 sp
        editHintSize = typedArray.getDimensionPixelSize(R.styleable.ExpandFrameLayout_edit_hint_text_size, (int) sp2px(20, context));
        // 默认的字号大小 16 sp
        editTextColor = typedArray.getColor(R.styleable.ExpandFrameLayout_edit_text_color, Color.BLACK);
        // Dimension attributes come back in whole pixels. The fallbacks are sp values converted
        // with sp2px and truncated; e.g. 16sp at a scale of 2.0 gives 32.
        editTextSize = typedArray.getDimensionPixelSize(R.styleable.ExpandFrameLayout_edit_text_size, (int) sp2px(16, context));
        editTextBold = typedArray.getBoolean(R.styleable.ExpandFrameLayout_edit_text_bold, false);
        editTextLineSpace = typedArray.getDimensionPixelSize(R.styleable.ExpandFrameLayout_edit_text_line_space, 0);

        tvSize = typedArray.getDimensionPixelSize(R.styleable.ExpandFrameLayout_tv_text_size, (int) sp2px(16, context));
        tvColor = typedArray.getColor(R.styleable.ExpandFrameLayout_tv_text_color, Color.BLACK);
        tvBold = typedArray.getBoolean(R.styleable.ExpandFrameLayout_tv_text_bold, false);
        tvBottomFixed = typedArray.getBoolean(R.styleable.ExpandFrameLayout_tv_text_bottom_fixed, false);
        // Returns null when count_words_mode is unset, which replaces the field's default, though
        // null still selects countWords.
        cntMode = typedArray.getString(R.styleable.ExpandFrameLayout_count_words_mode);
        minWords = typedArray.getInteger(R.styleable.ExpandFrameLayout_edit_text_min_words, 0);
        // The limits default to 0 and 30 and are passed to DefaultLimitWatcher in initArgs.
        maxWords = typedArray.getInteger(R.styleable.ExpandFrameLayout_edit_text_max_words, 30);
        switchMatchAt = typedArray.getBoolean(R.styleable.ExpandFrameLayout_edit_text_switch_regexp, false);
        typedArray.recycle();
    }

    /**
     * 需要布局中包含id为 widget_edit_text 的edittext & id为 widget_words_toast 的textview
     */
    public void initUi(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 18512).isSupported) {
            return;
        }
        // Inflating with this view as root attaches edit_layout directly, so both ids must exist
        // in that layout or the styling calls below fail.
        View rootView = LayoutInflater.from(context).inflate(R.layout.edit_layout, this);
        editText = rootView.findViewById(R.id.widget_edit_text);
        textView = rootView.findViewById(R.id.widget_words_toast);

        // The hint is set only when it is non-empty; otherwise the layout's own hint stays.
        if (!StringUtils.isEmpty(editHintText)) {
            editText.setHint(editHintText);
        }
        editText.setHintTextColor(editHintColor);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        editText.setTextColor(editTextColor);
        // Adds extra spacing in pixels with a multiplier of 1.0, so only the attribute adds space.
        editText.setLineSpacing(editTextLineSpace, 1.0f);
        // Fake bold thickens the strokes of the current typeface rather than switching to a bold
        // typeface.
        editText.getPaint().setFakeBoldText(editTextBold);
        textView.setTextColor(tvColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvSize);
        textView.getPaint().setFakeBoldText(tvBold);

        // Rules are added only when textView sits in a RelativeLayout. Bottom-fixed mode pins the
        // hint to the bottom and pads the edit by 24sp so the text stays clear of it; otherwise
        // the hint goes below the edit.
        if (tvBottomFixed) {
            if (textView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) textView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            //预留position
            editText.setPadding(0, 0, 0, (int) sp2px(24, context));
        } else {
            if (textView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) textView.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.widget_edit_text);
            }
        }
    }

    private void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18513).isSupported) {
            return;
        }
        ruler = new DefaultLimitWatcher(minWords, maxWords);
        // Built once and returned by getEditTextAdapter. Every method forwards straight to the
        // widgets or to checkStatus.
        editTextAdapter = new EditTextAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String getContent() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18503);
                if (proxyResult.isSupported) {
                    return (String) proxyResult.result;
                }
                return editText.getText().toString();
            }

            @Override
            public void setText(String text) {
                if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 18504).isSupported) {
                    return;
                }
                editText.setText(text);
            }

            @Override
            public Editable getEditable() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18501);
                if (proxyResult.isSupported) {
                    return (Editable) proxyResult.result;
                }
                return editText.getText();
            }

            @Override
            public int getSelectionStart() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18497);
                if (proxyResult.isSupported) {
                    return (Integer) proxyResult.result;
                }
                return editText.getSelectionStart();
            }

            @Override
            public EditText getEditText() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18500);
                if (proxyResult.isSupported) {
                    return (EditText) proxyResult.result;
                }
                return editText;
            }

            @Override
            public void setSelection(int index) {
                if (PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 18505).isSupported) {
                    return;
                }
                editText.setSelection(index);
            }

            @Override
            public int getStatus() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18498);
                if (proxyResult.isSupported) {
                    return (Integer) proxyResult.result;
                }
                // Latest code from afterTextChanged, or CHECK_DEFAULT before the first edit.
                return checkStatus;
            }

            @Override
            public void setFilter(InputFilter[] filters) {
                if (PatchProxy.proxy(new Object[]{filters}, this, changeQuickRedirect, false, 18502).isSupported) {
                    return;
                }
                // Null is ignored. A non-null array replaces the current filters, so callers must
                // include any filters they still want.
                if (filters != null) {
                    editText.setFilters(filters);
                }
            }

            @Override
            public TextView getWarningView() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18499);
                if (proxyResult.isSupported) {
                    return (TextView) proxyResult.result;
                }
                return textView;
            }
        };
    }

    private void initAction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18511).isSupported) {
            return;
        }
        // Reads focusChangeListener at event time, so the listener can be set after construction,
        // and a null listener simply drops the event.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (PatchProxy.proxy(new Object[]{v, Byte.valueOf(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 18509).isSupported) {
                return;
            }
            if (null != focusChangeListener) {
                focusChangeListener.onFocusChange(v, hasFocus);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (PatchProxy.proxy(new Object[]{s, start, count, after}, this, changeQuickRedirect, false, 18506).isSupported) {
                    return;
                }
                // Only the before and after callbacks are forwarded; onTextChanged below is left
                // empty.
                if (watcherWrapper != null) {
                    watcherWrapper.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 18507).isSupported) {
                    return;
                }
                String result = s.toString();
                // Empty text skips coloring but is still counted, so clearing the field still
                // produces a status.
                if (!TextUtils.isEmpty(result)) {
                    // The whole text is first spanned black, then each @ match gets a blue span on
                    // top of it. The pattern is compiled again on every change.
                    if (switchMatchAt) {
                        //原色
                        s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //颜色
                        Pattern pattern = Pattern.compile(regExpAt);
                        Matcher matcher = pattern.matcher(result);
                        while (matcher.find()) {
                            int start = matcher.start();
                            int end = matcher.end();
                            s.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                // E.g. "ab中" counts 3 in string_length mode and 2 in chinese_counts mode.
                int count = TextUtils.equals(cntMode, STRING_LENGTH_WORDS_MODE) ? stringLengthWords(s.toString()) : countWords(s.toString());
                // The ruler may update textView itself, and its return value becomes the shared
                // status.
                if (ruler != null) {
                    checkStatus = ruler.checkWords(count, editText, textView);
                }
                if (watcherWrapper != null) {
                    // The status arrives before the Editable, after both coloring and checking.
                    // When the ruler is null, the previous status is sent again.
                    watcherWrapper.afterTextChanged(checkStatus);
                    watcherWrapper.afterTextChanged(s);
                }
            }
        });
    }

    /**
     * 输入是否合法
     */
    public boolean isInputValid() {
        // Only over-limit, blank-line overflow and below-minimum count as invalid. EMPTY, NORMAL,
        // REMAIN_WORDS and CHECK_DEFAULT all pass.
        return checkStatus != CheckResultStatus.WORDS_OVER_WORDS
                && checkStatus != CheckResultStatus.LINES_EXCHANGE_OVER
                && checkStatus != CheckResultStatus.WORDS_LESS_MIN;
    }

    public void setRuler(EditRuler ruler) {
        // Takes effect on the next text change; the current status is not recomputed.
        this.ruler = ruler;
    }

    public void setEditTextOnFocusChangeListener(View.OnFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    public void setTextChangeListener(TextWatcherWrapper watcher) {
        this.watcherWrapper = watcher;
    }

    public EditTextAdapter getEditTextAdapter() {
        return editTextAdapter;
    }

    /**
     * 计算中英文字符串，中文字符1个字， 非中文 0.5
     */
    public static int countWords(String text) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{text}, null, changeQuickRedirect, true, 18508);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // Each char from U+0391 to U+FFE5, a range that covers CJK and full-width forms, counts 1,
        // and every other char counts 0.5; the total then rounds half up. E.g. "ab中" gives 2.0,
        // plus 0.5 truncates to 2, "a中" gives 1.5 and becomes 2, "a" gives 0.5 and becomes 1, and
        // null or empty gives 0.
        int i;
        float len = 0;
        if (TextUtils.isEmpty(text)) {
            return (int) (len + 0.5);
        }
        for (i = 0; i < text.length(); i++) {
            // Steps per UTF-16 char. Surrogate halves fall inside the range, so an emoji made of a
            // surrogate pair counts 2.
            String character = text.substring(i, i + 1);
            if (character.matches("[\u0391-\uFFE5]")) {
                len++;
            } else {
                len += 0.5;
            }
        }
        return (int) (len + 0.5);
    }

    /**
     * 计算字符串长度，每个字符1个字
     */
    public static int stringLengthWords(String text) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{text}, null, changeQuickRedirect, true, 18510);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // UTF-16 length, with 0 for null or empty text; e.g. "ab中" gives 3 and an emoji made of a
        // surrogate pair gives 2.
        int len = 0;
        if (!TextUtils.isEmpty(text)) {
            len = text.length();
        }
        return len;
    }

    /**
     * sp转px值
     */
    public float sp2px(float spValue, Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{spValue, context}, this, changeQuickRedirect, false, 18514);
        if (proxyResult.isSupported) {
            return (float) proxyResult.result;
        }
        // Uses the display's scaled density, so the user's font-scale setting changes the result.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }


}
