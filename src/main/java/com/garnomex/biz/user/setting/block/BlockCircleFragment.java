/*
 * Shows the user's blocked circles, loaded page by page, and lets the user block another circle by
 * typing its name. Views are built in onCreateView, but the first request runs from loadData.
 * Reaching the list bottom asks for the next page, and page, loading and noMore together decide
 * whether a request may start. Typing a name and tapping add looks the circle up by name, asks for
 * confirmation in a dialog and sends the block request, then reloads from page 1 and logs an
 * event. Each method first calls PatchProxy.proxy and returns at once when it reports the call as
 * supported, using its result where the method returns a value.
 */
package com.garnomex.biz.user.setting.block;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.bcywebview.api.BcyCircleApi;
import com.calvito.bcywebview.base.view.listview.ScrollDirectionListener;
import com.calvito.bcywebview.biz.share.blockcircle.BlockCircleRequests;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.model.DiscoverData;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.fragment.LazyLoadFragment;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class BlockCircleFragment extends LazyLoadFragment implements View.OnClickListener {
    /**
     * Shared by the PatchProxy.proxy calls of this class; each anonymous class below keeps its own
     * field of the same type.
     */
    public static ChangeQuickRedirect redirect;

    private BcyProgress progress;
    private RelativeLayout addLayout;
    private RelativeLayout editLayout;
    private RelativeLayout addContainer;
    private EditText nameInput;
    private TextView addButton;
    private BlockCircleAdapter adapter;
    private ListView listView;

    /**
     * One-based number of the page last requested. onBottom raises it before the request, and a
     * failed later page lowers it again, so if page 3 fails the next scroll asks for page 3 once
     * more.
     */
    private int page = 1;
    /**
     * Backing list handed to the adapter. showCircles clears it on page 1 and appends to it on
     * later pages, then notifies the adapter.
     */
    private List<DiscoverData> circles = new ArrayList<>();
    /**
     * True while a list request is in flight. initData sets it, and showCircles or onDataError
     * clears it, so overlapping requests are dropped.
     */
    private boolean loading;
    /**
     * Set when the latest page held no valid circles. It stops onBottom from asking for more pages
     * until a later load returns circles again.
     */
    private boolean noMore;
    /**
     * Created in initArgs and used only to delay showing the keyboard.
     */
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, redirect, false, 16305);
        if (result.isSupported) {
            return (View) result.result;
        }

        // Inflated without a parent; no data is requested here, only views and listeners are
        // prepared.
        View rootView = inflater.inflate(R.layout.fragment_block, null);
        // initArgs runs first so the handler exists. initUi must come before initAction, which
        // attaches listeners to the views that initUi looks up.
        initArgs();
        initProgressbar(rootView);
        initUi(rootView);
        initAction();
        return rootView;
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 16309).isSupported) {
            return;
        }

        handler = new Handler();
    }

    @Override
    public void loadData() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 16300).isSupported) {
            return;
        }

        // Requests the current page, which stays 1 unless onBottom or a retry has changed it.
        initData();
    }

    @Override
    public void initProgressbar(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, redirect, false, 16306).isSupported) {
            return;
        }

        progress = rootView.findViewById(R.id.common_progress);
        // A retry after a failure reloads from page 1.
        progress.setOnRetryListener((View view) -> refreshOnRetry(view));
        // The spinner shows until the first reply arrives.
        progress.setState(ProgressState.ING);
    }

    private void refreshOnRetry(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, redirect, false, 16317).isSupported) {
            return;
        }

        progress.setState(ProgressState.ING);
        // Resetting page to 1 makes showCircles replace the list instead of appending to it.
        page = 1;
        initData();
    }

    @Override
    public void initUi(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, redirect, false, 16319).isSupported) {
            return;
        }

        listView = rootView.findViewById(R.id.block_list_view);
        addContainer = rootView.findViewById(R.id.add_block_circle_container);
        addLayout = rootView.findViewById(R.id.add_block_circle_rl);
        editLayout = rootView.findViewById(R.id.edit_block_circle_rl);
        nameInput = rootView.findViewById(R.id.edit_block_circle_name);
        addButton = rootView.findViewById(R.id.edit_block_circle_add);
        addContainer.setVisibility(View.VISIBLE);

        // The adapter gets the same circles list that showCircles fills, so notifyDataSetChanged
        // is enough to refresh it.
        adapter = new BlockCircleAdapter(getActivity(), circles);
        // The adapter's listener switches the progress view to the EMPTY state.
        adapter.setListener(() -> showEmpty());
        listView.setAdapter(adapter);
    }

    private void showEmpty() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 16304).isSupported) {
            return;
        }

        progress.setState(ProgressState.EMPTY);
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 16312).isSupported) {
            return;
        }

        // Both clicks arrive in onClick, which tells them apart by view id.
        addLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);

        listView.setOnScrollListener(new ScrollDirectionListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onBottom() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16290).isSupported) {
                    return;
                }

                // A bottom reached while a request is loading, or after an empty page, is ignored.
                // This way page grows by one only when a request is actually sent.
                if (!loading && !noMore) {
                    page++;
                    initData();
                }
            }
        });

        nameInput.addTextChangedListener(new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 16291).isSupported) {
                    return;
                }

                // The add button is visible only while the field has text; submitAddCircle repeats
                // the check before sending.
                if (TextUtils2.isNullOrEmpty(s.toString())) {
                    addButton.setVisibility(View.GONE);
                } else {
                    addButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 16314).isSupported) {
            return;
        }

        // A second call while a request is pending returns without sending anything, for example a
        // retry tapped during a scroll-triggered load.
        if (loading) {
            return;
        }
        loading = true;

        BlockCircleRequests.getBlockCircleList2(SessionManager.getInstance().getUserSession().getToken(), page, new BCYDataCallback<List<DiscoverData>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(List<DiscoverData> data) {
                handleResult(data);
            }

            public void handleResult(List<DiscoverData> data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 16292).isSupported) {
                    return;
                }

                // Circles without an id are dropped before display, so the emptiness check in
                // showCircles sees only what is left.
                showCircles(filterValidCircles(data));
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 16293).isSupported) {
                    return;
                }

                // A failed later page is stepped back so the next scroll requests it again.
                loading = false;
                if (page > 1) {
                    page--;
                }
                // A failure on any page shows FAIL, and the retry from that state starts again at
                // page 1.
                progress.setState(ProgressState.FAIL);
            }
        });
    }

    private void showCircles(List<DiscoverData> data) {
        if (PatchProxy.proxy(new Object[]{data}, this, redirect, false, 16321).isSupported) {
            return;
        }

        // A reply that arrives after the fragment is detached is ignored here.
        if (!isAdded()) {
            return;
        }

        // Page 1 replaces the list and shows EMPTY when it has no circles. Later pages append and
        // keep DONE even when nothing new came.
        if (page == 1) {
            circles.clear();
            if (data.isEmpty()) {
                adapter.notifyDataSetChanged();
                progress.setState(ProgressState.EMPTY);
            } else {
                circles.addAll(data);
                adapter.notifyDataSetChanged();
                progress.setState(ProgressState.DONE);
            }
        } else {
            if (!data.isEmpty()) {
                circles.addAll(data);
                adapter.notifyDataSetChanged();
            }
            progress.setState(ProgressState.DONE);
        }
        // Judged on the filtered page, so a page whose items all lack an id also ends paging. For
        // example, page 4 holding two id-less items sets noMore, and onBottom stops.
        noMore = data.isEmpty();
        // Clearing loading last lets the next onBottom or retry through.
        loading = false;
    }

    /**
     * filter invalid circle, for the data has no "id"
     */
    private List<DiscoverData> filterValidCircles(List<DiscoverData> data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, redirect, false, 16297);
        if (result.isSupported) {
            return (List<DiscoverData>) result.result;
        }

        // A null reply yields an empty list rather than null, so showCircles can call isEmpty on
        // it.
        List<DiscoverData> list = new ArrayList<>();
        if (data == null) {
            return list;
        }

        for (DiscoverData d : data) {
            // An item is kept only when getId is neither null nor empty. Of three items with ids
            // "", null and "12", only the last survives.
            if (!TextUtils.isEmpty(d.getId())) {
                list.add(d);
            }
        }

        return list;
    }

    private void showAddInput() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 16299).isSupported) {
            return;
        }

        // Swaps the add row for the edit row, then focuses the name field.
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        focusInput(nameInput);
    }

    private void submitAddCircle() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 16320).isSupported) {
            return;
        }

        if (TextUtils2.isNullOrEmpty(nameInput.getText().toString())) {
            return;
        }

        // Held final so the callback compares the reply with the name as it was typed when the
        // request was sent.
        final String name = nameInput.getText().toString();
        SimpleParamsRequest req = new SimpleParamsRequest();
        // The typed text is sent untrimmed as the name parameter, together with the session token.
        req.addParams("name", name);
        req.addParams("session_key", SessionManager.getInstance().getUserSession().getToken());

        BCYCaller.call(BCYCaller.getService(BcyCircleApi.class).getCircleByName(req), new BCYDataCallback<CircleStatus>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(CircleStatus data) {
                handleStatus(data);
            }

            public void handleStatus(CircleStatus data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 16295).isSupported) {
                    return;
                }

                // A missing reply or a reply without a name counts as a circle that does not
                // exist.
                if (data == null || data.getName() == null) {
                    showCircleNotExist();
                    return;
                }

                // Names are compared without case, so a typed "Abc" matches a returned "abc". Any
                // other returned name shows the not-exist toast.
                if (TextUtils2.isNonEmptyEqual(data.getName().toLowerCase(), name.toLowerCase())) {
                    showBanDialog(data.getId(), data.getType(), data.getName(), data.getRelativeWid());
                } else {
                    showCircleNotExist();
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 16294).isSupported) {
                    return;
                }

                // A network error is also shown to the user as a missing circle.
                showCircleNotExist();
            }
        });
    }

    private void focusInput(EditText editText) {
        if (PatchProxy.proxy(new Object[]{editText}, this, redirect, false, 16302).isSupported) {
            return;
        }

        if (editText == null) {
            return;
        }

        editText.requestFocus();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);

        // The keyboard request is posted 200 ms later through the handler from initArgs, after
        // focus has been requested.
        handler.postDelayed(() -> showKeyboard(editText), 200);
    }

    private void showKeyboard(EditText editText) {
        if (PatchProxy.proxy(new Object[]{editText}, this, redirect, false, 16311).isSupported) {
            return;
        }

        // The delayed call can run after the fragment has left its activity, so a null activity
        // ends it here.
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft input is shown only when the input method manager reports itself active.
        if (imm != null && imm.isActive()) {
            imm.showSoftInput(editText, 0);
        }
    }

    private void showCircleNotExist() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 16307).isSupported) {
            return;
        }

        MyToast.show(App.context().getResources().getString(R.string.ban_circle_not_exist));
    }

    private void showBanDialog(String id, String type, String name, String wid) {
        if (PatchProxy.proxy(new Object[]{id, type, name, wid}, this, redirect, false, 16298).isSupported) {
            return;
        }

        // The circle name fills the format slot in both the title and the description. Confirming
        // passes id, type and wid on to banCircle.
        new ConfirmDialog.Builder(getActivity())
                .setTitleString(String.format(App.context().getResources().getString(R.string.ban_spec_circles), name))
                .setDescString(String.format(App.context().getResources().getString(R.string.ban_spec_circles_message), name))
                .setCancelString(App.context().getResources().getString(R.string.mydialog_cancel))
                .setActionString(App.context().getResources().getString(R.string.confirm_ban_circle))
                .setActionClickListener((View v) -> {
                    banCircle(id, type, wid, v);
                })
                .create().safeShow();
    }

    private void banCircle(String id, String type, String wid, View v) {
        if (PatchProxy.proxy(new Object[]{id, type, wid, v}, this, redirect, false, 16310).isSupported) {
            return;
        }

        BlockCircleRequests.joinBlockCircle(SessionManager.getInstance().getUserSession().getToken(),
                id, type, new BCYDataCallback<String>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onDataResult(String data) {
                        handleResult(data);
                    }

                    public void handleResult(String result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 16296).isSupported) {
                            return;
                        }

                        // Only a non-empty reply is shown as a toast and triggers a reload from
                        // page 1.
                        if (!TextUtils2.isNullOrEmpty(result)) {
                            MyToast.show(result);

                            page = 1;
                            initData();
                        }
                        // The block event is logged for every reply that reaches here, even an
                        // empty one.
                        logBlockHashtag(id, type, wid);
                    }
                });
    }

    private void logBlockHashtag(String id, String type, String wid) {
        if (PatchProxy.proxy(new Object[]{id, type, wid}, this, redirect, false, 16301).isSupported) {
            return;
        }

        // Logging needs the host activity to be an ITrackHandler; otherwise nothing is recorded.
        if (getActivity() == null || !(getActivity() instanceof ITrackHandler)) {
            return;
        }

        Event event = Event.create("block_hashtag")
                .addParams("hashtag_id", id)
                .addParams("wid", wid)
                .addParams("hashtag_type", type);
        EventLogger.log((ITrackHandler) getActivity(), event);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, redirect, false, 16313).isSupported) {
            return;
        }

        // A tap on the add row opens the input, and a tap on the add button submits the name.
        // Clicks from other views do nothing.
        int id = v.getId();
        if (id == R.id.add_block_circle_rl) {
            showAddInput();
        } else if (id == R.id.edit_block_circle_add) {
            submitAddCircle();
        }
    }
}
