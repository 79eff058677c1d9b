/*
 * Shows a consent screen for linking a third-party app through a masked phone number: app icons,
 * the masked number, a summary of how many scopes are asked for, a list of scope rows the user can
 * tick, and an optional privacy agreement checkbox. Setup happens in onViewCreated, which fills
 * the views, builds the scope rows and wires the buttons. The scope rows are the shared state:
 * each row's view tag holds its scope id and its icon's selected flag holds the choice, and
 * getSelectedScopes reads both back. Confirming joins the selected ids, calls AuthUtils.authorize,
 * and passes the outcome to the hosting activity's AuthCallback. Failures that call for a fresh
 * login, and the switch-account link, start the request over through reauthorize.
 */
package com.bytedance.sdk.open.douyin.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.open.common.AuthCallback;
import com.bytedance.sdk.open.common.AuthInfo2;
import com.bytedance.sdk.open.common.AuthUtils;
import com.bytedance.sdk.open.common.AgreementInfo;
import com.bytedance.sdk.open.common.AgreementSpanInfo;
import com.bytedance.sdk.open.common.ClickableAgreementSpan;
import com.bytedance.sdk.open.common.EventTracker;
import com.bytedance.sdk.open.common.ScopeItem;
import com.bytedance.sdk.open.common.UrlClickListener;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.core.image.LoadImageOptions;
import com.bytedance.sdk.open.aweme.ui.AlertDialog2;
import com.bytedance.sdk.open.aweme.util.DisplayUtils;
import com.bytedance.sdk.open.aweme.util.OpenLogger;
import com.bytedance.sdk.open.aweme.util.ViewClickFilter;
import com.bytedance.sdk.open.douyin.ClientKeyParam;
import com.bytedance.sdk.open.douyin.DouYinApiFactory;
import com.bytedance.sdk.open.douyin.R;
import com.bytedance.sdk.open.douyin.api.DouyinApi;
import com.bytedance.sdk.open.douyin.service.ImageLoaderHelper;
import com.bytedance.sdk.open.douyin.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DouYinAssociatedAuthFragment extends Fragment {
    private static final String TAG = "DouYinAssociatedAuthFra";
    /**
     * Set by the two-argument constructor; when the no-argument constructor is used, onViewCreated
     * rebuilds it from the fragment arguments.
     */
    private Authorization.Request request;
    /**
     * Only the constructor sets this, so a fragment built without it ends in an error result as
     * soon as its view is created.
     */
    private AuthInfo2 authInfo;
    private LinearLayout scopeContainer;
    private Button confirmButton;
    private AuthUtils authManager;
    private AuthCallback authCallback;
    /**
     * Every scope id offered, from both scope lists, including ids that get no row because they
     * have no description; the reports send it as auth_info_all.
     */
    private List<String> selectedScopes;
    /**
     * Assigned only when an agreement with text is shown, so updatePrivacyCheckbox must not run
     * before setupPrivacyAgreement has set it.
     */
    private ImageView privacyCheckbox;
    /**
     * Stays false until the user taps the checkbox, which keeps the confirm button disabled while
     * an agreement is on screen.
     */
    private boolean privacyChecked = false;

    public DouYinAssociatedAuthFragment() { }

    /**
     * A fragment built here keeps its data only in fields, so after the framework recreates it
     * only the request can be restored, from the arguments.
     */
    public DouYinAssociatedAuthFragment(Authorization.Request request, AuthInfo2 authInfo) {
        this.request = request;
        this.authInfo = authInfo;
    }

    private void showCertErrorDialog() {
        AlertDialog2 mAlertDialog2 = new AlertDialog2.AlertDialogBuilder(getActivity())
                .setMessage(getString(R.string.openplatform_auth_has_cert_scope)).setCancelable(true).setPositiveText("确认").setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        // Back-press cancelling is still allowed through setCancelable(true); only outside taps
        // are blocked.
        mAlertDialog2.setCanceledOnTouchOutside(false);
        // The dismiss listener fires whether the user presses the positive button or cancels, so
        // any way of closing the dialog ends the flow with a failed result.
        mAlertDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Authorization.Response baseResponse = new Authorization.Response();
                // Reports failure with the cert error message and the request's state echoed back
                // so the caller can match the response.
                baseResponse.errorCode = -1;
                baseResponse.errorMsg = getString(R.string.openplatform_auth_cert_error);
                baseResponse.state = request.state;
                notifyAuthResult(baseResponse, "");
            }
        });
        mAlertDialog2.show();
    }

    private void setupPrivacyAgreement(View view, AgreementInfo aggrementModel) {
        if (aggrementModel == null) {
            return;
        }
        // An agreement with blank text is treated as absent, which matches the hasAgreement test
        // in onViewCreated that decides whether the confirm button starts disabled.
        if (TextUtils.isEmpty(aggrementModel.text)) {
            OpenLogger.warn(TAG, "agreement is empty");
            return;
        }

        privacyCheckbox = view.findViewById(R.id.privacy_checkbox);
        privacyCheckbox.setVisibility(View.VISIBLE);
        privacyCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag, redraws the checkbox, and enables or disables confirm
                // to match, so confirm is usable only while the box is ticked.
                privacyChecked = !privacyChecked;
                updatePrivacyCheckbox();
                updateConfirmButton(privacyChecked);
            }
        });
        updatePrivacyCheckbox();

        String str = aggrementModel.text;
        SpannableString span = new SpannableString(str);
        // The whole text first gets the tertiary color; the clickable spans added below cover
        // parts of it with the link style.
        span.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.TextTertiary)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (aggrementModel.spans != null) {
            int bgColor = getResources().getColor(R.color.Link3);

            for (AgreementSpanInfo spanInfo : aggrementModel.spans) {
                // Each span opens its own URL in the in-app web view; an empty URL only logs a
                // warning.
                ClickableAgreementSpan clickSpan = new ClickableAgreementSpan(spanInfo.url, bgColor, new UrlClickListener() {
                    @Override
                    public void onUrlClick(String url) {
                        if (TextUtils.isEmpty(url)) {
                            OpenLogger.warn(TAG, "agreement url is empty");
                            return;
                        }
                        WebViewActivity.start(getActivity(), url);
                    }
                });

                // The span's start and end index into the agreement text, so they must lie within
                // 0..text length or setSpan throws.
                span.setSpan(clickSpan, spanInfo.start, spanInfo.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        TextView privacyText = view.findViewById(R.id.privacy_text);
        privacyText.setVisibility(View.VISIBLE);
        privacyText.setText(span);
        // Without LinkMovementMethod the clickable spans would not get touch events; the
        // transparent highlight stops a colored box showing on tap.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Builds one row per offered scope that has a non-empty description, in the order of scopes
     * then additionalScopes, and then sends the "shown" report.
     */
    private void addScopeItems(ViewGroup scopeLayout) {
        ArrayList<String> scopeInnerIds = new ArrayList<>();
        if (authInfo.scopes != null) {
            scopeInnerIds.addAll(authInfo.scopes);
        }
        if (authInfo.additionalScopes != null) {
            scopeInnerIds.addAll(authInfo.additionalScopes);
        }
        // Saved before the rows are built so the reports can compare all offered scopes with the
        // ones selected.
        selectedScopes = scopeInnerIds;

        for (String scopeId : scopeInnerIds) {
            Map<String, String> scopeDescriptions = authInfo.scopeDescriptions;
            if (scopeDescriptions != null) {
                String scopeTxt = scopeDescriptions.get(scopeId);
                if (!TextUtils.isEmpty(scopeTxt)) {
                    ScopeItem scopeItem = new ScopeItem(scopeId, scopeTxt, AuthUtils.getScopeState(scopeId, request));
                    addScopeItem(scopeItem, scopeLayout);
                }
            }
        }
        // Runs after the rows exist, so auth_info_select in this report holds the scopes selected
        // by default (states 1, 2 and 3).
        reportAuthNotify();
    }

    /**
     * Loads an icon with 8dp rounded corners, scaled to fit a 55x55dp target; an empty URL leaves
     * the view's default content.
     */
    private void loadIcon(ImageView iconView, String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            return;
        }
        LoadImageOptions opt = new LoadImageOptions(Uri.parse(iconUrl)).into(iconView);
        opt.bitmapAngle = DisplayUtils.dp2px(getActivity(), 8f);
        opt.centerInside();
        opt.targetHeight = (int) DisplayUtils.dp2px(getActivity(), 55f);
        opt.targetWidth = (int) DisplayUtils.dp2px(getActivity(), 55f);
        ImageLoaderHelper.loadImage(getActivity().getApplicationContext(), opt);
    }

    /**
     * The row's tag carries the scope id that getSelectedScopes reads back, and the icon's enabled
     * and selected flags encode the scope state.
     */
    private void addScopeItem(ScopeItem item, ViewGroup scopeLayout) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.aweme_open_auth_scope_item, scopeLayout,false);
        ImageView icon = view.findViewById(R.id.scope_icon);
        view.setTag(item.scopeId);
        TextView textView = view.findViewById(R.id.scope_txt);
        // Descriptions are parsed as HTML, so markup in the text is rendered rather than shown
        // literally.
        textView.setText(Html.fromHtml(item.text));
        switch (item.state) {
            // State 0 is optional and off, state 1 optional and on; both are appended in list
            // order.
            case 0:
                icon.setEnabled(true);
                icon.setSelected(false);
                scopeLayout.addView(view);
                break;
            case 1:
                icon.setEnabled(true);
                icon.setSelected(true);
                scopeLayout.addView(view);
                break;
            case 2:
                // 锁定到头部
            case 3:
                // States 2 and 3 are locked on: the icon cannot toggle and the row goes to index
                // 0, so each later locked row sits above earlier ones (locked A then B shows B,
                // A). Any other state value adds no row.
                icon.setEnabled(false);
                icon.setSelected(true);
                scopeLayout.addView(view, 0);
            default:
                break;
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only enabled icons toggle, so locked scopes always stay selected.
                if (icon.isEnabled()) {
                    icon.setSelected(!icon.isSelected());
                }
            }
        });
    }

    /**
     * Does nothing when the host activity does not implement AuthCallback, so the result is then
     * lost silently.
     */
    private void notifyAuthResult(Authorization.Response resp, String authInfo) {
        if (authCallback != null) {
            authCallback.onAuthResult(request, resp, authInfo);
        }
    }

    /**
     * Keeps the enabled flag and the background drawable in step; the null check covers calls made
     * before the button is looked up.
     */
    private void updateConfirmButton(boolean enable) {
        if (confirmButton != null) {
            confirmButton.setEnabled(enable);
            confirmButton.setBackgroundResource(enable ? R.drawable.openplatform_bg_button_corner : R.drawable.openplatform_bg_button_corner_unenable);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The callback is only taken from the activity; hosts that do not implement AuthCallback
        // get no results or reauthorize notices.
        if (activity instanceof AuthCallback) {
            authCallback = (AuthCallback) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authManager = new AuthUtils();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout parameters are not applied here.
        return inflater.inflate(R.layout.aweme_open_associated_auth_level, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (request == null) {
            request = AuthUtils.requestFromBundle(getArguments());
        }
        if (authInfo == null) {
            Authorization.Response resp = new Authorization.Response();
            resp.errorCode = -1;
            resp.errorMsg = "";
            // With no auth info the screen is abandoned at once with errorCode -1 and an empty
            // message.
            resp.state = request.state;
            notifyAuthResult(resp, "");
            return;
        }

        String clientNameTxt = TextUtils.isEmpty(authInfo.clientName) ? "" : authInfo.clientName;
        String phoneNum = request.maskPhoneNumber;
        // Numbers longer than 10 characters have indices 3 to 8 replaced by six asterisks; for
        // example "01234567890" becomes "012******90". Shorter values are shown unchanged.
        if (phoneNum.length() > 10) {
            StringBuilder strBuilder = new StringBuilder(phoneNum);
            strBuilder.replace(3, 9, "******");
            phoneNum = strBuilder.toString();
        }

        loadIcon((ImageView)view.findViewById(R.id.douyin_icon_iv), authInfo.douyinIconUrl);
        loadIcon((ImageView)view.findViewById(R.id.third_client_icon_iv), authInfo.clientIconUrl);

        TextView authDescriptionTV = view.findViewById(R.id.phone_auth_description_tv);
        authDescriptionTV.setText(getString(R.string.openplatform_auth_phone_description_text, clientNameTxt));

        TextView phoneNumTV = view.findViewById(R.id.mask_phone_num_tv);
        phoneNumTV.setText(phoneNum);
        try {
            // If the font asset cannot be loaded the exception is only logged and the default
            // typeface stays.
            phoneNumTV.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "DIN Alternate Bold.ttf"));
        } catch (Exception e) {
            OpenLogger.warn(TAG, e.getMessage());
        }

        TextView scopesDescription = view.findViewById(R.id.auth_scopes_description);
        // Counts every scope in both lists, including ones that get no row for lack of a
        // description.
        int scopes = 0;
        if (authInfo.scopes != null) {
            scopes += authInfo.scopes.size();
        }
        if (authInfo.additionalScopes != null) {
            scopes += authInfo.additionalScopes.size();
        }
        String scopesStr = "" + scopes;
        String des = getString(R.string.openplatform_auth_scopes_description_text , clientNameTxt, scopesStr);

        SpannableString span = new SpannableString(des);

        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // The name is bolded at its first occurrence; an empty name gives index 0 and a
        // zero-length span.
        int index = des.indexOf(clientNameTxt);
        span.setSpan(styleSpan, index, index + clientNameTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        StyleSpan styleSpan2 = new StyleSpan(Typeface.BOLD);
        // The count is searched from the end, so a matching digit earlier in the text, such as in
        // a name like "App3" with 3 scopes, is skipped when the count comes after the name.
        int index2 = des.lastIndexOf(scopesStr);
        span.setSpan(styleSpan2, index2, index2 + scopesStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        scopesDescription.setText(span);

        scopeContainer = view.findViewById(R.id.auth_scopes_ll);
        addScopeItems(scopeContainer);

        // 切换账号
        TextView switchAccount = view.findViewById(R.id.switch_account_tv);
        switchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching account restarts the request through the API and then tells the host,
                // so the host can close or replace this screen.
                if (ViewClickFilter.isFastClick(v)) {
                    return;
                }
                reauthorize();
                if(authCallback != null) {
                    authCallback.onReauthorize();
                }
            }
        });

        // 确定授权
        confirmButton = view.findViewById(R.id.confirm_bt);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewClickFilter.isFastClick(v)) {
                    return;
                }
                // The submit report is sent before authorizing, so it records the selection at the
                // moment of the click.
                reportAuthSubmit();
                List<String> scopes = getSelectedScopes();
                if (scopes.isEmpty()) {
                    Authorization.Response response = new Authorization.Response();
                    // Nothing selected is reported as errorCode -2 without calling the server.
                    response.errorCode = -2;
                    response.state = request.state;
                    notifyAuthResult(response, "");
                } else {
                    StringBuilder scopeStr = new StringBuilder();
                    for (String item : scopes) {
                        scopeStr.append(item);
                        scopeStr.append(",");
                    }
                    // Removes the trailing comma: ["a","b"] builds "a,b," and ends as "a,b". The
                    // list is non-empty here, so there is always a comma to remove.
                    scopeStr.deleteCharAt(scopeStr.length() - 1);
                    authManager.authorize(getActivity(), request, scopeStr.toString(), new AuthUtils.AuthListener() {
                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            OpenLogger.warn(TAG, "errCode="+ errCode + " errMsg=" + errMsg);
                            // Error code 7 restarts the whole authorization rather than returning
                            // an error to the host; every other code is passed through with its
                            // message.
                            if (errCode == 7) {
                                reauthorize();
                                if(authCallback != null) {
                                    authCallback.onReauthorize();
                                }
                            } else {
                                Authorization.Response response = new Authorization.Response();
                                response.errorCode = errCode;
                                response.errorMsg = errMsg;
                                response.state = request.state;
                                notifyAuthResult(response, AuthUtils.joinScopes(getSelectedScopes()));
                            }
                        }

                        @Override
                        public void onSuccess(String code, String authInfo) {
                            Authorization.Response response = new Authorization.Response();
                            response.errorCode = 0;
                            response.authCode = code;
                            response.state = request.state;
                            // grantedPermissions carries the authInfo string from the listener,
                            // which hides the field of the same name inside this callback.
                            response.grantedPermissions = authInfo;
                            notifyAuthResult(response, AuthUtils.joinScopes(getSelectedScopes()));
                        }
                    });
                }
            }
        });
        // privacyChecked starts false, so the button begins disabled when an agreement is shown.
        // Only toggling the privacy checkbox enables it. With no agreement text the button starts enabled.
        boolean hasAgreement = authInfo.agreement != null && !TextUtils.isEmpty(authInfo.agreement.text);
        // Must run after confirmButton is assigned above, or the null check in updateConfirmButton
        // would skip it.
        updateConfirmButton(privacyChecked || !hasAgreement);
        setupPrivacyAgreement(view, authInfo.agreement);

        // 非法权限提示
        if (authInfo.hasCertScope) {
            // A cert scope shows the blocking dialog, whose dismissal ends the flow; invalid
            // scopes only show a toast and the screen stays usable.
            showCertErrorDialog();
        } else if (authInfo.hasInvalidScopes) {
            Toast.makeText(getActivity(), R.string.openplatform_auth_invalid_scopes_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the choice from the rows themselves; rows without a tag are skipped, and an empty
     * list is returned before the rows are built.
     */
    private List<String> getSelectedScopes() {
        List<String> scopes = new ArrayList<>();
        if (scopeContainer != null) {
            for (int i = 0; i < scopeContainer.getChildCount(); i++) {
                View item = scopeContainer.getChildAt(i);
                String scopeId = (String) item.getTag();
                ImageView icon = item.findViewById(R.id.scope_icon);
                if (icon.isSelected() && !TextUtils.isEmpty(scopeId)) {
                    scopes.add(scopeId);
                }
            }
        }
        return scopes;
    }

    private void updatePrivacyCheckbox() {
        // Assumes privacyCheckbox is set, which holds because it is called only from
        // setupPrivacyAgreement and from the checkbox's own click.
        if (!privacyChecked) {
            privacyCheckbox.setImageResource(R.drawable.openplatform_auth_scope_unselect);
        } else {
            privacyCheckbox.setImageResource(R.drawable.openplatform_auth_scope_selected);
        }
    }

    /**
     * Uses the request's client key when it has one, otherwise the default API; returns false if
     * the API cannot be created, else the result of api.authorize.
     */
    private boolean reauthorize() {
        DouyinApi api = null;
        if (TextUtils.isEmpty(request.clientKey)) {
            api = DouYinApiFactory.create(getActivity());
        } else {
            api = DouYinApiFactory.createWithClientKey(getActivity(), new ClientKeyParam(request.clientKey));
        }

        if (null == api) {
            OpenLogger.warn(TAG, "create DouYinApi fail");
            return false;
        }

        return api.authorize(request);
    }

    /**
     * Sends the "shown" event; any exception while building or sending it is only logged, so
     * reporting cannot break the screen.
     */
    private void reportAuthNotify() {
        try {
            Bundle extras = request.extras;
            // Missing extras give an empty enter_from; present extras without the key give null.
            String enterFrom = extras != null ? extras.getString("enter_from") : "";
            String clientKey = "";
            String clientName = "";
            int clientType = 0;
            if (authInfo != null) {
                clientKey = authInfo.clientKey;
                clientName = authInfo.clientName;
                clientType = authInfo.clientType;
            }
            // auth_info_all and auth_info_show both carry the full offered list, including scopes
            // that got no row.
            String authInfoAll = AuthUtils.joinScopes(selectedScopes);
            String authInfoSelect = AuthUtils.joinScopes(getSelectedScopes());
            new EventTracker.Builder("aweme_auth_notify")
                    .put("params_for_special", "uc_login")
                    .put("enter_from", enterFrom)
                    .put("client_key", clientKey)
                    .put("client_name", clientName)
                    .put("client_type", clientType)
                    .put("panel_type", "full")
                    .put("enter_method", "other_inside")
                    .put("auth_info_all", authInfoAll)
                    .put("auth_info_show", authInfoAll)
                    .put("auth_info_select", authInfoSelect)
                    .put("is_new_process", 0)
                    .put("is_mobile_auth", 1)
                    .build()
                    .report();
        } catch (Exception e) {
            OpenLogger.warn(TAG, e.getMessage());
        }
    }

    /**
     * Same fields as reportAuthNotify under the submit event, with auth_info_select taken from the
     * rows at the moment of the click.
     */
    private void reportAuthSubmit() {
        try {
            Bundle extras = request.extras;
            String enterFrom = extras != null ? extras.getString("enter_from") : "";
            String clientKey = "";
            String clientName = "";
            int clientType = 0;
            if (authInfo != null) {
                clientKey = authInfo.clientKey;
                clientName = authInfo.clientName;
                clientType = authInfo.clientType;
            }
            String authInfoAll = AuthUtils.joinScopes(selectedScopes);
            String authInfoSelect = AuthUtils.joinScopes(getSelectedScopes());
            new EventTracker.Builder("aweme_auth_submit")
                    .put("params_for_special", "uc_login")
                    .put("enter_from", enterFrom)
                    .put("client_key", clientKey)
                    .put("client_name", clientName)
                    .put("client_type", clientType)
                    .put("panel_type", "full")
                    .put("enter_method", "other_inside")
                    .put("auth_info_all", authInfoAll)
                    .put("auth_info_show", authInfoAll)
                    .put("auth_info_select", authInfoSelect)
                    .put("is_new_process", 0)
                    .put("is_mobile_auth", 1)
                    .build()
                    .report();
        } catch (Exception e) {
            OpenLogger.warn(TAG, e.getMessage());
        }
    }
}
